/*
 * Posts status-bar notifications that open an activity when tapped, either a given activity class
 * with an object id or the target built from a push message's link. Both build a PendingIntent and
 * a notification with the default sound that clears itself on tap, then hand it to
 * NotificationManager; the push path first checks that some activity can handle the intent.
 */
package net.alvirix.wallet.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.net.node.PushMessageNode;

public class NotificationUtil {

    public static final int IS_FROM_ALARM = 1;

    public static void addNotification(Context context, Class c, String message, int objectId){
        LogUtil.d("nnn", "addNotification="+c.getSimpleName());
        Intent intent = new Intent(context,c);
        // The target activity reads the id from the extra named object; CLEAR_TOP reuses an
        // existing instance in the task and closes the activities above it.
        intent.putExtra("object", objectId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT, together with notification id 0 below, makes
        // each call replace the previous notification and the extras of its pending intent.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new Notification.Builder(context)
                .setAutoCancel(true)//点击后消失
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setContentIntent(pIntent)
                .setSmallIcon(R.drawable.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .getNotification();//需要注意build()是在API level 16及之后增加的，在API
        // level 11中可以使用getNotificatin()来替代
        notification.defaults = Notification.DEFAULT_SOUND;
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(0, notification);
    }

    public static void addNotification(Context context, PushMessageNode node){
        // Nothing is posted if the node, its extras or its link is missing, if buildIntent gives
        // null, or if no activity resolves the intent.
        if(node != null){
            PushMessageNode.ExtrasBean extrasBean = node.getExtras();
            if(extrasBean != null){
                if(!TextUtils.isEmpty(extrasBean.getLink())){
                    Intent intent = buildIntent(context, node);
                    if (intent != null) {
                        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        if (list.size() > 0) {
                            // One hash serves as both request code and notification id, so pushes
                            // with different values stay separate instead of replacing each other.
                            int requestCode = IOLib.UUID().hashCode();
                            PendingIntent pIntent = PendingIntent.getActivity(context, requestCode, intent, 0);

                            Notification notification = new Notification.Builder(context)
                                    .setAutoCancel(true)//点击后消失
                                    .setContentTitle(node.getTitle())
                                    .setContentText(node.getContent())
                                    .setContentIntent(pIntent)
                                    .setSmallIcon(R.drawable.ic_launcher)
                                    .setWhen(System.currentTimeMillis())
                                    .getNotification();//需要注意build()是在API level 16及之后增加的，在API
                            // level 11中可以使用getNotificatin()来替代
                            notification.defaults = Notification.DEFAULT_SOUND;
                            NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                            if(manager != null){
                                manager.notify(requestCode, notification);
                            }
                        }
                    }
                }
            }
        }
    }

    private static Intent buildIntent(Context context,PushMessageNode pushMessageNode) {
        Intent intent = null;
        PushMessageNode.ExtrasBean extrasBean = pushMessageNode.getExtras();
        // Types 1 and 2 delegate to ActionUtil.getIntent, type 3 opens the link as a VIEW URI, and
        // any other type yields null.
        switch (extrasBean.getType()){
            case 1:
            case 2:
                LogUtil.d("BaiduPushReceiver="+pushMessageNode.getTitle());
                intent = ActionUtil.getIntent(context, extrasBean.getLink(),pushMessageNode.getTitle());
                break;
            case 3:
                intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(extrasBean.getLink());
                intent.setData(content_url);
                break;
        }
        return intent;
    }
}
