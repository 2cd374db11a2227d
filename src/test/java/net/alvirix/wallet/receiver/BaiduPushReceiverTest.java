/*
 * Feeds JSON messages to BaiduPushReceiver.onMessage and checks what the NotificationManager
 * shadow holds. A message whose extras link points at a message detail becomes one notification
 * whose content intent opens MessageWebActivity with the article id from the link. Sending that
 * intent must show the article as loaded for that id. A link no screen is known for, or no extras
 * at all, must show nothing.
 */
package net.alvirix.wallet.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.List;

import net.alvirix.wallet.JobTest;
import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.account.AddAccountActivityTest;
import net.alvirix.wallet.activity.web.MessageWebActivity;

import org.junit.Test;

/** A message from the push service becomes a notification that opens the message it links to. */
public class BaiduPushReceiverTest extends JobTest {

    @Test
    public void pushedMessageIsNotifiedAndOpensItsLink() throws Exception {
        // startHome runs first, and host.next() later returns the page the notification opens.
        startHome("13900003001");
        // What the push service calls on the app's receiver when a message arrives.
        new BaiduPushReceiver().onMessage(app(), "{\"title\":\"预算提醒\",\"content\":\"本月餐饮已用掉八成\","
                + "\"extras\":{\"type\":1,\"link\":\"pinkwalletsns://message/detail?article_id=3\"}}", "");
        List<Notification> shown = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("预算提醒", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("本月餐饮已用掉八成", shadowOf(shown.get(0)).getContentText().toString());

        // The saved intent is read without sending it, to check where it leads first.
        Intent opened = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(MessageWebActivity.class.getName(), app().getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        // The id 3 comes from the article_id in the link's query.
        assertEquals(3, opened.getIntExtra("article_id", 0));

        // Sending the pending intent starts the activity that host.next() then returns.
        shown.get(0).contentIntent.send();
        Activity page = host.next();
        assertEquals(MessageWebActivity.class, page.getClass());
        // None of the read count, title or page address is in the message; they come from loading
        // article 3.
        assertTrue(AddAccountActivityTest.showsText(page, R.id.readTv, "阅读 · 1"));
        assertEquals("记账小技巧：给每个账本定个预算", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("http://help.example/message/3.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void pushWithoutALinkTheAppCanOpenIsDropped() {
        BaiduPushReceiver receiver = new BaiduPushReceiver();
        receiver.onMessage(app(), "{\"title\":\"新版本\",\"content\":\"快来更新\","
                + "\"extras\":{\"type\":1,\"link\":\"pinkwalletsns://nowhere/page\"}}", "");
        receiver.onMessage(app(), "{\"title\":\"新版本\",\"content\":\"快来更新\"}", "");
        // Neither message adds a notification: one has a link no screen is known for, the other
        // has no extras.
        assertEquals(0, shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
