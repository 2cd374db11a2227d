/*
 * Shows a bottom share panel whose platform buttons depend on the type of the ShareNode passed to
 * setType, then shares a web page through the UMeng share library. setType has to be called before
 * the dialog is first shown, because onCreate builds the views and reads shareNode at once. A tap
 * on a platform button goes through checkInstallAndShare, which stops with a toast when the needed
 * client app is missing, and then through doShare, which builds the title, text, image and link
 * and starts the share. The back key, the empty area and each share callback all run the push-out
 * animation, and the dialog is dismissed only when that animation ends.
 */
package net.alvirix.wallet.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import net.alvirix.wallet.R;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.third.share.ShareNode;
import net.alvirix.wallet.util.NetUtils;
import net.alvirix.wallet.util.ToastUtil;

/**
 * 分享
 */

public class ShareDialog extends Dialog implements View.OnClickListener {
    /**
     * Host activity, used to load the animations and resources, for the install checks and toasts,
     * and as the context of the share action.
     */
    private Activity activity;
    private TextView qqZoneButton;
    private TextView wxZoneButton;
    private TextView wxButton;
    private TextView qqButton;
    private TextView sinaButton;
    private Animation pushInAnim;
    private Animation pushOutAnim;
    private LinearLayout shareRoot;
    /**
     * Share content and settings; it must be set through setType before onCreate runs.
     */
    private ShareNode shareNode;

    public ShareDialog(Activity activity) {
        this(activity, R.style.dialog_transparent);
    }

    public ShareDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_share);
        initViews();
    }

    /**
     * Only stores the node. The button visibility it drives is applied once in initViews, so
     * calling this after the first show does not change which buttons appear.
     */
    public void setType(ShareNode node) {
        shareNode = node;
    }

    private void initViews() {
        shareRoot = (LinearLayout) findViewById(R.id.share_root);
        qqZoneButton = (TextView) findViewById(R.id.qq_zone);
        sinaButton = (TextView) findViewById(R.id.sina);
        wxButton = (TextView) findViewById(R.id.wx);
        qqButton = (TextView) findViewById(R.id.qq);
        wxZoneButton = (TextView) findViewById(R.id.wx_zone);
        // Type 1 hides the WEIXIN button, types 2, 3 and 5 show the QQ button, and type 4 shows QQ
        // while hiding the zone, sina and circle buttons. Any other type keeps the layout's own
        // visibility.
        if (shareNode.getType() == 1) {
            wxButton.setVisibility(View.GONE);
        }
        if (shareNode.getType() == 3 || shareNode.getType() == 2 || shareNode.getType() == 5) {
            qqButton.setVisibility(View.VISIBLE);
        }
        if (shareNode.getType() == 4) {
            qqButton.setVisibility(View.VISIBLE);
            qqZoneButton.setVisibility(View.GONE);
            sinaButton.setVisibility(View.GONE);
            wxZoneButton.setVisibility(View.GONE);
        }
        // The empty area around the panel closes it with the same animation as the back key.
        findViewById(R.id.empty).setOnClickListener(this);
        qqZoneButton.setOnClickListener(this);
        sinaButton.setOnClickListener(this);
        wxButton.setOnClickListener(this);
        wxZoneButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);

        pushInAnim = AnimationUtils.loadAnimation(activity, R.anim.selector_anim_push_in);
        pushOutAnim = AnimationUtils.loadAnimation(activity, R.anim.selector_anim_push_out);
        // Dismissing at the end of the push-out animation lets the panel slide away before the
        // window goes; closeDialog relies on this listener to actually dismiss.
        pushOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ShareDialog.this.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Returns true for every key, so no key event reaches the default Dialog handling; back runs
     * the animated close instead of an immediate dismiss.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeDialog();
        }
        return true;
    }

    public void closeDialog() {
        shareRoot.startAnimation(pushOutAnim);
    }

    @Override
    public void show() {
        super.show();
        setWidthToDisplay();
        shareRoot.startAnimation(pushInAnim);
    }

    private void setWidthToDisplay() {
        Display display = this.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // Display.getWidth gives the screen width in pixels, so the dialog spans the screen
        // horizontally.
        params.width = display.getWidth();
        this.getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.empty:
                closeDialog();
                break;
            case R.id.qq_zone:
                checkInstallAndShare(SHARE_MEDIA.QZONE);
                break;
            case R.id.sina:
                checkInstallAndShare(SHARE_MEDIA.SINA);
                break;
            case R.id.wx:
                checkInstallAndShare(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.qq:
                checkInstallAndShare(SHARE_MEDIA.QQ);
                break;
            case R.id.wx_zone:
                checkInstallAndShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            default:
                break;
        }
    }

    private void checkInstallAndShare(SHARE_MEDIA media) {
        // QZONE and QQ both need the QQ client, and WEIXIN_CIRCLE needs the WEIXIN client, so each
        // target is checked against the app that performs it. A missing app shows a toast and no
        // share starts.
        if (media == SHARE_MEDIA.QZONE || media == SHARE_MEDIA.QQ) {
            if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ)) {
                ToastUtil.makeToast(activity, "请先安装QQ客户端");
                return;
            }
        }
        if (media == SHARE_MEDIA.SINA) {
            if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.SINA)) {
                ToastUtil.makeToast(activity, "请先安装微博客户端");
                return;
            }
        }
        if (media == SHARE_MEDIA.WEIXIN || media == SHARE_MEDIA.WEIXIN_CIRCLE) {
            if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                ToastUtil.makeToast(activity, "请先安装微信客户端");
                return;
            }
        }
        doShare(media);
    }

    private void doShare(SHARE_MEDIA media) {
        // Sina gets its own text when the node provides a non-empty one; every other platform uses
        // the common content.
        String content = shareNode.getContent();
        if (media == SHARE_MEDIA.SINA && !TextUtils.isEmpty(shareNode.getSinaContent())) {
            content = shareNode.getSinaContent();
        }
        UMImage image = null;
        // Without an image URL the image is decoded from the node's drawable resource; with one,
        // the URL is handed to UMImage.
        if (TextUtils.isEmpty(shareNode.getImage_url())) {
            image = new UMImage(activity, BitmapFactory.decodeResource(activity
                    .getResources(), shareNode.getDrawable()));
        } else {
            // On a connected non-Wi-Fi network an https prefix is swapped for http. The new URL is
            // written back into shareNode, so later shares from this dialog keep the http form.
            if(NetUtils.isConnected(activity) && !NetUtils.isWifi(activity)){
                //如果是非wifi,直接改为http
                if(shareNode.getImage_url().startsWith("https")){
                    shareNode.setImage_url(shareNode.getImage_url().replace("https://", "http://"));
                }
            }
            image = new UMImage(activity,shareNode.getImage_url());
        }
        // The share is sent as a web link made of the target URL, the title, the chosen text and
        // the image.
        UMWeb web = new UMWeb(shareNode.getTargetUrl(),shareNode.getTitle(), content, image);
        new ShareAction(activity).setPlatform(media).withMedia(web).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                dismissAfterShare();
                ToastUtil.makeToast(activity, R.string.share_success);
                if (shareNode.getRxBusEvent() != null) {
                    RxBus.getDefault().send(shareNode.getRxBusEvent());
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                dismissAfterShare();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                ToastUtil.makeToast(activity, R.string.share_cancel);
                dismissAfterShare();
            }
        }).share();
    }

    /**
     * All three share outcomes close through here, which keeps the animated close in one place.
     */
    private void dismissAfterShare() {
        closeDialog();
    }

}
