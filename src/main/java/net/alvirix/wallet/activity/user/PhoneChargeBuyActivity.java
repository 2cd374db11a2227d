/*
 * Confirms a phone top-up before payment: shows the price paid, the face value struck through and
 * a line describing the number, area and carrier. All of this comes from the PhoneChargeResultNode
 * passed in the "object" extra by startActivity. The two payment radio buttons behave as a single
 * choice through onCheckedChanged, and tapping either whole row checks its button. The buy button
 * sends the payment request with the chosen method, and RxBus event 1064 closes the screen while
 * 1067 stores a PhoneChargePayNode.
 */
package net.alvirix.wallet.activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.net.RequestClient;
import net.alvirix.wallet.net.node.PhoneChargePayNode;
import net.alvirix.wallet.net.node.PhoneChargeResultNode;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.TitleBarBuilder;

public class PhoneChargeBuyActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private PhoneChargeResultNode resultNode;
    private TextView priceTv, amountTv, descTv;
    private RadioButton alipayRadio, wechatRadio;
    private PhoneChargePayNode payNode;

    /**
     * The node travels as a Serializable extra under "object", which initIntent reads back.
     */
    public static void startActivity(Context context, PhoneChargeResultNode node) {
        Intent intent = new Intent(context, PhoneChargeBuyActivity.class);
        intent.putExtra("object", node);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        // initIntent has to run before updateViewData, which reads resultNode's data for every
        // field.
        initIntent();
        initView();
        updateViewData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_phone_charge_buy;
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        new TitleBarBuilder(this)
                .setTitle(R.string.phone_charge_buy_title);
    }

    @Override
    public void initIntent() {
        super.initIntent();
        resultNode = (PhoneChargeResultNode) getIntent().getSerializableExtra("object");
    }

    @Override
    public void initView() {
        super.initView();
        priceTv = (TextView) findViewById(R.id.priceTv);
        amountTv = (TextView) findViewById(R.id.amountTv);
        descTv = (TextView) findViewById(R.id.descTv);
        alipayRadio = ((RadioButton) findViewById(R.id.radio_alipay));
        wechatRadio = ((RadioButton) findViewById(R.id.radio_wechat));
        wechatRadio.setOnCheckedChangeListener(this);
        alipayRadio.setOnCheckedChangeListener(this);
        findViewById(R.id.wechat).setOnClickListener(this);
        findViewById(R.id.alipay).setOnClickListener(this);
        findViewById(R.id.buyTv).setOnClickListener(this);
    }

    @Override
    public void updateViewData() {
        super.updateViewData();
        PhoneChargeResultNode.DataBean node = resultNode.getData();
        // Both amounts go through ArithUtil.showMoney and get a yuan sign in front.
        priceTv.setText("￥" + ArithUtil.showMoney(node.getPrice()));
        amountTv.setText("￥" + ArithUtil.showMoney(node.getCard_worth()));
        // Paint.setFlags replaces the paint's flags with the strike-through flag, so the face
        // value is drawn crossed out beside the price paid.
        amountTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // For phone "12345678901", area "North East" and card worth 50, the line starts "123 4567
        // 8901 North", then the platform, "50" and the yuan and charge strings.
        descTv.setText(formatPhone(node.getPhone_number()) + " " + extractArea(node.getArea()) + node.getPlatform() + node.getCard_worth() + getResources().getString(R.string.yuan) + getResources().getString(R.string.charge));
    }

    /**
     * Numbers of 11 or more characters are split 3-4-rest, e.g. "12345678901" becomes "123 4567
     * 8901"; shorter or empty values are returned unchanged.
     */
    private String formatPhone(String phone) {
        if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
            StringBuilder sb = new StringBuilder();
            sb.append(phone.substring(0, 3)).append(" ")
                    .append(phone.substring(3, 7)).append(" ")
                    .append(phone.substring(7));
            phone = sb.toString();
        }
        return phone;
    }

    /**
     * 抽取城市地区
     */
    private String extractArea(String area) {
        // Only the text before the first space is kept, e.g. "North East" gives "North"; text
        // without a space is returned whole.
        int index = area.indexOf(" ");
        if (index != -1) {
            area = area.substring(0, index);
        }
        return area;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking the other button fires this listener again with false, which this check
        // ignores, so the two buttons never bounce each other.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.radio_wechat:
                    alipayRadio.setChecked(false);
                    break;
                case R.id.radio_alipay:
                    wechatRadio.setChecked(false);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wechat:
                // Checking the radio triggers onCheckedChanged, which unchecks the other method.
                wechatRadio.setChecked(true);
                break;
            case R.id.alipay:
                alipayRadio.setChecked(true);
                break;
            case R.id.buyTv:
                //点击购买
                pay();
                break;
        }

    }

    private void pay() {
        new RequestClient(this, true)
                .payPhoneCharge(resultNode.getData().getPhone_number(),
                        alipayRadio.isChecked() ? "alipay" : "wx",
                        resultNode.getData().getCard_worth());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void call(RxBusEvent event) {
        super.call(event);
        switch (event.getId()) {
            case 1064:// 关闭话费充值页面
                finish();
                break;
            case 1067:
                // Event 1067 carries the pay result object, kept here in payNode.
                payNode = (PhoneChargePayNode) event.getObject();
                break;
        }
    }

}
