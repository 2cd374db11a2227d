/*
 * Holds the base URLs for the app's HTTP calls and builds JSON request bodies for them. A static
 * initializer fills the four URL fields from the wallet.server system property. Each of the three
 * load methods runs the same loadServer, so switching environment reloads the same value. The body
 * helpers wrap a JSONObject in a UTF-8 JSON RequestBody, while getAppInfo and getUserAgent
 * describe the app and device.
 */
package net.alvirix.wallet.net.util;

import android.content.Context;
import android.os.Build;

import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.util.AppUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口地址与请求体
 */
public class ApiUtil {
    /**
     * 服务器地址的设置（系统属性），默认是本机 127.0.0.1 上的替身服务器
     */
    public static final String SERVER_PROPERTY = "wallet.server";

    /**
     * Public and mutable; every load method overwrites all four, so code that copied a URL before
     * a reload keeps the old value.
     */
    public static String SNS_API_URL;
    public static String SNS_API_URL_V3;
    public static String PINK_API_URL;
    public static String UPYUN_API_URL;

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    static {
        // Runs once when the class loads, so the URLs are set before any other member is used.
        loadReleaseURL();
    }

    /**
     * 测试服
     */
    public static void loadURL() {
        loadServer();
    }

    /**
     * 预发布服
     */
    public static void loadPreReleaseURL() {
        loadServer();
    }

    /**
     * 正式服
     */
    public static void loadReleaseURL() {
        loadServer();
    }

    /**
     * 三套环境都读同一个设置：替身服务器只有一套
     */
    private static void loadServer() {
        // The property value is used as is, so it should end with a slash. Without one, for
        // example, "host" and "v3/" join into "hostv3/".
        String server = System.getProperty(SERVER_PROPERTY, "http://127.0.0.1:18080/");
        SNS_API_URL = server;
        SNS_API_URL_V3 = server + "v3/";
        PINK_API_URL = server + "pink/";
        UPYUN_API_URL = server + "upyun/";
    }

    public static RequestBody createBody(String json) {
        return RequestBody.create(JSON, json);
    }

    /**
     * 又拍云上传签名：空间名和每个文件的 policy
     */
    public static RequestBody getUpYun(String bucket, JSONArray policies) {
        JSONObject object = new JSONObject();
        try {
            object.put("bucket", bucket);
            object.put("policy", policies);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return createBody(object.toString());
    }

    /**
     * 第三方登录或绑定的授权信息
     */
    public static RequestBody getThirdRegistJson(JSONObject authData) {
        JSONObject object = new JSONObject();
        try {
            object.put("auth_data", authData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return createBody(object.toString());
    }

    public static String getAppInfo() {
        // Needs FApplication.appContext to be set already; the version name is read through
        // AppUtils from that context.
        Context context = FApplication.appContext;
        JSONObject object = new JSONObject();
        try {
            object.put("platform", "android");
            object.put("version", AppUtils.getVersionName(context));
            object.put("system", Build.VERSION.RELEASE);
            object.put("package", context.getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public static String getUserAgent() {
        return "Wallet/" + AppUtils.getVersionName(FApplication.appContext) + " (Android " + Build.VERSION.RELEASE + ")";
    }
}
