/*
 * Registers a phone number through RegisterPresenter. The activity exposes the trimmed inputs
 * through getters and takes the presenter's callbacks for the countdown and success. The send-code
 * tap runs validation and the submit tap runs validation2. The outcome comes back as RxBus events:
 * 1007 shows a failure toast, and 1008 hands off to presenter.loginSuccess. The loginSuccess
 * callback then opens DownDataActivity and closes this screen.
 */
package net.alvirix.wallet.activity.sign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.activity.account.DownDataActivity;
import net.alvirix.wallet.activity.web.BaseWebViewActivity;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.presenter.RegisterPresenter;
import net.alvirix.wallet.presenter.contract.RegisterContract;
import net.alvirix.wallet.util.MyCountTimer;
import net.alvirix.wallet.util.TitleBarBuilder;
import net.alvirix.wallet.util.ToastUtil;

/**
 * 手机号注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, RegisterContract.IRegisterView {
    private EditText phoneInput, smsCodeInput, passwordInput;
    private CheckBox contractCheck;
    private MyCountTimer countTimer;
    /**
     * Built in initPresenter after initView, so the getters it can call read views that already
     * exist.
     */
    private RegisterPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        initView();
        initPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_register;
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        new TitleBarBuilder(this).setTitle(R.string.register_title);
    }

    @Override
    public void initView() {
        super.initView();
        phoneInput = (EditText) findViewById(R.id.phone);
        smsCodeInput = (EditText) findViewById(R.id.sms_code);
        passwordInput = (EditText) findViewById(R.id.password);
        contractCheck = (CheckBox) findViewById(R.id.contract_check);
        TextView sendCodeView = (TextView) findViewById(R.id.send_code);
        sendCodeView.setOnClickListener(this);
        // The CheckBox toggles itself before its click listener runs, so switchUserContract reads
        // the new checked state.
        findViewById(R.id.contract_check).setOnClickListener(this);
        findViewById(R.id.contract).setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);
        // The timer drives sendCodeView. It is created here because startCountTime,
        // finishCountTime and finish all use it.
        countTimer = new MyCountTimer(this, sendCodeView);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = new RegisterPresenter(this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_code:
                // The presenter starts and stops the timer only through startCountTime and
                // finishCountTime.
                presenter.validation(this);
                break;
            case R.id.contract_check:
                switchUserContract();
                break;
            case R.id.contract:
                goUserContract();
                break;
            case R.id.submit_btn:
                // Submit passes through validation2; the getters below supply the phone, code and
                // password.
                presenter.validation2(this);
                break;
        }
    }

    @Override
    public void startCountTime() {
        countTimer.start();
    }

    @Override
    public void finishCountTime() {
        countTimer.stop();
    }

    /**
     * Called by the presenter after event 1008. It replaces this screen with DownDataActivity, and
     * finish also stops the timer.
     */
    @Override
    public void loginSuccess() {
        startActivity(new Intent(this, DownDataActivity.class));
        finish();
    }

    /**
     * Each getter trims, so an empty or space-only field gives "".
     */
    @Override
    public String getPhoneNumber() {
        return phoneInput.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return passwordInput.getText().toString().trim();
    }

    @Override
    public String getSmsCode() {
        return smsCodeInput.getText().toString().trim();
    }

    @Override
    public void switchUserContract() {
        // Submit is enabled only while the contract box is checked. Nothing here sets its state at
        // start, so that comes from the layout.
        findViewById(R.id.submit_btn).setEnabled(contractCheck.isChecked());
    }

    @Override
    public void goUserContract() {
        // Opens the contract page in BaseWebViewActivity with its title and link from string
        // resources.
        BaseWebViewActivity.startActivity(this, getString(R.string.register_contract), getString(R.string.register_contract_link));
    }

    @Override
    public void call(RxBusEvent event) {
        switch (event.getId()) {
            case 1007:
                ToastUtil.makeToast(this, R.string.register_fail);
                break;
            case 1008:
                // This passes the activity as context; the presenter answers through loginSuccess.
                presenter.loginSuccess(this);
                break;
        }
        super.call(event);
    }

    @Override
    public void finish() {
        super.finish();
        // Stops the countdown once the screen closes so it no longer updates sendCodeView. This
        // covers both the back button and loginSuccess.
        countTimer.stop();
    }
}
