/*
 * Listens for the broadcast that closes system dialogs and sets the lock_back_app flag when its
 * reason is the home key or recent apps.
 */
package net.alvirix.wallet.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.alvirix.wallet.util.SPUtils;

/**
 * 按下 Home 键或最近任务键，应用退到后台：记下 "lock_back_app"，回到前台时由 LockUtil 判断是否要解锁
 */
public class HomeKeyReceiver extends BroadcastReceiver {
    private static final String REASON = "reason";
    private static final String REASON_HOME_KEY = "homekey";
    private static final String REASON_RECENT_APPS = "recentapps";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            String reason = intent.getStringExtra(REASON);
            // Other reasons, or a missing reason extra (null), leave the flag unchanged; nothing
            // here ever clears it.
            if (REASON_HOME_KEY.equals(reason) || REASON_RECENT_APPS.equals(reason)) {
                SPUtils.put(context, "lock_back_app", true);
            }
        }
    }
}
