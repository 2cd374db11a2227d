/*
 * Holds an ItemBean with a code string and a gift string, plus a theme_id int that stays 0 until
 * set; item stays null until set, so read getItem() with a null check.
 */
package net.alvirix.wallet.net.node;

public class OpenGiftNode {
    private ItemBean item;
    private int theme_id;

    public ItemBean getItem() {
        return item;
    }

    public void setItem(ItemBean item) {
        this.item = item;
    }

    public int getTheme_id() {
        return theme_id;
    }

    public void setTheme_id(int theme_id) {
        this.theme_id = theme_id;
    }

    public static class ItemBean {
        private String code;
        private String gift;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getGift() {
            return gift;
        }

        public void setGift(String gift) {
            this.gift = gift;
        }
    }
}
