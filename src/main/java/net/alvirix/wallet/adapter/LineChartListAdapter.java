/*
 * Backs a ListView of per-period totals, where each row shows a date, a count, an amount, its
 * share of the overall total and a proportional progress bar. setParams stores the list and the
 * date format, then computes each node's percent from the summed money before refreshing. getView
 * reads those percents, so setParams must run before rows are bound. Row views are cached in a
 * holder kept as the view tag.
 */
package net.alvirix.wallet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.node.LineChartNode;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.view.SpringProgressView;

public class LineChartListAdapter extends BaseAdapter {
    private Context context;

    private List<LineChartNode> nodes;
    private int type; // 日期显示格式：0 月日，1 日，2 月

    public LineChartListAdapter(Context context) {
        this.context = context;
    }

    public void setParams(List<LineChartNode> nodes, int type) {
        this.nodes = nodes;
        this.type = type;

        if (nodes != null) {
            // The running sum is kept as a String and replaced by each ArithUtil.add result.
            String total = "0.00";
            for (LineChartNode node : nodes) {
                total = "" + ArithUtil.add(total, node.money);
            }
            // A second pass is needed because each share divides by the full total, e.g. amounts
            // 30 and 70 give a total of 100 and percents 0.3 and 0.7.
            for (LineChartNode node : nodes) {
                node.percent = ArithUtil.divFloat(node.money, total);
            }
        }
        // Also refreshes when nodes is null, which empties the list through getCount.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return nodes != null ? nodes.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return nodes != null ? nodes.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LineChartViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_line_chart_list, null);
            holder = new LineChartViewHolder();
            holder.dateTv = (TextView) convertView.findViewById(R.id.date);
            holder.numberTv = (TextView) convertView.findViewById(R.id.type_number);
            holder.moneyTv = (TextView) convertView.findViewById(R.id.type_money);
            FApplication.setTypeface(holder.moneyTv);
            holder.scaleTv = (TextView) convertView.findViewById(R.id.type_scale);
            holder.springView = (SpringProgressView) convertView.findViewById(R.id.spring_view);
            convertView.setTag(holder);
        } else {
            holder = (LineChartViewHolder) convertView.getTag();
        }

        LineChartNode node = nodes.get(position);
        String date = "";
        // Any type other than 0, 1 or 2 leaves the date label blank.
        switch (type) {
            case 0:
                date = CalendarUtil.getStringMD(node.ymd, context.getString(R.string.md_pattern_));
                break;
            case 1:
                // The day-only label gets the day suffix string appended.
                date = CalendarUtil.getStringMD(node.ymd,
                        context.getString(R.string.dd_pattern))
                        + context.getResources().getString(R.string.day);
                break;
            case 2:
                date = CalendarUtil.getStringMD(node.ymd, context.getString(R.string.m_pattern));
                break;
            default:
                break;
        }
        holder.dateTv.setText(date);
        holder.numberTv.setText(node.num + "笔");
        holder.moneyTv.setText(ArithUtil.showMoney(node.money));
        // Shares below 0.001 would round to 0.0 at one decimal, so a fixed label is shown instead,
        // e.g. 0.0004 gives "<0.1%" while 0.256 gives 25.6%.
        if (node.percent < 0.001) {
            holder.scaleTv.setText("<0.1%");
        } else {
            holder.scaleTv.setText(ArithUtil.mul(node.percent, 100.0, 1) + "%"); // 保留1位小数
        }
        // The bar receives the same percentage as a float, e.g. 25.6 for a share of 0.256.
        holder.springView.setCurrentCount((float) ArithUtil.mulFloat(node.percent, 100.0, 1));
        return convertView;
    }

    static class LineChartViewHolder {
        public TextView dateTv;
        public TextView numberTv;
        public TextView moneyTv;
        public TextView scaleTv;
        public SpringProgressView springView;
    }
}
