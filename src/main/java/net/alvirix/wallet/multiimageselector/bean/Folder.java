/*
 * Album record whose identity is its path alone: two folders with the same path are equal even if
 * name, cover or images differ.
 */
package net.alvirix.wallet.multiimageselector.bean;

import java.util.List;

/**
 * 相册（图片所在文件夹），以路径区分
 */
public class Folder {

    public String name;
    public String path;
    public Image cover;
    public List<Image> images;

    /**
     * A folder whose path is null equals no folder, not even itself.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Folder && path != null && path.equals(((Folder) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
