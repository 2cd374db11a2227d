/*
 * Header row for a date group in the category breakdown list; it shows the group's date formatted
 * with two pattern strings. Its mode and flag are fixed at construction, so the collapse rule in
 * onUpdateViews works the same way for every group this item binds.
 */
package net.alvirix.wallet.node.expand.typeaccount;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.listener.expand.AbstractExpandableAdapterItem;

import net.alvirix.wallet.R;
import net.alvirix.wallet.util.CalendarUtil;

public class TypeGroupItem extends AbstractExpandableAdapterItem {

    private TextView dateView;
    private TypeGroupNode groupNode;
    private Context context;
    private int mode;
    private int flag;
    private RelativeLayout rootLayout;

    public TypeGroupItem(Context context, int mode, int flag) {
        this.context = context;
        this.mode = mode;
        this.flag = flag;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_pie_group;
    }

    @Override
    public void onBindViews(View root) {
        dateView = (TextView) root.findViewById(R.id.group_date);
        rootLayout = (RelativeLayout) root.findViewById(R.id.root);
    }

    /**
     * There is no arrow here, so expansion changes nothing in the header.
     */
    @Override
    public void onExpansionToggled(boolean expanded) {

    }

    @Override
    public void onSetViews() {

    }

    @Override
    public void onUpdateViews(Object model, int position) {
        super.onUpdateViews(model, position);
        onSetViews();
        groupNode = (TypeGroupNode) model;
        // The int date and both pattern strings from resources go to CalendarUtil, which produces
        // the header text.
        dateView.setText(CalendarUtil.getStringYMDPie(groupNode.date, context.getResources().getString(R.string.md_pattern), context.getString(R.string.ymd_pattern)));

        // With mode 1 and any flag other than 2, the header gets 0×0 layout params, so it takes up
        // no space in the list.
        if(mode == 1 && flag != 2){
            rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(0,0));
        }
    }

}
