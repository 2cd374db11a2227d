/*
 * Shows a weekly bill breakdown as a list that mixes title rows and per-type rows, with each row's
 * kind taken from the item's type. Type rows show the type's small icon, its name and count, its
 * share as a percentage with a matching progress bar, and its money total.
 */
package net.alvirix.wallet.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.node.PieNode;
import net.alvirix.wallet.node.WeekBillNode;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.type.ImgColorResArray;
import net.alvirix.wallet.view.SpringProgressView;

public class WeekBillAdapter extends BaseMultiItemQuickAdapter<WeekBillNode,BaseViewHolder> {

    private Context context;

    public WeekBillAdapter(Context context, List<WeekBillNode> data) {
        super(data);

        this.context = context;
        // 1: group title row, 2: child row
        addItemType(1,R.layout.item_week_bill_group);
        addItemType(2, R.layout.item_week_bill_child);
    }

    @Override
    protected void convert(BaseViewHolder holder, WeekBillNode item) {

        switch (holder.getItemViewType()) {
            case 1:
                holder.setText(R.id.titleTv, item.getTitle());
                break;
            case 2:
                PieNode pieNode = item.getPieNode();
                holder.setImageResource(R.id.type_icon,ImgColorResArray.getResTypeSmallIcon(pieNode.moneyType, pieNode.typeIcon));
                holder.setText(R.id.type_name,pieNode.typeName);
                holder.setText(R.id.type_number,pieNode.number+context.getResources().getString(R.string.type_num));
                // A share under 0.001 would read below 0.1% after multiplying by 100, so it gets a
                // fixed "<0.1%" label. For example, 0.0008 shows "<0.1%", while 0.25 goes through
                // ArithUtil.mul(0.25, 100.0, 1).
                if (pieNode.percent < 0.001){
                    holder.setText(R.id.type_scale,"<0.1%");
                }else {
                    holder.setText(R.id.type_scale, ArithUtil.mul(pieNode.percent,100.0,1)+"%");
                }
                ((SpringProgressView)holder.getView(R.id.spring_view)).setCurrentCount((float)ArithUtil.mulFloat(pieNode.percent,100.0,1));
                holder.setText(R.id.type_money, ArithUtil.showMoney(pieNode.total));
                break;
        }

    }
}
