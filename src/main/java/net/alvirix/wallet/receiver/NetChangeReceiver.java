/*
 * Starts a sync through the shared SyncClient whenever a broadcast arrives and NetUtils reports a
 * connection; when there is no connection, the broadcast is ignored.
 */
package net.alvirix.wallet.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.alvirix.wallet.net.sync.SyncClient;
import net.alvirix.wallet.util.NetUtils;

public class NetChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetUtils.isConnected(context)) {
            //网络变化sync同步
            SyncClient.getInstance().startSync();
        }
    }
}
