/*
 * Shows location search results. setParams marks the list as "no result" when it holds a single
 * GeoNode with latitude 0. convert then shows a not-found line ending with that node's name
 * instead of the name and address block.
 */
package net.alvirix.wallet.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.node.GeoNode;

public class LabelLbsAdapter extends BaseQuickAdapter<GeoNode,BaseViewHolder> {

    private Context context;
    private boolean noResult = false;

    public LabelLbsAdapter(Context context, List<GeoNode> data) {
        super(R.layout.item_label_lbs, data);
        this.context = context;
    }

    public void setParams(List<GeoNode> nodes){

        // The flag is reset on every call, so a later list of real results shows normally.
        noResult = false;

        if (nodes!=null && nodes.size() == 1 && nodes.get(0).getLatitude() == 0d){
            noResult = true;
        }

        setNewData(nodes);
    }

    @Override
    protected void convert(BaseViewHolder helper, GeoNode item) {

        if (noResult){
            helper.setVisible(R.id.lbsRela,false);
            helper.setVisible(R.id.emptyTv,true);
            helper.setText(R.id.emptyTv,context.getResources().getString(R.string.lbs_query_null) + item.getName());
        } else {
            helper.setVisible(R.id.lbsRela,true);
            helper.setVisible(R.id.emptyTv,false);

            helper.setText(R.id.nameTv,item.getName());
            helper.setText(R.id.streetTv,item.getAddress());

            // The street line is hidden when the address is empty, so rows without one keep no
            // blank gap.
            if (TextUtils.isEmpty(item.getAddress())){
                helper.setVisible(R.id.streetTv,false);
            } else {
                helper.setVisible(R.id.streetTv,true);
                helper.setText(R.id.streetTv,item.getAddress());
            }
        }
    }
}
