/*
 * Holds a title and content plus an ExtrasBean carrying an int type and a link string; extras
 * stays null until set, so check getExtras() for null before reading its type or link.
 */
package net.alvirix.wallet.net.node;

public class PushMessageNode {
    private String title;
    private String content;
    private ExtrasBean extras;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ExtrasBean getExtras() {
        return extras;
    }

    public void setExtras(ExtrasBean extras) {
        this.extras = extras;
    }

    public static class ExtrasBean {
        /**
         * type is a plain int with no fixed set of values here; an unset type reads as 0.
         */
        private int type;
        private String link;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }
}
