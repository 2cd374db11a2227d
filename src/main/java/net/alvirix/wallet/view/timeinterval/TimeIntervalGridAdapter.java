/*
 * List adapter for one pager page's grid: setParams swaps in a node list and refreshes, and each
 * cell shows a node's content text in a recycled view.
 */
package net.alvirix.wallet.view.timeinterval;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.alvirix.wallet.R;

public class TimeIntervalGridAdapter extends BaseAdapter {

    private Context context;
    private int type;

    /**
     * Held by reference, not copied. It is null until setParams, which the adapter treats as an
     * empty grid.
     */
    private List<TimeIntervalNode> nodes;

    public TimeIntervalGridAdapter(Context context) {
        this.context = context;
    }

    public void setParams(int type, List<TimeIntervalNode> nodes) {
        this.type = type;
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

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // New cells are inflated once and cache their TextView in a ViewHolder tag, so
            // recycled convertViews skip findViewById.
            convertView = View.inflate(context, R.layout.item_month_selector_tv, null);
            holder.label = (TextView) convertView.findViewById(R.id.selector_tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only reached with a non-null list, since getCount is 0 while nodes is null.
        TimeIntervalNode node = nodes.get(position);
        holder.label.setText(node.content);

        return convertView;
    }

    static class ViewHolder {
        private TextView label;
    }
}
