/*
 * Holds a result flag and a list of ListBean messages, each with id, type, title, summary, url,
 * created_time, an image wrapped in DataBean, and read, collect and praise state. Besides the
 * plain accessors, ListBean can be built from a WXMessageNode.ListBean, which turns a collected
 * article into a message entry so both kinds can sit in one list.
 */
package net.alvirix.wallet.net.node.message;

import java.util.List;

public class MessageNode {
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
        private String id;
        private int type;
        private String title;
        private String summary;
        private String url;
        private long created_time;
        private DataBean data;
        /**
         * The boolean in_read, in_collect and in_praise flags and the int has_read, collect and
         * praise counters are separate fields; setting one does not change its partner, so code
         * that toggles a state must update both if both are shown.
         */
        private boolean in_read;
        private boolean in_collect;
        private boolean in_praise;
        private int has_read;
        private int collect;
        private int praise;

        /**
         * Declaring the copying constructor removes Java's implicit no-argument one, so this empty
         * constructor keeps new ListBean() available; it leaves every field at its default.
         */
        public ListBean() {
        }

        /**
         * 社区收藏的文章，type 为 -1 时按文章链接打开
         */
        public ListBean(WXMessageNode.ListBean bean) {
            this.id = bean.getId();
            // Only id, type, title and image are filled; summary and url stay null, created_time
            // and the counters 0, and the flags false.
            this.type = -1;
            this.title = bean.getTitle();
            // A fresh DataBean is needed because a new ListBean has no data object yet, and
            // setting the image on a null data would throw.
            this.data = new DataBean();
            this.data.setImage(bean.getCover_img());
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getCreated_time() {
            return created_time;
        }

        public void setCreated_time(long created_time) {
            this.created_time = created_time;
        }

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public boolean isIn_read() {
            return in_read;
        }

        public void setIn_read(boolean in_read) {
            this.in_read = in_read;
        }

        public boolean isIn_collect() {
            return in_collect;
        }

        public void setIn_collect(boolean in_collect) {
            this.in_collect = in_collect;
        }

        public boolean isIn_praise() {
            return in_praise;
        }

        public void setIn_praise(boolean in_praise) {
            this.in_praise = in_praise;
        }

        public int getHas_read() {
            return has_read;
        }

        public void setHas_read(int has_read) {
            this.has_read = has_read;
        }

        public int getCollect() {
            return collect;
        }

        public void setCollect(int collect) {
            this.collect = collect;
        }

        public int getPraise() {
            return praise;
        }

        public void setPraise(int praise) {
            this.praise = praise;
        }

        public static class DataBean {
            private String image;

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }
        }
    }
}
