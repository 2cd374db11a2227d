/*
 * Builds ready-to-send HttpRequest objects for the SNS API. Each static method appends a path, and
 * sometimes query parameters, to ApiUtil.SNS_API_URL. It then gets a token-carrying request from
 * HttpClient.getTokenRequest and wraps it with HttpRequest.Builder. Methods that send data pass a
 * RequestBody from ApiUtil to the two-argument form of getTokenRequest; the rest use the
 * one-argument form. No state is kept, so the methods can be called in any order. Query values are
 * concatenated as given, so callers pass values that already read correctly in a URL.
 */
package net.alvirix.wallet.net.build;

import android.content.Context;
import android.text.TextUtils;

import net.alvirix.wallet.net.HttpRequest;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.util.ApiUtil;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.util.AppUtils;
import net.alvirix.wallet.util.IpUtil;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * all api manager
 */
public class ApiBuild {

    public static HttpRequest upYun(String key, JSONArray imgGroup) {
        String url = ApiUtil.SNS_API_URL + "upyun/getUploadSign";
        // ApiUtil.getUpYun turns both the key and the image group into the body, and that body is
        // sent with the user token.
        RequestBody body = ApiUtil.getUpYun(key, imgGroup);
        return new HttpRequest.Builder().request(HttpClient.getTokenRequest(url, body)).build();
    }

    /**
     * 应用版本检查
     */
    public static HttpRequest getVersion() {
        String url = ApiUtil.SNS_API_URL + "version/android";
        return new HttpRequest.Builder().request(HttpClient.getTokenRequest(url)).build();
    }

    /**
     * 获取pink的数据
     */
    public static HttpRequest getPinkData() {
        String url = ApiUtil.SNS_API_URL + "pink_data/get_pink_data";
        return new HttpRequest.Builder().request(HttpClient.getTokenRequest(url)).build();
    }

    /**
     * 获取pink的数据状态
     */
    public static HttpRequest getPinkDataStatus() {
        String url = ApiUtil.SNS_API_URL + "pink_data/get_pink_queue_status";
        return new HttpRequest.Builder().request(HttpClient.getTokenRequest(url)).build();
    }

    /**
     * 获取汇率信息
     */
    public static HttpRequest getExchangeRate() {
        String url = ApiUtil.SNS_API_URL + "service/exchangerate";
        return new HttpRequest.Builder().request(HttpClient.getTokenRequest(url)).build();
    }

    /**
     * 消息列表
     *
     * @param start uint32
     * @param num   uint32
     */
    public static HttpRequest getMessageList(int start, int num) {
        // Paging is by offset: start is the index of the first message and num is the count. For
        // example, start=20 and num=10 yield message/list?start=20&num=10.
        String url = ApiUtil.SNS_API_URL + "message/list?start=" + start + "&num=" + num;
        return new HttpRequest.Builder().request(HttpClient.getTokenRequest(url)).build();
    }

    /**
     * 关注消息列表
     */
    public static HttpRequest getCollectList() {
        String url = ApiUtil.SNS_API_URL + "message/mycollect";
        return new HttpRequest.Builder().request(HttpClient.getTokenRequest(url)).build();
    }

    /**
     * 获取关注的微信文章列表
     *
     * @return
     */
    public static HttpRequest getCollectLikeList() {
        String url = ApiUtil.SNS_API_URL + "community/like_list";
        return new HttpRequest.Builder().request(HttpClient.getTokenRequest(url)).build();
    }

    /**
     * 收藏消息
     *
     * @param messageId
     * @return
     */
    public static HttpRequest collectMessage(String messageId) {
        String url = ApiUtil.SNS_API_URL + "message/collect?message_id=" + messageId;
        // The message id travels only in the query string. The body is built from an empty string
        // so that the two-argument getTokenRequest, which takes a body, is used instead of the
        // bodyless one.
        RequestBody body = ApiUtil.createBody("");
        return new HttpRequest.Builder().request(HttpClient.getTokenRequest(url, body)).build();
    }

    /**
     * 消息点赞
     *
     * @param messageId uint32
     */
    public static HttpRequest praiseMessage(String messageId) {
        String url = ApiUtil.SNS_API_URL + "message/praise?message_id=" + messageId;
        // Same pattern as collectMessage: the id goes in the query and an empty body selects the
        // body-taking request.
        RequestBody body = ApiUtil.createBody("");
        return new HttpRequest.Builder().request(HttpClient.getTokenRequest(url, body)).build();
    }

    /**
     * 获取账单历史
     */
    public static HttpRequest getBillHistory() {
        String url = ApiUtil.SNS_API_URL + "service/data_push";
        return new HttpRequest.Builder().request(HttpClient.getTokenRequest(url)).build();
    }

    /**
     * 获取账单周历史
     */
    public static HttpRequest getBillWeekHistory() {
        String url = ApiUtil.SNS_API_URL + "service/data_push_week";
        return new HttpRequest.Builder().request(HttpClient.getTokenRequest(url)).build();
    }

    /**
     * 获取消息详情
     *
     * @param messageId uint32
     */
    public static HttpRequest getMessageDetail(String messageId) {
        String url = ApiUtil.SNS_API_URL + "message/detail?message_id=" + messageId;
        return new HttpRequest.Builder().request(HttpClient.getTokenRequest(url)).build();
    }

    /**
     * 获取微信消息详情
     *
     * @param articleId 文章id
     */
    public static HttpRequest getWXMessageDetail(String articleId) {
        String url = ApiUtil.SNS_API_URL + "community/detail?article_id=" + articleId;
        return new HttpRequest.Builder().request(HttpClient.getTokenRequest(url)).build();
    }

    /**
     * 获取话费价格列表
     *
     * @return
     */
    public static HttpRequest getChargeList() {
        String url = ApiUtil.SNS_API_URL + "phone/price_list";
        return new HttpRequest.Builder().request(HttpClient.getTokenRequest(url)).build();
    }

    /**
     * 获取普通话费充值单价
     *
     * @param phone     充值手机号码
     * @param cardWorth 充值金额，为空时不传
     * @return
     */
    public static HttpRequest regularPhoneCharge(String phone, String cardWorth) {
        // The uid is read from the PeopleNodeManager singleton when the request is built, so it
        // reflects the user current at that moment.
        String url = ApiUtil.SNS_API_URL + "phone/recharge_price?user_id=" + PeopleNodeManager.getInstance().getUid() + "&phone=" + phone;
        // card_worth is appended only when non-empty, and TextUtils.isEmpty treats null as empty
        // too. For example, phone=123 with cardWorth "50" gives ...&phone=123&card_worth=50, while
        // null or "" leaves the parameter out.
        if (!TextUtils.isEmpty(cardWorth)) {
            url += "&card_worth=" + cardWorth;
        }
        return new HttpRequest.Builder().request(HttpClient.getTokenRequest(url)).build();
    }

    /**
     * 购买话费
     *
     * @param phone     充值手机号码
     * @param channel   支付方式
     * @param cardWorth 充值金额
     * @return
     */
    public static HttpRequest payPhoneCharge(Context context, String phone, String channel, String cardWorth) {
        // The uid goes in the query string, while the order details go in a JSON body.
        String url = ApiUtil.SNS_API_URL + "phone/buy?user_id=" + PeopleNodeManager.getInstance().getUid();
        JSONObject json = new JSONObject();
        try {
            json.put("phone", phone);
            json.put("channel", channel);
            // client_ip is read from the device through IpUtil at build time, not at send time.
            json.put("client_ip", IpUtil.getIpString(context));
            json.put("card_worth", cardWorth);
            // goods_id is always 0 and subject is a fixed string. Only phone, channel, client IP
            // and card worth vary from call to call.
            json.put("goods_id", 0);
            json.put("subject", "可萌话费充值");
        } catch (JSONException e) {
            // If a put throws, the stack trace is printed and the body below still carries the
            // fields added before the failure.
            e.printStackTrace();
        }
        RequestBody body = ApiUtil.createBody(json.toString());
        return new HttpRequest.Builder().request(HttpClient.getTokenRequest(url, body)).build();
    }

    /**
     * 获取可萌话费充值历史
     *
     * @return
     */
    public static HttpRequest getChargeHistoryList() {
        String url = ApiUtil.SNS_API_URL + "phone/order_list";
        return new HttpRequest.Builder().request(HttpClient.getTokenRequest(url)).build();
    }

    /**
     * 获取可萌推荐列表
     *
     * @return
     */
    public static HttpRequest getWonderfulList(Context context) {
        // The platform is fixed to android and the version comes from AppUtils.getVersionName, so
        // builds with different version names produce different URLs.
        String url = ApiUtil.SNS_API_URL + "theme/get_wonderful_list?platform=android&version=" + AppUtils.getVersionName(context);
        return new HttpRequest.Builder().request(HttpClient.getTokenRequest(url)).build();
    }
}
