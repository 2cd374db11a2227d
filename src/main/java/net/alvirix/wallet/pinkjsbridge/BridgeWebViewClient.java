/*
 * Forwards page lifecycle events of the bridged web view to that view as posted messages. These
 * cover page start, page finish, load errors as a JSON object, and an exit message when the blank
 * page finishes loading. Every navigation is loaded inside the same view, and loads with
 * certificate errors are cancelled.
 */
package net.alvirix.wallet.pinkjsbridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.alvirix.wallet.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeWebViewClient extends WebViewClient {

    private final String TAG = "BridgeWebViewClient";
    private PinkWebView webView;

    public BridgeWebViewClient(PinkWebView paramPinkWebView, Context paramContext) {
        this.webView = paramPinkWebView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap paramBitmap) {
        super.onPageStarted(view, url, paramBitmap);
        LogUtil.d(TAG, "onPageStarted(" + url + ")");
        this.webView.postMessage("onPageStarted", url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LogUtil.d(TAG, "onPageFinished(" + url + ")");
        this.webView.postMessage("onPageFinished", url);
        // Finishing the blank page is taken as the signal to leave, so exit is posted right after
        // the finish message.
        if (url.equals("about:blank"))
            this.webView.postMessage("exit", null);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Each error raises the view's load counter before the error code, description and failing
        // URL are posted.
        this.webView.loadCounter++;
        JSONObject obj = new JSONObject();
        try {
            obj.put("errorCode", errorCode);
            obj.put("description", description);
            obj.put("url", failingUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.webView.postMessage("onReceivedError", obj);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.d(TAG, "shouldOverrideUrlLoading:url=" + url);
        LogUtil.d(TAG, "originalUrl=" + view.getOriginalUrl());
        // Loading the URL here and returning true keeps every link inside this view instead of
        // handing it to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling stops any load whose certificate fails validation.
        handler.cancel();
    }
}
