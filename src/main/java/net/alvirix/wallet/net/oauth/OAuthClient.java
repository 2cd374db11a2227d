/*
 * Drives the account flows of one Activity: phone login and signup, third-party and Pink logins,
 * phone and account binding, and password checks and resets. Each flow is an asynchronous
 * HttpClient request whose handler decides the next step. A response carrying a token is stored
 * through SessionTokenManager before a user-info request is chained. That request's result goes to
 * PeopleNodeManager and is announced on RxBus with a numeric event code. The single ProgressDialog
 * is opened at the start of a chain and closed only by the callback that ends it, so intermediate
 * steps leave it showing.
 */
package net.alvirix.wallet.net.oauth;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;
import com.umeng.analytics.MobclickAgent;

import net.alvirix.wallet.R;
import net.alvirix.wallet.dialog.ProgressDialog;
import net.alvirix.wallet.net.ErrorNode;
import net.alvirix.wallet.net.HttpResponse;
import net.alvirix.wallet.net.build.LoginResiterBuild;
import net.alvirix.wallet.net.build.UserInfoBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.node.AuthData;
import net.alvirix.wallet.net.node.AuthorizeCode;
import net.alvirix.wallet.net.node.PinkToken;
import net.alvirix.wallet.net.node.PinkUserNode;
import net.alvirix.wallet.net.node.ResultCode;
import net.alvirix.wallet.net.node.SessionToken;
import net.alvirix.wallet.net.node.UserNode;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.net.response_handler.PinkLoginHandler;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.util.LogUtil;
import net.alvirix.wallet.util.MD5;
import net.alvirix.wallet.util.NetUtils;
import net.alvirix.wallet.util.PermissionUtil;
import net.alvirix.wallet.util.PinkJSON;
import net.alvirix.wallet.util.RegularUtil;
import net.alvirix.wallet.util.SPKeyUtil;
import net.alvirix.wallet.util.SPUtils;
import net.alvirix.wallet.util.ToastUtil;

public class OAuthClient {
    private Activity activity;
    /**
     * Shared by every call on this instance, so overlapping flows open and close the same dialog.
     */
    private ProgressDialog progressDialog;

    public OAuthClient(Activity activity) {
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
        // Being offline only produces a toast here; the client is still built and most later calls
        // still enqueue their requests.
        if (!NetUtils.isConnected(activity)) {
            ToastUtil.makeToast(activity, activity.getResources().getString(R.string.net_error));
        }
    }

    public void showProgress() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            // Skipped while the dialog is already up, so a chained step that calls showProgress
            // again (getSessionToken at the end of a Pink login) leaves it as is. The dialog is
            // handed to PermissionUtil.getAlertPermission rather than shown directly.
            PermissionUtil.getAlertPermission(activity, progressDialog);
        }
    }

    public void dismissProgress() {
        // Also requires a live, non-finishing Activity, because callbacks can arrive after the
        // screen has closed, and dismissing a dialog whose window is gone can throw.
        if (progressDialog != null && progressDialog.isShowing() && activity != null && !activity.isFinishing())
            progressDialog.dismiss();
    }

    /**
     * 登陆
     *
     * @param phone
     * @param password
     */
    public void logIn(String phone, String password) {
        // The raw phone and password are saved before the request, so they are kept even when the
        // login later fails.
        SPKeyUtil.savePhonePwd(activity, phone, password);
        // Only the MD5 hex digest of the password is sent to the server.
        String miPassword = MD5.hexdigest(password);
        showProgress();
        HttpClient.getInstance().enqueue(LoginResiterBuild.
                login(activity, phone, miPassword), new BaseResponseHandler<SessionToken>(activity, SessionToken.class) {

            @Override
            public void onSuccess(HttpResponse response) {
                super.onSuccess(response);
                // login_type is recorded as soon as a response arrives, before the token is
                // checked.
                SPUtils.put(context, "login_type", "phone");
                SessionToken sessionToken = (SessionToken) response.getObject();
                // A null token object or an empty token string counts as a failed login. The
                // dialog closes and event 1007 is sent, the same event the user-info step sends
                // when the user is missing.
                if (sessionToken == null || TextUtils.isEmpty(sessionToken.getSessionToken())) {
                    OAuthClient.this.dismissProgress();
                    RxBus.getDefault().send(new RxBusEvent(1007));
                } else {
                    // The token is stored before the user-info request is enqueued;
                    // getUserInfo(true) then closes the dialog and finishes the login.
                    SessionTokenManager.getSessionTokenManager().setActiveSession(sessionToken.getSessionToken());
                    getUserInfo(true);
                }
            }

            @Override
            public void onFailure(int statusCode, ErrorNode errorNode) {
                super.onFailure(statusCode, errorNode);
                OAuthClient.this.dismissProgress();
            }
        });
    }

    /**
     * Fetches the current user and routes the result by isLogin. True completes a login (push
     * binding, loginUserNode, event 1006); false only refreshes the stored user (setUserNode,
     * event 1021). When offline, nothing is enqueued and no callback runs.
     */
    public void getUserInfo(final boolean isLogin) {
        if (NetUtils.isConnected(activity)) {
            HttpClient.getInstance().enqueue(UserInfoBuild.getUserInfo(), new BaseResponseHandler<UserNode>(activity, UserNode.class) {
                @Override
                public void onSuccess(HttpResponse response) {
                    super.onSuccess(response);
                    UserNode user = (UserNode) response.getObject();
                    LogUtil.d("11111111111111111===" + PinkJSON.toJSON(user));
                    // Closed before the user is checked, so both the valid-user and the
                    // missing-user branches end with the dialog gone.
                    OAuthClient.this.dismissProgress();
                    // An id of 0 is treated the same as a missing user.
                    if (user != null && user.getId() != 0) {
                        if (isLogin) {   //登陆
                            //百度推送绑定
                            PushManager.startWork(context.getApplicationContext(), 0, "YOUR_BAIDU_PUSH_API_KEY");
                            PeopleNodeManager.getInstance().loginUserNode(user);
                            RxBus.getDefault().send(new RxBusEvent(1006));
                        } else {    //刷新个人信息
                            PeopleNodeManager.getInstance().setUserNode(user);
                            RxBus.getDefault().send(new RxBusEvent(1021));
                        }
                    } else {
                        // A missing user during a refresh is ignored silently; only a login
                        // reports it, with an analytics event and event 1007.
                        if (isLogin) {
                            MobclickAgent.onEvent(context, "login_peo_null");
                            RxBus.getDefault().send(new RxBusEvent(1007));
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, ErrorNode errorNode) {
                    super.onFailure(statusCode, errorNode);
                    OAuthClient.this.dismissProgress();
                }
            });
        }

    }

    /**
     * Unlike getUserInfo(boolean), this makes no connectivity check and always treats the result
     * as a new login. It sends 1008 instead of 1006 on success, and 1007 with an analytics event
     * when the user is null or has id 0.
     */
    public void getUserInfo(int type) {
        HttpClient.getInstance().enqueue(UserInfoBuild.getUserInfo(), new BaseResponseHandler<UserNode>(activity, UserNode.class) {
            @Override
            public void onSuccess(HttpResponse response) {
                super.onSuccess(response);
                UserNode user = (UserNode) response.getObject();
                LogUtil.d("11111111111111111===" + PinkJSON.toJSON(user));
                OAuthClient.this.dismissProgress();
                if (user == null || user.getId() == 0) {
                    MobclickAgent.onEvent(context, "login_peo_null");
                    RxBus.getDefault().send(new RxBusEvent(1007));
                } else {
                    PeopleNodeManager.getInstance().loginUserNode(user);
                    RxBus.getDefault().send(new RxBusEvent(1008));
                }
            }

            @Override
            public void onFailure(int statusCode, ErrorNode errorNode) {
                super.onFailure(statusCode, errorNode);
                OAuthClient.this.dismissProgress();

            }
        });

    }


    /**
     * 注册
     *
     * @param phone
     * @param code
     * @param password
     */
    public void signup(String phone, String code, String password) {
        // As in logIn, the raw credentials are saved and only the MD5 digest is sent, here
        // together with the verification code.
        SPKeyUtil.savePhonePwd(activity, phone, password);
        showProgress();
        String miPassword = MD5.hexdigest(password);
        HttpClient.getInstance().enqueue(LoginResiterBuild.sign(phone, code, miPassword), new BaseResponseHandler<SessionToken>(activity, SessionToken.class) {
            @Override
            public void onSuccess(HttpResponse response) {
                super.onSuccess(response);
                SPUtils.put(context, "login_type", "phone");
                SessionToken sessionToken = (SessionToken) response.getObject();
                if (TextUtils.isEmpty(sessionToken.getSessionToken())) {
                    OAuthClient.this.dismissProgress();
                    RxBus.getDefault().send(new RxBusEvent(1007));
                } else {
                    // With a token present, the session is stored and getUserInfo(2) completes
                    // signup with event 1008.
                    SessionTokenManager.getSessionTokenManager().setActiveSession(sessionToken.getSessionToken());
                    getUserInfo(2);

                }
            }

            @Override
            public void onFailure(int statusCode, ErrorNode errorNode) {
                super.onFailure(statusCode, errorNode);
                OAuthClient.this.dismissProgress();
            }
        });
    }

    /**
     * 第三方登陆
     *
     * @param authData
     */
    public void getSessionToken(final AuthData authData) {
        // Also the last step of pinkLogin when getSession is true; the dialog is already showing
        // there, so this call leaves it as is.
        showProgress();
        HttpClient.getInstance().enqueue(LoginResiterBuild.thirdLogin(authData.type2AuthData()), new BaseResponseHandler<SessionToken>(activity, SessionToken.class) {
            @Override
            public void onSuccess(HttpResponse response) {
                super.onSuccess(response);
                // login_type comes from the AuthData instead of the fixed phone value.
                SPUtils.put(context, "login_type", authData.getLoginType());
                SessionToken token = (SessionToken) response.getObject();
                if (token == null || TextUtils.isEmpty(token.getSessionToken())) {
                    OAuthClient.this.dismissProgress();
                    RxBus.getDefault().send(new RxBusEvent(1007));
                } else {
                    SessionTokenManager.getSessionTokenManager().setActiveSession(token.getSessionToken());
                    // Same completion as a phone login, so third-party logins also end in event
                    // 1006 or 1007.
                    getUserInfo(true);
                }
            }

            @Override
            public void onFailure(int statusCode, ErrorNode errorNode) {
                super.onFailure(statusCode, errorNode);
                OAuthClient.this.dismissProgress();
            }
        });
    }

    /**
     * 绑定手机号
     *
     * @param phone
     * @param code
     */
    public void bingdingUid(final String phone, final String code) {
        // Binding runs without the progress dialog. Success toasts and then refreshes the user
        // through getUserInfo(false); failure only toasts.
        HttpClient.getInstance().enqueue(UserInfoBuild.bingdingUid(phone, code), new BaseResponseHandler<String>(activity, String.class) {
            @Override
            public void onSuccess(HttpResponse response) {
                super.onSuccess(response);
                ToastUtil.makeToast(context, context.getString(R.string.bingding_success));
                getUserInfo(false);
            }

            @Override
            public void onFailure(int statusCode, ErrorNode errorNode) {
                super.onFailure(statusCode, errorNode);
                ToastUtil.makeToast(context, context.getString(R.string.bingding_fail));
            }
        });

    }

    /**
     * 绑定账号
     *
     * @param authData
     */
    public void bindAuthData(final AuthData authData) {
        HttpClient.getInstance().enqueue(UserInfoBuild.bindAccount(authData.type2AuthData()), new BaseResponseHandler<ResultCode>(activity, ResultCode.class) {
            @Override
            public void onSuccess(HttpResponse response) {
                super.onSuccess(response);
                ResultCode resultCode = (ResultCode) response.getObject();
                // The request can succeed while the server still refuses the binding, so the
                // ResultCode flag, not the HTTP outcome, picks the toast. Only a true result
                // refreshes the user.
                if (resultCode.isResult()) {
                    getUserInfo(false);
                    ToastUtil.makeToast(context, R.string.bind_success);
                } else {
                    ToastUtil.makeToast(context, R.string.bind_fail);
                }
            }

            @Override
            public void onFailure(int statusCode, ErrorNode errorNode) {
                super.onFailure(statusCode, errorNode);
            }
        });
    }

    /**
     * Sends oldpsw as given. Event 1028 fires only when the result flag is true; a false flag ends
     * with just the dialog closed.
     */
    public void verifyPassword(String oldpsw) {
        showProgress();
        HttpClient.getInstance().enqueue(LoginResiterBuild.checkOldPwd(oldpsw), new BaseResponseHandler<ResultCode>(activity, ResultCode.class) {
            @Override
            public void onSuccess(HttpResponse response) {
                super.onSuccess(response);
                OAuthClient.this.dismissProgress();
                ResultCode resultCode = (ResultCode) response.getObject();
                if (resultCode.isResult()) {
                    RxBus.getDefault().send(new RxBusEvent(1028));
                }
            }

            @Override
            public void onFailure(int statusCode, ErrorNode errorNode) {
                super.onFailure(statusCode, errorNode);
                OAuthClient.this.dismissProgress();
                // The fixed old-password message is a fallback, used only when the error carries
                // no text of its own.
                if (TextUtils.isEmpty(errorNode.getMsg())) {
                    ToastUtil.makeToast(context, R.string.old_psw_error);
                }
            }
        });
    }

    /**
     * The argument order is password, phone, code, while the request builder takes phone, code,
     * password.
     */
    public void ResetPswForPhone(String password, String phone, String code) {
        showProgress();
        HttpClient.getInstance().enqueue(LoginResiterBuild.forgetPassword(phone, code, password), new BaseResponseHandler<ResultCode>(activity, ResultCode.class) {
            @Override
            public void onSuccess(HttpResponse response) {
                super.onSuccess(response);
                OAuthClient.this.dismissProgress();
                ResultCode resultCode = (ResultCode) response.getObject();
                // The server message is toasted on every successful response, whether or not the
                // reset went through; only a true flag sends 1027.
                ToastUtil.makeToast(context, resultCode.getMsg());
                if (resultCode.isResult()) {
                    RxBus.getDefault().send(new RxBusEvent(1027));
                }
            }

            @Override
            public void onFailure(int statusCode, ErrorNode errorNode) {
                super.onFailure(statusCode, errorNode);
                OAuthClient.this.dismissProgress();
                if (TextUtils.isEmpty(errorNode.getMsg())) {
                    ToastUtil.makeToast(context, R.string.reset_password_error);
                }
            }
        });
    }

    /**
     * Shares event 1027 and the message handling with ResetPswForPhone, but proves the user with
     * the old password instead of a phone code.
     */
    public void ResetPswForOldPsw(String oldpsw, String newpsw) {
        showProgress();
        HttpClient.getInstance().enqueue(LoginResiterBuild.resetPassword(oldpsw, newpsw), new BaseResponseHandler<ResultCode>(activity, ResultCode.class) {
            @Override
            public void onSuccess(HttpResponse response) {
                super.onSuccess(response);
                OAuthClient.this.dismissProgress();
                ResultCode resultCode = (ResultCode) response.getObject();
                ToastUtil.makeToast(context, resultCode.getMsg());
                if (resultCode.isResult()) {
                    RxBus.getDefault().send(new RxBusEvent(1027));
                }
            }

            @Override
            public void onFailure(int statusCode, ErrorNode errorNode) {
                super.onFailure(statusCode, errorNode);
                OAuthClient.this.dismissProgress();
                if (TextUtils.isEmpty(errorNode.getMsg())) {
                    ToastUtil.makeToast(context, R.string.reset_password_error);
                }
            }
        });
    }

    /**
     * pink登陆
     *
     * @param username
     * @param password
     * @param getSession
     */
    public void pinkLogin(final String username, String password, final boolean getSession) {
        // Starts a chain of three requests in strict order: authorize code, access token, user
        // info. The dialog opened here stays up until a step fails, a null code arrives, or the
        // last step finishes.
        showProgress();
        // Saved through savePinkPwd, separately from the phone credentials that logIn and signup
        // store.
        SPKeyUtil.savePinkPwd(activity, username, password);
        String miPassword = MD5.hexdigest(password);
        // A username that passes RegularUtil.checkPhoneNumber is sent as "86-" followed by the
        // number; any other username is sent unchanged.
        final String pinkUsername = (RegularUtil.checkPhoneNumber(username)) ? "86-" + username : username;
        // The authorize and token steps use PinkLoginHandler, while fetchPinkUserInfo switches to
        // BaseResponseHandler.
        HttpClient.getInstance().enqueue(LoginResiterBuild.
                pinkAuthorize(pinkUsername, miPassword), new PinkLoginHandler<AuthorizeCode>(activity, AuthorizeCode.class) {

            @Override
            public void onSuccess(HttpResponse response) {
                super.onSuccess(response);
                AuthorizeCode authorizeCode = (AuthorizeCode) response.getObject();
                // A null code ends the chain with only the dialog closed; no RxBus event is sent.
                if (authorizeCode == null)
                    OAuthClient.this.dismissProgress();
                else
                    fetchPinkAccessToken(authorizeCode.getCode(), getSession);
            }

            @Override
            public void onFailure(int statusCode, ErrorNode errorNode) {
                super.onFailure(statusCode, errorNode);
                OAuthClient.this.dismissProgress();
            }
        });
    }

    /**
     * Exchanges the authorize code for a PinkToken and passes getSession on unchanged to the last
     * step.
     */
    private void fetchPinkAccessToken(String code, final boolean getSession) {
        HttpClient.getInstance().enqueue(LoginResiterBuild.
                pinkGetAccessToken(code), new PinkLoginHandler<PinkToken>(activity, PinkToken.class) {

            @Override
            public void onSuccess(HttpResponse response) {
                super.onSuccess(response);
                PinkToken pinkToken = (PinkToken) response.getObject();
                // The whole PinkToken is passed on, because fetchPinkUserInfo needs its access
                // token for the request and the token again to build AuthData.
                fetchPinkUserInfo(pinkToken, getSession);
            }

            @Override
            public void onFailure(int statusCode, ErrorNode errorNode) {
                super.onFailure(statusCode, errorNode);
                OAuthClient.this.dismissProgress();
            }
        });
    }

    /**
     * Builds an AuthData from the token and the Pink user. With getSession true it logs in through
     * getSessionToken; otherwise it closes the dialog and publishes the AuthData as event 1019.
     */
    private void fetchPinkUserInfo(final PinkToken pinkToken, final boolean getSession) {
        HttpClient.getInstance().enqueue(LoginResiterBuild.
                pinkGetUserInfo(pinkToken.getAccess_token()), new BaseResponseHandler<PinkUserNode>(activity, PinkUserNode.class) {
            @Override
            public void onSuccess(HttpResponse response) {
                super.onSuccess(response);
                PinkUserNode userNode = (PinkUserNode) response.getObject();
                AuthData authData = new AuthData(pinkToken, userNode);
                // On this path the dialog stays up for getSessionToken's own requests, which close
                // it.
                if (getSession) {
                    getSessionToken(authData);
                } else {
                    OAuthClient.this.dismissProgress();
                    RxBus.getDefault().send(new RxBusEvent(1019, authData));
                }
            }

            @Override
            public void onFailure(int statusCode, ErrorNode errorNode) {
                super.onFailure(statusCode, errorNode);
                OAuthClient.this.dismissProgress();
            }
        });
    }

}
