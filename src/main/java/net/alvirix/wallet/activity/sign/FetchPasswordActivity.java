/*
 * Password reset screen. The user enters a phone number, requests an SMS code, then submits the
 * code together with a new password. sendCode starts a countdown on the send button and stops it
 * when the request fails or returns no result. resetPassword validates locally and hands
 * OAuthClient the MD5 digest of the password. The outcome returns through the event bus, where id
 * 1027 closes the screen.
 */
package net.alvirix.wallet.activity.sign;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.dialog.ToastDialog;
import net.alvirix.wallet.net.ErrorNode;
import net.alvirix.wallet.net.HttpResponse;
import net.alvirix.wallet.net.build.LoginResiterBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.node.ResultCode;
import net.alvirix.wallet.net.node.SendCode;
import net.alvirix.wallet.net.oauth.OAuthClient;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.util.MD5;
import net.alvirix.wallet.util.MyCountTimer;
import net.alvirix.wallet.util.PermissionUtil;
import net.alvirix.wallet.util.RegularUtil;
import net.alvirix.wallet.util.TitleBarBuilder;
import net.alvirix.wallet.util.ToastUtil;

/**
 * 忘记密码：短信验证码重设密码
 */
public class FetchPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Input fields are read fresh on every click rather than cached.
     */
    private EditText phoneInput, smsCodeInput, passwordInput;
    private MyCountTimer countTimer;
    /**
     * Phone number passed in as "object" to prefill the input; it may be absent.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntent();
        initTitleBar();
        initView();
        initViewData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fetch_password;
    }

    @Override
    public void initIntent() {
        super.initIntent();
        phone = getIntent().getStringExtra("object");
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        new TitleBarBuilder(this).setTitle(R.string.fetch_password_title);
    }

    @Override
    public void initView() {
        super.initView();
        phoneInput = (EditText) findViewById(R.id.phone);
        smsCodeInput = (EditText) findViewById(R.id.sms_code);
        passwordInput = (EditText) findViewById(R.id.password);
        TextView sendCodeView = (TextView) findViewById(R.id.send_code);
        sendCodeView.setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);
        // The timer runs its countdown on the send-code view. finish stops it, so it does not keep
        // running after the screen closes.
        countTimer = new MyCountTimer(this, sendCodeView);
    }

    @Override
    public void initViewData() {
        super.initViewData();
        if (!TextUtils.isEmpty(phone)) {
            phoneInput.setText(phone);
            // Puts the cursor after the prefilled number.
            phoneInput.setSelection(phone.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_code:
                sendCode();
                break;
            case R.id.submit_btn:
                resetPassword();
                break;
        }
    }

    private void sendCode() {
        String phone = phoneInput.getText().toString().trim();
        // An invalid number returns here, before the countdown starts or any request is sent.
        if (!RegularUtil.checkPhoneNumber(this, phone)) {
            return;
        }
        // The countdown starts as soon as the request is queued. The handlers below stop it on
        // failure or an empty result, so the user can request again.
        countTimer.start();
        HttpClient.getInstance().enqueue(LoginResiterBuild.senSmsCode(new SendCode(phone, "mobile_forget")),
                new BaseResponseHandler<ResultCode>(this, ResultCode.class) {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        super.onSuccess(response);
                        ResultCode resultCode = (ResultCode) response.getObject();
                        // A null result stops the countdown. Otherwise the server's message is
                        // toasted and the countdown keeps running.
                        if (resultCode == null) {
                            countTimer.stop();
                        } else {
                            Toast.makeText(context, resultCode.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, ErrorNode errorNode) {
                        super.onFailure(errorCode, errorNode);
                        countTimer.stop();
                    }
                });
    }

    private void resetPassword() {
        String phone = phoneInput.getText().toString().trim();
        String smsCode = smsCodeInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        // Checks run in order phone, code, then password rules, and only the first failure is
        // reported.
        if (!RegularUtil.checkPhoneNumber(this, phone)) {
            return;
        }
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtil.makeToast(this, R.string.register_hint_1);
        } else if (!RegularUtil.isRulesPwd(password)) {
            ToastDialog dialog = new ToastDialog(this);
            dialog.setHintText(getString(R.string.paw_rules));
            PermissionUtil.getAlertPermission(this, dialog);
        } else {
            // Only the MD5 hex digest of the trimmed password is sent, together with the phone and
            // the SMS code.
            new OAuthClient(this).ResetPswForPhone(MD5.hexdigest(password), phone, smsCode);
        }
    }

    @Override
    public void call(RxBusEvent event) {
        switch (event.getId()) {
            case 1027:
                finish();
                break;
        }
        super.call(event);
    }

    @Override
    public void finish() {
        super.finish();
        // Stops the countdown whenever the screen finishes, including when event 1027 closes it.
        countTimer.stop();
    }
}
