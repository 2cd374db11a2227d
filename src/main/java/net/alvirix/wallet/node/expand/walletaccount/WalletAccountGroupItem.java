/*
 * Renders a day header in the wallet account list from a WalletAccountGroupNode: a month-day date
 * and one line of inflow and outflow totals. Views are looked up once in onBindViews and refilled
 * on each onUpdateViews, which first runs the expandable base class's own binding.
 */
package net.alvirix.wallet.node.expand.walletaccount;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.listener.expand.AbstractExpandableAdapterItem;

import net.alvirix.wallet.R;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.CalendarUtil;

public class WalletAccountGroupItem extends AbstractExpandableAdapterItem {

    private TextView dateView;
    private TextView moneyView;
    private WalletAccountGroupNode groupNode;
    private Context context;


    public WalletAccountGroupItem(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_wallet_account_day;
    }

    @Override
    public void onBindViews(View root) {
        dateView = (TextView) root.findViewById(R.id.date);
        moneyView = (TextView) root.findViewById(R.id.money);
    }

    @Override
    public void onSetViews() {
    }

    @Override
    public void onExpansionToggled(boolean expanded) {
    }

    @Override
    public void onUpdateViews(Object model, int position) {
        super.onUpdateViews(model, position);
        onSetViews();
        groupNode = (WalletAccountGroupNode) model;
        dateView.setText(CalendarUtil.getStringMD(groupNode.date, context.getString(R.string.md_pattern_)));
        String incomeMoney = ArithUtil.showMoney(groupNode.in);
        String expendMoney = ArithUtil.showMoney(groupNode.out);
        // A total whose formatted text is exactly "0" is dropped. For example, if out formats to
        // "0", only the inflow part appears, still followed by the two separating spaces.
        String expend = expendMoney.equals("0") ? "" : "流出：" + expendMoney;
        String income = incomeMoney.equals("0") ? "" : "流入：" + incomeMoney;
        moneyView.setText(income + "  " + expend);
    }

}
