/*
 * Builds the two invitation-code requests. One submits a recommend code in a JSON body, and the
 * other fetches the recommend list. Both carry the user token, and no state is kept between them.
 */
package net.alvirix.wallet.net.build;

import net.alvirix.wallet.net.HttpRequest;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.util.ApiUtil;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * invitation networkBuild
 */

public class InvitationBuild {

    /**
     * 提交邀请码
     *
     * @param recommendCode 邀请码
     * @return
     */
    public static HttpRequest submitInvitationCode(String recommendCode) {
        String url = ApiUtil.SNS_API_URL + "beans/set_recommend_code";
        JSONObject json = new JSONObject();
        try {
            // The code is sent unchanged, so any trimming or format check is up to the caller.
            json.put("recommend_code", recommendCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = ApiUtil.createBody(json.toString());
        return new HttpRequest.Builder().request(HttpClient.getTokenRequest(url, body)).build();
    }

    /**
     * 获取邀请信息
     *
     * @return
     */
    public static HttpRequest getInvitationInfo() {
        String url = ApiUtil.SNS_API_URL + "beans/get_recommend_list";
        return new HttpRequest.Builder().request(HttpClient.getTokenRequest(url)).build();
    }
}
