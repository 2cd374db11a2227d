/*
 * Backs a GridView of personal-page entries held in a list supplied through setParams. getView
 * inflates item_mine_grid only when no recycled cell is passed in, caches the four child views in
 * a holder stored as the view tag, and then fills the title, optional hint and icon from a
 * resource or a URL. A badge image marks new or hot entries. Empty entries skip the text and icon
 * but still go through the badge handling.
 */
package net.alvirix.wallet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.multiimageselector.utils.ImageLoadUtil;
import net.alvirix.wallet.node.MineGridNode;

public class MineGridAdapter extends BaseAdapter {
    private Context context;
    private List<MineGridNode> nodes;

    public MineGridAdapter(Context context) {
        this.context = context;
    }

    public void setParams(List<MineGridNode> nodes) {
        // The list is kept by reference; passing null empties the grid through getCount.
        this.nodes = nodes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return nodes == null ? 0 : nodes.size();
    }

    @Override
    public Object getItem(int position) {
        return nodes == null ? null : nodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MineGridViewHolder holder;
        if (convertView == null) {
            // Inflation and the view lookups happen only for a fresh cell; recycled cells reuse
            // the holder from their tag.
            convertView = View.inflate(context, R.layout.item_mine_grid, null);
            holder = new MineGridViewHolder();
            holder.iconImg = (ImageView) convertView.findViewById(R.id.icon);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title);
            holder.hintTv = (TextView) convertView.findViewById(R.id.hint);
            holder.newImg = (ImageView) convertView.findViewById(R.id.newImg);
            convertView.setTag(holder);
        } else {
            holder = (MineGridViewHolder) convertView.getTag();
        }

        MineGridNode node = nodes.get(position);
        // Empty placeholders leave the title, hint and icon as they were.
        if (!node.isEmpty()) {
            holder.titleTv.setText(node.getTitle());
            if (!TextUtils.isEmpty(node.getHint())) {
                // The hint visibility is set both ways because cells are recycled.
                holder.hintTv.setVisibility(View.VISIBLE);
                holder.hintTv.setText(node.getHint());
            } else {
                holder.hintTv.setVisibility(View.GONE);
            }
            if (node.isLocal()) {
                holder.iconImg.setImageResource(node.getResIcon());
            } else {
                ImageLoadUtil.load(context, node.getUrlIcon(), holder.iconImg);
            }
        }
        // New takes precedence over hot: an entry flagged as both shows the new badge.
        if (node.isNew() || node.isHot()) {
            holder.newImg.setVisibility(View.VISIBLE);
            if (node.isNew()) {
                holder.newImg.setImageResource(R.drawable.mine_new);
            } else {
                holder.newImg.setImageResource(R.drawable.mine_hot);
            }
        } else {
            // With neither flag set the badge is hidden, even for empty entries.
            holder.newImg.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class MineGridViewHolder {
        public ImageView iconImg;
        public TextView titleTv;
        public TextView hintTv;
        public ImageView newImg;
    }
}
