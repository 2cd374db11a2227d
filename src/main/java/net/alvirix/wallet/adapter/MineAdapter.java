/*
 * Binds personal-page grid entries into item_mine cells through BaseQuickAdapter. Each non-empty
 * entry gets its title and an icon, taken from a drawable resource for local entries or loaded
 * from a URL otherwise, plus an extra image loaded only when its URL is non-empty.
 */
package net.alvirix.wallet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.multiimageselector.utils.ImageLoadUtil;
import net.alvirix.wallet.node.MineGridNode;

public class MineAdapter extends BaseQuickAdapter<MineGridNode, BaseViewHolder> {

    private Context context;

    public MineAdapter(Context context, List<MineGridNode> data) {
        super(R.layout.item_mine, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MineGridNode item) {
        // Empty placeholder entries bind nothing, so the cell keeps the layout defaults or
        // whatever a recycled view held.
        if (!item.isEmpty()) {
            helper.setText(R.id.nameTv, item.getTitle());
            if (item.isLocal()) {
                helper.setImageResource(R.id.iconImg, item.getResIcon());
            } else {
                ImageLoadUtil.load(context, item.getUrlIcon(), (ImageView) helper.getView(R.id.iconImg));
            }
            // A blank extension URL skips the load instead of requesting an empty address.
            if (!TextUtils.isEmpty(item.getExtUrlIcon())) {
                ImageLoadUtil.load(context, item.getExtUrlIcon(), (ImageView) helper.getView(R.id.extImg));
            }
        }
    }
}
