/*
 * Checks phone sign-up and password log-in against the local server that WalletServer starts, each
 * test with a new server and a bare Robolectric activity that OAuthClient and the response
 * handlers are given. Sign-up goes through WalletServer.signUp, which runs the main looper until
 * PeopleNodeManager reports a login. logOut then empties the user and the session the way the
 * app's logout does, so a later logIn starts from nothing. The tests read the PeopleNodeManager
 * and SessionTokenManager singletons directly, so tearDown must stop the server, which also drops
 * them.
 */
package net.alvirix.wallet.net.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import java.util.concurrent.Callable;

import net.alvirix.wallet.net.WalletServer;
import net.alvirix.wallet.net.build.UserInfoBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.node.UserNode;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.node.PeopleNodeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OAuthClientTest {
    private WalletServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // A new server for each test; WalletServer reuses the first port so the app's base URL
        // stays valid across tests.
        server = new WalletServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // stop also resets the app singletons, so the next test does not inherit this login.
        server.stop();
    }

    @Test
    public void registersWithSmsCodeThenLogsInWithThePassword() throws Exception {
        UserNode registered = server.signUp(activity, "13800001111", "abc123");
        assertNotEquals(0, registered.getId());
        // The expected default name is a fixed prefix plus the phone's last four digits, 1111
        // here.
        assertEquals("记账用户1111", registered.getUsername());
        // Kept to prove that the later log-in gets a new session instead of reusing this one.
        String signUpSession = SessionTokenManager.getSessionTokenManager().getActiveSession();
        logOut();

        new OAuthClient(activity).logIn("13800001111", "abc123");
        // logIn answers asynchronously; await runs the main looper until the user is logged in
        // again.
        WalletServer.await(loggedIn());

        assertEquals(registered.getId(), PeopleNodeManager.getInstance().getUserNode().getId());
        assertNotEquals(signUpSession, SessionTokenManager.getSessionTokenManager().getActiveSession());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        server.signUp(activity, "13800002222", "abc123");
        logOut();

        new OAuthClient(activity).logIn("13800002222", "abc124");
        // The refusal shows up only as a toast, so the wait is for any toast text rather than for
        // a login state.
        WalletServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });

        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(PeopleNodeManager.getInstance().isLogin());
    }

    @Test
    public void unknownSessionTokenIsRefused() throws Exception {
        server.signUp(activity, "13800003333", "abc123");
        // With the session from sign-up the user-info call returns a parsed UserNode; syncEnqueue
        // blocks until the answer comes.
        assertNotNull(HttpClient.getInstance().syncEnqueue(UserInfoBuild.getUserInfo(),
                new BaseResponseHandler<>(activity, UserNode.class)));

        SessionTokenManager.getSessionTokenManager().setActiveSession("not-a-session");

        // The server rejects the made-up token and syncEnqueue gives null instead of a UserNode.
        assertNull(HttpClient.getInstance().syncEnqueue(UserInfoBuild.getUserInfo(),
                new BaseResponseHandler<>(activity, UserNode.class)));
    }

    @Test
    public void loggingOutForgetsTheUserAlsoAfterARestart() throws Exception {
        server.signUp(activity, "13800004444", "abc123");
        logOut();
        assertEquals(0, PeopleNodeManager.getInstance().getUid());

        // getInstance builds a new manager after this, so a uid of 0 shows the cleared user did
        // not come back with it.
        WalletServer.restartApp();
        assertEquals(0, PeopleNodeManager.getInstance().getUid());
    }

    /**
     * As LoginUserUtil.loginOut, without opening the login screen.
     */
    private void logOut() {
        PeopleNodeManager.getInstance().clearUserNode();
        // An empty session, as the app's logout sets it, so no request carries the sign-up token.
        SessionTokenManager.getSessionTokenManager().setActiveSession("");
    }

    private static Callable<Boolean> loggedIn() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PeopleNodeManager.getInstance().isLogin();
            }
        };
    }
}
