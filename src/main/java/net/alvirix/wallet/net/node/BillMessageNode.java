/*
 * Parsed shape of a bill message response: a result flag plus a list of entries with date, status,
 * image and url.
 */
package net.alvirix.wallet.net.node;

import java.util.List;

public class BillMessageNode {
    /**
     * result is separate from the list, so a false result may still arrive with a list; callers
     * need to check both.
     */
    private boolean result;
    private List<ListBean> list;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        /**
         * date is a long with no unit conversion in this class; status is a raw int.
         */
        private long date;
        private int status;
        private String image;
        private String url;

        public long getDate() {
            return date;
        }

        public void setDate(long date) {
            this.date = date;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
