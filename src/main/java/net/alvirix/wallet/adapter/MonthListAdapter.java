/*
 * Supplies the twelve month cells of a month picker for one displayed year. The constructor
 * records the starting year and month, and addYear and subYear shift the displayed year and
 * refresh. getView highlights the starting month only while the displayed year equals the starting
 * year.
 */
package net.alvirix.wallet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.alvirix.wallet.R;

public class MonthListAdapter extends BaseAdapter {
    private Context context;
    private int initialYear;
    private int year;
    private int initialMonth;
    private int month;

    public MonthListAdapter(Context context, int year, int month) {
        this.context = context;
        this.year = year;
        this.initialYear = year;
        this.month = month;
        this.initialMonth = month;
    }

    public void addYear() {
        year++;
        notifyDataSetChanged();
    }

    public void subYear() {
        year--;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // There are always twelve cells; position p shows the month number p + 1.
        return 12;
    }

    @Override
    public Object getItem(int position) {
        // The item is just the position index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MonthViewHolder holder;
        if (convertView == null) {
            holder = new MonthViewHolder();
            convertView = View.inflate(context, R.layout.item_month_selector_tv, null);
            holder.selectorTv = (TextView) convertView.findViewById(R.id.selector_tv);
            convertView.setTag(holder);
        } else {
            holder = (MonthViewHolder) convertView.getTag();
        }
        holder.selectorTv.setText((position + 1) + "");
        // E.g. when created with month 5, position 4 is highlighted; after addYear the years
        // differ, so no cell is highlighted until subYear returns to the starting year.
        if (initialYear == year && (position + 1) == month) {
            holder.selectorTv.setTextColor(context.getResources().getColor(R.color.white));
            holder.selectorTv.setBackgroundResource(R.drawable.selector_month);
        } else {
            holder.selectorTv.setTextColor(context.getResources().getColor(R.color.color2));
            // Clears the highlight drawable so a recycled cell does not keep it.
            holder.selectorTv.setBackgroundDrawable(null);
        }
        return convertView;
    }

    static class MonthViewHolder {
        private TextView selectorTv;
    }
}
