/*
 * Shows the result of a phone top-up in one of two modes, chosen by the int extra "object". Mode 0
 * shows a payment just made from an optional PhoneChargePayNode, and mode 1 shows a stored order
 * from the charge history by its status code. The node or order comes in "object2" and is read in
 * initIntent before the title and views, because both depend on chargeType. In mode 0 a missing
 * payNode shows the failure layout. Otherwise, leaving through the button or the title's back
 * image writes an expense entry to the local account book and broadcasts RxBus events 1011 and
 * 1064. formatPhone and extractArea work as on the buy screen.
 */
package net.alvirix.wallet.activity.user;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.net.ChargeListNode;
import net.alvirix.wallet.net.node.PhoneChargePayNode;
import net.alvirix.wallet.node.LaunchNode;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.storage.AccountTypeStorage;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.PinkJSON;
import net.alvirix.wallet.util.SPUtils;
import net.alvirix.wallet.util.TitleBarBuilder;
import net.alvirix.wallet.util.ToastUtil;

public class PhoneChargeSuccessActivity extends BaseActivity implements View.OnClickListener {
    private TextView phoneNumTv, phoneAmountTv, phoneMoneyTv;
    private TextView hint1Tv, hint2Tv;
    private ImageView statusImg;
    /**
     * 页面类型
     * 0：充值
     * 1：充值记录
     */
    private int chargeType;
    /**
     * Set only in mode 0; null there means the payment is shown as failed.
     */
    private PhoneChargePayNode payNode;
    /**
     * Set only in mode 1 and read by the status switch and the order-number copy.
     */
    private ChargeListNode.ListBean orderBean;
    private TextView orderTv;
    private TextView dateTv;
    private TextView actionBtn;

    /**
     * Launches mode 0 with no payNode, so the screen opens in its failure state.
     */
    public static void startActivityPay(Context context) {
        Intent intent = new Intent(context, PhoneChargeSuccessActivity.class);
        intent.putExtra("object", 0);
        context.startActivity(intent);
    }

    public static void startActivityPay(Context context, PhoneChargePayNode payNode) {
        Intent intent = new Intent(context, PhoneChargeSuccessActivity.class);
        intent.putExtra("object", 0);
        intent.putExtra("object2", payNode);
        context.startActivity(intent);
    }

    /**
     * Mode 1 needs a non-null order, because updateViewData reads its status straight away.
     */
    public static void startActivityOrder(Context context, ChargeListNode.ListBean orderBean) {
        Intent intent = new Intent(context, PhoneChargeSuccessActivity.class);
        intent.putExtra("object", 1);
        intent.putExtra("object2", orderBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initIntent runs first because initTitleBar picks its title from chargeType.
        initIntent();
        initTitleBar();
        initView();
        updateViewData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_phone_charge_success;
    }

    @Override
    public void initIntent() {
        super.initIntent();
        Intent intent = getIntent();
        // A missing extra defaults to 0, the payment mode.
        chargeType = intent.getIntExtra("object", 0);
        if (chargeType == 0) {
            payNode = (PhoneChargePayNode) intent.getSerializableExtra("object2");
        } else if (chargeType == 1) {
            orderBean = (ChargeListNode.ListBean) intent.getSerializableExtra("object2");
        }
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // The left image's clicks reach onClick as title_left, so going back also records the
        // charge.
        new TitleBarBuilder(this)
                .setTitle(chargeType == 0 ? R.string.charge_pay_result : R.string.charge_order_result)
                .setLeftImageClick(this);
    }

    @Override
    public void initView() {
        super.initView();
        phoneNumTv = (TextView) findViewById(R.id.phoneNumTv);
        phoneAmountTv = (TextView) findViewById(R.id.phoneAmountTv);
        phoneMoneyTv = (TextView) findViewById(R.id.phoneMoneyTv);
        findViewById(R.id.successBtn).setOnClickListener(this);
        statusImg = (ImageView) findViewById(R.id.successImg);
        hint1Tv = (TextView) findViewById(R.id.hint1);
        hint2Tv = (TextView) findViewById(R.id.hint2);
        orderTv = (TextView) findViewById(R.id.orderTv);
        findViewById(R.id.orderRela).setOnClickListener(this);
        dateTv = (TextView) findViewById(R.id.phoneDateTv);
        // actionBtn is the same successBtn view whose click listener is set above.
        actionBtn = (TextView) findViewById(R.id.successBtn);
    }

    @Override
    public void updateViewData() {
        super.updateViewData();
        if (chargeType == 0) {
            if (payNode == null) {
                // The failure layout hides the whole data block, so none of the detail fields are
                // filled.
                findViewById(R.id.chargeDataRela).setVisibility(View.GONE);
                statusImg.setImageResource(R.drawable.phone_charge_pay_fail);
                hint1Tv.setText(R.string.charge_fail);
                hint2Tv.setText(R.string.charge_fail_hint);
                actionBtn.setText(R.string.charge_fail_btn);
            } else {
                // The creation time comes from the order info and is formatted with the
                // point_pattern_hs pattern.
                dateTv.setText(CalendarUtil.getStringDate(payNode.getOrder_info().getCreated_time(), getResources().getString(R.string.point_pattern_hs)));
                phoneMoneyTv.setText("￥" + ArithUtil.showMoney(payNode.getData().getPrice()));
                phoneAmountTv.setText(ArithUtil.showMoney(payNode.getData().getCard_worth()) + getResources().getString(R.string.yuan));
                phoneNumTv.setText(formatPhone(payNode.getData().getPhone_number()) + " " + extractArea(payNode.getData().getArea()) + payNode.getData().getPlatform());
                statusImg.setImageResource(R.drawable.phone_charge_pay_success);
                actionBtn.setText(R.string.success);
            }
        } else if (chargeType == 1) {

            // Status codes outside 0 to 4 match no case and leave the layout as inflated.
            switch (orderBean.getStatus()) {
                // 充值失败
                case 0:
                    statusImg.setImageResource(R.drawable.phone_charge_fail);
                    hint1Tv.setText(getResources().getString(R.string.recharge_failed));
                    hint2Tv.setText(getResources().getString(R.string.charge_fail_hint));
                    findViewById(R.id.chargeDataRela).setVisibility(View.GONE);
                    actionBtn.setText(R.string.charge_fail_btn);

                    break;
                // 提交处理
                case 1:
                case 2:
                    // Statuses 1 and 2 share the in-progress layout, and the action button is
                    // hidden since nothing can be done yet.
                    statusImg.setImageResource(R.drawable.phone_charge_ing);
                    hint1Tv.setText(getResources().getString(R.string.recharge_delivery_ing));
                    hint2Tv.setText("");
                    dateTv.setText(CalendarUtil.getStringDate(orderBean.getCreated_time(), getResources().getString(R.string.point_pattern_hs)));
                    // The order amount is divided by 100 to two places before display, e.g. "4980"
                    // shows as 49.80.
                    phoneMoneyTv.setText("￥" + ArithUtil.showMoney(ArithUtil.div(orderBean.getAmount(), "100", 2)));
                    phoneAmountTv.setText(ArithUtil.showMoney(orderBean.getCard_worth()) + getResources().getString(R.string.yuan));
                    phoneNumTv.setText(formatPhone(orderBean.getPhone()) + " " + extractArea(orderBean.getArea()) + orderBean.getPlatform());
                    actionBtn.setVisibility(View.GONE);

                    break;
                // 充值成功
                case 3:
                    statusImg.setImageResource(R.drawable.phone_charge_success);
                    hint1Tv.setText(getResources().getString(R.string.recharge_success));
                    hint2Tv.setText("");
                    dateTv.setText(CalendarUtil.getStringDate(orderBean.getCreated_time(), getResources().getString(R.string.point_pattern_hs)));
                    phoneMoneyTv.setText("￥" + ArithUtil.showMoney(ArithUtil.div(orderBean.getAmount(), "100", 2)));
                    phoneAmountTv.setText(ArithUtil.showMoney(orderBean.getCard_worth()) + getResources().getString(R.string.yuan));
                    phoneNumTv.setText(formatPhone(orderBean.getPhone()) + " " + extractArea(orderBean.getArea()) + orderBean.getPlatform());
                    actionBtn.setVisibility(View.GONE);

                    break;
                // 充值失败
                case 4:
                    // Only this failure case shows the order-number row for copying and fills the
                    // second hint with a service contact from getServiceQq.
                    statusImg.setImageResource(R.drawable.phone_charge_fail);
                    hint1Tv.setText(getResources().getString(R.string.recharge_failed));
                    hint2Tv.setText(getResources().getString(R.string.charge_fail_hint2, getServiceQq()));
                    hint2Tv.setTextColor(getResources().getColor(R.color.cost_tv));
                    findViewById(R.id.orderRela).setVisibility(View.VISIBLE);
                    dateTv.setText(CalendarUtil.getStringDate(orderBean.getCreated_time(), getResources().getString(R.string.point_pattern_hs)));
                    // Prefixing an empty string turns the order number into text whatever its
                    // type.
                    orderTv.setText("" + orderBean.getOrder_sn());
                    phoneMoneyTv.setText("￥" + ArithUtil.showMoney(ArithUtil.div(orderBean.getAmount(), "100", 2)));
                    phoneAmountTv.setText(ArithUtil.showMoney(orderBean.getCard_worth()) + getResources().getString(R.string.yuan));
                    phoneNumTv.setText(formatPhone(orderBean.getPhone()) + " " + extractArea(orderBean.getArea()) + orderBean.getPlatform());
                    ((TextView) findViewById(R.id.successBtn)).setText(R.string.charge_fail_btn);
                    break;
            }

        }
    }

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
        int index = area.indexOf(" ");
        if (index != -1) {
            area = area.substring(0, index);
        }
        return area;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.orderRela:
                // Copies the order number as plain text; the row is only visible in the status 4
                // case.
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("label", orderBean.getOrder_sn()));
                ToastUtil.makeToast(this, R.string.copy_success);
                break;
            case R.id.successBtn:
            case R.id.title_left:
                // recordAccountBook acts only in mode 0 with a payNode, so in every other case
                // these clicks just close the screen.
                recordAccountBook();
                finish();
                break;
        }
    }

    /**
     * Makes sure an account type with system id "e015" exists under account "no_choose_account"
     * and creates it with the fixed values shown if the query returns null. It then stores an
     * account-book entry of money type 0 that uses the paid price as its money and a text note
     * about the charge.
     */
    private void recordAccountBook() {
        if (payNode != null && chargeType == 0) {
            AccountTypeStorage ats = new AccountTypeStorage(this);
            AccountTypeNode atn = ats.queryForSystemId("e015", "no_choose_account");
            // Created only when the query finds nothing, so later payments reuse the same type.
            if (atn == null) {
                atn = new AccountTypeNode();
                atn.setSystemId("e015");
                atn.setTypeIcon(98);
                atn.setSort(-1);
                atn.setMoneyType(0);
                atn.setTypeName(getResources().getString(R.string.type_charge));
                atn.getRecordNode().setAccount_id("no_choose_account");
                ats.create(atn);
            }
            AccountBookStorage abs = new AccountBookStorage(this);
            AccountBookNode abn = new AccountBookNode();
            abn.getRecordNode().setAccount_id("no_choose_account");
            abn.setMoney_type(0);
            // The entry is tied to its type through the type's identifier.
            abn.setIdentifier(atn.getIdentifier());
            abn.setMoney(payNode.getData().getPrice());
            // For phone "12345678901", area "North East" and worth 50, the note starts "123 4567
            // 8901 North", followed by the platform, the charge type name, "50" and the yuan
            // string.
            abn.setNote(formatPhone(payNode.getData().getPhone_number()) + " " + extractArea(payNode.getData().getArea()) + payNode.getData().getPlatform() + getResources().getString(R.string.type_charge) + payNode.getData().getCard_worth() + getResources().getString(R.string.yuan));
            abs.create(abn);
            RxBus.getDefault().send(new RxBusEvent(1011));
            // 1064 makes PhoneChargeActivity and PhoneChargeBuyActivity finish, so the whole
            // top-up flow closes after recording.
            RxBus.getDefault().send(new RxBusEvent(1064));
        }
    }

    /**
     * Reads the saved "launch" JSON from SPUtils and uses the version's qq value when it is
     * non-empty. An empty preference, an unparsable node, a missing version or an empty qq all
     * fall back to the fixed default.
     */
    private String getServiceQq() {
        String qq = "123456789";
        String launchJson = SPUtils.getString(this, "launch", "launch", "");
        if (!TextUtils.isEmpty(launchJson)) {
            LaunchNode node = PinkJSON.parseObject(launchJson, LaunchNode.class);
            if (node != null && node.getVersion() != null) {
                LaunchNode.VersionBean versionBean = node.getVersion();
                if (versionBean != null) {
                    qq = !TextUtils.isEmpty(versionBean.getQq()) ? versionBean.getQq() : "123456789";
                }
            }
        }
        return qq;
    }
}
