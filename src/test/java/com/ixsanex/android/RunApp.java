/*
 * Drives the app screen by screen through AppHost. After the launcher starts, each screen gets up
 * to 10 s of looper time, or less if it starts another activity. It is then drawn to a PNG with
 * its shown texts beside it and optionally acted on as the registering user. Next comes the
 * activity it started or, when it finished without starting one, the one beneath it. The loop ends
 * when neither gives an activity, and only then is the server stopped.
 */
package com.ixsanex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import net.alvirix.wallet.AppHost;
import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.StartTest;
import net.alvirix.wallet.activity.sign.LoginActivity;
import net.alvirix.wallet.activity.sign.RegisterActivity;
import net.alvirix.wallet.activity.user.CharacterActivity;
import net.alvirix.wallet.net.WalletServer;

/**
 * The start command (README "Start"): starts the stand-in server, then plays the host: launches the manifest's launcher
 * activity, follows each activity it starts, and saves each screen (PNG + its texts) under target/screens/.
 * -Dupdate.zip=FILE makes the server offer that resource zip; -Dregister=PHONE plays the user who registers that phone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        WalletServer server = new WalletServer();
        String zip = System.getProperty("update.zip");
        if (zip != null) {
            // The served zip keeps the given file's name; its whole content is read into memory.
            server.server.update.offer(new File(zip).getName(), Files.readAllBytes(new File(zip).toPath()));
        }
        AppHost host = new AppHost(server.server);
        String phone = System.getProperty("register");
        File dir = new File("target/screens");
        dir.mkdirs();
        Activity activity = host.launch();
        for (int n = 1; activity != null; n++) {
            // The wait's result is ignored: a screen that starts nothing is captured after the
            // full 10 s.
            AppHost.idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
                }
            });
            // The counter keeps files in visit order: a third screen that is a LoginActivity
            // becomes 03-LoginActivity.png and .txt, replacing any from an earlier run.
            String name = String.format("%02d-%s", n, activity.getClass().getSimpleName());
            View decor = activity.getWindow().getDecorView();
            // The decor view must already be laid out, since a bitmap cannot have zero width or
            // height.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                // PNG is lossless, so the quality of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            StringBuilder texts = new StringBuilder();
            collectTexts(decor, texts);
            Files.write(new File(dir, name + ".txt").toPath(), texts.toString().getBytes("UTF-8"));
            System.out.println("screen " + name + (activity.isFinishing() ? " (finished)" : ""));
            if (phone != null) {
                // The user's click comes after the capture, so each saved screen shows the state
                // before it.
                playUser(activity, server, phone);
            }
            Activity shown = activity;
            activity = host.next();
            // A screen that neither started another nor finished ends the run.
            if (activity == null && shown.isFinishing()) {
                activity = host.back();
            }
        }
        server.stop();
    }

    /** With -Dregister=PHONE, the user's part: registers that phone and picks a role. */
    private static void playUser(Activity activity, WalletServer server, String phone) throws Exception {
        if (activity instanceof LoginActivity) {
            activity.findViewById(R.id.register).performClick();
        } else if (activity instanceof RegisterActivity) {
            StartTest.register(activity, server.server, phone, "abc123");
        } else if (activity instanceof CharacterActivity) {
            activity.findViewById(R.id.college).performClick();
        }
    }

    /**
     * Walks the view tree depth first, skipping any view not shown together with its children, and
     * writes one line for each TextView, which includes buttons and edit fields.
     */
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
