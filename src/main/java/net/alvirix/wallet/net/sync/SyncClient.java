/*
 * Coordinates one background data sync at a time over the app's RxBus. startSync checks
 * connectivity, marks a run as active and starts SyncService with the chosen scope as an int
 * extra. call() waits for the end event, clears the flag and rebroadcasts success (with the scope
 * code) or failure. Every path that ends a run, or refuses one while offline, resets the scope to
 * ALL. Callers therefore chain model(...).startSync() for each run.
 */
package net.alvirix.wallet.net.sync;

import android.content.Context;
import android.content.Intent;

import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.util.NetUtils;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 数据同步客户端
 */

public class SyncClient implements Action1<RxBusEvent> {

    private SyncModel model = SyncModel.ALL;
    private boolean syncing = false;
    private static SyncClient instance;
    private Context context;
    private Intent intent;
    private Subscription subscription;

    private SyncClient() {
        context = FApplication.appContext;
        // Subscribing here lets the singleton receive every RxBusEvent for as long as it lives,
        // but only the end event (1000) is acted on.
        subscription = RxBus.getDefault().toObserverable(RxBusEvent.class).subscribe(this);
    }

    public static SyncClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new SyncClient();
                }
            }
        }
        return instance;
    }

    //同步model
    public SyncClient model(SyncModel model) {
        // A scope change is ignored while a run is active, so the code reported on completion
        // matches the one sent to the service.
        if(!syncing){
            this.model = model;
        }
        return this;
    }

    //开始同步
    public void startSync() {
        // When offline, failure is broadcast at once and the scope is reset, but the syncing flag
        // is left untouched.
        if (!NetUtils.isConnected(context)) {
            // 1002: 同步失败
            RxBus.getDefault().send(new RxBusEvent(1002));
            this.model = SyncModel.ALL;
            return;
        }
        // A second call during a run does nothing; syncing stays true until call() handles the end
        // event.
        if(!syncing){
            syncing = true;
            intent = new Intent(context, SyncService.class);
            int code = modelToCode(model);
            intent.putExtra("object", code);
            context.startService(intent);
        }
    }
    

    @Override
    public void call(RxBusEvent rxBusEvent) {
        switch (rxBusEvent.getId()) {
            // 1000: 同步结束
            case 1000:
                boolean syncSuccess = (Boolean) rxBusEvent.getObject();
                if (syncSuccess) {
                    syncing = false;
                    // 1001: 同步成功
                    RxBus.getDefault().send(new RxBusEvent(1001, Integer.valueOf(modelToCode(model))));
                    model = SyncModel.ALL;
                } else {
                    syncing = false;
                    RxBus.getDefault().send(new RxBusEvent(1002));
                    model = SyncModel.ALL;
                }
                break;
            default:
                break;
        }
    }
    
    public enum SyncModel{
        ALL,ACCOUNT,RECORD
    }

    private int modelToCode(SyncModel model){
        int code = 0;
        // ACCOUNT maps to 1, RECORD to 2, and ALL falls to the default 0.
        switch (model){
            case ACCOUNT:
                code = 1;
                break;
            case RECORD:
                code = 2;
                break;
            default:
                break;
        }
        return code;
    }
}
