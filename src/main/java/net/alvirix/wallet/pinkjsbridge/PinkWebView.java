/*
 * WebView that enables JavaScript and storage, wires a PinkJSBridge built from the JsCallHandlers
 * static methods, and installs bridge-aware web and chrome clients. init must supply a
 * PinkWebInterface before loadUrlIntoView or postMessage can do anything, since loading runs
 * through that interface's activity and thread pool. A JsResponseCallback stored by
 * setOnActivityResultCallback is answered once when an activity returns RESULT_CODE_JSDATA.
 * loadUrlIntoView arms a 20-second timeout that reports an error if loadCounter has not changed.
 */
package net.alvirix.wallet.pinkjsbridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.HashMap;

import net.alvirix.wallet.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class PinkWebView extends WebView {
    private final String TAG = "PinkWebView";

    Context context;
    /**
     * The timeout in loadUrlIntoView compares against this; a load counts as finished only if this
     * value changes from the one captured at the start.
     */
    int loadCounter = 0;
    JsResponseCallback callback;
    BridgeWebViewClient webViewClient;
    BridgeChromeClient chromeClient;
    public PinkJSBridge bridge;
    PinkWebInterface webInterface;
    private HashMap<String, Object> jsModel = new HashMap<>();

    public PinkWebView(Context context) {
        super(context);
        this.context = context;
        initSettings();
    }

    public PinkWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initSettings();
    }

    public PinkWebView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initSettings();
    }

    private void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        // Runs in every constructor, so the bridge and both clients exist before any other method
        // can be called.
        setBridge(new PinkJSBridge(this, JsCallHandlers.class));

    }

    /**
     * Creates new web and chrome clients each time, replacing any set earlier.
     */
    public void setBridge(PinkJSBridge bridge) {
        this.bridge = bridge;
        webViewClient = new BridgeWebViewClient(this, context);
        chromeClient = new BridgeChromeClient(this, context);
        this.setWebChromeClient(chromeClient);
        this.setWebViewClient(webViewClient);
    }

    public void init(PinkWebInterface webInterface) {
        this.webInterface = webInterface;
    }

    public HashMap<String, Object> getJsModel() {
        return jsModel;
    }

    public void setJsModel(HashMap<String, Object> jsModel) {
        this.jsModel = jsModel;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d(TAG, "onActivityResult:->requestCode=" + requestCode);
        Log.d(TAG, "onActivityResult:->resultCode=" + resultCode);
        // Always forwarded to the chrome client first, whatever the result code.
        chromeClient.onActivityResult(requestCode, resultCode, intent);

        switch (resultCode) {
            case PinkJSBridge.RESULT_CODE_JSDATA:
                if (intent != null) {
                    String json = intent.getStringExtra(PinkJSBridge.RESULT_CODE_JSDATA_INTENT);
                    LogUtil.d(TAG, "json->=" + json);
                    JSONObject returnVal = new JSONObject();
                    try {
                        // The JSON string is the one PinkWebBaseActivity.finish put under
                        // RESULT_CODE_JSDATA_INTENT; invalid JSON is silently ignored.
                        returnVal = new JSONObject(json);
                        if (callback != null) {
                            callback.apply(returnVal);
                            // Cleared after use, so a callback answers only the first matching
                            // result.
                            this.setOnActivityResultCallback(null);
                        }
                    } catch (JSONException e) {
                    }
                }
                break;
            case Activity.RESULT_OK:
                if (intent != null && intent.getExtras() != null) {
                    intent.getExtras().getString("pay_result");
                }

                break;
        }
    }

    public void setOnActivityResultCallback(JsResponseCallback callback) {
        if (callback != null)
            Log.d(TAG, "setOnActivityResultCallback:" + callback.toString());
        this.callback = callback;

    }

    public void loadUrlIntoView(String uri) {
        // Snapshot of loadCounter: if it is 0 now and still 0 after the wait, the timeout fires.
        final int currentLoadCount = loadCounter;
        final PinkWebView this_ = this;
        final String finalUrl = uri;
        final Runnable timeoutFunction = new Runnable() {

            @Override
            public void run() {
                this_.stopLoading();
                Log.e(TAG, "CordovaWebView: TIMEOUT ERROR!");
                if (webViewClient != null) {
                    // Reports -6 with this message through the normal error callback, as if the
                    // connection had failed.
                    webViewClient.onReceivedError(this_, -6, "The connection to the server was unsuccessful.", finalUrl);
                }
            }
        };

        final Runnable loadFunction = new Runnable() {
            public void run() {
                try {
                    synchronized (this) {
                        // Blocks a pool thread, not the UI thread, for up to 20 000 ms; nothing is
                        // loaded from here.
                        wait(20 * 1000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (this_.loadCounter == currentLoadCount) {
                    this_.webInterface.getWebActivity().runOnUiThread(timeoutFunction);
                }
            }
        };
        webInterface.getWebActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The timeout thread starts before the load is issued, and both are started from
                // the UI thread.
                webInterface.getThreadPool().execute(loadFunction);
                this_.loadUrlIfAllowed(finalUrl);
            }
        });
    }


    void loadUrlIfAllowed(String url) {
        if (
                url.startsWith("file://")
                        || url.startsWith("javascript:")
                        || url.startsWith("http://")
                        || url.startsWith("https://")
            ) {

            super.loadUrl(url);
        }
    }

    public void postMessage(String id, Object data) {
        // The message is dropped when init has not been called, and the interface's return value
        // is discarded.
        if (this.webInterface != null) {
            this.webInterface.onMessage(id, data);
        }
    }
}
