/*
 * One picture whose identity is its path alone, so lists and sets treat entries with the same path
 * as one image.
 */
package net.alvirix.wallet.multiimageselector.bean;

/**
 * 相册里的一张图片
 */
public class Image {

    public String path;
    public String name;
    public long time;

    public Image(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }

    /**
     * With a null path an image equals nothing, itself included.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Image && path != null && path.equals(((Image) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
