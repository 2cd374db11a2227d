/*
 * Visits the settings' reminder help and about page, then turns the daily reminder on at 20:30 and
 * checks the repeating alarm that is scheduled. Firing that alarm is expected to post the reminder
 * notification, whose content intent opens PreNotificationActivity and then home.
 */
package net.alvirix.wallet.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import java.util.Calendar;

import net.alvirix.wallet.AppHost;
import net.alvirix.wallet.JobTest;
import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.MainActivity;
import net.alvirix.wallet.activity.PreNotificationActivity;
import net.alvirix.wallet.view.wheel.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** The daily reminder is set in the settings, fires a notification that opens the app; the help and about pages. */
public class SetAccountActivityTest extends JobTest {

    @Test
    public void dailyReminderNotifiesAndOpensTheApp() throws Exception {
        MainActivity main = startHome("13900018001");
        Screens.mine(main);
        main.findViewById(R.id.mine_set).performClick();
        Activity settings = host.next();
        settings.findViewById(R.id.remind_hint).performClick();
        assertEquals(RemindStepActivity.class, host.next().getClass());
        // host.shown() is the activity now on top; it is finished and popped to return to
        // settings.
        host.shown().finish();
        host.back();
        settings.findViewById(R.id.wallet_about).performClick();
        Activity about = host.next();
        // The about page is expected to show 版本 followed by the package's versionName.
        assertEquals("版本 " + app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionName,
                ((TextView) about.findViewById(R.id.version)).getText().toString());
        about.finish();
        host.back();

        // The switch turns the reminder on before its time is picked.
        settings.findViewById(R.id.switch_remind).performClick();
        settings.findViewById(R.id.remind_date).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.wheel_hour)).setCurrentItem(20);
        ((WheelView) picker.findViewById(R.id.wheel_minute)).setCurrentItem(30);
        // OK is expected to save the picked hour and minute and schedule the alarm.
        picker.findViewById(R.id.dialog_ok).performClick();
        settings.finish();
        host.back();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        // peekNextScheduledAlarm gives the earliest scheduled alarm without removing it.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // The alarm is expected to repeat once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        alarms.fireAlarm(alarm);
        // A condition that is already true only lets pending work from the fired alarm run.
        AppHost.idleUntil(() -> true);
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification posted is taken as the reminder.
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("今天记账了吗？记一笔吧~", shadowOf(notification).getContentText());
        // Sending the content intent starts what a tap on the notification would start.
        notification.contentIntent.send();
        assertEquals(PreNotificationActivity.class, host.next().getClass());
        assertEquals(MainActivity.class, host.next().getClass());
    }
}
