package net.alvirix.wallet.activity.user.eventday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import java.util.concurrent.TimeUnit;

import net.alvirix.wallet.R;
import net.alvirix.wallet.node.db.EventDayNode;
import net.alvirix.wallet.util.CalendarUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** EventDayTimeActivity (nothing in the app starts it): the date wheel opens at today; the remind count must be 1 to 100. */
@RunWith(RobolectricTestRunner.class)
public class EventDayTimeActivityTest {

    @Test
    public void remindCountOutsideOneToHundredIsRefused() {
        EventDayTimeActivity time = Robolectric.setupActivity(EventDayTimeActivity.class);
        // Moves the looper clock so work posted with a delay at creation runs before the fields
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        EditText count = (EditText) time.findViewById(R.id.remind_count).findViewById(R.id.right_edit);
        // An empty count gets the same hint as 0; above 100 gets a different one. Refused input
        // keeps the screen open.
        time.findViewById(R.id.title_right).performClick();
        assertEquals(time.getString(R.string.event_day_remind_count_hint), ShadowToast.getTextOfLatestToast());
        count.setText("0");
        time.findViewById(R.id.title_right).performClick();
        assertEquals(time.getString(R.string.event_day_remind_count_hint), ShadowToast.getTextOfLatestToast());
        count.setText("101");
        time.findViewById(R.id.title_right).performClick();
        assertEquals(time.getString(R.string.event_day_remind_count_hint2), ShadowToast.getTextOfLatestToast());
        assertFalse(time.isFinishing());

        count.setText("3");
        time.findViewById(R.id.title_right).performClick();
        assertTrue(time.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(time).getResultCode());
        // The result intent carries the node under "object", with the loop interval defaulting to
        // 1.
        EventDayNode node = (EventDayNode) shadowOf(time).getResultIntent().getSerializableExtra("object");
        assertEquals(3, node.getRemindCount());
        assertEquals(1, node.getLoopInterval());
        // the untouched date wheel gives today
        assertEquals(CalendarUtil.timeMilis2Ymd(CalendarUtil.getNowTimeMillis()), CalendarUtil.timeMilis2Ymd(node.getFirstRemindTime()));
    }
}
