/*
 * Starts a server-side import of the user's data from a bound third-party account, then polls its
 * status every two seconds through a Handler and raises RxBus events on start, failure, success
 * and finish. The importing flag stops a second startImport from overlapping a running one; it is
 * set before the first request and cleared by each notify method except the start one. Once the
 * start request is accepted, message 6009 drives up to 20 status polls, and a status of 2 starts a
 * full SyncClient sync.
 */
package net.alvirix.wallet.net.sync;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.net.ErrorNode;
import net.alvirix.wallet.net.HttpResponse;
import net.alvirix.wallet.net.build.ApiBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.node.BindThirdNode;
import net.alvirix.wallet.net.node.ImportStatusNode;
import net.alvirix.wallet.net.node.ResultCode;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;

/**
 * 第三方数据导入客户端，用于启动远程导入并轮询导入状态
 * 在导入成功后会自动启动同步操作
 */
public class PinkImportClient implements Handler.Callback {

    /**
     * Created lazily with double-checked locking, using HttpClient.class as the lock object.
     */
    private static PinkImportClient instance;

    private Context context;

    private boolean importing = false;

    /**
     * Counts status polls since the last startImport; it is reset there, so each import gets its
     * own limit of 20.
     */
    private int pollCount = 0;

    /**
     * Built without a Looper argument, so it uses the Looper of the thread that first creates the
     * singleton.
     */
    private Handler handler = new Handler(this);

    private PinkImportClient() {
        this.context = FApplication.appContext;
    }

    public static PinkImportClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new PinkImportClient();
                }
            }
        }
        return instance;
    }

    public void startImport() {
        if (importing) {
            return;
        }
        //是否已经绑定类型为1的第三方账号
        boolean hasBoundThirdAccount = false;
        // Only a bound entry with type 1 allows the import; without one, nothing is sent and no
        // event is raised.
        List<BindThirdNode> list = PeopleNodeManager.getInstance().getUserNode().getAuth_data_list();
        if (list != null) {
            for (BindThirdNode node : list) {
                if (node.getType() == 1) {
                    hasBoundThirdAccount = true;
                }
            }
        }
        if (!hasBoundThirdAccount) {
            return;
        }
        importing = true;
        pollCount = 0;
        notifyImportStarted();
        // When accepted, the first poll is scheduled 2000 ms later. A rejection or a failed
        // request clears importing through notifyImportFailed.
        HttpClient.getInstance().enqueue(ApiBuild.getPinkData(), new BaseResponseHandler<ResultCode>(context, ResultCode.class) {
            @Override
            public void onSuccess(HttpResponse response) {
                super.onSuccess(response);
                ResultCode node = (ResultCode) response.getObject();
                if (node.isResult()) {
                    handler.sendEmptyMessageDelayed(6009, 2000);
                } else {
                    notifyImportFailed();
                }
            }

            @Override
            public void onFailure(int statusCode, ErrorNode errorNode) {
                super.onFailure(statusCode, errorNode);
                notifyImportFailed();
            }
        });
    }

    private void notifyImportStarted() {
        importing = true;
        RxBus.getDefault().send(new RxBusEvent(1046));
    }

    private void notifyImportFailed() {
        importing = false;
        RxBus.getDefault().send(new RxBusEvent(1047));
    }

    private void notifyImportSucceeded() {
        importing = false;
        RxBus.getDefault().send(new RxBusEvent(1048));
        // The sync starts only on status 2, not on status 3, which only raises the finished event.
        SyncClient.getInstance().startSync();
    }

    private void notifyImportFinished() {
        importing = false;
        RxBus.getDefault().send(new RxBusEvent(1049));
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 6009:
                //最多轮询20次导入状态
                pollCount++;
                // Example: messages 1 to 20 each send a status request. The 21st, at least 42
                // seconds after acceptance, fails the import instead.
                if (pollCount <= 20) {
                    pollImportStatus();
                } else {
                    notifyImportFailed();
                }
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, which a plain Handler
        // leaves empty.
        return false;
    }

    private void pollImportStatus() {
        HttpClient.getInstance().enqueue(ApiBuild.getPinkDataStatus(),
                new BaseResponseHandler<ImportStatusNode>(context, ImportStatusNode.class) {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        super.onSuccess(response);
                        ImportStatusNode model = (ImportStatusNode) response.getObject();
                        // Any status other than 2 or 3 schedules the next poll, so a pending
                        // import keeps polling until the limit of 20.
                        if (model.getStatus() == 3) {
                            notifyImportFinished();
                        } else if (model.getStatus() == 2) {
                            notifyImportSucceeded();
                        } else {
                            handler.sendEmptyMessageDelayed(6009, 2000);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, ErrorNode errorNode) {
                        super.onFailure(statusCode, errorNode);
                        notifyImportFailed();
                    }

                });
    }

}
