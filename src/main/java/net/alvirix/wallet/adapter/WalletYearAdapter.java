/*
 * Grid adapter that shows year strings and highlights the one at the selected index. setParams
 * replaces the list and refreshes the grid. setSelectYear only stores the index, so the caller
 * must refresh the grid for the highlight to move. Rows reuse inflated views through a holder kept
 * in the view's tag.
 */
package net.alvirix.wallet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.alvirix.wallet.R;

public class WalletYearAdapter extends BaseAdapter {
    private Context context;
    private List<String> years;
    /**
     * An index into years, not a year value. It defaults to 0, so the first entry is highlighted
     * until setSelectYear is called.
     */
    private int selectedYear;

    public WalletYearAdapter(Context context) {
        this.context = context;
    }

    public void setParams(List<String> years) {
        this.years = years;
        notifyDataSetChanged();
    }

    /**
     * 设置选中的年份在grideview中的下表
     */
    public void setSelectYear(int selectedYear) {
        this.selectedYear = selectedYear;
    }

    @Override
    public int getCount() {
        // A null list gives zero cells, so the grid can be attached before setParams.
        return years == null ? 0 : years.size();
    }

    @Override
    public Object getItem(int position) {
        return years == null ? null : years.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        YearHolder holder;
        // The layout is inflated only for a new view and its TextView is cached in the tag;
        // recycled views get the holder back from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_wallet_year, null);
            holder = new YearHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.tv);

            convertView.setTag(holder);
        } else {
            holder = (YearHolder) convertView.getTag();
        }

        // The colour is set in both branches because a recycled view still carries the colour of
        // its previous year.
        if (selectedYear == position) {
            holder.textView.setTextColor(context.getResources().getColor(R.color.color6));
        } else {
            holder.textView.setTextColor(context.getResources().getColor(R.color.color2));
        }
        holder.textView.setText(years.get(position));

        return convertView;
    }

    static class YearHolder {
        //年文字
        public TextView textView;
    }
}
