/*
 * Gesture-lock state shared between activities through SharedPreferences flags and one static
 * field. isNeedLock opens InputLockActivity when the lock is on and the "lock_back_app" flag is
 * set, and openRestLockHint marks the session unlocked and clears that flag.
 */
package net.alvirix.wallet.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import net.alvirix.wallet.activity.user.InputLockActivity;
import net.alvirix.wallet.app.FApplication;

/**
 * 手势密码锁。
 * 开关存于 SP "lock_open_&lt;uid&gt;"（FApplication.isLock），密码的 MD5 存于 "lock_&lt;uid&gt;"；
 * 应用退到后台时 "lock_back_app" 记为 true，回到前台时需重新解锁。
 */
public class LockUtil {

    /**
     * 本次启动是否已经解锁进入过主界面，退出主界面时置为 false
     */
    public static boolean pwdlocker_open = false;

    public static boolean isBackApp(Context context) {
        return SPUtils.getBoolean(context, "lock_back_app");
    }

    /**
     * 从后台回到前台时，若已开启手势锁则打开解锁界面
     */
    public static void isNeedLock(Activity activity) {
        // Both conditions are needed, and the flag is removed before the start, so one return from
        // the background opens only one unlock screen even if several activities call this.
        if (FApplication.isLock && isBackApp(activity)) {
            SPUtils.remove(activity, "lock_back_app");
            activity.startActivity(new Intent(activity, InputLockActivity.class));
        }
    }

    /**
     * 已进入主界面：记为已解锁，清除后台标记
     */
    public static void openRestLockHint(Context context) {
        // The static flag lasts only as long as the process, while clearing the stored flag stops
        // the main screen from asking for the lock again.
        pwdlocker_open = true;
        SPUtils.remove(context, "lock_back_app");
    }
}
