/*
 * Holds the String fields shared by launch and promotion entries: id, title, image, link, type and
 * down_url. LaunchNode lists these entries, and its ActivitiesBean and BannerBean extend this
 * class. Every field is set and read through plain accessors and may be null.
 */
package net.alvirix.wallet.node;

public class BaseLaunchNode {
    private String id;
    private String title;
    private String image;
    private String link;
    private String type;
    private String down_url;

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

    public String getDown_url() {
        return down_url;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }
}
