/*
 * Static handlers for calls a page makes through the JavaScript bridge. Each handler receives the
 * calling web view, the JSON arguments and a response callback. openWindow and appJump start app
 * screens only when the view's context is an Activity. openShare passes the share fields on,
 * checkJsApi reports which API names are supported, and signatureUrl echoes the url back.
 * openWindow, openShare and appJump catch every exception and only print it. checkJsApi instead
 * answers "fail", and signatureUrl still sends back what it has built.
 */
package net.alvirix.wallet.pinkjsbridge;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import java.util.HashMap;

import net.alvirix.wallet.activity.web.PinkWebJSActivity;
import net.alvirix.wallet.third.share.ShareUtil;
import net.alvirix.wallet.util.ActionUtil;
import net.alvirix.wallet.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsCallHandlers {

    private static final String TAG = "JsCallHandlers";

    /**
     * Shared table of supported API names, filled on every checkJsApi call; the same keys are put
     * again each time.
     */
    private static HashMap<String, Boolean> supportedApis = new HashMap();

    /**
     * Js调用
     */
    public static void openWindow(WebView webView, JSONObject data, JsResponseCallback callback) {
        LogUtil.d(TAG, "openWindow-->message=" + data.toString());
        try {
            if (webView.getContext() instanceof Activity) {
                if (data.has("url")) {
                    String url = data.getString("url");
                    String title = "";
                    if (data.has("title")) {
                        title = data.getString("title");
                    }
                    // When no title is given, three known help pages get fixed titles, and any
                    // other url keeps an empty title.
                    if (TextUtils.isEmpty(title)) {
                        if ("http://docs.example/app/help/newMoe.html".equals(url)) {
                            title = "萌新必看";
                        } else if ("http://docs.example/app/help/advanced.html".equals(url)) {
                            title = "萌二进阶";
                        } else if ("http://docs.example/app/help/information.html".equals(url)) {
                            title = "数据问题";
                        }
                    }
                    Intent intent = new Intent(webView.getContext(), PinkWebJSActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    // This branch needs a callback and a view whose class is exactly PinkWebView;
                    // subclasses do not qualify. The callback is then stored on the view and the
                    // page is started for result with request code 100. Otherwise the page is
                    // started without a result.
                    if (null != callback && webView.getClass() == PinkWebView.class) {
                        ((PinkWebView) webView).setOnActivityResultCallback(callback);
                        ((Activity) webView.getContext()).startActivityForResult(intent, 100);
                    } else {
                        webView.getContext().startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Js调用分享
     */
    public static void openShare(WebView webView, JSONObject data, JsResponseCallback callback) {
        LogUtil.d(TAG, "openShare-->message=" + data.toString());
        try {
            // All four fields are required; a missing one makes getString throw, and the share is
            // skipped.
            String title = data.getString("title");
            String summary = data.getString("summary");
            String target_url = data.getString("target_url");
            String image_url = data.getString("image_url");
            ShareUtil.shareBanner((Activity) webView.getContext(), title, summary, target_url, image_url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void appJump(WebView webView, JSONObject data, JsResponseCallback callback) {
        LogUtil.d(TAG, "appJump-->message=" + data.toString());
        try {
            if (webView.getContext() instanceof Activity) {
                if (data.has("action")) {
                    String action = data.getString("action");
                    ActionUtil actionUtil = new ActionUtil((Activity) webView.getContext());
                    actionUtil.startAction(action);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void checkJsApi(WebView webView, JSONObject data, JsResponseCallback callback) {
        LogUtil.d(TAG, "checkJsApi-->message=" + data.toString());
        supportedApis.put("testLossTime", true);
        supportedApis.put("getIMSI", true);
        supportedApis.put("goBack", true);
        supportedApis.put("setCallbackResult", true);
        supportedApis.put("appJump", true);
        supportedApis.put("share", true);
        supportedApis.put("onMenuSharePink", true);
        supportedApis.put("chooseCity", true);
        supportedApis.put("updateWeather", true);
        supportedApis.put("checkJsApi", true);
        supportedApis.put("getUserInfo", true);
        supportedApis.put("signatureUrl", true);
        supportedApis.put("setWebviewTitle", true);
        supportedApis.put("openWindow", true);
        supportedApis.put("log", true);
        supportedApis.put("passJson2Java", true);
        supportedApis.put("alert", true);
        supportedApis.put("getAppInfo", true);
        supportedApis.put("startPingxxPay", true);
        supportedApis.put("getPaymentChannels", true);
        supportedApis.put("getNetworkType", true);
        supportedApis.put("chooseUser", true);

        try {
            JSONArray jsApiList = data.getJSONArray("jsApiList");
            JSONObject obj1 = new JSONObject();
            // Each requested name becomes its own one-key object. For example, ["log","foo"] gives
            // checkResult [{"log":true},{"foo":false}]. An empty list answers checkResult as the
            // string "[]", and a missing jsApiList throws and answers "fail".
            if (null != jsApiList && jsApiList.length() != 0) {
                JSONArray checkResult = new JSONArray();
                for (int i = 0; i < jsApiList.length(); i++) {
                    String api = jsApiList.getString(i);
                    JSONObject obj2 = new JSONObject();
                    if (supportedApis.containsKey(api)) {
                        obj2.put(api, supportedApis.get(api));
                    } else {
                        obj2.put(api, false);
                    }
                    checkResult.put(obj2);
                }
                obj1.put("checkResult", checkResult);
                callback.apply(obj1);
            } else {
                obj1.put("checkResult", "[]");
                callback.apply(obj1);
            }
        } catch (Exception e) {
            callback.apply("fail");
        }
    }

    /**
     * The url is copied into a new object and sent back unchanged. If it is missing, the empty
     * object is still sent.
     */
    public static void signatureUrl(WebView webView, JSONObject data, JsResponseCallback callback) {
        LogUtil.d(TAG, "signatureUrl-->message=" + data.toString());
        JSONObject data2 = new JSONObject();
        try {
            data2.put("url", data.getString("url"));
            callback.apply(data2);
        } catch (Exception e) {
            callback.apply(data2);
        }
    }
}
