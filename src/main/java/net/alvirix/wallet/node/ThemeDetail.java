/*
 * Full theme record that adds an author, a download count and a list of image strings to the Theme
 * fields. detail2Theme turns it into a Theme for code that works with the summary type.
 */
package net.alvirix.wallet.node;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so a non-null author and the img_json list must themselves be serializable, or
 * Java serialization fails with NotSerializableException.
 */
public class ThemeDetail implements Serializable {

    private int id;
    private String title;
    private String desc;
    private Author author;
    private String price;
    private String beans;
    private int type;
    private int count_download;
    private String zip_url;
    private int zip_size;
    private int own;
    private String img_s;
    /**
     * The getter and setter hand out and keep this same list reference; nothing copies it or
     * checks it for null.
     */
    private List<String> img_json;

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

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount_download() {
        return count_download;
    }

    public void setCount_download(int count_download) {
        this.count_download = count_download;
    }

    public String getZip_url() {
        return zip_url;
    }

    public void setZip_url(String zip_url) {
        this.zip_url = zip_url;
    }

    public int getOwn() {
        return own;
    }

    public void setOwn(int own) {
        this.own = own;
    }

    public List<String> getImg_json() {
        return img_json;
    }

    public void setImg_json(List<String> img_json) {
        this.img_json = img_json;
    }

    public int getZip_size() {
        return zip_size;
    }

    public void setZip_size(int zip_size) {
        this.zip_size = zip_size;
    }

    public String getImg_s() {
        return img_s;
    }

    public void setImg_s(String img_s) {
        this.img_s = img_s;
    }

    public String getBeans() {
        return beans;
    }

    public void setBeans(String beans) {
        this.beans = beans;
    }

    /**
     * Copies ten fields (id, own, desc, img_s, price, beans, title, zip_size, zip_url, type) into
     * a new Theme; author, count_download and img_json have no Theme counterpart and are dropped.
     */
    public Theme detail2Theme() {
        Theme theme = new Theme();
        // A new Theme is built on each call, so later changes to it do not reach this detail
        // object.
        theme.setId(id);
        theme.setOwn(own);
        theme.setDesc(desc);
        theme.setImg_s(img_s);
        theme.setPrice(price);
        theme.setBeans(beans);
        theme.setTitle(title);
        theme.setZip_size(zip_size);
        theme.setZip_url(zip_url);
        theme.setType(type);
        return theme;
    }
}
