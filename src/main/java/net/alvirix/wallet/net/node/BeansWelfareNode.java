/*
 * Parsed shape of a welfare list: list holds entries with id, title, beans, image, link and type.
 */
package net.alvirix.wallet.net.node;

import java.util.List;

public class BeansWelfareNode {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * All six fields are strings, including id and beans, so comparing or adding them needs
     * explicit parsing.
     */
    public static class ListBean {
        private String id;
        private String title;
        private String beans;
        /**
         * image and link hold text as given; nothing here checks or resolves them.
         */
        private String image;
        private String link;
        /**
         * type is a string here, unlike the int type fields of the other node classes.
         */
        private String type;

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

        public String getBeans() {
            return beans;
        }

        public void setBeans(String beans) {
            this.beans = beans;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
