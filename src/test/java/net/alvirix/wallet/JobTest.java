package net.alvirix.wallet;

import android.app.Activity;

import net.alvirix.wallet.activity.LogoActivity;
import net.alvirix.wallet.activity.MainActivity;
import net.alvirix.wallet.net.WalletServer;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.storage.RecordStorage;
import net.alvirix.wallet.util.SPUtils;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the job tests: the stand-in server, the host, and a user who has registered and chosen a role, with the
 * app started from its launcher up to home.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected WalletServer server;
    protected AppHost host;

    @Before
    public void startServer() throws Exception {
        server = new WalletServer();
        host = new AppHost(server.server);
    }

    @After
    public void stopServer() throws Exception {
        host.closeAll();
        server.stop();
    }

    /**
     * Registers the phone as RegisterPresenter does, then starts the app from the launcher and returns home once the
     * start's services (the first sync) have done their work.
     */
    protected MainActivity startHome(String phone) throws Exception {
        // A bare activity serves only as a Context for signing up and storing the user before the
        // launcher runs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        server.signUp(activity, phone, "abc123");
        new RecordStorage(activity).updateUserId();
        // Marks the role as already chosen for this uid, so the start does not ask for one.
        SPUtils.put(activity, "character_create_" + PeopleNodeManager.getInstance().getUid(), true);
        activity.finish();
        host.launch();
        // The launcher must hand over to LogoActivity first, which then opens home.
        Assert.assertEquals(LogoActivity.class, host.next().getClass());
        MainActivity main = (MainActivity) host.next();
        // Home is returned only once the services started on the way, the first sync among them,
        // have finished.
        AppHost.servicesDone();
        return main;
    }

    protected static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
