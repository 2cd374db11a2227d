/*
 * Builds HttpRequest objects for the user profile and account-binding endpoints under
 * ApiUtil.SNS_API_URL. The role, sex and birthday setters each wrap one field in a JSON object and
 * hand it to updateUserInfo, which sends it through putTokenRequest to user/info. Callers can also
 * pass an object with several fields to updateUserInfo directly. The binding methods build their
 * own URLs and bodies, and choose getTokenRequest, putTokenRequest or DeleteTokenRequest depending
 * on the endpoint.
 */
package net.alvirix.wallet.net.build;

import net.alvirix.wallet.net.HttpRequest;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.util.ApiUtil;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoBuild {
    /**
     * JSON keys for user/info updates. NICKNAME maps to the key "username".
     */
    public static final String BIRTHDAY = "birthday";
    public static final String AVATAR = "avatar";
    public static final String NICKNAME = "username";
    public static final String ROLE = "role";

    public static HttpRequest getUserInfo() {
        String path = ApiUtil.SNS_API_URL + "user/get_user_info";
        HttpRequest.Builder builder = new HttpRequest.Builder().request(HttpClient.getTokenRequest(path));
        return builder.build();
    }

    /**
     * 设置角色
     */
    public static HttpRequest updateCharacter(int role) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(ROLE, role);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return updateUserInfo(jsonObject);
    }

    public static HttpRequest updateSex(int sex) {
        JSONObject jsonObject = new JSONObject();
        try {
            // sex has no constant, so its key is written inline.
            jsonObject.put("sex", sex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return updateUserInfo(jsonObject);
    }

    public static HttpRequest updateBirthday(long birthday) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(BIRTHDAY, birthday);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return updateUserInfo(jsonObject);
    }

    public static HttpRequest updateUserInfo(JSONObject jsonObject) {
        String path = ApiUtil.SNS_API_URL + "user/info";
        // Whatever keys the object holds are sent as they are; an empty object sends {}.
        RequestBody body = ApiUtil.createBody(jsonObject.toString());
        HttpRequest.Builder builder = new HttpRequest.Builder().request(HttpClient.putTokenRequest(path, body));
        return builder.build();
    }

    public static HttpRequest bingdingUid(String openId, String accessToke) {
        String path = ApiUtil.SNS_API_URL + "qqConnectPink";
        JSONObject object = new JSONObject();
        try {
            // The token and openid are sent exactly as given, through putTokenRequest like the
            // profile updates.
            object.put("access_token", accessToke);
            object.put("openid", openId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = ApiUtil.createBody(object.toString());
        HttpRequest.Builder builder = new HttpRequest.Builder().request(HttpClient.putTokenRequest(path, body));
        return builder.build();
    }

    /**
     * 绑定帐号
     */
    public static HttpRequest bindAccount(JSONObject json) {
        String path = ApiUtil.SNS_API_URL + "user/bind_account";
        // The body comes from ApiUtil.getThirdRegistJson rather than createBody, so its shape is
        // decided there.
        RequestBody body = ApiUtil.getThirdRegistJson(json);
        HttpRequest.Builder builder = new HttpRequest.Builder().request(HttpClient.getTokenRequest(path, body));
        return builder.build();
    }

    /**
     * 绑定或更换手机号
     */
    public static HttpRequest bindPhone(String phone, String code, String pwd, boolean isUpdate) {
        String path = ApiUtil.SNS_API_URL + "user/bind_phone";
        // isUpdate selects both the endpoint and the type value below, so the two always agree.
        if (isUpdate) {
            path = ApiUtil.SNS_API_URL + "user/update_phone";
        }
        JSONObject object = new JSONObject();
        try {
            // The number is sent with "86-" prepended, e.g. phone 5550100 becomes "86-5550100".
            object.put("account", "86-" + phone);
            object.put("password", pwd);
            object.put("sms_code", code);
            object.put("type", isUpdate ? "mobile_update" : "mobile_bind");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = ApiUtil.createBody(object.toString());
        HttpRequest.Builder builder = new HttpRequest.Builder().request(HttpClient.getTokenRequest(path, body));
        return builder.build();
    }

    /**
     * 解绑帐号
     */
    public static HttpRequest unbindAccount(int authId) {
        // The auth id goes in the query string and no body is sent.
        String path = ApiUtil.SNS_API_URL + "user/unbind_account?auth_id=" + authId;
        HttpRequest.Builder builder = new HttpRequest.Builder().request(HttpClient.DeleteTokenRequest(path));
        return builder.build();
    }
}
