/*
 * Builds account requests: third-party login, SMS code send and check, password login, sign-up,
 * password change and reset, old-password check, and the pink OAuth calls. The "86-" country
 * prefix is added here, so callers pass bare phone numbers. Unauthenticated calls use
 * HttpClient.getRequest, password change and reset use putTokenRequest, and the old-password check
 * uses getTokenRequest. pinkGetAccessToken takes an authorization code and pinkGetUserInfo takes
 * an access token, so the pink calls form a chain that starts from pinkAuthorize.
 */
package net.alvirix.wallet.net.build;

import android.content.Context;

import net.alvirix.wallet.net.HttpRequest;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.node.SendCode;
import net.alvirix.wallet.net.util.ApiUtil;
import net.alvirix.wallet.util.RegularUtil;

import okhttp3.RequestBody;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * login or register build
 */
public class LoginResiterBuild {

    /**
     * 第三方登陆
     *
     * @param contentObject 第三方登陆返回的参数
     * @return
     */
    public static HttpRequest thirdLogin(JSONObject contentObject) {
        String url = ApiUtil.SNS_API_URL + "user/thirdlogin";
        // The whole third-party payload is converted by ApiUtil.getThirdRegistJson, and the
        // request goes through getRequest rather than the token variant.
        RequestBody body = ApiUtil.getThirdRegistJson(contentObject);
        return new HttpRequest.Builder().request(HttpClient.getRequest(url, body)).build();
    }

    /**
     * 发送短信验证码
     *
     * @param sendCode 手机号和验证码类型
     * @return
     */
    public static HttpRequest senSmsCode(SendCode sendCode) {
        String url = ApiUtil.SNS_API_URL + "user/send_sms_code";
        JSONObject json = new JSONObject();
        try {
            // The prefix is added unconditionally, so 5551234 becomes "86-5551234". A number that
            // already carries the prefix would be sent as "86-86-...".
            json.put("phone", "86-" + sendCode.getPhone());
            json.put("type", sendCode.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = ApiUtil.createBody(json.toString());
        return new HttpRequest.Builder().request(HttpClient.getRequest(url, body)).build();
    }

    /**
     * 验证短信验证码
     *
     * @param sendCode 手机号和验证码类型
     * @param code     短信验证码
     * @return
     */
    public static HttpRequest checkSmsCode(SendCode sendCode, String code) {
        String url = ApiUtil.SNS_API_URL + "user/check_sms_code";
        JSONObject json = new JSONObject();
        try {
            // Phone and type are built the same way as in senSmsCode, and the entered code is
            // added as sms_code.
            json.put("phone", "86-" + sendCode.getPhone());
            json.put("type", sendCode.getType());
            json.put("sms_code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = ApiUtil.createBody(json.toString());
        return new HttpRequest.Builder().request(HttpClient.getRequest(url, body)).build();
    }

    /**
     * 登录API
     *
     * @param context
     * @param account  为手机号或则亲密者id
     * @param password 用户密码
     * @return
     */
    public static HttpRequest login(Context context, String account, String password) {
        String url = ApiUtil.SNS_API_URL + "user/login";
        JSONObject json = new JSONObject();
        try {
            // Only accounts that RegularUtil.checkPhoneNumber accepts get the "86-" prefix. Any
            // other account, such as an id, is sent unchanged.
            if (RegularUtil.checkPhoneNumber(account)) {
                account = "86-" + account;
            }
            json.put("account", account);
            json.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = ApiUtil.createBody(json.toString());
        return new HttpRequest.Builder().request(HttpClient.getRequest(url, body)).build();
    }

    /**
     * 注册
     *
     * @param account  手机号
     * @param sms_code	短信验证码
     * @param password	密码
     * @return
     */
    public static HttpRequest sign(String account, String sms_code, String password) {
        String url = ApiUtil.SNS_API_URL + "user/signup";
        JSONObject json = new JSONObject();
        try {
        	// Unlike login, sign-up adds the prefix without checking the format, so account must
        	// be a bare phone number.
        	account = "86-" + account;
            json.put("account", account);
            json.put("sms_code", sms_code);
            json.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = ApiUtil.createBody(json.toString());
        return new HttpRequest.Builder().request(HttpClient.getRequest(url, body)).build();
    }

    /**
     * 重置密码
     *
     * @param old_password 旧密码
     * @param new_password 新密码
     * @return
     */
    public static HttpRequest resetPassword(String old_password, String new_password) {
        String url = ApiUtil.SNS_API_URL + "user/update_password";
        JSONObject json = new JSONObject();
        try {
            json.put("old_password", old_password);
            json.put("new_password", new_password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = ApiUtil.createBody(json.toString());
        // putTokenRequest attaches the user token, which the earlier unauthenticated calls in this
        // class do not.
        return new HttpRequest.Builder().request(HttpClient.putTokenRequest(url, body)).build();
    }

    /**
     * 忘记密码
     *
     * @param smsCode  短信验证码
     * @param account  手机号
     * @param password 新密码
     * @return
     */
    public static HttpRequest forgetPassword(String account, String smsCode, String password) {
        String url = ApiUtil.SNS_API_URL + "user/forget_password";
        JSONObject json = new JSONObject();
        try {
            // The account is prefixed as in sign-up, and this call also goes through
            // putTokenRequest.
            json.put("account", "86-" + account);
            json.put("password", password);
            json.put("sms_code", smsCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = ApiUtil.createBody(json.toString());
        return new HttpRequest.Builder().request(HttpClient.putTokenRequest(url, body)).build();
    }

    /**
     * 检验旧密码是否合法
     *
     * @param oldPwd 旧密码
     * @return
     */
    public static HttpRequest checkOldPwd(String oldPwd) {
        String url;
        try {
            // The password is URL-encoded before it enters the query, so characters such as + and
            // & do not split or alter the parameter; a+b&c becomes a%2Bb%26c.
            url = ApiUtil.SNS_API_URL + "user/check_password_valid?password=" + URLEncoder.encode(oldPwd, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The Java platform always supports UTF-8, so this branch is not expected to run. It
            // rethrows unchecked so the method still returns a request or fails loudly.
            throw new IllegalStateException(e);
        }
        return new HttpRequest.Builder().request(HttpClient.getTokenRequest(url)).build();
    }

    /**
     * pink--授权
     *
     * @return
     */
    public static HttpRequest pinkAuthorize(String account, String password) {
        // The pink calls use ApiUtil.PINK_API_URL instead of the SNS base and go through
        // getRequest.
        String url = ApiUtil.PINK_API_URL + "oauth/authorize";
        JSONObject json = new JSONObject();
        try {
            json.put("app_id", "YOUR_PINK_APP_ID");
            json.put("account", account);
            json.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = ApiUtil.createBody(json.toString());
        return new HttpRequest.Builder().request(HttpClient.getRequest(url, body)).build();
    }

    /**
     * pink--获取授权口令
     *
     * @param code 授权码
     * @return
     */
    public static HttpRequest pinkGetAccessToken(String code) {
        String url = ApiUtil.PINK_API_URL + "oauth/access_token";
        JSONObject json = new JSONObject();
        try {
            json.put("app_id", "YOUR_PINK_APP_ID");
            // The token exchange sends the fixed app_id and secret together with the authorization
            // code.
            json.put("secret", "YOUR_PINK_SECRET");
            json.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = ApiUtil.createBody(json.toString());
        return new HttpRequest.Builder().request(HttpClient.getRequest(url, body)).build();
    }

    /**
     * pink--通过access_token获取用户信息
     *
     * @param accessToken 授权口令
     * @return
     */
    public static HttpRequest pinkGetUserInfo(String accessToken) {
        // The access token is passed in the query string, and the request has no body.
        String url = ApiUtil.PINK_API_URL + "oauth/get_user_info?access_token=" + accessToken;
        return new HttpRequest.Builder().request(HttpClient.getRequest(url)).build();
    }


}
