/*
 * Unlocks the app with a gesture. Lock9View reports the finished pattern to onFinish, which
 * compares its MD5.hexdigest with the string stored under "lock_" plus the user id. A match runs
 * LockUtil.openRestLockHint, opens MainActivity when the "object" extra was true, and closes the
 * screen. A mismatch shows a shaking error hint. Back clears LockUtil.pwdlocker_open and finishes
 * every activity.
 */
package net.alvirix.wallet.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.activity.MainActivity;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.util.ActivityManager;
import net.alvirix.wallet.util.AnimatorUtil;
import net.alvirix.wallet.util.LockUtil;
import net.alvirix.wallet.util.MD5;
import net.alvirix.wallet.util.SPUtils;
import net.alvirix.wallet.view.Lock9View;

/**
 * 手势密码解锁：与 SetLockActivity 存下的 "lock_&lt;uid&gt;"（手势的 MD5）比对。
 * 启动时打开（object = true）解锁后进入主界面，从后台回来时打开则解锁后回到原界面
 */
public class InputLockActivity extends BaseActivity implements Lock9View.CallBack {
    private TextView inputHint;
    /**
     * True when opened at start-up, so a correct gesture must also open the main screen.
     */
    private boolean startMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntent();
        initView();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_input_lock;
    }

    @Override
    public void initIntent() {
        super.initIntent();
        startMain = getIntent().getBooleanExtra("object", false);
    }

    @Override
    public void initView() {
        super.initView();
        inputHint = (TextView) findViewById(R.id.input_hint);
        Lock9View lockView = (Lock9View) findViewById(R.id.lock_9_view);
        lockView.setCallBack(this);
    }

    @Override
    public void onFinish(String input) {
        // The key holds one stored hash per user id.
        String lockPassword = SPUtils.getString(this, "lock_" + PeopleNodeManager.getInstance().getUid());
        // The digest is the receiver of equals, so a missing stored value compares false instead
        // of throwing.
        if (MD5.hexdigest(input).equals(lockPassword)) {
            LockUtil.openRestLockHint(this);
            if (startMain) {
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        } else {
            showInputError();
        }
    }

    private void showInputError() {
        // The hint keeps the error text and color; a correct gesture closes the screen instead of
        // resetting it.
        inputHint.setText(R.string.lock_input_error);
        inputHint.setTextColor(getResources().getColor(R.color.color6));
        AnimatorUtil.jitterView(inputHint);
    }

    @Override
    protected void onRestart() {
        // 解锁界面本身就在前面，回到前台不必再开一个
        SPUtils.remove(this, "lock_back_app");
        super.onRestart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The flag is cleared before every activity is finished, so back quits the app instead
            // of revealing the screen behind.
            LockUtil.pwdlocker_open = false;
            ActivityManager.getInstance().finishAllActivity();
            // Returning true consumes back so the default handling doesn't also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
