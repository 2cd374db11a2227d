/*
 * Shows a message article in the base WebView with a bottom bar of read, collect and praise
 * counts, and lets the user collect, praise and share it. initIntent takes the title, url and
 * message id from the extras, or only the id from an article_id link, and starts the detail
 * request. Its reply fills in the message and the two flags and, for link opens, the title and url
 * before loading the page. Collect and praise taps call the server, flip the local flag on
 * success, change the cached count by one, broadcast the new state on RxBus and redraw the bar.
 */
package net.alvirix.wallet.activity.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;

import net.alvirix.wallet.R;
import net.alvirix.wallet.dialog.ToastDialog;
import net.alvirix.wallet.net.ErrorNode;
import net.alvirix.wallet.net.HttpResponse;
import net.alvirix.wallet.net.build.ApiBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.node.ResultCode;
import net.alvirix.wallet.net.node.message.MessageDetailNode;
import net.alvirix.wallet.net.node.message.MessageNode;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.third.share.ShareUtil;
import net.alvirix.wallet.util.SPUtils;
import net.alvirix.wallet.util.ScreenUtils;
import net.alvirix.wallet.util.StringUtil;
import net.alvirix.wallet.util.TitleBarBuilder;
import net.alvirix.wallet.util.ToastUtil;

/**
 * 消息详情页
 */

public class MessageWebActivity extends BaseWebViewActivity {
    private TextView readView;
    private TextView collectView;
    private TextView praiseView;
    /**
     * The id sent with the detail request, taken from the "id" extra or from the article_id link
     * parameter.
     */
    private String messageId;



    /**
     * Null until the detail request succeeds; sharing, toggling and drawing the bar all do nothing
     * while it is null.
     */
    private MessageNode.ListBean message;
    /**
     * Both flags start from the server's in_praise and in_collect values and are flipped locally
     * after each successful toggle.
     */
    private boolean praised;
    private boolean collected;

    /**
     * Bounds are set in initView because setCompoundDrawables draws nothing for a drawable without
     * bounds.
     */
    private Drawable notPraiseIcon;
    private Drawable praiseIcon;
    private Drawable collectIcon;
    private Drawable notCollectIcon;

    public static void startActivity(Context context, String title, String url, String id) {
        Intent intent = new Intent(context, MessageWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate drives the whole setup, calling this class's initIntent, initView,
        // initTitleBar and updateViewData overrides in turn.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_message_web;
    }

    @Override
    public void initIntent() {
        // super.initIntent is not called; the extras are read here directly, and the refresh extra
        // is not read.
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        messageId = intent.getStringExtra("id");
        if (messageId == null && intent.hasExtra("article_id")) {// 由链接 pinkwalletsns://message/detail?article_id= 打开
            // Using get plus String.valueOf accepts the link parameter whether it was stored as
            // text or as a number.
            messageId = String.valueOf(intent.getExtras().get("article_id"));
        }

        // The detail request starts here, before initView runs, and its reply writes to views that
        // initView assigns.
        loadMessageDetail();
    }

    @Override
    public void initTitleBar() {
        // Replaces the base bar entirely, so the right button shares instead of refreshing.
        new TitleBarBuilder(this, TitleBarBuilder.TitleBar_Model.RIGHT_IMAGE)
                .setTitle(title)
                .setLeftImageClick(this)
                .setRightImage(R.drawable.top_bar_share_black)
                .setRightText(R.string.title_share)
                .setRightImageClick(this);
    }

    @Override
    public void initView() {
        super.initView();
        notCollectIcon = getResources().getDrawable(R.drawable.message_not_love);
        notCollectIcon.setBounds(0, 0, notCollectIcon.getMinimumWidth(), notCollectIcon.getMinimumHeight());
        collectIcon = getResources().getDrawable(R.drawable.message_love);
        collectIcon.setBounds(0, 0, collectIcon.getMinimumWidth(), collectIcon.getMinimumHeight());
        notPraiseIcon = getResources().getDrawable(R.drawable.message_not_praise);
        notPraiseIcon.setBounds(0, 0, notPraiseIcon.getMinimumWidth(), notPraiseIcon.getMinimumHeight());
        praiseIcon = getResources().getDrawable(R.drawable.message_praise);
        praiseIcon.setBounds(0, 0, praiseIcon.getMinimumWidth(), praiseIcon.getMinimumHeight());

        readView = (TextView) findViewById(R.id.readTv);
        collectView = (TextView) findViewById(R.id.collectTv);
        praiseView = (TextView) findViewById(R.id.praiseTv);
        collectView.setOnClickListener(this);
        praiseView.setOnClickListener(this);
    }

    @Override
    public void updateViewData() {
        // When the screen is opened from a link, url is only known after the detail reply, which
        // then loads the page itself. The bar call does nothing until message is set.
        webView.loadUrl(url);
        initStatusBarMode();
    }

    /**
     * Shares its name with the base class's private method but is a separate method; it only
     * redraws the bar from message and the two flags.
     */
    private void initStatusBarMode() {
        if (message != null) {
            //阅读量
            readView.setText(getString(R.string.message_read) + " · " + StringUtil.getCountShow(message.getHas_read()));
            //收藏
            collectView.setCompoundDrawables(collected ? collectIcon : notCollectIcon, null, null, null);
            //点赞
            praiseView.setCompoundDrawables(praised ? praiseIcon : notPraiseIcon, null, null, null);

            //收藏数
            collectView.setText(getString(R.string.message_collect) + " · " + StringUtil.getCountShow(message.getCollect()));
            //点赞数
            praiseView.setText(getString(R.string.message_praise) + " · " + StringUtil.getCountShow(message.getPraise()));

        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, so title_left also goes through its finish, and title_right
        // also triggers its reload before the share below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.title_right:
                //右上角分享
                if (message != null) {
                    // Shares the message's own title, summary, url and data image rather than the
                    // page title.
                    ShareUtil.shareBanner(this, message.getTitle(), message.getSummary(), message.getUrl(), message.getData().getImage());
                }
                break;
            case R.id.collectTv:
                //收藏
                toggleCollect();
                break;
            case R.id.praiseTv:
                //点赞
                togglePraise();
                break;
        }
    }

    private void loadMessageDetail() {
        HttpClient.getInstance().enqueue(
                ApiBuild.getMessageDetail(messageId),
                new BaseResponseHandler<MessageDetailNode>(this, MessageDetailNode.class) {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        super.onSuccess(response);
                        MessageDetailNode node = (MessageDetailNode) response.getObject();
                        // Only a reply flagged as successful updates state; any other reply leaves
                        // the earlier state as it was.
                        if (node != null && node.isResult()) {
                            message = node.getDetail();

                            if (message != null) {
                                collected = message.isIn_collect();
                                praised = message.isIn_praise();
                                if (url == null) {// 由链接打开时，标题和地址取自消息
                                    title = message.getTitle();
                                    url = message.getUrl();
                                    // The title bar is rebuilt so that it shows the message title.
                                    initTitleBar();
                                    webView.loadUrl(url);
                                }
                            }

                            // Runs after the flags are copied, so the bar shows the server's
                            // collect and praise state.
                            initStatusBarMode();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, ErrorNode error) {
                        super.onFailure(errorCode, error);
                    }
                }
        );
    }

    /**
     * 切换收藏
     */
    private void toggleCollect() {
        if (message != null) {
            // The same collect call is sent for both directions; the client tracks which way it
            // went by flipping collected.
            HttpClient.getInstance().enqueue(
                    ApiBuild.collectMessage(message.getId()),
                    new BaseResponseHandler<ResultCode>(this, ResultCode.class) {
                        @Override
                        public void onSuccess(HttpResponse response) {
                            super.onSuccess(response);
                            ResultCode resultCode = (ResultCode) response.getObject();
                            if (resultCode.isResult()) {
                                // Example: collected false with a count of 5 becomes true and 6,
                                // and may show the first-collect hint; a second success goes back
                                // to false and 5.
                                collected = !collected;
                                if (collected) {//收藏
                                    showCollectHint();
                                    message.setCollect(message.getCollect() + 1);
                                } else {//取消收藏
                                    message.setCollect(message.getCollect() - 1);
                                }
                                // The event carries the message id and the new collected state so
                                // that listeners elsewhere can update.
                                RxBus.getDefault().send(new RxBusEvent(1057, message.getId(), collected));//发送收藏状态变化

                                initStatusBarMode();
                                // The server's message is toasted only when isFastClick reports
                                // false.
                                if (!ScreenUtils.isFastClick()) {
                                    ToastUtil.makeToast(context, resultCode.getMsg());
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, ErrorNode error) {
                            super.onFailure(errorCode, error);
                        }
                    }
            );
        }
    }

    /**
     * 切换点赞状态
     */
    private void togglePraise() {
        if (message != null) {
            // Follows the same steps as toggleCollect, using the praise call, the praise count and
            // its own event code, but shows no hint dialog.
            HttpClient.getInstance().enqueue(
                    ApiBuild.praiseMessage(message.getId()),
                    new BaseResponseHandler<ResultCode>(this, ResultCode.class) {
                        @Override
                        public void onSuccess(HttpResponse response) {
                            super.onSuccess(response);
                            ResultCode resultCode = (ResultCode) response.getObject();
                            if (resultCode.isResult()) {
                                praised = !praised;
                                if (praised) {//点赞
                                    message.setPraise(message.getPraise() + 1);
                                } else {//取消点赞
                                    message.setPraise(message.getPraise() - 1);
                                }
                                RxBus.getDefault().send(new RxBusEvent(1058, message.getId(), praised));//发送点赞状态变化

                                initStatusBarMode();
                                if (!ScreenUtils.isFastClick()) {
                                    ToastUtil.makeToast(context, resultCode.getMsg());
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, ErrorNode error) {
                            super.onFailure(errorCode, error);
                        }
                    }
            );
        }
    }

    /**
     * 显示收藏提示
     */
    private void showCollectHint() {
        // The stored flag is set before the dialog shows, so the hint appears only on the first
        // successful collect while that flag stays stored.
        if (!SPUtils.getBoolean(this, "is_collect_message", false)) {
            SPUtils.put(this, "is_collect_message", true);
            ToastDialog dialog = new ToastDialog(this);
            dialog.setHintText(R.string.collect_message_hint);
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the share SDK finish the callbacks started by the share
        // button.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
