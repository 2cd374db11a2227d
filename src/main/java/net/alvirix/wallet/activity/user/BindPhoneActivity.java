/*
 * Binds a phone number to the account or, when the launching intent sets "start_type" true,
 * changes the number already bound. The user first asks for an SMS code, which starts a countdown
 * on the send button and requests a code tagged for either bind or update, and then submits the
 * phone, the code and a password. Input is checked in the order phone, code, password rule, and
 * only then is the MD5 hex of the password sent with UserInfoBuild.bindPhone. On success the user
 * info is requested again through OAuthClient and the screen closes, and every call to finish
 * stops the countdown.
 */
package net.alvirix.wallet.activity.user;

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
import net.alvirix.wallet.net.build.UserInfoBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.node.ResultCode;
import net.alvirix.wallet.net.node.SendCode;
import net.alvirix.wallet.net.oauth.OAuthClient;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.util.KeyBoardUtils;
import net.alvirix.wallet.util.MD5;
import net.alvirix.wallet.util.MyCountTimer;
import net.alvirix.wallet.util.PermissionUtil;
import net.alvirix.wallet.util.RegularUtil;
import net.alvirix.wallet.util.TitleBarBuilder;
import net.alvirix.wallet.util.ToastUtil;

//绑定手机、变更手机
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * True when changing an existing number; it picks the title, the hint text, the SMS purpose
     * and the flag sent in the bind request.
     */
    private boolean isSwitchType;
    private TextView sendCodeView, mobileNotUseView;
    private EditText phoneInput, smsCodeInput, passwordInput;
    private MyCountTimer countTimer;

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
        return R.layout.activity_bind_phone;
    }

    @Override
    public void initIntent() {
        super.initIntent();
        isSwitchType = getIntent().getBooleanExtra("start_type", false);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        if (isSwitchType) {
            new TitleBarBuilder(this).setTitle(R.string.bind_phone_switch);
        } else {
            new TitleBarBuilder(this).setTitle(R.string.bind_phone);
        }
    }

    @Override
    public void initView() {
        super.initView();
        sendCodeView = (TextView) findViewById(R.id.send_code);
        sendCodeView.setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);
        phoneInput = (EditText) findViewById(R.id.phone);
        smsCodeInput = (EditText) findViewById(R.id.sms_code);
        passwordInput = (EditText) findViewById(R.id.password);
        mobileNotUseView = (TextView) findViewById(R.id.mobile_not_use);
        // Countdown bound to the send-code view; it is started on each accepted send and stopped
        // on failure or when the screen finishes.
        countTimer = new MyCountTimer(this, sendCodeView);
        KeyBoardUtils.openKeyboardDelayed(this, phoneInput);
    }

    @Override
    public void initViewData() {
        super.initViewData();
        if (isSwitchType) {
            // When binding, the layout's own text stays here; only the change flow replaces it.
            mobileNotUseView.setText(R.string.user_bingding_swtich);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_code:
                String phone = phoneInput.getText().toString().trim();
                // No request is made unless RegularUtil accepts the trimmed number.
                if (RegularUtil.checkPhoneNumber(this, phone)) {
                    SendCode sendCode;
                    if (isSwitchType) {
                        sendCode = new SendCode(phone, "mobile_update");
                    } else {
                        sendCode = new SendCode(phone, "mobile_bind");
                    }
                    // The timer starts before the request, so the button is already counting down
                    // while the call is in flight.
                    countTimer.start();
                    HttpClient.getInstance().enqueue(LoginResiterBuild.senSmsCode(sendCode), new BaseResponseHandler<ResultCode>(this, ResultCode.class) {
                        @Override
                        public void onSuccess(HttpResponse response) {
                            super.onSuccess(response);
                            ResultCode resultCode = (ResultCode) response.getObject();
                            // A null result stops the countdown, a false result leaves it running,
                            // and a true result shows the server's message.
                            if (resultCode == null) {
                                countTimer.stop();
                            } else if (resultCode.isResult()) {
                                Toast.makeText(BindPhoneActivity.this, resultCode.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, ErrorNode errorNode) {
                            super.onFailure(errorCode, errorNode);
                            // Transport or server errors also stop the countdown once the base
                            // handler has run.
                            countTimer.stop();
                        }
                    });
                }
                break;
            case R.id.submit_btn:
                bindPhone();
                break;
        }
    }

    public void bindPhone() {
        String phone = phoneInput.getText().toString().trim();
        String smsCode = smsCodeInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        // The checks stop at the first failure: a bad phone number, then an empty code with a
        // toast, then a password failing isRulesPwd, which shows a dialog with the rules.
        if (RegularUtil.checkPhoneNumber(this, phone)) {
            if (TextUtils.isEmpty(smsCode)) {
                ToastUtil.makeToast(BindPhoneActivity.this, R.string.register_hint_1);
            } else if (!RegularUtil.isRulesPwd(password)) {
                ToastDialog dialog = new ToastDialog(BindPhoneActivity.this);
                dialog.setHintText(getString(R.string.paw_rules));
                PermissionUtil.getAlertPermission(this, dialog);
            } else {
                // Only the MD5 hex digest of the trimmed password is sent, never the typed text.
                password = MD5.hexdigest(password);
                HttpClient.getInstance().enqueue(UserInfoBuild.bindPhone(phone, smsCode, password, isSwitchType), new BaseResponseHandler<ResultCode>(this, ResultCode.class) {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        super.onSuccess(response);
                        ResultCode resultCode = (ResultCode) response.getObject();
                        // Only a non-null true result counts as bound; otherwise the screen stays
                        // open with the inputs intact.
                        if (resultCode != null && resultCode.isResult()) {
                            ToastUtil.makeToast(BindPhoneActivity.this, R.string.bind_success);
                            // Requests fresh user info, passing false, before the screen closes.
                            new OAuthClient(BindPhoneActivity.this).getUserInfo(false);
                            BindPhoneActivity.this.finish();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, ErrorNode errorNode) {
                        super.onFailure(errorCode, errorNode);
                    }
                });
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Stops the countdown whenever finish is called, whether after a successful bind or on
        // leaving, so it no longer updates the send-code view.
        countTimer.stop();
    }
}
