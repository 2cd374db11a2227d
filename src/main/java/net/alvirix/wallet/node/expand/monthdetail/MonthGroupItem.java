/*
 * Renders a month detail group header showing the group's date and its total, labelled as cost or
 * income. Its children in the expandable list are MonthChildItem rows. It reads MonthGroupNode's
 * public fields directly.
 */
package net.alvirix.wallet.node.expand.monthdetail;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.listener.expand.AbstractExpandableAdapterItem;

import net.alvirix.wallet.R;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.CalendarUtil;

public class MonthGroupItem extends AbstractExpandableAdapterItem {

    private Context context;

    private TextView dateView;

    private TextView moneyView;

    private MonthGroupNode groupNode;

    public MonthGroupItem(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_month_group;
    }

    @Override
    public void onBindViews(View root) {
        dateView = (TextView) root.findViewById(R.id.date);
        moneyView = (TextView) root.findViewById(R.id.money);
    }

    @Override
    public void onUpdateViews(Object model, int position) {
        super.onUpdateViews(model, position);
        onSetViews();
        groupNode = (MonthGroupNode) model;
        // The int date is formatted with CalendarUtil using the month-day pattern string resource.
        dateView.setText(CalendarUtil.format2String(groupNode.date, context.getString(R.string.md_pattern_)));
        // money_type 0 labels the total as cost and any other value as income, followed by ": "
        // and the formatted total.
        moneyView.setText((groupNode.money_type == 0 ? context.getString(R.string.type_cost) : context.getString(R.string.type_income)) + ": " + ArithUtil.showMoney(groupNode.total));
    }

    @Override
    public void onSetViews() {

    }

    @Override
    public void onExpansionToggled(boolean expanded) {

    }

}
