/*
 * Logs in with a Pink account, or binds one, using an account and password prefilled from saved
 * preferences and sent to OAuthClient.pinkLogin. The mode comes from the "object" extra, and the
 * last argument of pinkLogin is true only in the default mode. Results arrive later as RxBus
 * events in call: 1019 passes its AuthData to bindAuthData, 1021 closes the screen and in import
 * mode first starts PinkImportClient, and 1006 just closes it.
 */
package net.alvirix.wallet.activity.sign;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.net.node.AuthData;
import net.alvirix.wallet.net.oauth.OAuthClient;
import net.alvirix.wallet.net.sync.PinkImportClient;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.util.SPKeyUtil;
import net.alvirix.wallet.util.TitleBarBuilder;
import net.alvirix.wallet.util.ToastUtil;

/**
 * 粉粉账号：登录（默认）、绑定（object = 1）、绑定后导入粉粉的账单（object = 2）
 */
public class PinkLoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Values of the "object" extra; any other value, including the default 0, means plain login.
     */
    private static final int TYPE_BIND = 1;
    private static final int TYPE_IMPORT = 2;

    private EditText accountInput, passwordInput;
    /**
     * Set once in initIntent and read by onClick and call.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initIntent runs before the views get listeners, so type is already set when the first
        // click or event reads it.
        initIntent();
        initTitleBar();
        initView();
        initViewData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pink_login;
    }

    @Override
    public void initIntent() {
        super.initIntent();
        type = getIntent().getIntExtra("object", 0);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        new TitleBarBuilder(this).setTitle(R.string.pink_login);
    }

    @Override
    public void initView() {
        super.initView();
        accountInput = (EditText) findViewById(R.id.account);
        passwordInput = (EditText) findViewById(R.id.password);
        findViewById(R.id.submit_btn).setOnClickListener(this);
    }

    @Override
    public void initViewData() {
        super.initViewData();
        // Index 0 is the account and index 1 the password.
        String[] accountAndPwd = SPKeyUtil.getPinkPwd(this);
        accountInput.setText(accountAndPwd[0]);
        passwordInput.setText(accountAndPwd[1]);
    }

    @Override
    public void onClick(View v) {
        // Both fields are trimmed, so input made only of spaces counts as empty and hits the
        // toasts below.
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.makeToast(this, R.string.pink_account_empty);
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.makeToast(this, R.string.password_empty);
        } else {
            // Example: type 0 passes true; type 1 or 2 passes false.
            new OAuthClient(this).pinkLogin(account, password, type != TYPE_BIND && type != TYPE_IMPORT);
        }
    }

    @Override
    public void call(RxBusEvent event) {
        switch (event.getId()) {
            case 1006:
                finish();
                break;
            case 1019:
                // The event object is cast straight to AuthData, so this case expects the sender
                // to put AuthData there.
                new OAuthClient(this).bindAuthData((AuthData) event.getObject());
                break;
            case 1021:
                // Bind mode skips the import and only closes; import mode starts it and then
                // closes.
                if (type == TYPE_IMPORT) {
                    PinkImportClient.getInstance().startImport();
                }
                finish();
                break;
        }
        // The base class still gets every event after the switch, including the ones handled here.
        super.call(event);
    }
}
