/*
 * Base for the app's activities, giving each screen shared setup and lifecycle handling. onCreate
 * first reads the skin colour, registers the activity with ActivityManager and records stats. It
 * then subscribes the activity to RxBus events, inflates the subclass layout, tints the status bar
 * and calls the initVariables hook. Each onResume registers a receiver for system-dialog-close
 * broadcasts and each onPause unregisters it. onRestart runs the lock check, and onDestroy removes
 * the activity from ActivityManager and ends the RxBus subscription. Subclasses fill in the empty
 * init hooks and override call(RxBusEvent) to react to bus events.
 */
package net.alvirix.wallet.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.HashMap;
import java.util.Map;

import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.libs.StatLib;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.receiver.HomeKeyReceiver;
import net.alvirix.wallet.util.ActivityManager;
import net.alvirix.wallet.util.KeyBoardUtils;
import net.alvirix.wallet.util.LockUtil;
import net.alvirix.wallet.util.LogUtil;
import net.alvirix.wallet.util.PermissionUtil;
import net.alvirix.wallet.util.skin.SkinManager;
import net.alvirix.wallet.util.skin.SkinResourceUtil;
import net.alvirix.wallet.util.statusbar.StatusBarUtil;

import rx.Subscription;
import rx.functions.Action1;

public abstract class BaseActivity extends AppCompatActivity implements SkinManager.ISkinUpdate, Action1<RxBusEvent> {
    public String TAG = "BaseActivity";
    public Map<Object, String> mapSkin = new HashMap<>();
    public Subscription subscription;
    public SkinResourceUtil skinResourceUtil;
    protected int color5;
    /**
     * Replaced by a new receiver on every onResume and unregistered in onPause, so each
     * resume/pause pair owns exactly one registration.
     */
    private HomeKeyReceiver homeKeyReceiver = null;
    /**
     * Fixed to 3 by initStatusBarMode; only the value -1 makes setTranStatusBar leave the status
     * bar untouched.
     */
    private int statusBarMode;

    protected abstract int getLayoutResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        skinResourceUtil = new SkinResourceUtil(this);
        // Read before the layout is set because setTranStatusBar tints the status bar with this
        // colour later in onCreate.
        color5 = skinResourceUtil.getNewColor5();

        ActivityManager.getInstance().pushOneActivity(this);
        // Replaces the default with the runtime subclass name, so logging, stats and the
        // StatusBarUtil.customStatusBar lookup use the concrete screen's name.
        TAG = getClass().getSimpleName();
        LogUtil.d(TAG);
        StatLib.AddStatOnCreate(this);
        StatLib.AddStatOnCreate(this, TAG);

        // Events from the bus are delivered to call(); the Subscription is kept so onDestroy can
        // end it.
        subscription = RxBus.getDefault().toObserverable(RxBusEvent.class).subscribe(this);
        // The layout comes from the subclass, so views exist for any subclass code that runs after
        // super.onCreate returns.
        setContentView(getLayoutResId());

        // The mode must be set before setTranStatusBar reads it on the next line.
        initStatusBarMode();
        setTranStatusBar();

        initVariables();
    }

    private void initStatusBarMode() {
        statusBarMode = 3;
    }

    protected void setTranStatusBar() {
        // -1 表示不改变状态栏
        if (statusBarMode == -1 || StatusBarUtil.customStatusBar.contains(TAG)) {
            //不改变状态栏
        } else {
            StatusBarUtil.setColor(this, color5, 0);
        }
    }

    @Override
    public void updateSkin() {
        // Re-reading the colour on a skin change lets the status bar follow the new skin.
        color5 = skinResourceUtil.getNewColor5();

        setTranStatusBar();
    }

    public void initVariables() {
    }

    public void initView() {

    }

    public void initTitleBar() {

    }

    public void initPresenter() {

    }

    public void initIntent() {
    }

    public void initViewData() {
    }

    public void initRMethod() {
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);

    }

    public void updateViewData() {
    }

    public void initData() {
    }


    /**
     * The default ignores every bus event; subclasses override this to handle the ids they care
     * about.
     */
    @Override
    public void call(RxBusEvent rxBusEvent) {

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that no child view consumes reaches here, so tapping empty space hides the soft
        // keyboard.
        KeyBoardUtils.closeKeyboard(this, this.getCurrentFocus());//关闭输入法
        return super.onTouchEvent(event);
    }

    public void showDialog(Dialog dialog) {
        // Showing a dialog is routed through PermissionUtil.getAlertPermission together with this
        // activity.
        PermissionUtil.getAlertPermission(this, dialog);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatLib.AddStatOnResume(this);
        registerHomeKeyReceiver();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to a stopped screen runs the lock check, so returning from the background
        // can show the lock screen.
        LockUtil.isNeedLock(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatLib.AddStatOnPause(this);
        unregisterHomeKeyReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
        // Uses the application context because the activity is already finishing.
        KeyBoardUtils.closeKeyboard(FApplication.appContext, this.getCurrentFocus());//关闭输入法

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ActivityManager.getInstance().popOneActivity(this);
        // Guards against a null subscription or one that has already been ended.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    private void registerHomeKeyReceiver() {
        homeKeyReceiver = new HomeKeyReceiver();
        // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when system dialogs are dismissed, for example
        // when the Home key is pressed.
        final IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, filter);
    }

    private void unregisterHomeKeyReceiver() {
        if (null != homeKeyReceiver) {
            unregisterReceiver(homeKeyReceiver);
        }
    }

}
