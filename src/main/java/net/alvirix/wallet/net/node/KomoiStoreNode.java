/*
 * Holds a list of ListBean entries, each describing one item with an id, an online_time, a
 * category_type int alongside a category string, a cover_img, a title, coll_count and share_count
 * counters, and the owning UserNode. The same ListBean type is reused by KomoiStoreDetailNode and
 * KomoiStoreItemEntity, so a field added or renamed here changes all three.
 */
package net.alvirix.wallet.net.node;

import java.util.List;

public class KomoiStoreNode {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String id;
        /**
         * online_time is a long and this class fixes no unit, so convert it the same way wherever
         * it is read.
         */
        private long online_time;
        /**
         * category_type and category are stored independently; nothing here keeps the int and the
         * string in step.
         */
        private int category_type;
        private String category;
        private String cover_img;
        private String title;
        private int coll_count;
        private int share_count;
        private UserNode user_info;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public long getOnline_time() {
            return online_time;
        }

        public void setOnline_time(long online_time) {
            this.online_time = online_time;
        }

        public int getCategory_type() {
            return category_type;
        }

        public void setCategory_type(int category_type) {
            this.category_type = category_type;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getCover_img() {
            return cover_img;
        }

        public void setCover_img(String cover_img) {
            this.cover_img = cover_img;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getColl_count() {
            return coll_count;
        }

        public void setColl_count(int coll_count) {
            this.coll_count = coll_count;
        }

        public int getShare_count() {
            return share_count;
        }

        public void setShare_count(int share_count) {
            this.share_count = share_count;
        }

        public UserNode getUser_info() {
            return user_info;
        }

        public void setUser_info(UserNode user_info) {
            this.user_info = user_info;
        }
    }
}
