/*
 * Splash screen that decides where the app goes after launch. onCreate builds the views and lets
 * LogoPresenter choose between a network logo with a 2-second countdown and a plain logo. In
 * either case a delayed message 5004 is queued as a fallback. The countdown reaching 0, a tap on
 * the countdown, and the timer all send 5004. The delayedStartDone and mainScreenStarted flags let
 * only the first trigger navigate. Meanwhile a background thread uploads device info, and
 * initRMethod fetches launch data into SPUtils key "launch", from which saveVersion sets a
 * per-version flag.
 */
package net.alvirix.wallet.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.android.pushservice.PushManager;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.sign.LoginActivity;
import net.alvirix.wallet.activity.user.InputLockActivity;
import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.http3.HttpMethods;
import net.alvirix.wallet.http3.subscribers.ProgressSubscriber;
import net.alvirix.wallet.http3.subscribers.SubscriberOnNextListener;
import net.alvirix.wallet.node.LaunchNode;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.presenter.LogoPresenter;
import net.alvirix.wallet.presenter.contract.LogoContract;
import net.alvirix.wallet.util.AppUtils;
import net.alvirix.wallet.util.HardwareUtil;
import net.alvirix.wallet.util.NetUtils;
import net.alvirix.wallet.util.PinkJSON;
import net.alvirix.wallet.util.SPUtils;
import net.alvirix.wallet.util.ToastUtil;
import net.alvirix.wallet.util.UpdateVersion;
import net.alvirix.wallet.util.device.UploadDeviceUtil;
import net.alvirix.wallet.util.statusbar.StatusBarUtil;
import net.alvirix.wallet.view.CountDownProgressView;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class LogoActivity extends BaseActivity implements Handler.Callback, View.OnClickListener,
        LogoContract.ILogoView {
    private RelativeLayout marketLayout;
    private RelativeLayout bottomLayout;
    private CountDownProgressView countDownView;
    private GifImageView netLogoView;
    private LogoPresenter presenter;
    private Handler handler;
    /**
     * Set by the first 5004 message so later 5004 messages from the timer, countdown or click are
     * ignored.
     */
    private boolean delayedStartDone = false;
    /**
     * Makes startMainScreen run once, even when a direct logo tap and a 5004 message both reach
     * it.
     */
    private boolean mainScreenStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clears the "lock_back_app" preference at every cold start of the splash.
        SPUtils.remove(this, "lock_back_app");

        // Views must exist before the presenter is built and handed the market and bottom layouts.
        initView();
        initPresenter();
        presenter.updateVersionData(marketLayout,bottomLayout);
        final boolean needNetLogoImage = presenter.showNetLogoImage();
        // Created before the countdown starts, because the countdown listener sends through this
        // handler.
        handler = new Handler(this);

        if (needNetLogoImage) {
            // The 4000 ms fallback outlasts the 2000 ms countdown, so normally the countdown's
            // zero progress sends 5004 first and this later message is dropped by
            // delayedStartDone.
            handler.sendEmptyMessageDelayed(5004, 4*1000);
            countDownView.setVisibility(View.VISIBLE);
            countDownView.setTimeMillis(2*1000);
            countDownView.start();
        } else {
            bottomLayout.setVisibility(View.GONE);
            // Without a network logo the bottom bar is hidden and the splash moves on after 1080
            // ms.
            handler.sendEmptyMessageDelayed(5004, 1080);
        }
        presenter.updateVersion();
        initRMethod();

        // Device upload and push registration run off the main thread; push only starts for a
        // logged-in user.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UploadDeviceUtil.uploadDeviceInfo(LogoActivity.this);
                if (PeopleNodeManager.getInstance().isLogin()) {
                     PushManager.startWork(getApplicationContext(),
                            0, "YOUR_BAIDU_PUSH_API_KEY");
                }
            }
        }).start();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_logo;
    }

    @Override
    public void initView() {
        super.initView();
        StatusBarUtil.setTranslucentForImageView(this, null);

        marketLayout = (RelativeLayout) findViewById(R.id.market_layout);
        bottomLayout = (RelativeLayout) findViewById(R.id.logo_bottom);
        netLogoView = (GifImageView) findViewById(R.id.logo_net);
        netLogoView.setImageResource(R.drawable.start_logo);

        countDownView = (CountDownProgressView) findViewById(R.id.countDownView);
        countDownView.setProgressListener(new CountDownProgressView.OnProgressListener() {
            @Override
            public void onProgress(int progress) {
                // Only a progress value of 0 sends 5004, so intermediate progress updates have no
                // effect.
                if (progress == 0) {
                    handler.sendEmptyMessage(5004);
                }
            }
        });
        countDownView.setOnClickListener(this);
    }

    @Override
    public void showNetLogoImage(Bitmap logoBitmap) {
        netLogoView.setImageBitmap(logoBitmap);
        // Once a network image is shown, tapping it goes through the logo_net branch of onClick.
        netLogoView.setOnClickListener(this);
    }

    @Override
    public void showNetLogoGif(GifDrawable gifDrawable) {
        netLogoView.setImageDrawable(gifDrawable);
        netLogoView.setOnClickListener(this);
    }


    @Override
    public void initRMethod() {
        super.initRMethod();
        // When offline, a toast is shown and both the launch request and presenter.getMessageList
        // are skipped.
        if (!NetUtils.isConnected(this)) {
            ToastUtil.makeToast(this, R.string.net_error);
        } else {
            // Launch data is requested only for a logged-in user; the message list is fetched
            // either way.
            if (PeopleNodeManager.getInstance().isLogin()) {
                HttpMethods.getInstance().getLaunch(
                        new ProgressSubscriber<>(this, new SubscriberOnNextListener() {
                            @Override
                            public void onNext(Object o) {
                                LaunchNode node = (LaunchNode) o;
                                if (node == null) {
                                    // A null response stores an empty string, which saveVersion
                                    // treats as nothing to check.
                                    SPUtils.put(LogoActivity.this, "launch", "launch", "");
                                }else {
                                    // Appending "" turns the JSON result into the String stored
                                    // under "launch".
                                    String info = PinkJSON.toJSON(node) + "";
                                    SPUtils.put(LogoActivity.this, "launch", "launch", info);
                                    // saveVersion reads back the value just stored, so it has to
                                    // run after the put above.
                                    saveVersion();
                                    presenter.saveLogoImage(info);
                                }
                            }
                        }));
            }

            presenter.getMessageList();
        }
    }

    public void saveVersion() {
        try {
            if (!"eebbk".equals(HardwareUtil.getUmengChannel(FApplication.appContext))) {//此渠道不检查更新
                String launch = SPUtils.getString(this, "launch", "launch", "");
                if (!TextUtils.isEmpty(launch)) {
                    LaunchNode info = PinkJSON.parseObject(launch, LaunchNode.class);
                    if (info != null && info.getVersion() != null) {
                        LaunchNode.VersionBean version = info.getVersion();
                        if (version != null && !TextUtils.isEmpty(version.getDown_url())) {
                            // Proceeds only when compareVersion, given the installed version name
                            // first and the server version second, returns a negative result.
                            if(UpdateVersion.compareVersion(AppUtils.getVersionName(this), version.getVersion()) < 0) {
                                // The flag key includes the installed version name, so each
                                // installed version gets its own "version_new_" entry, written
                                // once.
                                if(!SPUtils.getBoolean(LogoActivity.this,"version_new_"+AppUtils.getVersionName(this))){
                                    SPUtils.put(LogoActivity.this, "version_new_" + AppUtils.getVersionName(this), true);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {}
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = new LogoPresenter(this, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 4010 skips the delayedStartDone check but still goes through the mainScreenStarted
        // guard.
        switch (msg.what) {
            case 4010:
                startMainScreen();
                break;
            case 5004:
                if (!delayedStartDone) {
                    delayedStartDone = true;
                    SPUtils.getBoolean(this, AppUtils.getVersionName(this)).booleanValue();
                    startMainScreen();
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage also run for these messages.
        return false;
    }

    @Override
    public void startMainScreen() {
        if (!mainScreenStarted) {
            mainScreenStarted = true;

            Intent intent;
            // Routing: logged in with the app lock on goes to InputLockActivity with "object" set
            // to true, logged in otherwise goes to MainActivity, and a logged-out user goes to
            // LoginActivity.
            if (PeopleNodeManager.getInstance().isLogin()) {
                if(FApplication.isLock){
                    intent = new Intent(this, InputLockActivity.class);
                    intent.putExtra("object",true);
                }else{
                    intent = new Intent(this, MainActivity.class);
                }
            } else {
                intent = new Intent(this, LoginActivity.class);
            }
            // CLEAR_TOP removes any existing copies of the target screen above it instead of
            // stacking another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            // Finishing the splash keeps it out of the back stack.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.countDownView:
                handler.sendEmptyMessage(5004);
                break;
            case R.id.logo_net:
                // Navigation happens before the presenter is notified of the click; the pending
                // timer message then finds mainScreenStarted already set.
                startMainScreen();
                presenter.clickNetLogo();
                break;
        }
    }
}
