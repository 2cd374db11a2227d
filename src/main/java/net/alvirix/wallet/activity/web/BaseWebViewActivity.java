/*
 * Hosts a single in-app browser page: a static launcher packs a title, a URL and an optional
 * refresh flag into an Intent, and onCreate reads them back, configures the WebView, builds the
 * title bar and loads the URL. A WebViewClient swaps between the page and a lazily inflated error
 * overlay, which is shown when loading fails and hidden when the next load starts. Every download
 * the page triggers is routed to downloadApk, which installs a cached APK or asks before fetching
 * one. The back key walks the page history and closes the screen only when no history is left.
 */
package net.alvirix.wallet.activity.web;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.dialog.ProgressDialog;
import net.alvirix.wallet.dialog.ToastDialog;
import net.alvirix.wallet.multiimageselector.utils.SystemUtil;
import net.alvirix.wallet.net.ErrorNode;
import net.alvirix.wallet.net.HttpRequest;
import net.alvirix.wallet.net.HttpResponse;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.util.FileUtil;
import net.alvirix.wallet.util.IOLib;
import net.alvirix.wallet.util.TitleBarBuilder;
import net.alvirix.wallet.util.UpdateVersion;

public class BaseWebViewActivity extends BaseActivity implements View.OnClickListener {

    public String title;
    public String url;
    public WebView webView;
    /**
     * Read from the "refresh" extra in initIntent; when true, initTitleBar adds a right-hand
     * refresh button.
     */
    public boolean RefreshVisible = false;
    /**
     * Created on the first load error by createErrorView, then reused and toggled between visible
     * and hidden.
     */
    private View errorView;

    /**
     * 是否开启错误页
     */
    private boolean errorPageEnabled = true;

    /**
     * Omits the "refresh" extra, so initIntent falls back to false and no refresh button is shown.
     */
    public static void startActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, BaseWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String title, String url, boolean refresh) {
        Intent intent = new Intent(context, BaseWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("refresh", refresh);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order matters: the error-page flag is settled first, initIntent fills title, url and
        // RefreshVisible before initTitleBar reads them, and initView creates webView before
        // updateViewData loads url into it.
        initStatusBarMode();
        initIntent();
        initView();
        initTitleBar();
        updateViewData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.title_left).setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();

        // 有关WebView基本设置
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        // Shows the error overlay when a load fails and restores the page when the next load
        // starts, so a reload after an error makes the page visible again.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);


                if (errorPageEnabled) {
                    if (errorView == null) {
                        // The cast requires the WebView's parent to be a RelativeLayout; the
                        // overlay is added with MATCH_PARENT in both directions, so it covers the
                        // whole parent.
                        RelativeLayout rootView = (RelativeLayout) webView.getParent();
                        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        rootView.addView(createErrorView(), param);
                    } else {
                        errorView.setVisibility(View.VISIBLE);
                    }

                    // INVISIBLE rather than GONE, so the WebView keeps its place in the layout
                    // while it is hidden.
                    webView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                if (errorPageEnabled) {
                    view.setVisibility(View.VISIBLE);
                    if (errorView != null) {
                        errorView.setVisibility(View.INVISIBLE);
                    }
                }
            }

        });
        // Every download, whatever its MIME type, is passed to downloadApk, which ignores any URL
        // whose file name does not end in ".apk".
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                downloadApk(url);
            }
        });

    }

    /**
     * Reads the integer "PINK_CHANNEL" value from the application's manifest metadata and turns
     * the error overlay off when it equals 21. With any other value the overlay stays enabled.
     */
    private void initStatusBarMode() {
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            int channel = appInfo.metaData.getInt("PINK_CHANNEL");
            if (channel == 21) {
                errorPageEnabled = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initIntent() {
        super.initIntent();

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        RefreshVisible = intent.getBooleanExtra("refresh", false);
    }

    @Override
    public void updateViewData() {
        super.updateViewData();

        webView.loadUrl(url);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        TitleBarBuilder titleBarBuilder = new TitleBarBuilder(this)
                .setTitle(title)
                .setLeftImageClick(this);
        // Without the flag the title bar keeps only its title and back button.
        if (RefreshVisible) {
            titleBarBuilder.setModel(TitleBarBuilder.TitleBar_Model.RIGHT_IMAGE)
                    .setRightImage(R.drawable.top_bar_refresh)
                    .setRightText(R.string.title_refresh)
                    .setRightImageClick(this);
        }
    }

    @Override
    public void updateSkin() {
        super.updateSkin();

        // Binds the top bar view to the "color5" skin entry before the skin is applied.
        mapSkin.put(R.id.top_bar, "color5");
        skinResourceUtil.changeSkin(mapSkin);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title-bar back button closes the screen at once, unlike the back key, which
            // first steps through the page history.
            case R.id.title_left:
                finish();
                break;
            case R.id.title_right:
                webView.reload();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so the superclass never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }




    /**
     * The WebView is destroyed after the activity finishes; the null check covers a finish that
     * happens before initView has assigned webView.
     */
    @Override
    public void finish() {
        super.finish();
        if (webView != null)
            webView.destroy();
    }

    /**
     * Inflates the overlay only once and keeps it in errorView. Its retry view hides the overlay
     * and reloads the page, and onPageStarted then makes the WebView visible again.
     */
    private View createErrorView() {
        if (errorView == null) {
            errorView = View.inflate(BaseWebViewActivity.this, R.layout.view_web_error, null);
            errorView.findViewById(R.id.tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorView.setVisibility(View.GONE);
                    webView.reload();
                }
            });
        }
        return errorView;
    }

    private void downloadApk(final String url) {
        // The file name is taken from the URL and placed in the folder returned by
        // SystemUtil.getLogoFolder(), so the same URL always maps to the same local path. That is
        // how a second download of the same file finds the cached copy.
        final String filePath = SystemUtil.getLogoFolder() + IOLib.getFileName(url);
        if (filePath.endsWith(".apk")) {
            if (FileUtil.doesExisted(filePath)) {
                // A file already saved at that path is installed directly, with no prompt and no
                // network request.
                UpdateVersion.install(this,filePath);
            } else {
                final ToastDialog dialog = new ToastDialog(this);
                dialog.setType(1);
                // Joins the down_load string, the page title and "App"; for a title "Foo" the hint
                // ends in "FooApp".
                dialog.setHintText(getResources().getString(R.string.down_load) + title + "App");
                dialog.setOnclick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final ProgressDialog Pdialog = new ProgressDialog(BaseWebViewActivity.this);
                        ProgressDialog.showProgress(BaseWebViewActivity.this,Pdialog);
                        // The request carries filePath as its ex_object, and the success handler
                        // installs from that same path.
                        HttpRequest httpRequest = new HttpRequest.Builder()
                                .request(HttpClient.getRequest(url))
                                .ex_object(filePath)
                                .build();
                        HttpClient.getInstance().download(httpRequest,new BaseResponseHandler<String>(BaseWebViewActivity.this,String.class){
                            @Override
                            public void onSuccess(HttpResponse response) {
                                super.onSuccess(response);
                                ProgressDialog.dismissProgress(BaseWebViewActivity.this,Pdialog);
                                UpdateVersion.install(BaseWebViewActivity.this,filePath);
                            }

                            @Override
                            public void onFailure(int errorCode, ErrorNode errorNode) {
                                super.onFailure(errorCode, errorNode);
                                // On failure the progress dialog is only dismissed; nothing is
                                // installed, and the confirmation dialog can be shown again by the
                                // next download.
                                ProgressDialog.dismissProgress(BaseWebViewActivity.this,Pdialog);
                            }
                        });
                    }
                });
                dialog.show();
            }
        }
    }
}
