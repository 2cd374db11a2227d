/*
 * Receives the push service's callbacks and ties them to the signed-in user. When a channel is
 * bound and a user is logged in, onBind may set one push tag from the user's third-party logins.
 * It also reports the channel id to the server once per uid and records that in preferences under
 * "bind_push" plus the uid. Incoming pass-through messages are parsed into a PushMessageNode and
 * posted as a local notification. The other callbacks only log or do nothing.
 */
package net.alvirix.wallet.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushMessageReceiver;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.http3.HttpMethods;
import net.alvirix.wallet.http3.subscribers.ProgressSubscriber;
import net.alvirix.wallet.http3.subscribers.SubscriberOnNextListener;
import net.alvirix.wallet.net.node.BindThirdNode;
import net.alvirix.wallet.net.node.PushMessageNode;
import net.alvirix.wallet.net.node.UserNode;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.util.LogUtil;
import net.alvirix.wallet.util.NotificationUtil;
import net.alvirix.wallet.util.PinkJSON;
import net.alvirix.wallet.util.SPUtils;
import net.alvirix.wallet.util.StringUtil;

public class BaiduPushReceiver extends PushMessageReceiver {
    public static final String TAG = "BaiduPushReceiver";

    /**
     * Runs only for a logged-in user; with no login the binding result is just logged and neither
     * tags nor server registration happen.
     */
    @Override
    public void onBind(final Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        LogUtil.d(TAG, "onBind= errorCode" + errorCode + "--appid=" + appid + "---userId=" + userId + "--channelId=" + channelId + "---requestId=" + requestId);
        if (PeopleNodeManager.getInstance().isLogin()) {
            //同步tags
            UserNode node = PeopleNodeManager.getInstance().getUserNode();
            // A user with no third-party login list skips tagging but still goes on to the server
            // registration below.
            if (node.getAuth_data_list() != null) {
                for (BindThirdNode thirdNode : node.getAuth_data_list()) {
                    //取第一个def为0的第三方登陆
                    if (thirdNode != null && thirdNode.getDef() == 0) {
                        String type = StringUtil.getLoginType(thirdNode.getType());
                        List<String> tags = new ArrayList<>();
                        // An empty login type leaves the tags untouched; setTags is called with a
                        // one-element list only.
                        if (!TextUtils.isEmpty(type)) {
                            tags.add(type);
                            PushManager.setTags(context, tags);
                        }
                        break;
                    }
                }
            }

            //绑定百度渠道
            if (SPUtils.getBoolean(context, "bind_push" + PeopleNodeManager.getInstance().getUid()) == false) {
                // The flag is written only in onNext. If the request fails, the flag stays false
                // and the next onBind call retries the registration.
                HttpMethods.getInstance().bindPushChannelId(channelId, new ProgressSubscriber<>(context, new SubscriberOnNextListener() {
                    @Override
                    public void onNext(Object o) {
                        // The uid is read again when the response arrives, so the flag is stored
                        // for whoever is logged in at that moment.
                        SPUtils.put(context, "bind_push" + PeopleNodeManager.getInstance().getUid(), true);
                    }
                }));
            }
        }
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        LogUtil.d(TAG, "onUnbind= errorCode" + errorCode + "--requestId=" + requestId);
    }

    @Override
    public void onSetTags(Context context, int errorCode,
                          List<String> successTags, List<String> failTags, String requestId) {
    }

    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> successTags, List<String> failTags, String requestId) {
    }

    @Override
    public void onListTags(Context context, int errorCode,
                           List<String> tags, String requestId) {

    }

    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {
        LogUtil.d(TAG, "onMessage "+" message="+message+"---customContentString="+customContentString);
        // The raw message is parsed as JSON into a PushMessageNode, and the result is passed
        // straight to NotificationUtil to build the notification.
        PushMessageNode node = PinkJSON.parseObject(message, PushMessageNode.class);
        NotificationUtil.addNotification(context, node);
    }

    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {
        LogUtil.d(TAG, "onNotificationClicked "+" title="+title+"---description="+description+"---customContentString="+customContentString);
    }

    @Override
    public void onNotificationArrived(Context context, String title,
                                      String description, String customContentString) {
        LogUtil.d(TAG, "onNotificationArrived "+" title="+title+"---description="+description+"---customContentString="+customContentString);
    }
}
