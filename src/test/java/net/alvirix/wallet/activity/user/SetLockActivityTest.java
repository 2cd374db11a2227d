/*
 * Drives the gesture lock through the real screens: switching the lock on in settings opens
 * SetLockActivity, and a pattern drawn twice finishes it. After that, a trip to the background or
 * a fresh start puts InputLockActivity in front. The draw and touch helpers turn a string of node
 * digits into touch events on the lock view. toBackgroundAndBack replays the Home-key broadcast
 * and then the pause-to-resume lifecycle by hand. Each test signs in with its own phone number, so
 * the two tests share no account.
 */
package net.alvirix.wallet.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import net.alvirix.wallet.AppHost;
import net.alvirix.wallet.JobTest;
import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.LogoActivity;
import net.alvirix.wallet.activity.MainActivity;
import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.net.WalletServer;

import org.junit.Test;

/** A gesture lock is set; the app asks for it when it comes back from the background and on a new start. */
public class SetLockActivityTest extends JobTest {

    @Test
    public void lockIsSetThenAskedForOnReturnAndOnANewStart() throws Exception {
        // Every screen in this test is reached from this settings activity, and host.back() is
        // checked against it to confirm each lock screen was closed over it.
        Activity settings = settings("13900017001");
        settings.findViewById(R.id.switch_lock).performClick();
        Activity setLock = host.next();
        assertEquals(SetLockActivity.class, setLock.getClass());
        // The first draw records the pattern and the second confirms it, so the screen only
        // finishes after the second identical draw.
        draw(setLock, "12369");
        draw(setLock, "12369");
        assertTrue(setLock.isFinishing());
        assertEquals(settings, host.back());
        // lock_edit is shown once the lock is on; the wait is needed because the settings screen
        // updates it only after it becomes current again.
        assertTrue(AppHost.idleUntil(() -> settings.findViewById(R.id.lock_edit).getVisibility() == View.VISIBLE));

        toBackgroundAndBack(settings);
        Activity unlock = host.next();
        assertEquals(InputLockActivity.class, unlock.getClass());
        // A four-node pattern that differs from the stored one leaves the screen open and shows
        // the error hint instead.
        draw(unlock, "1236");
        assertFalse(unlock.isFinishing());
        assertEquals(unlock.getString(R.string.lock_input_error),
                ((TextView) unlock.findViewById(R.id.input_hint)).getText().toString());
        draw(unlock, "12369");
        assertTrue(unlock.isFinishing());
        assertEquals(settings, host.back());

        // Closing every activity and restarting the server simulates a process death, so the next
        // launch goes through the app's start path again.
        host.closeAll();
        WalletServer.restartApp();
        // 新进程：FApplication.onCreate 从存下的设置恢复锁
        FApplication.isLock = false;
        FApplication.restoreData();
        host.launch();
        // On a cold start the logo screen comes first, and the unlock screen follows it before
        // MainActivity.
        assertEquals(LogoActivity.class, host.next().getClass());
        unlock = host.next();
        assertEquals(InputLockActivity.class, unlock.getClass());
        draw(unlock, "12369");
        assertEquals(MainActivity.class, host.next().getClass());
    }

    @Test
    public void patternMustBeLongAndRepeatedAndALockSwitchedOffIsNotAskedFor() throws Exception {
        Activity settings = settings("13900017002");
        settings.findViewById(R.id.switch_lock).performClick();
        Activity setLock = host.next();
        TextView hint = (TextView) setLock.findViewById(R.id.input_hint);
        // Three nodes are too few and the hint says so. The four nodes in "1478" are accepted as a
        // first entry and the screen asks for a repeat.
        draw(setLock, "123");
        assertEquals(setLock.getString(R.string.lock_input_low_point), hint.getText().toString());
        draw(setLock, "1478");
        assertEquals(setLock.getString(R.string.lock_input_2), hint.getText().toString());
        // A mismatch shows the error, and the next "1478" brings back the repeat prompt. So after
        // a mismatch the screen starts over, and two more matching draws are needed to finish.
        draw(setLock, "1479");
        assertEquals(setLock.getString(R.string.lock_input_2_error), hint.getText().toString());
        draw(setLock, "1478");
        assertEquals(setLock.getString(R.string.lock_input_2), hint.getText().toString());
        draw(setLock, "1478");
        assertTrue(setLock.isFinishing());
        host.back();

        // Switching off hides lock_edit. The background round trip that follows must then start
        // nothing.
        settings.findViewById(R.id.switch_lock).performClick();
        assertEquals(View.GONE, settings.findViewById(R.id.lock_edit).getVisibility());
        toBackgroundAndBack(settings);
        // idleUntil with a condition that is already true just drains the main looper once, so any
        // activity start would already be queued when it is peeked.
        AppHost.idleUntil(() -> true);
        assertNull(shadowOf(app()).peekNextStartedActivity());

        // 已有手势时再打开开关：不必重设
        settings.findViewById(R.id.switch_lock).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.lock_edit).getVisibility());
        // Turning the switch back on starts no SetLockActivity, yet isLock is true again because
        // the saved pattern is reused.
        assertNull(shadowOf(app()).peekNextStartedActivity());
        assertTrue(FApplication.isLock);
    }

    /**
     * Opens the Mine tab of a newly signed-in home screen, taps its settings entry and returns the
     * activity that this click started.
     */
    private Activity settings(String phone) throws Exception {
        MainActivity main = startHome(phone);
        Screens.mine(main);
        main.findViewById(R.id.mine_set).performClick();
        return host.next();
    }

    /** The Home key sends the app to the background; then the user returns to it. */
    private static void toBackgroundAndBack(Activity shown) throws Exception {
        // The Home-key broadcast is sent and the looper drained before any lifecycle call, so any
        // receiver of it has already run when the activity is paused.
        shown.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        AppHost.idleUntil(() -> true);
        // The activity is driven through pause, stop, restart, start and resume in that order, as
        // Android does for a return from the background; onResume is where a lock screen may be
        // started.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(shown);
        instrumentation.callActivityOnStop(shown);
        instrumentation.callActivityOnRestart(shown);
        instrumentation.callActivityOnStart(shown);
        instrumentation.callActivityOnResume(shown);
    }

    /** Draws the pattern (nodes 1-9, row by row) on the screen's Lock9View. */
    private static void draw(Activity activity, String pattern) {
        View lock = activity.findViewById(R.id.lock_9_view);
        // Nodes lie on a square 3-by-3 grid whose side is the view's shorter edge, centred in the
        // view. For a 400x300 view each cell is 100, and the grid starts 50 pixels from the left.
        float cell = Math.min(lock.getWidth(), lock.getHeight()) / 3f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < pattern.length(); i++) {
            // Pattern characters must be '1' to '9'. '5' gives node 4: column 4 % 3 = 1 and row 4
            // / 3 = 1, so in the 400x300 view it lands at (50 + 150, 0 + 150) = (200, 150).
            int node = pattern.charAt(i) - '1';
            float x = (lock.getWidth() - cell * 3) / 2 + cell * (node % 3 + 0.5f);
            float y = (lock.getHeight() - cell * 3) / 2 + cell * (node / 3 + 0.5f);
            // The first node is a DOWN and every later node is a MOVE. An UP at the last node ends
            // the gesture, so a single-character pattern still gets both a DOWN and an UP.
            touch(lock, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
            if (i == pattern.length() - 1) {
                touch(lock, time, MotionEvent.ACTION_UP, x, y);
            }
        }
    }

    private static void touch(View view, long time, int action, float x, float y) {
        // Each event carries the same down time and event time, so the gesture is instantaneous.
        // Each event is recycled right after dispatch because a new one is obtained for every
        // touch.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
