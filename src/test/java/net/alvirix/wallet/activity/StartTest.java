/*
 * Drives the app from launch under Robolectric, taking each started activity in turn with
 * host.next() and checking its class. To see what a second start does, it closes everything, calls
 * WalletServer.restartApp() and launches again. Background work such as the role change, the SMS
 * code and the splash fetch is awaited with AppHost.idleUntil before anything is asserted. The
 * splash tests offer a launch image through server.server.app.offerLaunch and let the first start
 * fetch it, or fail to. They then inspect the logo screen of the next start. The register helper
 * is public static and can be called from other test classes.
 */
package net.alvirix.wallet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.Callable;

import net.alvirix.wallet.AppHost;
import net.alvirix.wallet.JobTest;
import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.account.DownDataActivity;
import net.alvirix.wallet.activity.sign.LoginActivity;
import net.alvirix.wallet.activity.sign.RegisterActivity;
import net.alvirix.wallet.activity.user.CharacterActivity;
import net.alvirix.wallet.fragment.HomeFragment;
import net.alvirix.wallet.fragment.MineFragment;
import net.alvirix.wallet.multiimageselector.utils.SystemUtil;
import net.alvirix.wallet.net.WalletServer;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.storage.AccountStorage;
import net.alvirix.wallet.storage.WalletAccountStorage;
import net.alvirix.wallet.util.SPUtils;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The app started logged out, a new user registers and reaches home; a later start goes straight home and
 * shows the splash image that the start before fetched.
 */
public class StartTest extends JobTest {

    /**
     * On a first start the screens come in this order: LogoActivity, LoginActivity, then
     * RegisterActivity once register is clicked, then DownDataActivity, MainActivity and
     * CharacterActivity after the account is created.
     */
    @Test
    public void newUserRegistersFromTheStartAndReachesHome() throws Exception {
        host.launch();
        assertEquals(LogoActivity.class, host.next().getClass());
        Activity login = host.next();
        assertEquals(LoginActivity.class, login.getClass());

        login.findViewById(R.id.register).performClick();
        Activity register = host.next();
        assertEquals(RegisterActivity.class, register.getClass());
        // Registration has to succeed here, or the DownDataActivity check below fails.
        register(register, server.server, "13900001234", "abc123");

        // By the time DownDataActivity starts, the default book with account id no_choose_account
        // and at least one wallet account are already stored.
        assertEquals(DownDataActivity.class, host.next().getClass());
        assertNotNull(new AccountStorage(register).queryForAccountId("no_choose_account"));
        assertTrue(new WalletAccountStorage(register).queryWalletAccount().size() > 0);
        FragmentActivity main = (FragmentActivity) host.next();
        assertEquals(MainActivity.class, main.getClass());
        Activity character = host.next();
        assertEquals(CharacterActivity.class, character.getClass());
        // Picking college changes the user's role asynchronously, so the test polls until the user
        // node reports role 2 before checking that CharacterActivity finished itself.
        character.findViewById(R.id.college).performClick();
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PeopleNodeManager.getInstance().getUserNode().getRole() == 2;
            }
        }));
        assertTrue(character.isFinishing());

        // With CharacterActivity gone, going back returns the same MainActivity instance, and its
        // home tab shows HomeFragment.
        assertEquals(main, host.back());
        assertTrue(shown(main, HomeFragment.class));
        main.findViewById(R.id.right).performClick();
        // Idling the main looper lets the fragment transaction started by the right tab run before
        // the visibility check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main, MineFragment.class));

        host.closeAll();
        // Closing every activity and restarting the app gives a cold start; with the account
        // stored, the logo screen now leads straight to MainActivity and skips login.
        WalletServer.restartApp();
        host.launch();
        assertEquals(LogoActivity.class, host.next().getClass());
        assertEquals(MainActivity.class, host.next().getClass());
    }

    @Test
    public void splashOfferedByTheServerIsFetchedAndShownOnTheNextStart() throws Exception {
        // The image bytes come from the embedded base64 text and are written to a temp file, which
        // is offered as the splash through a file: URI.
        File image = File.createTempFile("splash", ".png");
        Files.write(image.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        server.server.app.offerLaunch("1", image.toURI().toString());
        startHome("13900001235");
        // The fetched copy keeps the temp file's name inside the logo folder; the download runs in
        // the background, so the test waits for that file to appear.
        final File saved = new File(SystemUtil.getLogoFolder() + image.getName());
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return saved.exists();
            }
        }));

        host.closeAll();
        WalletServer.restartApp();
        host.launch();
        Activity logo = host.next();
        // On the next start the logo screen shows the countdown and holds a decoded bitmap in
        // logo_net before it moves on to MainActivity.
        assertEquals(View.VISIBLE, logo.findViewById(R.id.countDownView).getVisibility());
        assertNotNull(((BitmapDrawable) ((ImageView) logo.findViewById(R.id.logo_net)).getDrawable()).getBitmap());
        assertEquals(MainActivity.class, host.next().getClass());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void splashWhoseImageCouldNotBeFetchedLeavesTheDefaultLogo() throws Exception {
        File image = File.createTempFile("splash", ".png");
        // Deleting the temp file right after creating it leaves a unique name that points at
        // nothing, so the offered image cannot be fetched.
        image.delete();
        server.server.app.offerLaunch("2", image.toURI().toString());
        startHome("13900001236");
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The offer is still recorded in the launch preference even though the image never
                // arrives; the wait looks for the file name in that string.
                return SPUtils.getString(app(), "launch", "launch", "").contains(image.getName());
            }
        }));

        host.closeAll();
        WalletServer.restartApp();
        host.launch();
        Activity logo = host.next();
        // Without a fetched image, the next start hides logo_bottom and logo_net keeps the
        // drawable created from R.drawable.start_logo.
        assertEquals(View.GONE, logo.findViewById(R.id.logo_bottom).getVisibility());
        assertEquals(R.drawable.start_logo, shadowOf(((ImageView) logo.findViewById(R.id.logo_net)).getDrawable()).getCreatedFromResId());
        assertEquals(MainActivity.class, host.next().getClass());
    }

    /**
     * Returns true only when some fragment of the given type is attached to the support fragment
     * manager and visible as well; an empty fragment list gives false.
     */
    private static boolean shown(FragmentActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return true;
            }
        }
        return false;
    }

    /** What a user does on RegisterActivity: the phone, the SMS code (the stand-in server's log), the password. */
    public static void register(Activity register, final StandInServer server, final String phone, String password)
            throws Exception {
        ((EditText) register.findViewById(R.id.phone)).setText(phone);
        // Sending the code makes the server record an SMS code under the phone with the 86-
        // prefix; the test polls until it exists, then types that same code back.
        register.findViewById(R.id.send_code).performClick();
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.accounts.smsCode("86-" + phone) != null;
            }
        }));
        ((EditText) register.findViewById(R.id.sms_code)).setText(server.accounts.smsCode("86-" + phone));
        ((EditText) register.findViewById(R.id.password)).setText(password);
        // The caller checks which screen follows the submit.
        register.findViewById(R.id.submit_btn).performClick();
    }

    /**
     * Login checks the phone before the password: with both empty the toast names the phone, and
     * with only the phone filled it names the password.
     */
    @Test
    public void emptyPhoneOrPasswordOnLoginIsRefused() throws Exception {
        host.launch();
        // Skips the logo screen to reach LoginActivity.
        host.next();
        Activity login = host.next();
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(login.getString(R.string.mobile_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.phone)).setText("13900001234");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(login.getString(R.string.password_empty), ShadowToast.getTextOfLatestToast());
    }
}
