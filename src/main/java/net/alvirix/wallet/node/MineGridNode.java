/*
 * Describes one grid entry with a title, icon sources, a link and action, and display flags such
 * as empty, new and hot. Instances come either from the no-argument constructor followed by
 * setters, or from the nested Builder, whose chained setters collect values that build() copies
 * into a fresh node. No field is checked or derived, so every value read through a getter is
 * exactly what was set or built.
 */
package net.alvirix.wallet.node;

public class MineGridNode {
    private String title;
    /**
     * The local flag sits next to resIcon, urlIcon and extUrlIcon; this class never picks an icon
     * source from it, so that choice lies with whoever reads these fields.
     */
    private boolean local;
    private int resIcon;//本地图片
    private String urlIcon;//网络图片
    private String extUrlIcon;//GIF

    private String link;
    private String action;

    private String activities_id;

    /**
     * empty is a plain flag; setting it true clears no other field.
     */
    private boolean empty;
    private String hint;
    private String type;
    private String umEvent;
    private boolean newFlag;
    private boolean hotFlag;
    private String spKey;
    private String down_url;

    /**
     * Leaves every field at its Java default (null, false or 0) until setters fill it.
     */
    public MineGridNode() {
    }

    /**
     * Copies each builder field once, so later calls on the same Builder do not reach this node; a
     * null builder throws NullPointerException on the first read.
     */
    public MineGridNode(Builder builder) {
        title = builder.title;
        local = builder.local;
        resIcon = builder.resIcon;
        urlIcon = builder.urlIcon;
        action = builder.action;
        link = builder.link;
        activities_id = builder.activities_id;
        empty = builder.empty;
        hint = builder.hint;
        type = builder.type;
        extUrlIcon = builder.extUrlIcon;
        umEvent = builder.umEvent;
        newFlag = builder.newFlag;
        hotFlag = builder.hotFlag;
        spKey = builder.spKey;
        down_url = builder.down_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public int getResIcon() {
        return resIcon;
    }

    public void setResIcon(int resIcon) {
        this.resIcon = resIcon;
    }

    public String getUrlIcon() {
        return urlIcon;
    }

    public void setUrlIcon(String urlIcon) {
        this.urlIcon = urlIcon;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getActivities_id() {
        return activities_id;
    }

    public void setActivities_id(String activities_id) {
        this.activities_id = activities_id;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExtUrlIcon() {
        return extUrlIcon;
    }

    public void setExtUrlIcon(String extUrlIcon) {
        this.extUrlIcon = extUrlIcon;
    }

    public String getSpKey() {
        return spKey;
    }

    public void setSpKey(String spKey) {
        this.spKey = spKey;
    }

    /**
     * The accessor pair isNew/setNew is backed by the newFlag field, and isHot/setHot by hotFlag.
     */
    public boolean isNew() {
        return newFlag;
    }

    public void setNew(boolean aNew) {
        newFlag = aNew;
    }

    public boolean isHot() {
        return hotFlag;
    }

    public void setHot(boolean hot) {
        hotFlag = hot;
    }

    public String getDown_url() {
        return down_url;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    /**
     * Mutable builder mirroring the node's fields; each setter returns this so calls chain, e.g.
     * new Builder().title(t).resIcon(r).isNew(true).build(), and fields never set keep Java
     * defaults in the built node.
     */
    public static class Builder {
        private String title;
        private boolean local;
        private int resIcon;
        private String urlIcon;
        private String extUrlIcon;

        private String link;
        private String action;

        private String activities_id;

        private boolean empty;
        private String hint;
        private String type;
        private String umEvent;
        private boolean newFlag;
        private boolean hotFlag;
        private String spKey;
        private String down_url;

        public Builder() {
        }

        public Builder title(String val) {
            title = val;
            return this;
        }

        /**
         * Despite the is- prefix this is a setter, like isEmpty, isNew and isHot below: it stores
         * the value and returns the builder.
         */
        public Builder isLocal(boolean val) {
            local = val;
            return this;
        }

        public Builder resIcon(int val) {
            resIcon = val;
            return this;
        }

        public Builder urlIcon(String val) {
            urlIcon = val;
            return this;
        }

        public Builder action(String val) {
            action = val;
            return this;
        }

        public Builder link(String val) {
            link = val;
            return this;
        }

        public Builder activities_id(String val) {
            activities_id = val;
            return this;
        }

        public Builder isEmpty(boolean val) {
            empty = val;
            return this;
        }

        public Builder hint(String val) {
            hint = val;
            return this;
        }

        public Builder type(String val) {
            type = val;
            return this;
        }

        public Builder extUrlIcon(String val) {
            extUrlIcon = val;
            return this;
        }

        public Builder umEvent(String val) {
            umEvent = val;
            return this;
        }

        public Builder isNew(boolean val) {
            newFlag = val;
            return this;
        }

        public Builder isHot(boolean val) {
            hotFlag = val;
            return this;
        }

        public Builder spKey(String val) {
            spKey = val;
            return this;
        }

        public Builder down_url(String val) {
            down_url = val;
            return this;
        }

        /**
         * Each call makes a new node from the builder's current values, so one Builder can yield
         * several nodes that differ only in what was set between calls.
         */
        public MineGridNode build() {
            return new MineGridNode(this);
        }
    }
}
