/*
 * Builds token-carrying requests for payments and beans: orders paid through a channel or with
 * beans, order status checks, task, flow and welfare lists, reward claims, gift lookup and
 * opening, and signed add-beans calls. addBeans signs its body with an MD5 over the behavior code,
 * SIGN_KEY and a timestamp. addBeansBuild builds that request, enqueues it on the HttpClient
 * instance, and on a true ResultCode posts an RxBus event with code 1050. Other methods only
 * return requests for the caller to send.
 */
package net.alvirix.wallet.net.build;

import android.content.Context;

import net.alvirix.wallet.net.ErrorNode;
import net.alvirix.wallet.net.HttpRequest;
import net.alvirix.wallet.net.HttpResponse;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.node.ResultCode;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.net.util.ApiUtil;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.util.AppUtils;
import net.alvirix.wallet.util.IpUtil;
import net.alvirix.wallet.util.MD5;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * order build
 */

public class OrderBuild {

    //奖励的业务代码
    public static final String SHARE_APP_CODE = "1001";
    /**
     * Behavior codes in the form addBeans takes as app_code. The value is both sent as behavior
     * and fed into the signature.
     */
    public static final String COMMENT_APP_CODE = "1002";
    public static final String KEEP_RECORD_CODE = "1009";

    /**
     * Channel values for payPingOrder's channel field, matching the alipay|wx list in its doc.
     */
    public static final String CHANNEL_WXCHAT = "wx";
    public static final String CHANNEL_ALIPAY = "alipay";

    //签名密钥
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    /**
     * beans--交易
     *
     * @param channel   支付方式（alipay|wx）
     * @param goodsId   商品ID
     * @param goodsType 商品类型
     */
    public static HttpRequest payPingOrder(Context context, int goodsId, String goodsType, String channel) {
        String url = ApiUtil.SNS_API_URL + "beans/create_ping_order";
        JSONObject json = new JSONObject();
        try {
            json.put("goods_id", goodsId);
            json.put("goods_type", goodsType);
            // client_ip is read through IpUtil when the order is built.
            json.put("client_ip", IpUtil.getIpString(context));
            json.put("channel", channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = ApiUtil.createBody(json.toString());
        return new HttpRequest.Builder().request(HttpClient.getTokenRequest(url, body)).build();
    }

    /**
     * 萌豆交易
     *
     * @param goodsId   商品ID
     * @param goodsType 商品类型
     * @return
     */
    public static HttpRequest payBeans(int goodsId, String goodsType) {
        // Payment is in beans, so unlike payPingOrder no channel or client IP is sent.
        String url = ApiUtil.SNS_API_URL + "beans/payment";
        JSONObject json = new JSONObject();
        try {
            json.put("goods_id", goodsId);
            json.put("goods_type", goodsType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = ApiUtil.createBody(json.toString());
        return new HttpRequest.Builder().request(HttpClient.getTokenRequest(url, body)).build();
    }

    /**
     * 查询订单状态
     *
     * @param order_sn 订单号
     * @return
     */
    public static HttpRequest checkOrder(String order_sn) {
        String url = ApiUtil.SNS_API_URL + "beans/check_order?order_sn=" + order_sn;
        return new HttpRequest.Builder().request(HttpClient.getTokenRequest(url)).build();
    }

    /**
     * 获取贝壳任务列表
     *
     * @return
     */
    public static HttpRequest getBeansTask() {
        String url = ApiUtil.SNS_API_URL + "beans/get_job_list";
        return new HttpRequest.Builder().request(HttpClient.getTokenRequest(url)).build();
    }

    /**
     * 获取贝壳数量流水
     *
     * @param page 分页从0开始
     * @param row  条数
     * @return
     */
    public static HttpRequest getBeansFlow(int page, int row) {
        // Pages start at 0 and are turned into an int offset. For example, page 2 with row 20
        // gives offset 40, so the URL asks for offset=40&length=20.
        int offset = page * row;
        String url = ApiUtil.SNS_API_URL + "beans/get_beans_list?offset=" + offset + "&length=" + row;
        return new HttpRequest.Builder().request(HttpClient.getTokenRequest(url)).build();
    }

    /**
     * 获取每日福利列表
     *
     * @return
     */
    public static HttpRequest getBeansWelfare() {
        String url = ApiUtil.SNS_API_URL + "beans/get_welfare_list";
        return new HttpRequest.Builder().request(HttpClient.getTokenRequest(url)).build();
    }

    /**
     * 领取奖励
     *
     * @param action 行为
     * @return
     */
    public static HttpRequest receiveBeans(String action) {
        // action is sent as the behavior query parameter, concatenated without encoding.
        String url = ApiUtil.SNS_API_URL + "beans/receive_beans?behavior=" + action;
        return new HttpRequest.Builder().request(HttpClient.getTokenRequest(url)).build();
    }

    /**
     * 添加萌豆
     *
     * @param app_code 奖励业务代码
     */
    public static HttpRequest addBeans(String app_code) {
        String url = ApiUtil.SNS_API_URL + "beans/add_beans";
        JSONObject json = new JSONObject();
        try {
            // The time is taken once, in milliseconds since the epoch, so the same value is both
            // sent and signed.
            long time = System.currentTimeMillis();
            json.put("behavior", app_code);
            json.put("time", time);
            // sign is the MD5 hex digest of app_code, SIGN_KEY and time joined with no separator.
            // For code 1001 at time T, the hashed text is 1001, then the key, then T. Changing the
            // order or any part changes the signature.
            json.put("sign", MD5.hexdigest(app_code + SIGN_KEY + time));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = ApiUtil.createBody(json.toString());
        return new HttpRequest.Builder().request(HttpClient.getTokenRequest(url, body)).build();
    }

    /**
     * 获取新手礼包的详情
     *
     * @return
     */
    public static HttpRequest getGift(Context context) {
        String url = ApiUtil.SNS_API_URL + "beans/get_gift?platform=android&version=" + AppUtils.getVersionName(context);
        return new HttpRequest.Builder().request(HttpClient.getTokenRequest(url)).build();
    }

    /**
     * 打开新手礼包
     *
     * @return
     */
    public static HttpRequest openGift() {
        String url = ApiUtil.SNS_API_URL + "beans/gift_open";
        return new HttpRequest.Builder().request(HttpClient.getTokenRequest(url)).build();
    }

    /**
     * 添加萌豆并处理结果状态
     *
     * @param context
     * @param action
     */
    public static void addBeansBuild(Context context, String action) {
        // The signed request is built at call time, so each call carries a fresh timestamp.
        HttpRequest request = addBeans(action);
        HttpClient.getInstance().enqueue(request, new BaseResponseHandler<ResultCode>(context, ResultCode.class) {
            @Override
            public void onSuccess(HttpResponse response) {
                // super.onSuccess runs first so the base handler's handling is kept. The object is
                // then cast to ResultCode, matching the class the handler was created with.
                super.onSuccess(response);
                ResultCode resultCode = (ResultCode) response.getObject();
                // Only a true result posts event 1050 with Boolean true. A false result posts
                // nothing.
                if (resultCode.isResult()) {
                    RxBus.getDefault().send(new RxBusEvent(1050, Boolean.valueOf(true)));
                }
            }

            @Override
            public void onFailure(int code, ErrorNode error) {
                // Failures are left entirely to BaseResponseHandler, and no event is posted.
                super.onFailure(code, error);
            }
        });
    }
}
