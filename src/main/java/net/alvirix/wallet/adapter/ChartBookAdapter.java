/*
 * Shows selectable account-book names as chips whose text colour and background follow each
 * SelectNode's selected flag.
 */
package net.alvirix.wallet.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.node.SelectNode;

public class ChartBookAdapter extends BaseQuickAdapter<SelectNode, BaseViewHolder> {

    private Context context;
    public ChartBookAdapter(Context context, List<SelectNode> data) {
        super(R.layout.item_chart_book,data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectNode item) {
        // Both branches set colour and background, so a recycled chip never keeps the other
        // state's look.
        if(item.isSelect()){
            helper.setTextColor(R.id.account_name,context.getResources().getColor(R.color.color2));
            helper.setBackgroundRes(R.id.account_name,R.drawable.chart_book_select_bg);
        }else {
            helper.setTextColor(R.id.account_name,context.getResources().getColor(R.color.color5_tv));
            helper.setBackgroundRes(R.id.account_name,R.drawable.chart_book_no_select_bg);
        }
        helper.setText(R.id.account_name,item.getName());
    }
}
