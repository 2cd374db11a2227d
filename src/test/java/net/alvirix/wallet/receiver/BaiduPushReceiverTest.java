package net.alvirix.wallet.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import net.alvirix.wallet.JobTest;
import net.alvirix.wallet.activity.web.MessageWebActivity;

import org.junit.Test;

/** W30: a message from the push service becomes a notification that opens the message it links to. */
public class BaiduPushReceiverTest extends JobTest {

    @Test
    public void pushedMessageIsNotifiedAndOpensItsLink() throws Exception {
        startHome("13900003001");
        // What the push service calls on the app's receiver when a message arrives.
        new BaiduPushReceiver().onMessage(app(), "{\"title\":\"预算提醒\",\"content\":\"本月餐饮已用掉八成\","
                + "\"extras\":{\"type\":1,\"link\":\"pinkwalletsns://message/detail?message_id=3\"}}", "");
        List<Notification> shown = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("预算提醒", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("本月餐饮已用掉八成", shadowOf(shown.get(0)).getContentText().toString());

        Intent opened = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(MessageWebActivity.class.getName(), app().getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        assertEquals(3, opened.getIntExtra("message_id", 0));
    }

    @Test
    public void pushWithoutALinkTheAppCanOpenIsDropped() {
        BaiduPushReceiver receiver = new BaiduPushReceiver();
        receiver.onMessage(app(), "{\"title\":\"新版本\",\"content\":\"快来更新\","
                + "\"extras\":{\"type\":1,\"link\":\"pinkwalletsns://nowhere/page\"}}", "");
        receiver.onMessage(app(), "{\"title\":\"新版本\",\"content\":\"快来更新\"}", "");
        assertEquals(0, shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
