/*
 * Draws the header of one month group. A tap anywhere on it toggles expansion. Each bind fills the
 * month, year, income and cost from a ResultGroupNode and sets the arrow to match the group's
 * expanded flag.
 */
package net.alvirix.wallet.node.expand.queryresult;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.listener.expand.AbstractExpandableAdapterItem;

import net.alvirix.wallet.R;
import net.alvirix.wallet.util.ArithUtil;

public class ResultGroupNodeItem extends AbstractExpandableAdapterItem {

    private TextView monthView, yearView, incomeView, costView;
    private ResultGroupNode groupNode;
    private Context context;
    private ImageView indicatorView;

    public ResultGroupNodeItem(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_result_group;
    }

    @Override
    public void onBindViews(View root) {
        // Taps on the whole header go to the library's expand and collapse handling.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doExpandOrUnexpand();
            }
        });
        monthView = (TextView) root.findViewById(R.id.group_month);
        yearView = (TextView) root.findViewById(R.id.group_year);
        incomeView = (TextView) root.findViewById(R.id.result_group_income);
        costView = (TextView) root.findViewById(R.id.result_group_cost);
        indicatorView = (ImageView) root.findViewById(R.id.result_group_indicator);

    }

    @Override
    public void onExpansionToggled(boolean expanded) {
        //切换箭头方向
        if (expanded) {
            // An expanded group shows the down arrow and a collapsed one the up arrow; this runs
            // both on toggle and on every bind.
            indicatorView.setImageResource(R.drawable.arrow_down_group);
        } else {
            indicatorView.setImageResource(R.drawable.arrow_up_group);
        }
    }

    @Override
    public void onSetViews() {

    }

    @Override
    public void onUpdateViews(Object model, int position) {
        super.onUpdateViews(model, position);
        onSetViews();
        // The arrow is set from the item's current flag on every bind, so a reused header does not
        // keep another group's arrow direction.
        onExpansionToggled(getExpandableListItem().isExpanded());
        groupNode = (ResultGroupNode) model;
        // The month is zero-padded to two digits: 3 becomes "03" and 12 stays "12".
        monthView.setText(groupNode.month < 10 ? "0" + groupNode.month : groupNode.month + "");
        yearView.setText(groupNode.year + "");

        // The label text from resources is put in front of each formatted total.
        incomeView.setText(context.getString(R.string.result_group_income) + ArithUtil.showMoney(groupNode.in));
        costView.setText(context.getString(R.string.result_group_cost) + ArithUtil.showMoney(groupNode.out));
    }
}
