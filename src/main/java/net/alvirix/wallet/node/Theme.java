/*
 * Summary record for one theme: id, title, description, preview image, price, beans, zip download
 * location and size, type and an own value, each read and written through a getter and setter.
 * ThemeDetail.detail2Theme builds these from a detail record, and Themes holds a list of them.
 */
package net.alvirix.wallet.node;

public class Theme {

    private int id;
    private String title;
    private String desc;
    private String img_s;
    /**
     * price and beans are kept as strings, so any arithmetic or comparison on them needs parsing
     * by the caller.
     */
    private String price;
    private String beans;
    private String zip_url;
    private int zip_size;
    private int type;
    /**
     * own, type and zip_size are plain ints with no range checks.
     */
    private int own;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImg_s() {
        return img_s;
    }

    public void setImg_s(String img_s) {
        this.img_s = img_s;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getZip_url() {
        return zip_url;
    }

    public void setZip_url(String zip_url) {
        this.zip_url = zip_url;
    }

    public int getZip_size() {
        return zip_size;
    }

    public void setZip_size(int zip_size) {
        this.zip_size = zip_size;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOwn() {
        return own;
    }

    public void setOwn(int own) {
        this.own = own;
    }

    public String getBeans() {
        return beans;
    }

    public void setBeans(String beans) {
        this.beans = beans;
    }
}
