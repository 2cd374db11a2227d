/*
 * Offers an apk one version above the installed one and checks that a connectivity broadcast makes
 * the app download it. Completion is seen through SPUtils: last_version_path turns non-empty,
 * last_version holds the offered version, and the file at that path must hold exactly the served
 * bytes.
 */
package net.alvirix.wallet.receiver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import net.alvirix.wallet.AppHost;
import net.alvirix.wallet.JobTest;
import net.alvirix.wallet.util.AppUtils;
import net.alvirix.wallet.util.SPUtils;

import org.junit.Test;

/** On Wi-Fi the app fetches a newer version that the server offers and keeps it for installing. */
public class UpdateVersionReceiverTest extends JobTest {
    /**
     * Any bytes do; the test only compares the saved file with them.
     */
    private static final byte[] APK = "PK newer wallet".getBytes(StandardCharsets.UTF_8);

    @Test
    public void newerVersionIsDownloadedWhenWifiConnects() throws Exception {
        startHome("13900003101");
        // The installed version name plus one as a float, so "1.5" gives "2.5"; the text is in
        // String.valueOf(float) form, so "3" gives "4.0".
        final String newer = String.valueOf(Float.parseFloat(AppUtils.getVersionName(app())) + 1);
        offer(newer);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polled until the download has written its path; the value is empty before that.
                return !SPUtils.getString(app(), "last_version_path").isEmpty();
            }
        }));
        assertEquals(newer, SPUtils.getString(app(), "last_version"));
        assertArrayEquals(APK, Files.readAllBytes(new File(SPUtils.getString(app(), "last_version_path")).toPath()));
    }

    /** The server offers a newer version, its apk served at a link of its own. */
    private void offer(String version) {
        // The apk is served under update/ on the same server.
        server.server.update.offer("wallet-" + version + ".apk", APK);
        // The announced version points at the address of the apk served above.
        server.server.app.offerVersion(version, server.server.getUrl() + "update/wallet-" + version + ".apk");
    }
}
