/*
 * Holds an image's width and height as ints. The no-argument constructor leaves both at 0, and
 * Attachment.toSyncInfo writes both into its JSON.
 */
package net.alvirix.wallet.node;

import java.io.Serializable;

public class ImageInfo implements Serializable {
    private int width;
    private int height;

    public ImageInfo() {
    }

    public ImageInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
