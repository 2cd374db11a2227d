/*
 * Robolectric tests of ActionUtil built on JobTest. One test opens the home screen, switches tabs,
 * clicks the grid's third cell and checks the log and that no activity starts. It then runs the
 * share action and checks the toast from a dialog button. The other checks that a destroyed
 * activity given to an ActionUtil can be garbage collected.
 */
package net.alvirix.wallet.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.AdapterView;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

import net.alvirix.wallet.AppHost;
import net.alvirix.wallet.JobTest;
import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.MainActivity;
import net.alvirix.wallet.dialog.ShareDialog;
import net.alvirix.wallet.node.MineGridNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Feedback from the Mine tab and sharing the app reach their stand-ins, which are not available here. */
public class ActionUtilTest extends JobTest {

    @Test
    public void feedbackAndShareAppReachTheirStandIns() throws Exception {
        final MainActivity main = startHome("13900003201");
        main.findViewById(R.id.right).performClick();
        // The grid exists only once the tab switch settles, so the test idles until it can be
        // found.
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.gridview) != null;
            }
        }));
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gridview);
        // Position 2 is the third cell; checking its title confirms the click below hits the help
        // cell.
        assertEquals(main.getString(R.string.use_help), ((MineGridNode) grid.getItemAtPosition(2)).getTitle());
        grid.performItemClick(null, 2, 2);
        assertEquals("feedback service not available", ShadowLog.getLogsForTag("FeedbackAPI").get(0).msg);
        // The cell only logs and starts no activity.
        assertNull(shadowOf(app()).getNextStartedActivity());

        // The app's share link, as the Mine grid, messages, tasks and web pages open it.
        new ActionUtil(main).startAction(ActionUtil.SHARE_APP);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog);
        // The wx button's result is read from the latest toast.
        share.findViewById(R.id.wx).performClick();
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closedScreenIsNotKeptByItsLinks() throws Exception {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        new ActionUtil(screen.get());
        // The weak reference lets the test see whether the activity outlives its screen without
        // keeping it alive.
        WeakReference<Activity> closed = new WeakReference<>(screen.get());
        screen.pause().stop().destroy();
        // Dropping the controller removes the test's own strong reference.
        screen = null;
        // One gc call may not collect, so it retries up to 20 times, 50 ms apart, stopping once
        // cleared.
        for (int i = 0; i < 20 && closed.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        assertNull(closed.get());
    }
}
