/*
 * Stand-in for UMeng share's PlatformConfig (not the real library): the app keys of the share
 * platforms; with no share service here they are not used.
 */
package com.umeng.socialize;

public class PlatformConfig {

    public static void setQQZone(String appId, String appSecret) {
    }

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }
}
