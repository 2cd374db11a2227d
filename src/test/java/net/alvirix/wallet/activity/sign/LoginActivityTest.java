/*
 * Takes a signed-in user through an ended session, a password reset by SMS code and a fresh login.
 * It then checks that the reset screen refuses an unregistered phone and a short password. The
 * first test reaches into the server's account store to end sessions and to read the code that was
 * sent. Lambdas given to AppHost.idleUntil poll for the asynchronous results.
 */
package net.alvirix.wallet.activity.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import net.alvirix.wallet.AppHost;
import net.alvirix.wallet.JobTest;
import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.MainActivity;
import net.alvirix.wallet.activity.user.CharacterActivity;
import net.alvirix.wallet.activity.user.Screens;
import net.alvirix.wallet.node.PeopleNodeManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The session ends and the user is logged out, resets the forgotten password and logs in with the new one. */
public class LoginActivityTest extends JobTest {

    @Test
    public void sessionEndsThenPasswordIsResetAndTheUserLogsInAgain() throws Exception {
        MainActivity main = startHome("13900003001");
        // The user id is kept so the later login can be shown to return the same user.
        int uid = PeopleNodeManager.getInstance().getUserNode().getId();
        server.server.accounts.endSessions();
        // the next call on the server, here the messages opened from Mine, is refused
        Screens.mine(main);
        // Opening messages calls the server. The refused call raises a dialog with the
        // session-overdue text, and its ok leads to LoginActivity with the user logged out.
        main.findViewById(R.id.mine_message).performClick();
        host.next();
        assertTrue(AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.session_token_overdue),
                ((TextView) dialog.findViewById(R.id.contentTv)).getText().toString());
        dialog.findViewById(R.id.dialog_ok).performClick();
        Activity login = host.next();
        assertEquals(LoginActivity.class, login.getClass());
        assertFalse(PeopleNodeManager.getInstance().isLogin());

        login.findViewById(R.id.forget_password).performClick();
        Activity fetch = host.next();
        // The reset screen arrives with the signed-in user's phone already filled in.
        assertEquals("13900003001", ((EditText) fetch.findViewById(R.id.phone)).getText().toString());
        fetch.findViewById(R.id.send_code).performClick();
        // The code is sent asynchronously, so the test polls until the server holds one for the
        // key "86-13900003001". That code is then typed with the new password "xyz789".
        assertTrue(AppHost.idleUntil(() -> server.server.accounts.smsCode("86-13900003001") != null));
        ((EditText) fetch.findViewById(R.id.sms_code)).setText(server.server.accounts.smsCode("86-13900003001"));
        ((EditText) fetch.findViewById(R.id.password)).setText("xyz789");
        fetch.findViewById(R.id.submit_btn).performClick();
        // The reset screen finishes once the reset is accepted, and host.back brings login forward
        // again.
        assertTrue(AppHost.idleUntil(fetch::isFinishing));
        assertEquals(login, host.back());

        // Clearing toasts makes the wait below see only the toast from this login attempt.
        ShadowToast.reset();
        ((EditText) login.findViewById(R.id.password)).setText("abc123");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(AppHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        // The old password "abc123" is now refused.
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.password)).setText("xyz789");
        // The new password is accepted. The next screen is CharacterActivity, and the id matches
        // the uid kept at the start.
        login.findViewById(R.id.login_btn).performClick();
        // 服务器上还没有选过身份：登录后先选身份
        assertEquals(CharacterActivity.class, host.next().getClass());
        assertEquals(uid, PeopleNodeManager.getInstance().getUserNode().getId());
    }

    @Test
    public void passwordResetRefusesAnUnknownPhoneAndAWeakPassword() throws Exception {
        // With no signed-in user, the second activity after launch is the login screen.
        host.launch();
        host.next();
        Activity login = host.next();
        ((EditText) login.findViewById(R.id.phone)).setText("13900003002");
        login.findViewById(R.id.forget_password).performClick();
        Activity fetch = host.next();
        TextView sendCode = (TextView) fetch.findViewById(R.id.send_code);
        sendCode.performClick();
        assertTrue(AppHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("该手机号还没有注册", ShadowToast.getTextOfLatestToast());
        // 发送失败：可以马上再取验证码
        assertTrue(sendCode.isEnabled());
        assertEquals(fetch.getString(R.string.register_get_code), sendCode.getText().toString());

        ((EditText) fetch.findViewById(R.id.sms_code)).setText("123456");
        ((EditText) fetch.findViewById(R.id.password)).setText("abc");
        fetch.findViewById(R.id.submit_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(fetch.getString(R.string.paw_rules),
                ((TextView) dialog.findViewById(R.id.contentTv)).getText().toString());
        assertFalse(fetch.isFinishing());
    }
}
