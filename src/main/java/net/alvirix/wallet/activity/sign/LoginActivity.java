/*
 * Login screen offering phone and password, QQ, Weibo, WeChat, and a separate account login
 * screen. Clicks are forwarded to LoginPresenter. The presenter calls back through the view
 * methods, either to prefill the last user or to move on; each move-on method starts the next
 * screen and finishes this one. Third-party results arrive as bus events: 1018 carries AuthData to
 * exchange for a session token, 1006 triggers the presenter's success step, 1007 toasts a failure,
 * and 1008 closes the screen.
 */
package net.alvirix.wallet.activity.sign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.activity.MainActivity;
import net.alvirix.wallet.activity.account.DownDataActivity;
import net.alvirix.wallet.activity.user.CharacterActivity;
import net.alvirix.wallet.net.node.AuthData;
import net.alvirix.wallet.net.oauth.OAuthClient;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.presenter.LoginPresenter;
import net.alvirix.wallet.presenter.contract.LoginContract;
import net.alvirix.wallet.util.ToastUtil;

/**
 * 登录：手机号密码、第三方、粉粉账号
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginContract.ILoginView {
    private EditText phoneInput;
    private EditText passwordInput;
    private TextView lastLoginView;
    private LoginPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // The presenter is created after the views and before initViewData, which asks it for the
        // last user.
        initPresenter();
        initViewData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        super.initView();
        phoneInput = (EditText) findViewById(R.id.phone);
        passwordInput = (EditText) findViewById(R.id.password);
        lastLoginView = (TextView) findViewById(R.id.last_login);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.forget_password).setOnClickListener(this);
        findViewById(R.id.login_qq).setOnClickListener(this);
        findViewById(R.id.login_weibo).setOnClickListener(this);
        findViewById(R.id.login_wechat).setOnClickListener(this);
        findViewById(R.id.login_pink).setOnClickListener(this);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = new LoginPresenter(this, this);
    }

    @Override
    public void initViewData() {
        super.initViewData();
        // The restored login comes back through setLastTimePhone or setLastTimeThird.
        presenter.getLastTimeUser();
        presenter.pinkMarket();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                // Both inputs are trimmed before the presenter validates them.
                presenter.validation(phoneInput.getText().toString().trim(), passwordInput.getText().toString().trim());
                break;
            case R.id.register:
                presenter.register();
                break;
            case R.id.forget_password:
                presenter.forgetPassword(phoneInput.getText().toString().trim());
                break;
            case R.id.login_qq:
                presenter.qqLogin(this);
                break;
            case R.id.login_weibo:
                presenter.sinaLogin(this);
                break;
            case R.id.login_wechat:
                presenter.weiXinLogin(this);
                break;
            case R.id.login_pink:
                startActivity(new Intent(this, PinkLoginActivity.class));
                break;
        }
    }

    @Override
    public void loginSuccess() {
        // Each success route replaces this screen. A normal login goes to the main screen,
        // gotoCharacter goes to character setup, and loginFirstTime goes to the data download.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void gotoCharacter() {
        Intent intent = new Intent(this, CharacterActivity.class);
        // The character screen receives a boolean "object" extra set to true.
        intent.putExtra("object", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void loginFirstTime() {
        startActivity(new Intent(this, DownDataActivity.class));
        finish();
    }

    @Override
    public void setLastTimePhone(String phone, String password) {
        phoneInput.setText(phone);
        // Puts the cursor after the restored number. phone must not be null here, because its
        // length is read.
        phoneInput.setSelection(phone.length());
        passwordInput.setText(password);
    }

    @Override
    public void setLastTimeThird(String loginType, String avatar) {
        lastLoginView.setVisibility(View.VISIBLE);
        // Fills the last-login line with the provider's name. For example, "qq" gives the text of
        // qq_login.
        lastLoginView.setText(getString(R.string.login_last_third, getString(loginNameRes(loginType))));
    }

    private int loginNameRes(String loginType) {
        // Any value other than qq, weibo or wechat maps to the pink login name. A switch on a null
        // String throws a NullPointerException.
        switch (loginType) {
            case "qq":
                return R.string.qq_login;
            case "weibo":
                return R.string.weibo_login;
            case "wechat":
                return R.string.wechat_login;
            default:
                return R.string.pink_login;
        }
    }

    @Override
    public void call(RxBusEvent event) {
        switch (event.getId()) {
            case 1006:
                presenter.loginSuccess();
                break;
            case 1007:
                ToastUtil.makeToast(this, R.string.login_fail);
                break;
            case 1008:
                finish();
                break;
            case 1018:
                // Exchanges the AuthData delivered by a third-party login for a session token.
                new OAuthClient(this).getSessionToken((AuthData) event.getObject());
                break;
        }
        super.call(event);
    }
}
