package net.alvirix.wallet.net;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.j256.ormlite.dao.DaoManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.db.DBOpenHelper;
import net.alvirix.wallet.net.build.LoginResiterBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.node.ResultCode;
import net.alvirix.wallet.net.node.SendCode;
import net.alvirix.wallet.net.node.UserNode;
import net.alvirix.wallet.net.oauth.OAuthClient;
import net.alvirix.wallet.net.oauth.SessionTokenManager;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.net.sync.SyncClient;
import net.alvirix.wallet.net.util.ApiUtil;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.util.skin.SkinManager;

import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * The stand-in server for a test, on a free port of 127.0.0.1, with the app pointed at it.
 */
public class WalletServer {
    public final StandInServer server;

    /** One port for the whole run: the app's Retrofit client (HttpMethods) reads its base URL only once. */
    private static int port;

    public WalletServer() throws IOException {
        // The first server starts on port 0; later servers reuse the port it got, so the base URL
        // the app has already read still reaches the current server.
        server = new StandInServer().start(port);
        port = server.getPort();
        // Set before loadReleaseURL so that the URLs it loads point at this server.
        System.setProperty(ApiUtil.SERVER_PROPERTY, server.getUrl());
        ApiUtil.loadReleaseURL();
        // restartApp reads this context, so it has to be set before stop is called.
        FApplication.appContext = RuntimeEnvironment.getApplication();
    }

    public void stop() throws Exception {
        server.stop();
        System.clearProperty(ApiUtil.SERVER_PROPERTY);
        // Clears the singletons so the next test starts without this test's user, session or
        // database connection.
        restartApp();
    }

    /**
     * Signs a new phone user up as RegisterPresenter does (SMS code, then OAuthClient.signup) and waits for the login.
     */
    public UserNode signUp(Activity activity, String phone, String password) throws Exception {
        HttpClient.getInstance().syncEnqueue(LoginResiterBuild.senSmsCode(new SendCode(phone, "mobile_register")),
                new BaseResponseHandler<>(activity, ResultCode.class));
        // The server's accounts keep SMS codes under the phone with its "86-" country prefix.
        new OAuthClient(activity).signup(phone, server.accounts.smsCode("86-" + phone), password);
        // signup posts its answer to the main looper, so the login only shows up once the looper
        // runs.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PeopleNodeManager.getInstance().isLogin();
            }
        });
        return PeopleNodeManager.getInstance().getUserNode();
    }

    /**
     * Runs the main looper, to which answers are posted, until the condition holds (at most 10 s).
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer from the stand-in server");
            }
            // Runs the answers posted so far; the sleep gives the network thread time to post
            // more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Drops the database connection and the user and session singletons, as a new start of the app does.
     */
    public static void restartApp() throws Exception {
        Context context = FApplication.appContext;
        // Closed before the instance is cleared, because afterwards the open helper could no
        // longer be reached to close it.
        DBOpenHelper.getDbOpenHelper(context).close();
        // Drops the cached DAOs that are bound to the connection just closed.
        DaoManager.clearCache();
        for (Class<?> singleton : new Class<?>[]{DBOpenHelper.class, PeopleNodeManager.class, SessionTokenManager.class,
                RxBus.class, SyncClient.class, SkinManager.class}) {
            // Each listed class must keep its singleton in a static field named "instance", or
            // getDeclaredField throws NoSuchFieldException.
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
