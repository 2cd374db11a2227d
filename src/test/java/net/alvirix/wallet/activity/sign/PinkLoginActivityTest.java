/*
 * Checks the login screen's other sign-in routes. Two third-party buttons each report by toast
 * that their app is not installed. PinkLoginActivity takes an account and a password, answers with
 * a refusal toast, stays open and leaves no user logged in.
 */
package net.alvirix.wallet.activity.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import net.alvirix.wallet.AppHost;
import net.alvirix.wallet.JobTest;
import net.alvirix.wallet.R;
import net.alvirix.wallet.node.PeopleNodeManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Third-party sign-in finds no app installed; the Pink account service refuses the sign-in. */
public class PinkLoginActivityTest extends JobTest {

    @Test
    public void thirdPartyAndPinkSignInGetTheStandInsAnswers() throws Exception {
        host.launch();
        // The second activity after launch is the login screen, as the next assertion confirms.
        host.next();
        Activity login = host.next();
        assertEquals(LoginActivity.class, login.getClass());
        login.findViewById(R.id.login_qq).performClick();
        assertEquals(login.getString(R.string.third_qq_not_install), ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.login_wechat).performClick();
        assertEquals(login.getString(R.string.third_wx_not_install), ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.login_pink).performClick();
        Activity pink = host.next();
        assertEquals(PinkLoginActivity.class, pink.getClass());
        ((EditText) pink.findViewById(R.id.account)).setText("13900004001");
        ((EditText) pink.findViewById(R.id.password)).setText("abc123");
        // Clearing toasts makes the wait match the toast from submit, not the earlier
        // not-installed ones.
        ShadowToast.reset();
        pink.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("粉粉账号登录暂不可用", ShadowToast.getTextOfLatestToast());
        // After the refusal the screen stays open and no user is logged in.
        assertFalse(pink.isFinishing());
        assertFalse(PeopleNodeManager.getInstance().isLogin());
    }
}
