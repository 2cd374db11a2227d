/*
 * Runs a two-step gesture pattern setup. A first drawing whose string has at least 4 characters is
 * held in firstInput, and the second drawing must equal it. On a match, the lock-on flag and the
 * MD5 hex of the pattern are stored under keys suffixed with the user's uid; then
 * FApplication.restoreLock is called, event 1026 is posted and the screen closes. A mismatch
 * clears firstInput and shakes the hint, so the user starts over. finish posts 1025 when the
 * screen closes without a saved pattern unless start_type was true, and SetAccountActivity uses
 * that event to turn its lock switch off.
 */
package net.alvirix.wallet.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.util.MD5;
import net.alvirix.wallet.util.SPUtils;
import net.alvirix.wallet.util.TitleBarBuilder;
import net.alvirix.wallet.util.ToastUtil;
import net.alvirix.wallet.view.Lock9View;

public class SetLockActivity extends BaseActivity implements Lock9View.CallBack {
    private Lock9View lockView;
    private TextView inputHint;
    private String firstInput;
    /**
     * Taken from the start_type extra, which SetAccountActivity sets to true when it opens this
     * screen from its edit row.
     */
    private boolean startType;
    /**
     * Set before finish runs, so that finish skips event 1025.
     */
    private boolean lockSaved;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntent();
        initTitleBar();
        initView();
    }

    protected int getLayoutResId() {
        return R.layout.activity_lock_set;
    }

    public void initIntent() {
        super.initIntent();
        startType = getIntent().getBooleanExtra("start_type", false);
    }

    public void initTitleBar() {
        super.initTitleBar();
        TitleBarBuilder titleBarBuilder = new TitleBarBuilder(this, TitleBarBuilder.TitleBar_Model.RIGHT_TEXT);
        titleBarBuilder.setTitle(R.string.lock_set);
    }

    public void initView() {
        super.initView();
        inputHint = (TextView) findViewById(R.id.input_hint);
        lockView = (Lock9View) findViewById(R.id.lock_9_view);
        lockView.setCallBack(this);
    }

    private void showConfirmHint() {
        inputHint.setText(R.string.lock_input_2);
        inputHint.setTextColor(getResources().getColor(R.color.color5_tv));
    }

    private void showMismatchError() {
        firstInput = "";
        inputHint.setText(R.string.lock_input_2_error);
        inputHint.setTextColor(getResources().getColor(R.color.color6));
        // Moves the hint between -50 and 50 px for 100 ms per pass. Four reverse repeats give five
        // passes in total, which reads as a shake.
        TranslateAnimation animation = new TranslateAnimation(-50, 50, 0, 0);
        animation.setDuration(100);
        animation.setRepeatCount(4);
        animation.setRepeatMode(Animation.REVERSE);
        inputHint.startAnimation(animation);
    }

    private void showTooShortHint() {
        inputHint.setText(R.string.lock_input_low_point);
        inputHint.setTextColor(getResources().getColor(R.color.color5_tv));
    }

    public void finish() {
        super.finish();
        // For example, a user who turned the switch on and then backed out before confirming has
        // lockSaved and startType both false, so 1025 goes out and the switch reverts.
        if (!(lockSaved || startType)) {
            RxBus.getDefault().send(new RxBusEvent(1025));
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onFinish(String input) {
        if (TextUtils.isEmpty(firstInput)) {
            // An input of "123" is too short and keeps the user on the first step. An input of
            // "1234" or longer is held for confirmation.
            if (input.length() < 4) {
                showTooShortHint();
            } else {
                firstInput = input;
                showConfirmHint();
            }
        } else if (firstInput.equals(input)) {
            // Set before finish at the end of this branch, because finish reads it.
            lockSaved = true;
            SPUtils.put(this, "lock_open_" + PeopleNodeManager.getInstance().getUid(), true);
            // Only the hash of the pattern is stored, not the raw input.
            SPUtils.put(this, "lock_" + PeopleNodeManager.getInstance().getUid(), MD5.hexdigest(input));
            FApplication.restoreLock();
            ToastUtil.makeToast(this, R.string.lock_save_success);
            RxBus.getDefault().send(new RxBusEvent(1026));
            finish();
        } else {
            showMismatchError();
        }
    }
}
