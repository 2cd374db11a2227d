/*
 * Wraps a user id in slashes to form a storage directory path; a null id gives "/null/".
 */
package net.alvirix.wallet.util;

/**
 * 又拍云存储路径
 */
public class SecurityLib {

    /**
     * @return 用户在又拍云上的目录，如 "/1234/"
     */
    public static String getUpyunNode(String uid) {
        return "/" + uid + "/";
    }
}
