/*
 * Parsed shape of a task list: job_list holds entries with a code, job name, dou amount, action
 * text and an int named complete.
 */
package net.alvirix.wallet.net.node;

import java.util.List;

public class BeansTaskNode {
    private List<JobListBean> job_list;

    public List<JobListBean> getJob_list() {
        return job_list;
    }

    public void setJob_list(List<JobListBean> job_list) {
        this.job_list = job_list;
    }

    /**
     * One entry; every field except complete is a string, so dou is not a number type here.
     */
    public static class JobListBean {
        private String code;
        private String job_name;
        private String dou;
        private String action;
        /**
         * complete is a raw int; this class fixes no meaning for its values.
         */
        private int complete;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getJob_name() {
            return job_name;
        }

        public void setJob_name(String job_name) {
            this.job_name = job_name;
        }

        public String getDou() {
            return dou;
        }

        public void setDou(String dou) {
            this.dou = dou;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public int getComplete() {
            return complete;
        }

        public void setComplete(int complete) {
            this.complete = complete;
        }
    }
}
