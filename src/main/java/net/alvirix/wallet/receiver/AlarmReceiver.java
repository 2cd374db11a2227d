package net.alvirix.wallet.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.alvirix.wallet.activity.PreNotificationActivity;
import net.alvirix.wallet.util.NotificationUtil;

/**
 * 记账提醒到时（AlarmUtil），发出打开 PreNotificationActivity 的通知
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationUtil.addNotification(context, PreNotificationActivity.class, "今天记账了吗？记一笔吧~",
                NotificationUtil.IS_FROM_ALARM);
    }
}
