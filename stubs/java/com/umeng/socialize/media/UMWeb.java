/*
 * Stand-in for UMeng share's UMWeb (not the real library): a web page to share (link, title, text,
 * thumbnail).
 */
package com.umeng.socialize.media;

public class UMWeb {

    public UMWeb(String url, String title, String description, UMImage thumb) {
    }
}
