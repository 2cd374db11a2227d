/*
 * Handles registration by phone number. validation checks the number and asks for an SMS code.
 * validation2 checks the form fields one at a time and, if all pass, signs up through OAuthClient.
 * sendCode starts the view's countdown before the request and stops it early in some callback
 * paths. loginSuccess runs the steps needed once the user is signed in.
 */
package net.alvirix.wallet.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import net.alvirix.wallet.R;
import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.dialog.ToastDialog;
import net.alvirix.wallet.net.ErrorNode;
import net.alvirix.wallet.net.HttpResponse;
import net.alvirix.wallet.net.RequestClient;
import net.alvirix.wallet.net.build.LoginResiterBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.node.ResultCode;
import net.alvirix.wallet.net.node.SendCode;
import net.alvirix.wallet.net.oauth.OAuthClient;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.presenter.contract.RegisterContract;
import net.alvirix.wallet.storage.RecordStorage;
import net.alvirix.wallet.util.PermissionUtil;
import net.alvirix.wallet.util.RegularUtil;
import net.alvirix.wallet.util.ToastUtil;

public class RegisterPresenter implements RegisterContract.RegisterPresenter {
    private RegisterContract.IRegisterView registerView;
    private Activity activity;

    public RegisterPresenter(Activity activity, RegisterContract.IRegisterView registerView) {
        this.registerView = registerView;
        this.activity = activity;
    }

    @Override
    public void validation(Activity activity) {
        String number = registerView.getPhoneNumber();
        // A code is requested only when RegularUtil.checkPhoneNumber accepts the number.
        if (RegularUtil.checkPhoneNumber(activity, number)) {
            sendCode(activity, number);
        }
    }

    /**
     * 手机号为空          :提示
     * 验证码为空          :提示
     * 登录密码为空        :提示
     * 密码不合法          :密码规则提示
     * 全部通过            :注册
     */
    @Override
    public void validation2(Activity activity) {
        if (TextUtils.isEmpty(registerView.getPhoneNumber())) {
            ToastUtil.makeToast(activity, activity.getString(R.string.register_hint_0));
            return;
        }

        if (TextUtils.isEmpty(registerView.getSmsCode())) {
            ToastUtil.makeToast(activity, activity.getString(R.string.register_hint_1));
            return;
        }

        String password = registerView.getPassword();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.makeToast(activity, activity.getString(R.string.register_hint_2));
            return;
        }

        // A password that fails RegularUtil.isRulesPwd gets a dialog listing the password rules,
        // shown through PermissionUtil.getAlertPermission, instead of a toast.
        if (!RegularUtil.isRulesPwd(password)) {
            ToastDialog dialog = new ToastDialog(activity);
            dialog.setHintText(activity.getString(R.string.paw_rules));
            PermissionUtil.getAlertPermission(activity, dialog);
            return;
        }

        singUp(activity);
    }

    @Override
    public void sendCode(Activity activity, String number) {
        SendCode node = new SendCode(number, "mobile_register");
        // The countdown starts before the request is sent, so the resend button is held even while
        // the call is in flight.
        registerView.startCountTime();
        HttpClient.getInstance().enqueue(LoginResiterBuild.senSmsCode(node), new BaseResponseHandler<ResultCode>(activity, ResultCode.class) {
            @Override
            public void onSuccess(HttpResponse response) {
                super.onSuccess(response);
                ResultCode code = (ResultCode) response.getObject();
                // A null parsed result ends the countdown. A non-null ResultCode shows its message
                // and leaves the countdown running. `context` here is a field inherited from
                // BaseResponseHandler, since the presenter has no field of that name.
                if (code == null) {
                    registerView.finishCountTime();
                } else {
                    Toast.makeText(context, code.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int errorType, ErrorNode node) {
                super.onFailure(errorType, node);
                // A failed request ends the countdown so the user can ask for a new code.
                registerView.finishCountTime();
            }
        });
    }

    @Override
    public void singUp(Activity activity) {
        OAuthClient client = new OAuthClient(activity);
        // The phone number, SMS code and password are read from the view again at this point, not
        // passed in.
        client.signup(registerView.getPhoneNumber(), registerView.getSmsCode(), registerView.getPassword());
    }

    /**
     * 登录成功后的处理
     */
    @Override
    public void loginSuccess(Context context) {
        // Saved data is restored first. Then the stored records get the user id, messages are
        // fetched, and finally the view is told the login succeeded.
        FApplication.restoreData();

        new RecordStorage(context).updateUserId();
        new RequestClient(activity, false).getMessage();
        registerView.loginSuccess();
    }
}
