/*
 * Runs when the reminder alarm fires and posts a notification, skipping the days that the saved
 * repeat mode excludes.
 */
package net.alvirix.wallet.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import net.alvirix.wallet.activity.PreNotificationActivity;
import net.alvirix.wallet.util.NotificationUtil;
import net.alvirix.wallet.util.SPUtils;

/**
 * 记账提醒到时（AlarmUtil），按设置的重复（0 每天，1 周一至周五，2 周六、周日）发出打开 PreNotificationActivity 的通知
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The setting is read on every firing, so a changed repeat mode applies from the next
        // alarm.
        int repeatMode = SPUtils.getInt(context, "repeat_model");
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        boolean weekend = day == Calendar.SATURDAY || day == Calendar.SUNDAY;
        // For example, mode 1 on a Saturday or mode 2 on a Wednesday returns early. Mode 0, or any
        // other value, always notifies.
        if (repeatMode == 1 && weekend || repeatMode == 2 && !weekend) {
            return;
        }
        NotificationUtil.addNotification(context, PreNotificationActivity.class, "今天记账了吗？记一笔吧~",
                NotificationUtil.IS_FROM_ALARM);
    }
}
