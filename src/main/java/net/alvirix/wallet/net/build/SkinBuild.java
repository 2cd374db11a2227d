/*
 * Builds token-carrying requests for themes: the theme list and the user's own themes for this
 * Android version, one theme's detail, a purchase, and a download. The download uses a full URL
 * supplied by the caller. It attaches a local cache path through ex_object, for whatever code
 * handles the response.
 */
package net.alvirix.wallet.net.build;

import android.content.Context;

import net.alvirix.wallet.multiimageselector.utils.SystemUtil;
import net.alvirix.wallet.net.HttpRequest;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.util.ApiUtil;
import net.alvirix.wallet.util.AppUtils;
import net.alvirix.wallet.util.FileUtil;

/**
 * skin networkBuild
 */

public class SkinBuild {

    /**
     * 获取主题列表
     *
     * @return
     */
    public static HttpRequest getThemeList(Context context) {
        String url = ApiUtil.SNS_API_URL + "theme/get_theme_list?platform=android&version=" + AppUtils.getVersionName(context);
        return new HttpRequest.Builder().request(HttpClient.getTokenRequest(url)).build();
    }

    /**
     * 获取我的皮肤
     *
     * @param context
     * @return
     */
    public static HttpRequest getMineThemes(Context context) {
        // Like getThemeList, the platform and version name are part of the query.
        String url = ApiUtil.SNS_API_URL + "theme/get_my_theme_list?platform=android&version=" + AppUtils.getVersionName(context);
        return new HttpRequest.Builder().request(HttpClient.getTokenRequest(url)).build();
    }

    /**
     * 主题详情
     *
     * @param themeId
     * @return
     */
    public static HttpRequest getThemeDetail(int themeId) {
        String url = ApiUtil.SNS_API_URL + "theme/get_theme_detail?theme_id=" + themeId;
        return new HttpRequest.Builder().request(HttpClient.getTokenRequest(url)).build();
    }

    /**
     * 购买主题
     *
     * @param themeId 产品id
     * @return
     */
    public static HttpRequest buyTheme(int themeId) {
        // The theme id is carried only in the query string, and the bodyless getTokenRequest is
        // used.
        String url = ApiUtil.SNS_API_URL + "theme/buy?theme_id=" + themeId;
        return new HttpRequest.Builder().request(HttpClient.getTokenRequest(url)).build();
    }

    /**
     * 下载皮肤
     *
     * @param url
     * @return
     */
    public static HttpRequest downTheme(String url) {
        // The URL is used as given, not joined to SNS_API_URL. Its file name is appended directly
        // to SystemUtil.getSkinFolder(), so that folder path must end with a separator. For
        // example, folder /skins/ and a URL ending in blue.zip give /skins/blue.zip.
        String fileName = FileUtil.getFileName(url);
        String cachePath = SystemUtil.getSkinFolder() + fileName;
        return new HttpRequest.Builder().request(HttpClient.getTokenRequest(url)).ex_object(cachePath).build();
    }
}
