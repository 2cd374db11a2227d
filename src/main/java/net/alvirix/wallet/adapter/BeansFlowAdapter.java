/*
 * Renders each bean-flow record as a row with a description, a formatted creation time and a
 * signed bean amount.
 */
package net.alvirix.wallet.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.net.node.BeansFlowNode;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.skin.SkinResourceUtil;

public class BeansFlowAdapter extends BaseQuickAdapter<BeansFlowNode.BeansListBean, BaseViewHolder> {

    private Context context;
    private int primaryColor;
    private int secondaryColor;

    public BeansFlowAdapter(Context context, List<BeansFlowNode.BeansListBean> data) {
        super(R.layout.item_beans_flow, data);
        this.context = context;
        // Both skin colours are read once here and reused for every row, so a skin change after
        // construction is not reflected.
        SkinResourceUtil skinResourceUtil = new SkinResourceUtil(context);
        primaryColor = skinResourceUtil.getNewColor1();
        secondaryColor = skinResourceUtil.getNewColor3();
    }

    @Override
    protected void convert(BaseViewHolder helper, BeansFlowNode.BeansListBean item) {
        helper.setText(R.id.title, item.getDetail());
        helper.setTextColor(R.id.title, primaryColor);
        helper.setText(R.id.hint_tv,
                CalendarUtil.format2String(item.getCreated_time(), context.getString(R.string.point_pattern)));
        helper.setTextColor(R.id.hint_tv, secondaryColor);
        // Only type 1 is treated as a gain. For example, 20 beans shows "+ 20" for type 1 and "-
        // 20" for type 0 or any other type.
        helper.setText(R.id.num_detail, item.getType() == 1 ? "+ " + item.getBeans_num() : "- " + item.getBeans_num());
        helper.setTextColor(R.id.num_detail, secondaryColor);
    }

}
