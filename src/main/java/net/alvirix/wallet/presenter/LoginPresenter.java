/*
 * Drives the sign-in screen. It checks input, hands credentials to OAuthClient, opens the
 * recovery, registration and channel-specific screens, and fills the view with the last login
 * method. loginSuccess runs the post-login setup in order: restore data, store the user id, read
 * the per-user first-time flag, load the skin, fetch launch settings and messages, then route the
 * view. fetchLaunch saves the launch settings as JSON in preferences and starts downloading the
 * first launch image. LogoPresenter later reads that same preference entry.
 */
package net.alvirix.wallet.presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.sign.FetchPasswordActivity;
import net.alvirix.wallet.activity.sign.PinkLoginActivity;
import net.alvirix.wallet.activity.sign.RegisterActivity;
import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.http3.HttpMethods;
import net.alvirix.wallet.http3.subscribers.ProgressSubscriber;
import net.alvirix.wallet.http3.subscribers.SubscriberOnNextListener;
import net.alvirix.wallet.net.RequestClient;
import net.alvirix.wallet.net.node.UserNode;
import net.alvirix.wallet.net.oauth.OAuthClient;
import net.alvirix.wallet.node.BaseLaunchNode;
import net.alvirix.wallet.node.LaunchNode;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.presenter.contract.LoginContract;
import net.alvirix.wallet.service.DownLaunchService;
import net.alvirix.wallet.storage.RecordStorage;
import net.alvirix.wallet.third.ThirdLogin;
import net.alvirix.wallet.util.PinkJSON;
import net.alvirix.wallet.util.SPKeyUtil;
import net.alvirix.wallet.util.SPUtils;
import net.alvirix.wallet.util.ToastUtil;
import net.alvirix.wallet.util.skin.ThemeUtil;

public class LoginPresenter implements
        LoginContract.ILoginPresenter {

    private String tag = "LoginPresenter";

    private Activity activity;
    private LoginContract.ILoginView view;

    public LoginPresenter(Activity activity, LoginContract.ILoginView view) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public void forgetPassword(String objectId) {
        Intent intent = new Intent(activity, FetchPasswordActivity.class);
        // The recovery screen receives the id under the key "object".
        intent.putExtra("object", objectId);
        activity.startActivity(intent);
    }

    @Override
    public void register() {
        activity.startActivity(new Intent(activity, RegisterActivity.class));
    }

    /**
     * 登陆
     *
     * @param account  用户名
     * @param password 密码
     */
    @Override
    public void login(String account, String password) {
        // A fresh OAuthClient is built for each attempt.
        OAuthClient oAuthClient = new OAuthClient(activity);
        oAuthClient.logIn(account, password);
    }

    @Override
    public void validation(String phone, String password) {
        // Checks run in order and stop at the first empty field, so an empty phone shows only the
        // phone toast. login runs only when both fields are non-empty.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.makeToast(activity, activity.getString(R.string.mobile_empty));
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.makeToast(activity, activity.getString(R.string.password_empty));
        } else {
            login(phone, password);
        }
    }

    @Override
    public void loginSuccess() {
        RecordStorage recordStorage = new RecordStorage(activity);
        // Data restore and the user id update come before the uid-based preference lookup below.
        FApplication.restoreData();
        recordStorage.updateUserId();
        // The key is per user id and defaults to false. It is read here but never written by this
        // class.
        boolean isFirstTime = SPUtils.getBoolean(activity, "user_first_time_" + PeopleNodeManager.getInstance().getUid(), false);
        ThemeUtil.loadInitSkin(activity);//设置皮肤
        fetchLaunch();
        requestMessageList();
        // Routing: a true flag goes to loginSuccess. Otherwise role 0 goes to gotoCharacter, and
        // any other role goes to loginFirstTime.
        if (isFirstTime) {
            view.loginSuccess();
        } else {
            if (PeopleNodeManager.getInstance().getUserNode().getRole() == 0) {
                view.gotoCharacter();
            } else {
                view.loginFirstTime();
            }
        }
    }

    /**
     * 获取登陆方式，填充上次登陆的信息
     */
    @Override
    public void getLastTimeUser() {
        // login_type selects what to prefill. "pink" and "phone" fill the saved phone and password
        // pair. The four third-party values show the current user's avatar. Any other value does
        // nothing.
        String loginType = SPUtils.getString(activity, "login_type");
        if (!TextUtils.isEmpty(loginType)) {
            switch (loginType) {
                case "pink":
                case "phone":
                    String phoneAndPwd[] = SPKeyUtil.getPhonePwd(activity);
                    view.setLastTimePhone(phoneAndPwd[0], phoneAndPwd[1]);
                    break;
                case "qq":
                case "weibo":
                case "wechat":
                case "fenfen":
                    UserNode userNode = PeopleNodeManager.getInstance().getUserNode();
                    view.setLastTimeThird(loginType, userNode.getAvatar());
                    break;
            }
        }
    }

    @Override
    public void pinkMarket() {
        ApplicationInfo appInfo = null;
        try {
            appInfo = activity.getPackageManager().getApplicationInfo
                    (activity.getPackageName(), PackageManager.GET_META_DATA);
            // When the channel metadata is 99 and pink_version_first_open is unset, the flag is
            // written before PinkLoginActivity opens. That screen therefore opens only once while
            // the preference is kept.
            int channel = appInfo.metaData.getInt("PINK_CHANNEL");
            if (channel == 99 && !SPUtils.getBoolean(activity, "pink_version_first_open")) {// 判断是否是pink市场版本并且是不是第一次打开
                SPUtils.put(activity, "pink_version_first_open", true);
                Intent intent = new Intent(activity, PinkLoginActivity.class);
                activity.startActivity(intent);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only logged; no screen is opened.
            e.printStackTrace();
        }
    }

    /**
     * qq登陆
     */
    public void qqLogin(Activity activity) {
        // Each third-party login method builds a new ThirdLogin around the activity passed in, not
        // the stored field.
        new ThirdLogin(activity).qqLogin();
    }

    /**
     * 新浪登陆
     */
    public void sinaLogin(Activity activity) {
        new ThirdLogin(activity).sinaLogin();
    }

    /**
     * 微信登陆
     */
    public void weiXinLogin(Activity activity) {
        new ThirdLogin(activity).weiXinLogin();
    }

    /*登录成功后获取消息列表*/
    private void requestMessageList() {
        new RequestClient(activity, false).getMessage();
    }

    /*获取启动页所需要保存到本地的全局参数*/
    private void fetchLaunch() {
        HttpMethods.getInstance().getLaunch(new ProgressSubscriber<>(activity, new SubscriberOnNextListener() {
            @Override
            public void onNext(Object object) {
                LaunchNode launchNode = (LaunchNode) object;
                if (launchNode == null) {
                    // A null launch node stores an empty string, which
                    // LogoPresenter.showNetLogoImage treats as having no launch image.
                    SPUtils.put(activity, "launch", "launch", "");
                } else {
                    // Serializes the node back to JSON, so the stored string and the download step
                    // use the same data.
                    String result = PinkJSON.toJSON(launchNode)+"";
                    SPUtils.put(activity, "launch", "launch", result);
                    downloadLaunchImage(result);
                }
            }
        }));
    }

    /**
     * 下载启动页
     *
     * @param json
     */
    private void downloadLaunchImage(String json) {
        // The download is skipped if any step fails: empty JSON, an unparsable node, an empty
        // launch list or a null first entry. Only the first entry's image is fetched; it is passed
        // to DownLaunchService under "object".
        if (!TextUtils.isEmpty(json)) {
            LaunchNode launchNode = PinkJSON.parseObject(json, LaunchNode.class);
            if (launchNode != null) {
                List<BaseLaunchNode> list = launchNode.getLaunch();
                if (list != null && list.size() != 0) {
                    BaseLaunchNode baseLaunchNode = list.get(0);
                    if (baseLaunchNode != null) {
                        Intent intent = new Intent(activity, DownLaunchService.class);
                        intent.putExtra("object", baseLaunchNode.getImage());
                        activity.startService(intent);
                    }
                }
            }
        }
    }


}
