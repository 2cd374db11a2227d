/*
 * Drives the add-bill screen of a JobTest-hosted app: a generated PNG is fed in as the image
 * picker's result, an amount of 8 is keyed in, and the bill is saved while the ConnectivityManager
 * shadow reports no network. The bill must stay in the local unsynced queue until a connectivity
 * broadcast with a network present lets the sync empty that queue. The server's copy and the local
 * copy must then agree on the uploaded photo's address.
 */
package net.alvirix.wallet.net.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import net.alvirix.wallet.AppHost;
import net.alvirix.wallet.JobTest;
import net.alvirix.wallet.R;
import net.alvirix.wallet.multiimageselector.bean.SelectedImages;
import net.alvirix.wallet.net.build.SyncBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.node.sync.SyncPullData;
import net.alvirix.wallet.net.node.sync.SyncRecode;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.net.up_yun.UpYunClient;
import net.alvirix.wallet.node.Attachment;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.storage.AccountBookStorage;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A bill with a photo added while offline reaches the server, photo uploaded, when the network comes back. */
public class SyncClientTest extends JobTest {

    @Test
    public void billAddedOfflineIsSyncedWithItsPhotoWhenTheNetworkReturns() throws Exception {
        // The center button on the home screen opens the add-bill screen that host.next() returns.
        startHome("13900002101").findViewById(R.id.center).performClick();
        Activity add = host.next();
        File photo = new File(add.getCacheDir(), "receipt.png");
        // A real 64 by 48 PNG, so the upload can report a width of 64 later.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
        add.findViewById(R.id.add_photo_default).performClick();
        // The picker is not run; its intent is taken off the queue and answered with the result
        // the picker gives, the chosen path under select_result.
        Intent picker = shadowOf(app()).getNextStartedActivity();
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra("select_result", new SelectedImages(Collections.singletonList(photo.getPath()))));
        // Key 8 sets the amount, checked later as money 8 in the pushed content.
        add.findViewById(R.id.keyboard_num_8).performClick();
        // AMap's location service, which the bill screen starts, is not an IntentService that the host can run.
        assertEquals("com.amap.api.location.APSService", shadowOf(app()).getNextStartedService().getComponent().getClassName());
        // With no active network the save must leave the bill local.
        network(false);
        add.findViewById(R.id.keyboard_num_ok).performClick();
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // queryNotSync lists bills still waiting to be pushed; exactly one means the save
                // stored the bill but did not push it.
                return new AccountBookStorage(app()).queryNotSync().size() == 1;
            }
        }));
        // Asked straight from the server, so an empty list proves nothing was sent.
        assertTrue(serverBills().isEmpty());

        network(true);
        // Setting the shadow's network sends no event by itself, so the broadcast is sent by hand
        // to start the sync.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // queryNotSync returns null, not an empty list, once nothing is left to push.
                return new AccountBookStorage(app()).queryNotSync() == null;
            }
        }));
        List<SyncRecode> bills = serverBills();
        assertEquals(1, bills.size());
        JSONObject content = JSON.parseObject(bills.get(0).getContent());
        assertEquals(8, content.getIntValue("money"));
        JSONObject image = content.getJSONObject("attachments").getJSONArray("images").getJSONObject(0);
        // The pushed content carries a server path instead of the local file, so the photo was
        // uploaded before the push.
        assertTrue(image.getString("path").startsWith(UpYunClient.XXT_PHOTO_HOST));
        assertEquals(64, image.getJSONObject("info").getIntValue("width"));
        AccountBookNode bill = new AccountBookStorage(app()).queryPager(50, 0).get(0);
        Attachment uploaded = bill.getAttachments().getImages().get(0);
        // The local attachment is marked uploaded with the same server path the server holds.
        assertEquals(1, uploaded.getUpdateStatus());
        assertEquals(image.getString("path"), uploaded.getServerPath());
    }

    private static void network(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // null is how the shadow reports no connection; the connected case is a Wi-Fi network in
        // the CONNECTED state.
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static List<SyncRecode> serverBills() {
        // Reads the server's bill records with a blocking call, independent of the local store.
        SyncPullData pulled = (SyncPullData) HttpClient.getInstance().syncEnqueue(SyncBuild.syncPull(0, 100, 1, false),
                new BaseResponseHandler<>(app(), SyncPullData.class));
        return pulled.getRecords();
    }
}
