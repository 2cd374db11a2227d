package net.alvirix.wallet.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import net.alvirix.wallet.AppHost;
import net.alvirix.wallet.JobTest;
import net.alvirix.wallet.multiimageselector.utils.SystemUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** An advertised app (the "down" action of an ad) is downloaded once and then handed to the installer. */
public class DownAdApkServiceTest extends JobTest {

    @Test
    public void apkIsDownloadedOnceThenInstalledFromTheCopy() throws Exception {
        Intent down = new Intent(app(), DownAdApkService.class).putExtra("object", server.server.getUrl() + "update/friend-app.apk");
        // The same intent twice, with the same URL.
        for (int run = 0; run < 2; run++) {
            // The second time the server would hand out an empty file: only the copy kept the first time installs.
            server.server.update.offer("friend-app.apk", run == 0 ? "PK friend".getBytes(StandardCharsets.UTF_8) : new byte[0]);
            Robolectric.buildIntentService(DownAdApkService.class, down).create().handleIntent();
            assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The installer is started only after the download.
                    return shadowOf(app()).peekNextStartedActivity() != null;
                }
            }));
            Intent install = shadowOf(app()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The copy is kept in the logo folder under the file name from the URL, and both runs
            // install that same file.
            assertEquals("file://" + SystemUtil.getLogoFolder() + "friend-app.apk", install.getData().toString());
        }
    }
}
