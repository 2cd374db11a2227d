/*
 * Binds top-up price options into item_phone_charge cells, styled by two flags that every cell
 * shares. updatePhoneStatus records whether a phone number is linked and updateStatus whether sale
 * is enabled, and each refreshes all cells. convert picks the background and text colours from
 * these flags and shows the amount in yuan with either the sale price or the sale_empty string.
 */
package net.alvirix.wallet.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.net.node.PhoneChargeNode;

public class PhoneChargeAdapter extends BaseQuickAdapter<PhoneChargeNode.PriceListBean, BaseViewHolder> {

    private Context context;

    /**
     * Starts false, so cells use the plain style until updatePhoneStatus(true) is called.
     */
    private boolean phoneLinked = false;
    /**
     * Starts true; setting it to false switches every cell to the disabled form.
     */
    private boolean enabled = true;

    public PhoneChargeAdapter(Context context, List<PhoneChargeNode.PriceListBean> data) {
        super(R.layout.item_phone_charge, data);
        this.context = context;
    }

    /**
     * 更新号码状态
     */
    public void updatePhoneStatus(boolean status) {
        phoneLinked = status;
        notifyDataSetChanged();
    }

    public void updateStatus(boolean status) {
        enabled = status;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, PhoneChargeNode.PriceListBean item) {
        // There are three states: enabled with a linked phone uses the success background and
        // cost_tv colour, enabled without one uses the plain background and color5_tv, and
        // disabled uses the plain style with no price.
        if (enabled) {
            if (phoneLinked) {
                helper.setBackgroundRes(R.id.root, R.drawable.item_phone_charge_success_bg);
                helper.setTextColor(R.id.amountTv, context.getResources().getColor(R.color.cost_tv));
                helper.setTextColor(R.id.priceTv, context.getResources().getColor(R.color.cost_tv));
            } else {
                helper.setBackgroundRes(R.id.root, R.drawable.item_phone_charge_bg);
                helper.setTextColor(R.id.amountTv, context.getResources().getColor(R.color.color5_tv));
                helper.setTextColor(R.id.priceTv, context.getResources().getColor(R.color.color5_tv));
            }
            helper.setText(R.id.amountTv, item.getAmount() + context.getResources().getString(R.string.yuan));
            // The price text is built as the sale label, two spaces, the price and the yuan unit.
            helper.setText(R.id.priceTv, context.getResources().getString(R.string.sale) + "  " + item.getPrice() + context.getResources().getString(R.string.yuan));
        } else {
            // Colours are reset explicitly because a recycled cell may have been bound in the
            // success style.
            helper.setBackgroundRes(R.id.root, R.drawable.item_phone_charge_bg);
            helper.setTextColor(R.id.amountTv, context.getResources().getColor(R.color.color5_tv));
            helper.setTextColor(R.id.priceTv, context.getResources().getColor(R.color.color5_tv));
            helper.setText(R.id.amountTv, item.getAmount() + context.getResources().getString(R.string.yuan));
            helper.setText(R.id.priceTv, context.getResources().getString(R.string.sale_empty));
        }
    }
}
