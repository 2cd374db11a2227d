/*
 * Holds a result flag and a list of ListBean items, each with a title, a shop_price string, a
 * cover_img string and the owning UserNode in user_info.
 */
package net.alvirix.wallet.net.node;

import java.util.List;

public class KomoiStoreLoveNode {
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
        private String title;
        /**
         * The price is kept as text, so formatting or arithmetic needs parsing by the caller.
         */
        private String shop_price;
        private String cover_img;
        /**
         * Nested UserNode, null until set; reading its fields needs a null check first.
         */
        private UserNode user_info;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getShop_price() {
            return shop_price;
        }

        public void setShop_price(String shop_price) {
            this.shop_price = shop_price;
        }

        public String getCover_img() {
            return cover_img;
        }

        public void setCover_img(String cover_img) {
            this.cover_img = cover_img;
        }

        public UserNode getUser_info() {
            return user_info;
        }

        public void setUser_info(UserNode user_info) {
            this.user_info = user_info;
        }
    }
}
