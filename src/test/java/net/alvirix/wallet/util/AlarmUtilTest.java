/*
 * Registers a reminder alarm with AlarmUtil, then fires the scheduled alarm twice under
 * Robolectric. Before each firing, repeat_model is set so that today is first left out and then
 * included. The test checks that only the second firing posts a notification. The main looper is
 * idled after each firing so the handling finishes before notifications are counted.
 */
package net.alvirix.wallet.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.os.Looper;

import java.util.Calendar;

import net.alvirix.wallet.node.AlarmNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmUtilTest {
    /**
     * Passed to registAlarm as the action the reminder alarm is registered with.
     */
    private static final String ACTION = "net.ffrj.pinkwallet.remind";

    @Test
    public void reminderNotifiesOnlyOnItsRepeatDays() {
        Application app = RuntimeEnvironment.getApplication();
        AlarmNode node = new AlarmNode();
        node.setRemind(true);
        AlarmUtil.registAlarm(app, ACTION, node);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        // This is the real current day of the week, so the repeat_model value that includes today
        // is chosen at run time. On a Saturday, 1 (weekdays) leaves today out and 2 (weekend)
        // takes it in.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        boolean weekend = today == Calendar.SATURDAY || today == Calendar.SUNDAY;
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // 重复（1 周一至周五，2 周六、周日）不含今天：不提醒；含今天：提醒
        SPUtils.put(app, "repeat_model", weekend ? 1 : 2);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        // Today is outside the repeat days, so the firing posts nothing.
        assertEquals(0, shadowOf(notifications).size());
        SPUtils.put(app, "repeat_model", weekend ? 2 : 1);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        // Now the repeat days include today, and exactly one notification has been posted.
        assertEquals(1, shadowOf(notifications).size());
    }
}
