/*
 * Tests the launcher activity against a local update server, with a fresh server for each test and
 * AppHost granting permissions and pointing URL_DATA at it. With nothing to update, the launcher
 * starts the activity named by the MAIN_ACTIVITY meta-data. A served resource zip is unpacked into
 * the files directory and the Lua engine activity is started. A bad checksum, a denied permission,
 * a confirmed exit or the debuggable flag each cut the start short. Activities the launcher starts
 * are read from Robolectric's record of started intents, not run.
 */
package com.ixsanex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.alvirix.wallet.AppHost;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start(0);
        app = RuntimeEnvironment.getApplication();
        // Only the constructor's effects on the package's meta-data and permissions are needed, so
        // the host is not kept.
        new AppHost(server);
        // a new process: the launcher's static state (paused by an earlier test's start) begins afresh
        ReflectionHelpers.setStaticField(MainActivity.class, "paused", false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MainActivity start() {
        // Checks that the manifest's launcher is MainActivity before building a new instance and
        // running it up to resumed.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    private Intent nextStarted() {
        // Peeking leaves the intent queued, unlike getNextStartedActivity, which takes it.
        return shadowOf(app).peekNextStartedActivity();
    }

    @Test
    public void noUpdateLaunchesMainActivityClass() throws Exception {
        String mainClass = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("MAIN_ACTIVITY");
        start();
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return nextStarted() != null;
            }
        }));
        assertEquals(mainClass, nextStarted().getComponent().getClassName());
        // Pins the expected target, so a change to the meta-data fails here.
        assertEquals("net.alvirix.wallet.activity.LogoActivity", mainClass);
    }

    @Test
    public void exitConfirmedWhileTheUpdateCheckRunsLeavesTheAppClosed() throws Exception {
        MainActivity activity = start();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出应用?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's finish runs on the main looper, which must be idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The wait's result is ignored: it gives a still-running update check 10 s in which it
        // could start an activity, and the assertion below requires that it did not.
        AppHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return nextStarted() != null;
            }
        });
        assertNull(nextStarted());
    }

    @Test
    public void tamperedApkStopsBeforeUpdateCheck() {
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;

        MainActivity activity = start();

        assertNull(activity.splashView);
        // The computed and stored APK checksums agree, so only the debuggable flag differs from a
        // normal start.
        assertEquals(Utils.computeApkMd5(app), Utils.loadApkMd5(app));
    }

    @Test
    public void permissionDeniedForGoodOffersSettingsOrQuit() {
        // Overrides, for this one permission, the grant made in setUp.
        shadowOf(app).denyPermissions(android.Manifest.permission.READ_PHONE_STATE);
        MainActivity activity = start();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(android.Manifest.permission.READ_PHONE_STATE, asked[0]);

        activity.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_DENIED});

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("去设置", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The negative button quits rather than opening settings.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds a zip in memory with one Lua file and an empty directory entry; close finishes the
     * archive so the bytes are complete.
     */
    private static byte[] resourceZip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("src/main.lua"));
        zip.write("print('hello')".getBytes("UTF-8"));
        zip.putNextEntry(new ZipEntry("res/"));
        zip.close();
        return bytes.toByteArray();
    }

    @Test
    public void servedZipIsUnzippedAndEngineStarted() throws Exception {
        server.update.offer("res.zip", resourceZip());

        start();

        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return nextStarted() != null;
            }
        }));
        // Taking the intent here empties the queue, so the check after the second start sees only
        // that start's intent.
        assertEquals(org.cocos2dx.lua.AppActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("print('hello')", new String(Files.readAllBytes(new File(app.getFilesDir(), "src/main.lua").toPath()), "UTF-8"));
        // The launcher is expected to have stored 100 under zipfile once the unpack is done.
        assertEquals(100, app.getSharedPreferences("file", Context.MODE_PRIVATE).getInt("zipfile", 0));

        // a later start goes straight to the engine, without waiting for an update check
        start();
        // No wait here: the engine is expected to start during setup itself.
        assertEquals(org.cocos2dx.lua.AppActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongMd5ShowsFailureAndDeletesFile() throws Exception {
        // The third argument is a checksum these bytes are not expected to match.
        server.update.offer("res.zip", resourceZip(), "0123456789abcdef0123456789abcdef");

        final MainActivity activity = start();

        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for retryCount to reach -1, the state in which the failure message below
                // is expected.
                return activity.retryCount == -1;
            }
        }));
        assertEquals("文件下载/校验失败,请检查网络", activity.messageText.getText().toString());
        // The rejected download is gone from the app's downloads directory.
        assertFalse(new File(app.getDir("downloads", Context.MODE_PRIVATE), "res.zip").exists());
        assertNull(nextStarted());
    }
}
