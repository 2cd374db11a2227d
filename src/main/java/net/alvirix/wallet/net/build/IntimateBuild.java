/*
 * Builds token-carrying requests for the intimate group endpoints: create, look up, join and
 * leave. Create and join send JSON bodies through the two-argument getTokenRequest. Lookup uses
 * the bodyless getTokenRequest, and leaving uses HttpClient.DeleteTokenRequest with the group id
 * in the query.
 */
package net.alvirix.wallet.net.build;

import net.alvirix.wallet.net.HttpRequest;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.util.ApiUtil;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * intimate build
 */
public class IntimateBuild {

    /**
     * 创建亲密群
     *
     * @return
     */
    public static HttpRequest createIntimateGroup() {
        String url = ApiUtil.SNS_API_URL + "group/create";
        JSONObject json = new JSONObject();
        try {
            // authority is always sent as 0; no parameter lets a caller change it.
            json.put("authority", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = ApiUtil.createBody(json.toString());
        return new HttpRequest.Builder().request(HttpClient.getTokenRequest(url, body)).build();
    }

    /**
     * 获取亲密群
     *
     * @param groupId uint32
     * @return
     */
    public static HttpRequest getGroupInfo(String groupId) {
        String url = ApiUtil.SNS_API_URL + "group/info?group_id=" + groupId;
        return new HttpRequest.Builder().request(HttpClient.getTokenRequest(url)).build();
    }

    /**
     * 加入亲密者
     *
     * @param groupId uint32
     * @return
     */
    public static HttpRequest joinIntimateGroup(String groupId) {
        String url = ApiUtil.SNS_API_URL + "group/join";
        JSONObject json = new JSONObject();
        try {
            // groupId is put as a String, so the JSON value is quoted even for a numeric id, e.g.
            // {"group_id":"42"}.
            json.put("group_id", groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = ApiUtil.createBody(json.toString());
        return new HttpRequest.Builder().request(HttpClient.getTokenRequest(url, body)).build();
    }

    /**
     * 退出亲密者
     *
     * @param groupId uint32
     * @return
     */
    public static HttpRequest outIntimateGroup(String groupId) {
        String url = ApiUtil.SNS_API_URL + "group/out?group_id=" + groupId;
        // Leaving uses the delete variant instead of getTokenRequest, and the group id is carried
        // only in the query string.
        return new HttpRequest.Builder().request(HttpClient.DeleteTokenRequest(url)).build();
    }

}
