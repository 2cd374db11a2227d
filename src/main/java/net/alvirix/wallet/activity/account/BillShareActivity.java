/*
 * Lets the user restyle a picture of one AccountBookNode and then share it or save it as an image.
 * startActivity passes the node under the "object" extra. onCreate reads it back and hands it to
 * BillShareContentView. onClick then drives every later change: color and layout choices update
 * the content view and mark the chosen icon, the money option toggles shared state, and the share
 * button slides a second bottom panel in. Sharing and saving both capture the contentRela view as
 * a Bitmap at click time, so the image reflects whatever styling is current.
 */
package net.alvirix.wallet.activity.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.util.AnimatorUtil;
import net.alvirix.wallet.util.DensityUtils;
import net.alvirix.wallet.util.NetUtils;
import net.alvirix.wallet.util.ToastUtil;
import net.alvirix.wallet.util.XxtBitmapUtil;
import net.alvirix.wallet.view.BillShareContentView;

public class BillShareActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Transition pair applied by finish(). Both are assigned in initView, so they stay 0 until it
     * runs.
     */
    protected int activityCloseEnterAnimation;//activity关闭进入动画
    protected int activityCloseExitAnimation;//activity关闭退出动画

    private RelativeLayout contentLayout;
    private ImageView styleImage1;
    private ImageView styleImage2;
    private ImageView styleImage3;
    private ImageView colorImage1;
    private ImageView colorImage2;
    private ImageView colorImage3;
    /**
     * Both lists hold their icons in index order. selectColor and selectStyle index them with 0, 1
     * or 2, so the add order in initView must match the positions the click cases pass.
     */
    private List<ImageView> colorImages;
    private List<ImageView> styleImages;
    private TextView cancelText;//退出
    private TextView shareText;//显示分享面板
    private BillShareContentView contentView;
    private RelativeLayout bottomStyleLayout;
    private RelativeLayout bottomShareLayout;
    private RelativeLayout closeLayout;
    private LinearLayout moneyLayout;
    private ImageView moneyImage;
    private ImageView shareLogo;

    private AccountBookNode bookNode;
    /**
     * Starts true, is flipped by the moneyRela click and is pushed to contentView each time.
     * updateMoneyImage runs only on that click, so the icon's first state comes from the layout.
     */
    private boolean showMoney = true;

    /***
     * 启动该类
     * @param context
     * @param bookNode
     */
    public static void startActivity(Context context, AccountBookNode bookNode) {
        // The extra key "object" must match the one read in initIntent. The node must be
        // Serializable because it is read back with getSerializableExtra.
        Intent intent = new Intent(context, BillShareActivity.class);
        intent.putExtra("object", bookNode);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bill_share;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initIntent and initView must both run before initViewData. initViewData passes bookNode
        // to contentView, and contentView is only looked up in initView.
        initIntent();
        initView();
        initViewData();
    }

    @Override
    public void initIntent() {
        super.initIntent();
        // Null if the activity was started without the extra; it is passed on to contentView as
        // is.
        bookNode = (AccountBookNode) getIntent().getSerializableExtra("object");
    }

    @Override
    public void initView() {
        super.initView();

        contentLayout = (RelativeLayout) findViewById(R.id.contentRela);

        moneyLayout = (LinearLayout) findViewById(R.id.moneyRela);
        moneyImage = (ImageView) findViewById(R.id.moneyImg);

        styleImage1 = (ImageView) findViewById(R.id.styleImg1);
        styleImage2 = (ImageView) findViewById(R.id.styleImg2);
        styleImage3 = (ImageView) findViewById(R.id.styleImg3);
        styleImage1.setOnClickListener(this);
        styleImage2.setOnClickListener(this);
        styleImage3.setOnClickListener(this);
        styleImages = new ArrayList<>();
        styleImages.add(styleImage1);
        styleImages.add(styleImage2);
        styleImages.add(styleImage3);

        colorImage1 = (ImageView) findViewById(R.id.colorImg1);
        colorImage2 = (ImageView) findViewById(R.id.colorImg2);
        colorImage3 = (ImageView) findViewById(R.id.colorImg3);
        colorImage1.setOnClickListener(this);
        colorImage2.setOnClickListener(this);
        colorImage3.setOnClickListener(this);
        colorImages = new ArrayList<>();
        colorImages.add(colorImage1);
        colorImages.add(colorImage2);
        colorImages.add(colorImage3);

        cancelText = (TextView) findViewById(R.id.cancelTv);
        shareText = (TextView) findViewById(R.id.shareTv);
        cancelText.setOnClickListener(this);
        shareText.setOnClickListener(this);

        contentView = (BillShareContentView) findViewById(R.id.contentView);

        bottomStyleLayout = (RelativeLayout) findViewById(R.id.bottomStyleRela);
        bottomShareLayout = (RelativeLayout) findViewById(R.id.bottomShareRela);
        closeLayout = (RelativeLayout) findViewById(R.id.closeRela);
        closeLayout.setOnClickListener(this);

        activityCloseEnterAnimation = android.R.anim.fade_in;
        activityCloseExitAnimation = R.anim.activity_push_bottom_out;

        findViewById(R.id.shareWxZoneTv).setOnClickListener(this);
        findViewById(R.id.shareWxTv).setOnClickListener(this);
        findViewById(R.id.shareQqZoneTv).setOnClickListener(this);
        findViewById(R.id.shareQqTv).setOnClickListener(this);
        findViewById(R.id.shareSinaTv).setOnClickListener(this);
        findViewById(R.id.shareSaveTv).setOnClickListener(this);

        shareLogo = (ImageView) findViewById(R.id.shareLogoImg);

        moneyLayout.setOnClickListener(this);
    }

    private void updateMoneyImage() {
        // Shows the selected or unselected option drawable to match showMoney.
        moneyImage.setImageResource(showMoney ? R.drawable.option_select : R.drawable.option_unselect);
    }

    @Override
    public void initViewData() {
        super.initViewData();
        contentView.setBookNode(bookNode);
        // Gravity 2 is the value styleImg1 applies, so the first layout matches the first style
        // icon. No style icon gets the highlight background until one is tapped.
        contentView.setBillGravity(2);
    }

    /***
     * 收起样式面板，弹出分享面板
     */
    private void initStatusBarMode() {
        // Both panels move by the same 237dp, converted to pixels. The style panel slides out by
        // that distance while the share panel slides in from it to 0; registerHomeKeyReceiver runs
        // the mirror image.
        AnimatorUtil.pushOutAnimator(bottomStyleLayout, 0, DensityUtils.dp2px(this, 237));
        AnimatorUtil.pushInAnimator(bottomShareLayout, DensityUtils.dp2px(this, 237), 0);
    }

    /***
     * 收起分享面板，弹回样式面板
     */
    private void registerHomeKeyReceiver() {
        AnimatorUtil.pushOutAnimator(bottomShareLayout, 0, DensityUtils.dp2px(this, 237));
        AnimatorUtil.pushInAnimator(bottomStyleLayout, DensityUtils.dp2px(this, 237), 0);
    }

    /**
     * 清除图标的背景
     */
    private void unregisterHomeKeyReceiver() {
        // Clears all three style icons so selectStyle can then mark exactly one.
        for(int i=0;i<styleImages.size();i++) {
            styleImages.get(i).setBackgroundDrawable(null);
        }
    }

    /***
     * 点击的哪个ImageView那个ImageView就加一个背景，其他的要取消其背景
     * @param position
     */
    private void selectStyle(int position) {
        unregisterHomeKeyReceiver();
        // An index outside 0..2 would throw IndexOutOfBoundsException; onClick only passes 0, 1 or
        // 2.
        styleImages.get(position).setBackgroundResource(R.drawable.bill_share_color_select_bg);
    }

    /***
     * 清除图标的背景
     */
    private void clearColorSelection() {
        for(int i=0;i<colorImages.size();i++) {
            colorImages.get(i).setBackgroundDrawable(null);
        }
    }

    /***
     * 点击的哪个ImageView那个ImageView就加一个背景，其他的要取消其背景
     * @param position
     */
    private void selectColor(int position) {
        clearColorSelection();
        // Same clear-then-mark pattern as selectStyle, applied to colorImages.
        colorImages.get(position).setBackgroundResource(R.drawable.bill_share_color_select_bg);
    }

    /***
     * 分享图片到相应的平台
     * @param platform
     */
    private void shareToPlatform(SHARE_MEDIA platform) {

        //检测是否安装了相应的客户端
        if(platform == SHARE_MEDIA.QZONE || platform == SHARE_MEDIA.QQ) {
            // QZONE and QQ both check for the QQ client, and WEIXIN_CIRCLE is checked against
            // WEIXIN below. Platforms outside these three groups skip the check and go straight to
            // shareImage.
            boolean installed = UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ);
            if(!installed) {
                ToastUtil.makeToast(this, "请先安装QQ客户端");
                return;
            }
        }
        if(platform == SHARE_MEDIA.SINA) {
            boolean installed = UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.SINA);
            if(!installed) {
                ToastUtil.makeToast(this, "请先安装微博客户端");
                return;
            }
        }
        if(platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            boolean installed = UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN);
            if(!installed) {
                ToastUtil.makeToast(this, "请先安装微信客户端");
                return;
            }
        }

        //分享
        shareImage(platform);
    }

    /**
     * 分享到微信朋友、微信朋友圈、QQ、微博的方法
     */
    private void shareImage(SHARE_MEDIA platform) {
        // When offline, only a toast is shown and no share is attempted.
        if(!NetUtils.isConnected(this)) {
            ToastUtil.makeToast(this, R.string.net_error);
        }else{
            // The contentRela view is rendered into a Bitmap at this moment, so the shared image
            // carries the current color, layout and money visibility.
            new ShareAction(this).setPlatform(platform).withMedia(new UMImage(this, XxtBitmapUtil.loadBitmapFromView(findViewById(R.id.contentRela))))
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            ToastUtil.makeToast(BillShareActivity.this, R.string.share_success);
                        }

                        // Failures show nothing; only success and cancel produce a toast.
                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            ToastUtil.makeToast(BillShareActivity.this, R.string.share_cancel);
                        }
                    }).share();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelTv:
                finish();
                break;

            case R.id.closeRela:
                // Slides the share panel back out and the style panel in, undoing shareTv.
                registerHomeKeyReceiver();
                break;

            case R.id.colorImg1:
                // Each color case keeps four things in step: page background color, content
                // background drawable, logo and color index. colorImg1 and colorImg2 share
                // bill_share_logo1, while colorImg3 uses bill_share_logo2. The index passed to
                // setBillColor equals the one passed to selectColor.
                contentLayout.setBackgroundColor(getResources().getColor(R.color.bill_share_bg1));
                contentView.setBackgroundResource(R.drawable.bill_share_content_bg1);
                shareLogo.setImageResource(R.drawable.bill_share_logo1);
                contentView.setBillColor(0);
                selectColor(0);
                break;
            case R.id.colorImg2:
                contentLayout.setBackgroundColor(getResources().getColor(R.color.bill_share_bg2));
                contentView.setBackgroundResource(R.drawable.bill_share_content_bg2);
                shareLogo.setImageResource(R.drawable.bill_share_logo1);
                contentView.setBillColor(1);
                selectColor(1);
                break;
            case R.id.colorImg3:
                contentLayout.setBackgroundColor(getResources().getColor(R.color.bill_share_bg3));
                contentView.setBackgroundResource(R.drawable.bill_share_content_bg3);
                shareLogo.setImageResource(R.drawable.bill_share_logo2);
                contentView.setBillColor(2);
                selectColor(2);
                break;

            case R.id.moneyRela: {
                // 点击是否显示金额的选项
                showMoney = !showMoney;
                contentView.setShowMoney(showMoney);
                updateMoneyImage();
                break;
            }

            // Style positions and gravity values differ: styleImg1 gives gravity 2, styleImg2
            // gives 0 and styleImg3 gives 1.
            case R.id.styleImg1:
                selectStyle(0);
                contentView.setBillGravity(2);
                break;
            case R.id.styleImg2:
                selectStyle(1);
                contentView.setBillGravity(0);
                break;
            case R.id.styleImg3:
                selectStyle(2);
                contentView.setBillGravity(1);
                break;

            case R.id.shareTv:
                // Slides the style panel out and the share panel in.
                initStatusBarMode();
                break;

            case R.id.shareWxZoneTv:
                //微信朋友圈
                shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.shareWxTv:
                //微信好友
                shareToPlatform(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.shareQqZoneTv:
                //QQ空间
                shareToPlatform(SHARE_MEDIA.QZONE);
                break;
            case R.id.shareQqTv:
                //QQ好友
                shareToPlatform(SHARE_MEDIA.QQ);
                break;
            case R.id.shareSinaTv:
                //新浪微博
                shareToPlatform(SHARE_MEDIA.SINA);
                break;

            case R.id.shareSaveTv:
                // Captures the same contentRela view used for sharing. A toast confirms only when
                // saveBitmap returns true; a false result shows nothing.
                Bitmap bitmap = XxtBitmapUtil.loadBitmapFromView(findViewById(R.id.contentRela));
                if(XxtBitmapUtil.saveBitmap(bitmap, this)) {
                    ToastUtil.makeToast(this, R.string.photo_save_success);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to UMShareAPI after the base class, so the share SDK can
        // process results from the client apps it launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so this pair replaces the default closing transition. It
        // applies on every finish, not only the cancelTv one.
        overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
    }
}
