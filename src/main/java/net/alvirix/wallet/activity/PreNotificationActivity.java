/*
 * Routes a launch to the right first screen and then closes itself. A logged-out user goes to the
 * login screen. A logged-in user goes to the lock-code screen when the lock applies, and otherwise
 * to the main screen.
 */
package net.alvirix.wallet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import net.alvirix.wallet.activity.sign.LoginActivity;
import net.alvirix.wallet.activity.user.InputLockActivity;
import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.util.LockUtil;
import net.alvirix.wallet.util.SPUtils;

public class PreNotificationActivity extends Activity {
    private int objectExtra = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readObjectExtra();
        if (PeopleNodeManager.getInstance().isLogin()) {
            // The lock screen is used only when FApplication.isLock is set and either the app came
            // back from the background or pwdlocker_open is false. The stored lock_back_app value
            // is removed before the lock screen starts.
            if(FApplication.isLock && (LockUtil.isBackApp(this) || !LockUtil.pwdlocker_open)) {
                SPUtils.remove(this,"lock_back_app");
                Intent intent = new Intent(this,InputLockActivity.class);
                intent.putExtra("object",true);
                startActivity(intent);
                // Each branch finishes this activity right after starting the next screen, so it
                // never stays behind in the back stack.
                finish();
            } else {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }
    private void readObjectExtra() {
        objectExtra = this.getIntent().getIntExtra("object", 0);
    }
}
