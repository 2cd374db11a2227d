/*
 * Signs the user out by clearing the stored user node and the active session, then resetting the
 * lock state and closing every activity the manager tracks, and finally opening the login screen
 * in a fresh task.
 */
package net.alvirix.wallet.util;

import android.content.Context;
import android.content.Intent;

import net.alvirix.wallet.activity.sign.LoginActivity;
import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.net.oauth.SessionTokenManager;
import net.alvirix.wallet.node.PeopleNodeManager;

/**
 * 退出登录
 */
public class LoginUserUtil {

    /**
     * 清除用户与登录凭证，关闭所有界面后打开登录页
     */
    public static void loginOut(Context context) {
        PeopleNodeManager.getInstance().clearUserNode();
        SessionTokenManager.getSessionTokenManager().setActiveSession("");
        FApplication.restoreLock();
        LockUtil.pwdlocker_open = false;
        ActivityManager.getInstance().finishAllActivity();
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets a non-activity context start the screen, and CLEAR_TASK drops whatever
        // task remains, so Back cannot return to signed-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
