/*
 * Shows a web page in a PinkWebView and always adds the user's uid to its address. onCreate runs
 * four steps in order: it reads the channel meta-data, reads the title and url from the intent,
 * builds the title bar, and finally sets up and loads the page. A WebViewClient hides the page
 * behind an error view when loading fails, and shows the page again when a new one starts, unless
 * the channel check has turned showWebView off. A download whose url ends in .apk is saved under
 * the logo folder and then passed to UpdateVersion to install. An RxBus event with id 1021
 * rebuilds the url and loads it again.
 */
package net.alvirix.wallet.activity.web;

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
import net.alvirix.wallet.multiimageselector.utils.SystemUtil;
import net.alvirix.wallet.net.HttpRequest;
import net.alvirix.wallet.net.HttpResponse;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.pinkjsbridge.PinkWebBaseActivity;
import net.alvirix.wallet.pinkjsbridge.PinkWebView;
import net.alvirix.wallet.util.FileUtil;
import net.alvirix.wallet.util.IOLib;
import net.alvirix.wallet.util.ScreenUtils;
import net.alvirix.wallet.util.TitleBarBuilder;
import net.alvirix.wallet.util.UpdateVersion;

public class PinkWebJSActivity extends PinkWebBaseActivity {
    protected String url;
    protected String title;
    /**
     * Stays null until the first load error, when createErrorView inflates it. After that the same
     * view is reused.
     */
    private View errorView;
    /**
     * Only checkChannel can clear this flag. While it is false, the client leaves the visibility
     * of both the page and the error view unchanged.
     */
    private boolean showWebView = true;
    private TitleBarBuilder titleBarBuilder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initIntent must set url before initView loads it, and must set title
        // before initTitleBar reads it.
        checkChannel();
        initIntent();
        initTitleBar();
        initView();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initIntent() {
        super.initIntent();
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        appendUid();
    }

    private void appendUid() {
        // The url is rebuilt from the raw intent extra each time, not from the current url, so
        // repeated calls from call do not stack parameters. For example, extra "a/b" and uid 42
        // give "a/b?uid=42".
        url = getIntent().getStringExtra("url") + "?uid=" + PeopleNodeManager.getInstance().getUid();
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        titleBarBuilder = new TitleBarBuilder(this).setTitle(title);
    }

    /* 根据渠道决定是否显示web view页面 */
    private void checkChannel() {
        try {
            // GET_META_DATA is needed for metaData to be filled. If the package name is not found,
            // the exception is only printed and showWebView stays true.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            int channel_id = appInfo.metaData.getInt("PINK_CHANNEL");
            // Only the value 21 turns the error handling off. Any other value keeps it on,
            // including 0, which getInt returns when the key is absent.
            if (channel_id == 21) {
                showWebView = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        super.initView();
        mWebView = (PinkWebView) findViewById(R.id.webview);
        mWebView.init(this);

        WebSettings webSettings = mWebView.getSettings();
        //设置自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // When a new page starts, the error view is hidden again, so a retry that succeeds
                // brings the page back.
                if (showWebView) {
                    view.setVisibility(View.VISIBLE);
                    if (errorView != null) {
                        errorView.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (showWebView) {
                    // On the first failure the error view is created and added to the web view's
                    // parent, filling it (-1 is MATCH_PARENT for both sizes); this cast requires
                    // that parent to be a RelativeLayout. Later failures only make the existing
                    // error view visible.
                    if (errorView == null) {
                        RelativeLayout parentLayout = (RelativeLayout) view.getParent();
                        parentLayout.addView(createErrorView(), new RelativeLayout.LayoutParams(-1, -1));
                    } else {
                        errorView.setVisibility(View.VISIBLE);
                    }
                    // The web view is hidden so that only the error view is seen.
                    view.setVisibility(View.INVISIBLE);
                }
            }
        });
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, final String mimetype, long contentLength) {
                // The local path is the url's file name under the logo folder. The same link
                // therefore maps to the same file, and an apk that is already there is installed
                // without being fetched again.
                final String filePath = SystemUtil.getLogoFolder() + IOLib.getFileName(url);
                // Only downloads whose path ends in .apk are handled. Every other download is
                // ignored.
                if (filePath.endsWith(".apk")) {
                    if (FileUtil.doesExisted(filePath)) {
                        UpdateVersion.install(PinkWebJSActivity.this, filePath);
                    } else {
                        HttpRequest request = new HttpRequest.Builder()
                                .request(HttpClient.getRequest(url))
                                .ex_object(filePath)
                                .build();
                        HttpClient.getInstance().download(request, new BaseResponseHandler<String>(PinkWebJSActivity.this, String.class) {
                            @Override
                            public void onSuccess(HttpResponse response) {
                                super.onSuccess(response);
                                // The install runs only on success, from the same filePath that
                                // was given to the request as ex_object.
                                UpdateVersion.install(PinkWebJSActivity.this, filePath);
                            }
                        });
                    }
                }
            }
        });
    }

    private View createErrorView() {
        if (errorView == null) {
            // The view is inflated once. Its tv child is a retry button: it hides the error view
            // and reloads, and the client callbacks then decide which view shows.
            errorView = View.inflate(this, R.layout.view_web_error, null);
            errorView.findViewById(R.id.tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    errorView.setVisibility(View.GONE);
                    mWebView.reload();
                }
            });
        }
        return errorView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed on to the PinkWebView after the base activity has handled it.
        mWebView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Only the back key is consumed and sent to onBackPressed. Other keys return false without
        // calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            flag = true;
        }
        return flag;
    }

    @Override
    public void onBackPressed() {
        // Back moves through the page history. It finishes the activity instead when there is no
        // history or when ScreenUtils.isFastClick() returns true.
        if (mWebView.canGoBack() && !ScreenUtils.isFastClick()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Loading is stopped and the WebView destroyed before super.onDestroy runs.
        mWebView.stopLoading();
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    public void call(RxBusEvent event) {
        super.call(event);
        switch (event.getId()) {
            // Event 1021 rebuilds the url with the current uid and loads it again. All other ids
            // are handled only by super.
            case 1021:
                appendUid();
                mWebView.loadUrl(url);
                break;
            default:
                break;
        }
    }
}
