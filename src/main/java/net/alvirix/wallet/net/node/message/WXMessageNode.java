/*
 * Holds a list of ListBean articles, each giving an id, title and cover_img; MessageNode.ListBean
 * has a constructor that copies these three values, putting cover_img into its DataBean image.
 */
package net.alvirix.wallet.net.node.message;

import java.util.List;

public class WXMessageNode {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String id;
        private String title;
        /**
         * Renaming these getters means updating that MessageNode constructor, which reads them
         * directly.
         */
        private String cover_img;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover_img() {
            return cover_img;
        }

        public void setCover_img(String cover_img) {
            this.cover_img = cover_img;
        }
    }
}
