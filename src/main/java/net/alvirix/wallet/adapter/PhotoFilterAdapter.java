/*
 * Shows a row of filter thumbnails with single selection. Each FilterNode carries its own checked
 * flag, and checkedPosition records which index holds it, so notifyItem can clear the old one and
 * set the new one.
 */
package net.alvirix.wallet.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.node.filter.FilterNode;

public class PhotoFilterAdapter extends BaseQuickAdapter<FilterNode, BaseViewHolder> {

    private Context context;

    public PhotoFilterAdapter(Context context, List<FilterNode> list) {
        super(R.layout.item_photo_filter, list);
        this.context = context;
    }

    private int checkedPosition = 0;

    public void setParams(List<FilterNode> list) {
        setNewData(list);
        // The index is reset to the first item, but the nodes' flags are not touched, so the two
        // only agree if the new list arrives with its first node checked.
        checkedPosition = 0;
    }

    public void notifyItem(int position) {
        // Only the two affected rows are redrawn, and tapping the item that is already checked
        // does nothing.
        if (checkedPosition != position) {
            getData().get(checkedPosition).setChecked(false);
            notifyItemChanged(checkedPosition);
            getData().get(position).setChecked(true);
            notifyItemChanged(position);
            checkedPosition = position;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterNode item) {
        helper.setImageResource(R.id.filterImg, item.getResImg());
        helper.setText(R.id.nameFilterTv, item.getName());
        if (item.isChecked()) {
            helper.setBackgroundRes(R.id.filterImg, R.drawable.photo_filter_bg);
            helper.setTextColor(R.id.nameFilterTv, context.getResources().getColor(R.color.color2));
        } else {
            helper.getView(R.id.filterImg).setBackgroundDrawable(null);
            helper.setTextColor(R.id.nameFilterTv, context.getResources().getColor(R.color.color4));
        }
    }
}
