package com.ixsanex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * The start command (README "Start"): starts the stand-in server, then plays the host: launches the manifest's launcher
 * activity, follows each activity it starts, and saves each screen (PNG + its texts) under target/screens/.
 * -Dupdate.zip=FILE makes the server offer that resource zip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        StandInServer server = new StandInServer().start(0);
        String zip = System.getProperty("update.zip");
        if (zip != null) {
            server.update.offer(new File(zip).getName(), Files.readAllBytes(new File(zip).toPath()));
        }
        ShellTest.pointAt(server);
        final Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        shadowOf(app).grantPermissions(pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        File dir = new File("target/screens");
        dir.mkdirs();

        Intent intent = pm.getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> shown = null;
        for (int n = 1; intent != null; n++) {
            ActivityController<? extends Activity> next = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            if (shown != null) {
                shown.pause();
            }
            next.setup();
            if (shown != null) {
                shown.stop();
                if (shown.get().isFinishing()) {
                    shown.destroy();
                }
            }
            shown = next;
            Activity activity = next.get();
            ShellTest.idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return shadowOf(app).peekNextStartedActivity() != null;
                }
            });
            String name = String.format("%02d-%s", n, activity.getClass().getSimpleName());
            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            StringBuilder texts = new StringBuilder();
            collectTexts(decor, texts);
            Files.write(new File(dir, name + ".txt").toPath(), texts.toString().getBytes("UTF-8"));
            System.out.println("screen " + name + (activity.isFinishing() ? " (finished)" : ""));
            intent = shadowOf(app).getNextStartedActivity();
        }
        server.stop();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
