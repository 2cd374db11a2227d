/*
 * Renders one phone top-up history row: a summary of the card value and phone number, the creation
 * time, the paid amount and a status label. The amount arrives in cents and is divided by 100
 * before display, and the status code drives both the sign on the amount and the label text.
 */
package net.alvirix.wallet.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.net.ChargeListNode;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.CalendarUtil;

public class PhoneChargeHistoryAdapter extends BaseQuickAdapter<ChargeListNode.ListBean, BaseViewHolder> {

    private Context context;

    public PhoneChargeHistoryAdapter(Context context, List<ChargeListNode.ListBean> data) {
        super(R.layout.item_phone_charge_history, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChargeListNode.ListBean item) {
        String cardWorth = item.getCard_worth();
        // A null or empty card worth is shown as 0 rather than passing a blank value to showMoney.
        cardWorth = TextUtils.isEmpty(cardWorth) ? "0" : cardWorth;
        helper.setText(R.id.chargeDataTv, context.getResources().getString(R.string.recharge) + ArithUtil.showMoney(cardWorth) + context.getResources().getString(R.string.yuan) + "-" + item.getPhone());
        helper.setText(R.id.chargeDateTv, CalendarUtil.format2String(item.getCreated_time(), context.getResources().getString(R.string.md_pattern_hs),
                context.getResources().getString(R.string.point_pattern_hs)));
        // 金额以分为单位
        String amountString = ArithUtil.showMoney(ArithUtil.div(item.getAmount(), "100", 2));
        // Status 0 shows the amount with no sign and every other status prefixes "-"; e.g. an
        // amount of 1050 divided by 100 to two places gives 10.50, which a status of 3 shows as
        // -10.50 after showMoney formatting.
        helper.setText(R.id.chargeMoneyTv, (item.getStatus() == 0 ? "" : "-") + amountString);
        String status = "";
        // Codes 1 and 2 share the in-delivery label, and any code outside 0 to 4 leaves the status
        // label empty.
        switch (item.getStatus()) {
            case 0:
                status = context.getString(R.string.recharge_not_pay);
                break;
            case 1:
            case 2:
                status = context.getString(R.string.recharge_delivery_ing);
                break;
            case 3:
                status = context.getString(R.string.recharge_success);
                break;
            case 4:
                status = context.getString(R.string.recharge_failed_pay);
                break;
            default:
                break;
        }
        helper.setText(R.id.chargeStatusTv, status);
    }
}
