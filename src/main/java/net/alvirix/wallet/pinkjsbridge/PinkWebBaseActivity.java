/*
 * Base activity that hosts a PinkWebView and returns JSON results to whoever started it. goBack or
 * setCallbackResult stores a JSONObject, and finish attaches it as a string extra with result code
 * RESULT_CODE_JSDATA. A calling PinkWebView reads that extra in its own onActivityResult. Activity
 * results received here are forwarded to the web view and to UMShareAPI. A receiver registered in
 * onCreate and unregistered in onDestroy installs a fixed APK file from external storage when a
 * download completes.
 */
package net.alvirix.wallet.pinkjsbridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.DownloadListener;

import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.concurrent.ExecutorService;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;

import org.json.JSONObject;

public class PinkWebBaseActivity extends BaseActivity implements DownloadListener, PinkWebInterface {
    public static final String DOWNLOAD_FOLDER_NAME = "xiaoxiaotu";
    public static final String DOWNLOAD_FILE_NAME = "pink.apk";
    /**
     * Set through goBack or setCallbackResult; it stays null unless one of them runs, and in that
     * case finish sets no result.
     */
    private JSONObject callbackResult = null;
    protected PinkWebView mWebView;
    private DownloadInstallReceiver downloadReceiver;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        downloadReceiver = new DownloadInstallReceiver();
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The web view only gets the result when it has been assigned.
        if (this.mWebView != null) {
            this.mWebView.onActivityResult(requestCode, resultCode, intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public ExecutorService getThreadPool() {
        return null;
    }

    @Override
    public void setWebActivityTitle(String title) {

    }

    @Override
    public void goBack(JSONObject result) {
        // An empty JSONObject is not stored, so the activity closes without a JS result.
        if (result != null && result.length() > 0)
            setCallbackResult(result);
        finish();
    }

    @Override
    public Activity getWebActivity() {
        return this;
    }

    @Override
    public Object onMessage(String id, Object data) {
        return null;
    }

    @Override
    public void finish() {
        Intent intent = new Intent();

        // Without a stored result, no setResult call is made here, so the caller gets whatever
        // result code was set before, by default RESULT_CANCELED.
        if (callbackResult != null) {
            intent.putExtra(PinkJSBridge.RESULT_CODE_JSDATA_INTENT, callbackResult.toString());
            setResult(PinkJSBridge.RESULT_CODE_JSDATA, intent);
        }

        super.finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(downloadReceiver);
    }

    @Override
    public void setCallbackResult(JSONObject result) {
        callbackResult = result;
    }

    @Override
    public void onDownloadStart(final String url, final String s1, final String s2, final String s3, final long l) {
        if (!isFinishing()) {
        }
    }

    /**
     * 安装应用
     */
    public static boolean install(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(path);
        // Requires a non-empty regular file; otherwise nothing is started and false is returned.
        if (file.length() > 0 && file.exists() && file.isFile()) {
            intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
            // NEW_TASK lets this start from a non-activity Context such as the receiver's.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    class DownloadInstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The path is fixed rather than taken from the intent, so every
            // ACTION_DOWNLOAD_COMPLETE broadcast tries to install the same file.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                    + DOWNLOAD_FOLDER_NAME + File.separator + DOWNLOAD_FILE_NAME;
            install(context, path);
        }
    }
}
