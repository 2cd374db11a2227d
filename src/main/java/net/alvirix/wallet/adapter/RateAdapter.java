/*
 * Lists exchange-rate entries and shows, for each one, a converted amount equal to a shared rate
 * times the entry's price. setParams and updateBasicMoney derive that rate by dividing the two
 * strings they receive and then rebind every row. convert only reads the cached rate.
 */
package net.alvirix.wallet.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.multiimageselector.utils.ImageLoadUtil;
import net.alvirix.wallet.net.node.ExchangeRateNode;
import net.alvirix.wallet.util.ArithUtil;

public class RateAdapter extends BaseQuickAdapter<ExchangeRateNode.ListsBean, BaseViewHolder> {

    private Activity activity;

    private String basicNumerator = "100";// 分子
    private String basicDenominator;// 分母
    private String rate;//换算率

    /**
     * Size of the latest list from setParams, used to find the last row; updateBasicMoney leaves
     * it unchanged.
     */
    private int itemCount = 0;

    public RateAdapter(Activity activity, List<ExchangeRateNode.ListsBean> data) {
        super(R.layout.item_rate, data);
        this.activity = activity;
    }

    /**
     * ratesData must not be null, because its size is read first.
     */
    public void setParams(List<ExchangeRateNode.ListsBean> ratesData, String symbol, String moneyStr) {
        this.itemCount = ratesData.size();
        this.basicNumerator = symbol;
        this.basicDenominator = moneyStr;

        // Empty inputs become 0 and 1, which gives a rate of 0 instead of a division involving an
        // empty value.
        if (TextUtils.isEmpty(basicNumerator)) {
            basicNumerator = "0";
        }

        if (TextUtils.isEmpty(basicDenominator)) {
            basicDenominator = "1";
        }

        // If the division throws NumberFormatException, rate keeps its previous value, which is
        // null before the first success, and rows then leave the amount text unset.
        try {
            rate = ArithUtil.div(basicNumerator, basicDenominator) + "";
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        setNewData(ratesData);
    }

    public void updateBasicMoney(String symbol, String moneyStr) {
        this.basicNumerator = symbol;
        this.basicDenominator = moneyStr;

        if (TextUtils.isEmpty(basicNumerator)) {
            basicNumerator = "0";
        }

        if (TextUtils.isEmpty(basicDenominator)) {
            basicDenominator = "1";
        }
        try {
            rate = ArithUtil.div(basicNumerator, basicDenominator) + "";
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }


    @Override
    protected void convert(BaseViewHolder helper, ExchangeRateNode.ListsBean item) {
        ImageLoadUtil.load(activity, item.getIcon_url(), (ImageView) helper.getView(R.id.rate_icon));
        helper.setText(R.id.rate_name, item.getTitle());
        helper.setText(R.id.rate_symbol, item.getName()); // 目标符号
        // For example, a rate of 100 / 50 is 2, so a price of 6.5 shows as 13 with two decimal
        // places requested.
        if (!TextUtils.isEmpty(rate) && !TextUtils.isEmpty(item.getPrice())) {
            helper.setText(R.id.rate_money, "" + ArithUtil.mul(rate, item.getPrice(), 2));
        }

        if (helper.getLayoutPosition() == itemCount - 1) {
            // 最后一项不显示分割线
            helper.setVisible(R.id.line, false);
        } else {
            helper.setVisible(R.id.line, true);
        }
    }
}
