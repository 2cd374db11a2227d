/*
 * Shows one theme's preview images, title, size and description, plus an action button whose
 * label, colours and tap behaviour depend on a skinType computed by ThemeUtil.getSkinType. With an
 * id of -1 the theme comes from a built-in JSON parsed on the spot; any other id is fetched with
 * getThemeDetail. Once the theme is set, registerHomeKeyReceiver fills every view, and
 * unregisterHomeKeyReceiver runs the action for the current skinType. RxBus events re-run the fill
 * after a skin change, a finished download or a completed purchase.
 */
package net.alvirix.wallet.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.dialog.ToastDialog;
import net.alvirix.wallet.net.ErrorNode;
import net.alvirix.wallet.net.HttpResponse;
import net.alvirix.wallet.net.RequestClient;
import net.alvirix.wallet.net.build.SkinBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.ThemeDetail;
import net.alvirix.wallet.third.share.ShareUtil;
import net.alvirix.wallet.util.AppUtils;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.PinkJSON;
import net.alvirix.wallet.util.SPUtils;
import net.alvirix.wallet.util.TitleBarBuilder;
import net.alvirix.wallet.util.skin.ThemeUtil;
import net.alvirix.wallet.view.GalleryView;

public class SkinDetailActivity extends BaseActivity implements View.OnClickListener {

    private GalleryView imagesView;//皮肤预览图
    private TextView titleText;//皮肤标题
    private TextView sizeText;//皮肤大小
    private TextView descText;//皮肤描述
    private TextView useText;
    private RelativeLayout useLay;
    private ProgressBar loadingBar;

    /**
     * Set to -1 when the extra is absent, which selects the built-in theme instead of a network
     * request.
     */
    private int themeId;//皮肤主题ID

    private ThemeDetail theme;
    /**
     * Result of ThemeUtil.getSkinType for the loaded theme; it picks the button's label, colours
     * and tap action, and stays 0 until a theme is filled in.
     */
    private int skinType;

    /**
     * Kept as a field so the title can be set after the theme loads rather than at creation.
     */
    private TitleBarBuilder titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView and initTitleBar must run before initRMethod, because for id -1 the views and
        // title bar are filled synchronously inside it.
        initIntent();
        initView();
        initTitleBar();
        initRMethod();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_skin_detail;
    }

    @Override
    public void initIntent() {
        super.initIntent();
        themeId = getIntent().getIntExtra("object", -1);
    }

    @Override
    public void initRMethod() {
        super.initRMethod();
        if (themeId == -1) {
            // Built-in theme parsed locally with id -1, own 1 and price 0, so no request is made.
            theme = PinkJSON.parseObject("{\n" +
                    "  \"id\": \"-1\",\n" +
                    "  \"title\": \"可萌皮肤\",\n" +
                    "  \"desc\": \"一切随心造，万物皆可萌〜\",\n" +
                    "  \"img_json\": [\n" +
                    "    \"http://d.skins.example/skin/ios/1/1.png\",\n" +
                    "    \"http://d.skins.example/skin/ios/1/2.png\",\n" +
                    "  ],\n" +
                    "  \"author\": {\n" +
                    "    \"username\": \"小树苗\"\n" +
                    "  },\n" +
                    "  \"price\": 0,\n" +
                    "  \"type\": 1,\n" +
                    "  \"count_download\": 1,\n" +
                    "  \"zip_url\": \"\",\n" +
                    "  \"own\": 1\n" +
                    "}", ThemeDetail.class);
            registerHomeKeyReceiver();
        } else {
            HttpClient.getInstance().enqueue(SkinBuild.getThemeDetail(themeId),
                    new BaseResponseHandler<ThemeDetail>(this, ThemeDetail.class) {
                        @Override
                        public void onSuccess(HttpResponse response) {
                            super.onSuccess(response);
                            theme = (ThemeDetail) response.getObject();
                            registerHomeKeyReceiver();
                        }

                        @Override
                        public void onFailure(int errorCode, ErrorNode errorNode) {
                            // On failure theme stays null, so the views stay empty and taps on the
                            // use button do nothing.
                            super.onFailure(errorCode, errorNode);
                        }
                    });
        }
    }

    @Override
    public void initView() {
        super.initView();
        imagesView = (GalleryView) findViewById(R.id.skin_imgs);
        titleText = (TextView) findViewById(R.id.skin_title);
        sizeText = (TextView) findViewById(R.id.skin_size);
        descText = (TextView) findViewById(R.id.skin_desc);
        useText = (TextView) findViewById(R.id.skin_use_txt);
        useLay = (RelativeLayout) findViewById(R.id.skin_detail_use_lay);
        useLay.setOnClickListener(this);
        loadingBar = (ProgressBar) findViewById(R.id.sns_loading);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        titleBar = new TitleBarBuilder(this);
    }

    /**
     * 更新数据
     */
    private void registerHomeKeyReceiver() {
        // Each call rebuilds the views from theme and recomputes skinType, so events can re-run it
        // after ownership or download state changes.
        if (theme != null) {
            imagesView.setTagNodes(theme.getImg_json());
            titleText.setText(getResources().getString(R.string.skin_name) + theme.getTitle());
            // A zero zip_size leaves the size line unset. Otherwise the size goes through
            // ArithUtil.div by 1024d with 2 as the last argument and is suffixed with M; for
            // example, 2048 gives 2 before the M.
            if (theme.getZip_size() != 0) {
                sizeText.setText(getResources().getString(R.string.skin_size) + ArithUtil.div(theme.getZip_size(), 1024d, 2) + "M");
            }
            descText.setText(theme.getDesc());
            titleBar.setTitle(theme.getTitle());
            // skinType depends on the skin now in use and on the theme's ownership, type, id and
            // zip URL, so it can change after a purchase or download.
            skinType = ThemeUtil.getSkinType(this, ThemeUtil.getUsingSkinId(this), theme.getOwn(), theme.getType(), theme.getId(), theme.getZip_url());
            useText.setText(ThemeUtil.getSkinText(this, skinType));
            // Type 1 gets a color9 background with color4 text; every other type uses cost_tv with
            // white text.
            if (skinType == 1) {
                useLay.setBackgroundColor(getResources().getColor(R.color.color9));
                useText.setTextColor(getResources().getColor(R.color.color4));
            } else {
                useLay.setBackgroundColor(getResources().getColor(R.color.cost_tv));
                useText.setTextColor(getResources().getColor(R.color.white));
            }
            //如果是米豆购买，显示米豆个数
            if (skinType == 6) {
                useText.setText(theme.getBeans() + getResources().getString(R.string.beans));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.skin_detail_use_lay:
                unregisterHomeKeyReceiver();
                break;
        }
    }

    private void unregisterHomeKeyReceiver() {
        // Each skinType maps to one action: 6 asks to pay with beans, 1 and 4 do nothing, 7 calls
        // AppUtils.launchAppDetail, 3 and 8 download, 5 shares and 2 copies the skin. Any other
        // value does nothing.
        if (theme != null) {
            if (skinType == 6) {
                ToastDialog dialog = new ToastDialog(this);
                dialog.setType(1);
                dialog.setHintText(getResources().getString(R.string.beans_pay_skin_hint, theme.getBeans(), theme.getTitle()));
                dialog.setRightBtnString(getResources().getString(R.string.beans_pay2));
                dialog.setOnclick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Payment starts only from the dialog's right button.
                        new RequestClient(SkinDetailActivity.this).payBeans(theme.getId(), "theme");
                    }
                });
                dialog.show();
            } else if (skinType == 1 || skinType == 4) {
                // 类型 1、4 不做处理
            } else if (skinType == 7) {
                AppUtils.launchAppDetail(this);
                // Records a per-user flag keyed by theme_comment_ plus the uid, then sends event
                // 1031 with the theme id; SkinListActivity answers 1031 by calling the buy API for
                // that id.
                SPUtils.put(this, "theme_comment_" + PeopleNodeManager.getInstance().getUid(), true);
                RxBus.getDefault().send(new RxBusEvent(1031, theme.getId()));
            } else if (skinType == 3 || skinType == 8) {
                // A theme with type 0 and own 0 is first sent to buyTheme with no response
                // handler; the download then starts in every case.
                if (theme.getType() == 0 && theme.getOwn() == 0) {
                    HttpClient.getInstance().enqueue(SkinBuild.buyTheme(theme.getId()));
                }
                // The loading bar replaces the label until event 1033 reports the result.
                loadingBar.setVisibility(View.VISIBLE);
                useText.setVisibility(View.GONE);
                ThemeUtil.downTheme(this, theme.getId(), theme.getZip_url());
            } else if (skinType == 5) {
                ShareUtil.shareSkin(this, theme.getId());
            } else if (skinType == 2) {
                ThemeUtil.copySkin(this, theme.detail2Theme());
            }
        }
    }

    @Override
    public void call(RxBusEvent event) {
        switch (event.getId()) {
            case 1030://更新皮肤
                updateSkin();
                registerHomeKeyReceiver();
                break;
            case 1033://下载皮肤
                // A failed download changes nothing here, so the loading bar stays visible and the
                // label stays hidden.
                boolean downResult = (boolean) event.getObject();
                if (downResult) {
                    loadingBar.setVisibility(View.GONE);
                    useText.setVisibility(View.VISIBLE);
                    registerHomeKeyReceiver();
                }
                break;
            case 1034:
                // Event 1034 marks the theme owned and refreshes the views; with no theme loaded,
                // the method returns without passing the event to the base class.
                if (theme != null) {
                    theme.setOwn(1);
                    registerHomeKeyReceiver();
                    break;
                }
                return;
        }
        super.call(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMShareAPI as well as to the base class.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
