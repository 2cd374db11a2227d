/*
 * Parsed shape of a beans flow list: beans_list holds entries with a detail text, creation time,
 * int type and beans count.
 */
package net.alvirix.wallet.net.node;

import java.util.List;

public class BeansFlowNode {
    private List<BeansListBean> beans_list;

    public List<BeansListBean> getBeans_list() {
        return beans_list;
    }

    public void setBeans_list(List<BeansListBean> beans_list) {
        this.beans_list = beans_list;
    }

    /**
     * Accessors keep the underscored names, such as getBeans_num, so bean-mapping libraries bind
     * them to keys spelled the same way.
     */
    public static class BeansListBean {
        private String detail;
        private long created_time;
        private int type;
        /**
         * beans_num is kept as a string and type as a raw int; nothing here converts or interprets
         * either.
         */
        private String beans_num;

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public long getCreated_time() {
            return created_time;
        }

        public void setCreated_time(long created_time) {
            this.created_time = created_time;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getBeans_num() {
            return beans_num;
        }

        public void setBeans_num(String beans_num) {
            this.beans_num = beans_num;
        }
    }
}
