/*
 * Holds a rec_code, an isRec flag, a count and a total_beans string, plus a list of ListBean
 * entries, each giving a username, avatar, created_time and beans amount. count is its own int and
 * is not derived from list, so code should not assume count equals list.size().
 */
package net.alvirix.wallet.net.node;

import java.util.List;

public class InvitationNode {
    private String rec_code;
    private boolean isRec;
    private int count;
    /**
     * Bean totals are held as strings, so any arithmetic needs parsing first, and a null or
     * non-numeric value must be handled by the caller.
     */
    private String total_beans;
    private List<ListBean> list;

    public String getRec_code() {
        return rec_code;
    }

    public void setRec_code(String rec_code) {
        this.rec_code = rec_code;
    }

    /**
     * The accessors for isRec are named isIsRec and setIsRec; code calling them must use these
     * exact names.
     */
    public boolean isIsRec() {
        return isRec;
    }

    public void setIsRec(boolean isRec) {
        this.isRec = isRec;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTotal_beans() {
        return total_beans;
    }

    public void setTotal_beans(String total_beans) {
        this.total_beans = total_beans;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String username;
        private String avatar;
        /**
         * created_time is a long whose unit this class does not fix, so convert it the same way
         * wherever it is read.
         */
        private long created_time;
        private String beans;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public long getCreated_time() {
            return created_time;
        }

        public void setCreated_time(long created_time) {
            this.created_time = created_time;
        }

        public String getBeans() {
            return beans;
        }

        public void setBeans(String beans) {
            this.beans = beans;
        }
    }
}
