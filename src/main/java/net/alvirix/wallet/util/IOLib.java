/*
 * Random UUID strings, UUID-based file names and last-segment file names.
 */
package net.alvirix.wallet.util;

/**
 * 文件名与唯一标识
 */
public class IOLib {

    public static String UUID() {
        return java.util.UUID.randomUUID().toString();
    }

    /**
     * 以 UUID 作文件名，后缀如 ".jpg"
     */
    public static String extractUUIdName(String suffix) {
        return UUID() + suffix;
    }

    /**
     * 取网址或路径最后一段作文件名
     */
    public static String getFileName(String url) {
        // lastIndexOf gives -1 when there is no slash, so the whole string is returned;
        // "a/b/c.jpg" gives "c.jpg", and a trailing slash gives an empty name.
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
