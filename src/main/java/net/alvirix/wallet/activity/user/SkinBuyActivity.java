/*
 * Loads one theme's detail for purchase and lets the user pay with Alipay, WeChat or beans. The
 * detail response fills the icon, name, description and price, and chooses between a normal beans
 * row and a lack-of-beans row by comparing the user's beans with the theme's bean price. The three
 * radio buttons are kept mutually exclusive by hand, and the confirm button's text follows the
 * checked one. Confirm routes either to an online order through RequestClient.payPingOrder or to
 * RequestClient.payBeans. RxBus events can re-check the balance, close the screen, open a
 * customer-service dialog or store a payload.
 */
package net.alvirix.wallet.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.dialog.ToastDialog;
import net.alvirix.wallet.multiimageselector.utils.ImageLoadUtil;
import net.alvirix.wallet.net.ErrorNode;
import net.alvirix.wallet.net.HttpResponse;
import net.alvirix.wallet.net.RequestClient;
import net.alvirix.wallet.net.build.SkinBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.node.LaunchNode;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.ThemeDetail;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.PinkJSON;
import net.alvirix.wallet.util.SPUtils;
import net.alvirix.wallet.util.TitleBarBuilder;

public class SkinBuyActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ImageView iconView;//皮肤图标
    private TextView nameText, descText;//皮肤名字，皮肤描述
    private TextView priceText;//价格
    private RadioButton alipayRadio, wechatRadio, beansRadio;//支付选项
    private TextView payConfirmText;//确认支付

    private TextView beansPayNumText;//米豆支付数量
    private TextView beansLessPayNumText;//米豆不足时的支付数量
    private RelativeLayout beansLay, beansLessLay;

    /**
     * Theme id from the "object" extra, or 0 when the extra is absent.
     */
    private int themeId;

    /**
     * Null until the detail request succeeds; while it is null, the confirm button is greyed and
     * not clickable and the price views stay unfilled.
     */
    private ThemeDetail theme;
    /**
     * Holds the string carried by event 1053.
     */
    private String pendingData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initIntent runs first because initRMethod reads themeId, and the views are bound before
        // the request so its callbacks can fill them.
        initIntent();
        initTitleBar();
        initView();
        initRMethod();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_skin_buy;
    }

    @Override
    public void initIntent() {
        super.initIntent();
        themeId = getIntent().getIntExtra("object", 0);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        new TitleBarBuilder(this).setTitle(R.string.skin_buy_title);
    }

    @Override
    public void initView() {
        super.initView();
        iconView = (ImageView) findViewById(R.id.skin_icon);
        nameText = (TextView) findViewById(R.id.skin_name);
        descText = (TextView) findViewById(R.id.skin_desc);
        priceText = (TextView) findViewById(R.id.price);
        alipayRadio = (RadioButton) findViewById(R.id.radio_alipay);
        wechatRadio = (RadioButton) findViewById(R.id.radio_wechat);

        beansRadio = (RadioButton) findViewById(R.id.radio_beans);

        alipayRadio.setOnCheckedChangeListener(this);
        wechatRadio.setOnCheckedChangeListener(this);
        beansRadio.setOnCheckedChangeListener(this);

        payConfirmText = (TextView) findViewById(R.id.pay_confirm);
        payConfirmText.setOnClickListener(this);
        beansPayNumText = (TextView) findViewById(R.id.beans_pay_num);
        beansLessPayNumText = (TextView) findViewById(R.id.beans_less_pay_num);

        beansLay = (RelativeLayout) findViewById(R.id.beans);
        beansLessLay = (RelativeLayout) findViewById(R.id.beans_less);

        findViewById(R.id.beans_less).setOnClickListener(this);
        findViewById(R.id.alipay).setOnClickListener(this);
        findViewById(R.id.wechat).setOnClickListener(this);
        findViewById(R.id.beans).setOnClickListener(this);
    }

    @Override
    public void initRMethod() {
        super.initRMethod();
        HttpClient.getInstance().enqueue(SkinBuild.getThemeDetail(themeId),
                new BaseResponseHandler<ThemeDetail>(this, ThemeDetail.class) {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        super.onSuccess(response);
                        theme = (ThemeDetail) response.getObject();
                        updateViewData();
                    }

                    @Override
                    public void onFailure(int errorCode, ErrorNode errorNode) {
                        super.onFailure(errorCode, errorNode);
                        // A failed request still calls updateViewData, which, with theme null,
                        // disables the confirm button.
                        updateViewData();
                    }
                });
    }

    @Override
    public void updateViewData() {
        super.updateViewData();
        if (theme == null) {
            payConfirmText.setBackgroundColor(skinResourceUtil.getResApkColor("color7", R.color.color7));
            payConfirmText.setClickable(false);
        } else {
            payConfirmText.setClickable(true);
            ImageLoadUtil.load(this, theme.getImg_s(), iconView);
            nameText.setText(theme.getTitle());
            descText.setText(theme.getDesc());
            // The price shows the bean count followed by the beans label; for example, 300 beans
            // reads as 300 plus that label.
            priceText.setText(theme.getBeans() + getResources().getString(R.string.beans));
            // The beans row is chosen only once theme is known, because registerHomeKeyReceiver
            // reads theme.getBeans().
            registerHomeKeyReceiver();

            // Sets the confirm text for whichever payment radio is already checked, now that the
            // price is available.
            initStatusBarMode();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.alipay://支付宝
                alipayRadio.setChecked(true);
                break;
            case R.id.wechat://微信
                wechatRadio.setChecked(true);
                break;
            case R.id.beans://米豆支付
                beansRadio.setChecked(true);
                break;
            case R.id.beans_less://米豆余额不足
                // Tapping the lack-of-beans row opens BeansCenterActivity instead of selecting a
                // radio.
                Intent intent = new Intent(this, BeansCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.pay_confirm://确认支付
                // Confirm hands off to unregisterHomeKeyReceiver, which picks the payment route
                // from the checked radio.
                unregisterHomeKeyReceiver();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Only a radio turning on is handled. Unchecking the other two fires this listener again
        // with b false, which is ignored, so the calls do not recurse. Together these branches
        // keep at most one of the three radios checked.
        if (b) {
            switch (compoundButton.getId()) {
                case R.id.radio_alipay:
                    wechatRadio.setChecked(false);
                    beansRadio.setChecked(false);
                    break;
                case R.id.radio_wechat:
                    alipayRadio.setChecked(false);
                    beansRadio.setChecked(false);
                    break;
                case R.id.radio_beans:
                    alipayRadio.setChecked(false);
                    wechatRadio.setChecked(false);
                    break;
            }
            initStatusBarMode();
        }
    }

    private void initStatusBarMode() {
        // The online choices show the cash price; for example, a price of 6 gives the confirm
        // label followed by ￥6. With no theme loaded, or with no radio checked, the text is left
        // unchanged.
        if (alipayRadio.isChecked() || wechatRadio.isChecked()) {
            if (theme != null) {
                payConfirmText.setText(getString(R.string.beans_confirm) + "￥" + theme.getPrice());
            }
        } else if (beansRadio.isChecked()) {
            payConfirmText.setText(getString(R.string.beans_confirm_beans));
        }
    }

    /**
     * 根据米豆余额显示米豆支付或余额不足
     */
    private void registerHomeKeyReceiver() {
        // When comparing the user's beans with the theme's bean price gives a negative result, the
        // beans row is hidden and the lack-of-beans row is shown; otherwise the normal beans row
        // is shown. Both rows carry the same bean-count hint, and theme must be non-null here.
        if (ArithUtil.compareTo(PeopleNodeManager.getInstance().getUserNode().getBeans(), theme.getBeans()) < 0) {
            beansLay.setVisibility(View.GONE);
            beansLessLay.setVisibility(View.VISIBLE);
            beansLessPayNumText.setText(getString(R.string.beans_pay_hint, theme.getBeans()));
        } else {
            beansLay.setVisibility(View.VISIBLE);
            beansLessLay.setVisibility(View.GONE);
            beansPayNumText.setText(getString(R.string.beans_pay_hint, theme.getBeans()));
        }
    }

    private void unregisterHomeKeyReceiver() {
        // Alipay or WeChat goes to payOnline; every other state, including no radio checked, pays
        // with beans.
        if (alipayRadio.isChecked() || wechatRadio.isChecked()) {
            payOnline();
        } else {
            payWithBeans();
        }
    }

    /**
     * 微信或支付宝支付
     */
    private void payOnline() {
        // Channel code sent to payPingOrder: alipay by default, and wx when the WeChat radio is
        // checked.
        String type = "alipay";
        if (wechatRadio.isChecked()) {
            type = "wx";
        }
        RequestClient rClient = new RequestClient(this);
        rClient.payPingOrder(theme.getId(), "theme", type);
    }

    /**
     * 米豆支付
     */
    private void payWithBeans() {
        // Pays for this theme with beans, using the same "theme" type string that payOnline sends.
        new RequestClient(this).payBeans(theme.getId(), "theme");
    }

    @Override
    public void call(RxBusEvent event) {
        // 1021 re-checks the beans balance against the price, 1034 closes the screen, 1035 shows
        // the customer-service dialog and 1053 stores its string payload. Every event, handled or
        // not, is then passed to the base class.
        switch (event.getId()) {
            case 1021:
                registerHomeKeyReceiver();
                break;
            case 1034:
                finish();
                break;
            case 1035:
                showServiceDialog();
                break;
            case 1053:
                pendingData = (String) event.getObject();
                break;
        }
        super.call(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showServiceDialog() {
        ToastDialog toastDialog = new ToastDialog(this);
        //客服分配
        String qq = "123456789";
        // A stored launch JSON that carries a non-empty version qq overrides the fallback; an
        // empty or missing entry keeps it.
        String launch = SPUtils.getString(SkinBuyActivity.this, "launch", "launch", "");
        if (!TextUtils.isEmpty(launch)) {
            LaunchNode launchNode = PinkJSON.parseObject(launch, LaunchNode.class);
            if (launchNode != null && launchNode.getVersion() != null && launchNode.getVersion() != null && !TextUtils.isEmpty(launchNode.getVersion().getQq())) {
                qq = launchNode.getVersion().getQq();
            }
        }
        // The dialog shows the pay_exception text containing the contact and gets the same contact
        // as its copy value.
        toastDialog.setCopyType(getString(R.string.pay_exception, qq), qq);
        toastDialog.show();
    }
}
