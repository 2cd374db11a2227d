/*
 * Holds the startup payload: launch and promo_ads lists of BaseLaunchNode, activities and banner
 * lists whose entries extend BaseLaunchNode with extra fields, and one VersionBean. Every list and
 * the version may be null until set, and each is kept by reference, so a caller editing a returned
 * list changes this node. The three nested classes are plain static holders with accessors only
 * and no checks.
 */
package net.alvirix.wallet.node;

import java.util.List;

public class LaunchNode {
    private List<BaseLaunchNode> launch;
    private List<BaseLaunchNode> promo_ads;
    private List<ActivitiesBean> activities;
    private List<BannerBean> banner;
    private VersionBean version;

    public List<BaseLaunchNode> getLaunch() {
        return launch;
    }

    public void setLaunch(List<BaseLaunchNode> launch) {
        this.launch = launch;
    }

    public List<BaseLaunchNode> getPromo_ads() {
        return promo_ads;
    }

    public void setPromo_ads(List<BaseLaunchNode> promo_ads) {
        this.promo_ads = promo_ads;
    }

    public List<ActivitiesBean> getActivities() {
        return activities;
    }

    public void setActivities(List<ActivitiesBean> activities) {
        this.activities = activities;
    }

    public List<BannerBean> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerBean> banner) {
        this.banner = banner;
    }

    public VersionBean getVersion() {
        return version;
    }

    public void setVersion(VersionBean version) {
        this.version = version;
    }

    /**
     * Adds hint, hot, created_time and position to the inherited id, title, image, link, type and
     * down_url. hot and position are plain ints with no range checks.
     */
    public static class ActivitiesBean extends BaseLaunchNode {
        private String hint;
        private int hot;
        private long created_time;
        private int position;

        public String getHint() {
            return hint;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }

        public int getHot() {
            return hot;
        }

        public void setHot(int hot) {
            this.hot = hot;
        }

        public long getCreated_time() {
            return created_time;
        }

        public void setCreated_time(long created_time) {
            this.created_time = created_time;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Adds a desc and a list of image Strings to the inherited base fields; imgs is stored as
     * given and may be null.
     */
    public static class BannerBean extends BaseLaunchNode {
        private String desc;
        private List<String> imgs;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public List<String> getImgs() {
            return imgs;
        }

        public void setImgs(List<String> imgs) {
            this.imgs = imgs;
        }
    }

    /**
     * Does not extend BaseLaunchNode, so its down_url is a field separate from the one in the base
     * class.
     */
    public static class VersionBean {
        private String version;
        private String down_url;
        private String qq;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getDown_url() {
            return down_url;
        }

        public void setDown_url(String down_url) {
            this.down_url = down_url;
        }

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }
    }
}
