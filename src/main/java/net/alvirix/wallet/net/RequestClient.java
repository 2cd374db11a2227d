/*
 * Issues requests for one Activity through the shared HttpClient, each with a BaseResponseHandler
 * bound to the expected node class. Payment calls show an optional progress dialog before
 * enqueueing and hide it in both success and failure callbacks; outcomes reach other screens as
 * RxBus events rather than return values.
 */
package net.alvirix.wallet.net;

import android.app.Activity;

import net.alvirix.wallet.R;
import net.alvirix.wallet.dialog.ProgressDialog;
import net.alvirix.wallet.net.build.ApiBuild;
import net.alvirix.wallet.net.build.OrderBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.node.PhoneChargePayNode;
import net.alvirix.wallet.net.node.ResultCode;
import net.alvirix.wallet.net.node.message.MessageNode;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.util.PermissionUtil;
import net.alvirix.wallet.util.PinkJSON;
import net.alvirix.wallet.util.SPUtils;
import net.alvirix.wallet.util.ToastUtil;

/**
 * 页面发起的请求：消息列表、萌豆与在线支付、话费充值
 */
public class RequestClient {
    private Activity activity;
    /**
     * Null when built with showProgress false, which turns both progress methods into no-ops.
     */
    private ProgressDialog progressDialog;

    public RequestClient(Activity activity) {
        this(activity, true);
    }

    public RequestClient(Activity activity, boolean showProgress) {
        this.activity = activity;
        if (showProgress) {
            progressDialog = new ProgressDialog(activity);
        }
    }

    /**
     * Skips when the dialog is already up; the actual showing goes through PermissionUtil with the
     * activity.
     */
    public void showProgress() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            PermissionUtil.getAlertPermission(activity, progressDialog);
        }
    }

    /**
     * Also skips once the activity is finishing, since its window may already be gone and
     * dismissing then can throw.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 获取消息列表，存起来供"我的"页计算未读数
     */
    public void getMessage() {
        // Shows no progress dialog, unlike the payment calls.
        HttpClient.getInstance().enqueue(ApiBuild.getMessageList(0, 20), new BaseResponseHandler<MessageNode>(activity, MessageNode.class) {
            @Override
            public void onSuccess(HttpResponse response) {
                super.onSuccess(response);
                MessageNode messageNode = (MessageNode) response.getObject();
                // Nothing is stored or sent when result is false or the list is null. The list is
                // turned back into JSON text and saved under a key ending in the current uid, so
                // each account keeps its own copy, and the event goes out only after that save.
                if (messageNode != null && messageNode.isResult() && messageNode.getList() != null) {
                    SPUtils.put(context, "komo_message", "komo_message_" + PeopleNodeManager.getInstance().getUid(),
                            PinkJSON.toJSON(messageNode.getList()).toString());
                    RxBus.getDefault().send(new RxBusEvent(RxBusEvent.MESSAGE_READ_SUCCESS));
                }
            }
        });
    }

    /**
     * 萌豆支付
     */
    public void payBeans(int goodsId, String goodsType) {
        pay(OrderBuild.payBeans(goodsId, goodsType));
    }

    /**
     * 支付宝或微信支付
     */
    public void payPingOrder(int goodsId, String goodsType, String channel) {
        pay(OrderBuild.payPingOrder(activity, goodsId, goodsType, channel));
    }

    /**
     * Shared by both payment methods; the dialog opens before the request is enqueued.
     */
    private void pay(HttpRequest request) {
        showProgress();
        HttpClient.getInstance().enqueue(request, new BaseResponseHandler<ResultCode>(activity, ResultCode.class) {
            @Override
            public void onSuccess(HttpResponse response) {
                // The base handler runs first, then the dialog closes. The raw response text goes
                // out as PAY_ORDER_ID before the result flag is checked, so listeners get it
                // whether the payment succeeded or not; a failed result shows the server's msg as
                // a toast.
                super.onSuccess(response);
                dismissProgress();
                RxBus.getDefault().send(new RxBusEvent(RxBusEvent.PAY_ORDER_ID, response.getResult()));
                ResultCode resultCode = (ResultCode) response.getObject();
                if (resultCode.isResult()) {
                    RxBus.getDefault().send(new RxBusEvent(RxBusEvent.SKIN_BUY_SUCCESS));
                } else {
                    ToastUtil.makeToast(context, resultCode.getMsg());
                }
            }

            @Override
            public void onFailure(int errorCode, ErrorNode errorNode) {
                // Closing here as well keeps the dialog from staying up after a network or server
                // error.
                super.onFailure(errorCode, errorNode);
                dismissProgress();
            }
        });
    }

    /**
     * 话费充值下单
     */
    public void payPhoneCharge(String phone, String channel, String cardWorth) {
        showProgress();
        HttpClient.getInstance().enqueue(ApiBuild.payPhoneCharge(activity, phone, channel, cardWorth), new BaseResponseHandler<PhoneChargePayNode>(activity, PhoneChargePayNode.class) {
            @Override
            public void onSuccess(HttpResponse response) {
                // The parsed node goes out as PHONE_CHARGE_PAY_ORDER on every success; status 0 in
                // its order info additionally shows the recharge_not_pay toast.
                super.onSuccess(response);
                dismissProgress();
                PhoneChargePayNode payNode = (PhoneChargePayNode) response.getObject();
                RxBus.getDefault().send(new RxBusEvent(RxBusEvent.PHONE_CHARGE_PAY_ORDER, payNode));
                if (payNode.getOrder_info().getStatus() == 0) {
                    ToastUtil.makeToast(context, R.string.recharge_not_pay);
                }
            }

            @Override
            public void onFailure(int errorCode, ErrorNode errorNode) {
                super.onFailure(errorCode, errorNode);
                dismissProgress();
            }
        });
    }
}
