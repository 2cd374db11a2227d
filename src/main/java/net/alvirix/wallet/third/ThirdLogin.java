/*
 * Entry points for QQ, Sina Weibo and WeChat login or binding; each public method passes its
 * SHARE_MEDIA platform and a "client not installed" string resource to authorize, which checks the
 * client through UMShareAPI.
 */
package net.alvirix.wallet.third;

import android.app.Activity;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import net.alvirix.wallet.R;
import net.alvirix.wallet.util.ToastUtil;

/**
 * QQ、微博、微信登录（绑定）：经友盟授权。
 * 这里的友盟是替身，客户端一律未安装，只提示先安装客户端，不会发出授权结果（RxBus 1018）
 */
public class ThirdLogin {
    private Activity activity;

    public ThirdLogin(Activity activity) {
        this.activity = activity;
    }

    public void qqLogin() {
        authorize(SHARE_MEDIA.QQ, R.string.third_qq_not_install);
    }

    public void sinaLogin() {
        authorize(SHARE_MEDIA.SINA, R.string.third_sina_not_install);
    }

    public void weiXinLogin() {
        authorize(SHARE_MEDIA.WEIXIN, R.string.third_wx_not_install);
    }

    private void authorize(SHARE_MEDIA platform, int notInstallHint) {
        // Installation is checked against the activity given to the constructor, and the hint
        // toast is shown only when the client is missing.
        if (!UMShareAPI.get(activity).isInstall(activity, platform)) {
            ToastUtil.makeToast(activity, notInstallHint);
        }
    }
}
