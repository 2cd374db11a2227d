/*
 * Daily reminder scheduling: registAlarm sets a repeating RTC_WAKEUP alarm that broadcasts the
 * given action to AlarmReceiver each day at the node's hour and minute, and closeAlarm cancels it.
 * Both go through buildIntent, so a cancel matches only an alarm registered with the same action.
 */
package net.alvirix.wallet.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import net.alvirix.wallet.node.AlarmNode;
import net.alvirix.wallet.receiver.AlarmReceiver;

/**
 * 每日记账提醒：AlarmManager 每天在设定的时分广播 action，由 AlarmReceiver 发出通知
 */
public class AlarmUtil {

    public static void registAlarm(Context context, String action, AlarmNode alarmNode) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, alarmNode.getHour());
        calendar.set(Calendar.MINUTE, alarmNode.getMinute());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A time already reached today moves the first trigger to tomorrow: registering 08:00 at
        // 09:30 first fires at 08:00 next day, then every INTERVAL_DAY.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DATE, 1);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, buildIntent(context, action));
    }

    public static void closeAlarm(Context context, String action) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(buildIntent(context, action));
    }

    private static PendingIntent buildIntent(Context context, String action) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(action);
        // Same component, action and request code 0 yield a matching PendingIntent, so registering
        // again replaces the earlier alarm instead of adding a second one.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
