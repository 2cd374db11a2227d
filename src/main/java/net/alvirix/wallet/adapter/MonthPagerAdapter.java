/*
 * Pages a month picker in a ViewPager, where each of its ten pages holds a GridView bound to one
 * shared MonthListAdapter. addYear and subYear update both this adapter's year and the shared grid
 * adapter, so every page shows the same year. Tapping a cell reports the current year and the
 * month number to the registered OnSelectDateListener.
 */
package net.alvirix.wallet.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import net.alvirix.wallet.R;

public class MonthPagerAdapter extends PagerAdapter {
    private Context context;
    private OnSelectDateListener listener;
    private MonthListAdapter monthAdapter;
    private int year;
    private int month;
    private int initialYear;
    private int initialMonth;

    public MonthPagerAdapter(Context context, int year, int month) {
        // A single shared month adapter, so all pages display identical content and refresh
        // together.
        monthAdapter = new MonthListAdapter(context, year, month);
        this.context = context;
        this.year = year;
        this.initialYear = year;
        this.month = month;
        this.initialMonth = month;
    }

    public void setOnSelectDateListener(OnSelectDateListener listener) {
        this.listener = listener;
    }

    public void addYear() {
        year++;
        monthAdapter.addYear();
    }

    public void subYear() {
        year--;
        monthAdapter.subYear();
    }

    @Override
    public int getCount() {
        // The page count is fixed at 10, and the page position plays no part in what a page shows.
        return 10;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Pages are keyed by their own root view, which is what instantiateItem returns.
        return arg0.equals(arg1);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(context, R.layout.item_month_seletor, null);
        GridView gridView = (GridView) view.findViewById(R.id.selector_gridview);
        gridView.setAdapter(monthAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The grid position is 0-based, so adding 1 gives months 1 to 12; the year is
                    // read at click time and so reflects earlier addYear and subYear calls.
                    listener.selectData(year, position + 1);
                }
            }
        });

        // The page view is inserted at index 0 of the container.
        container.addView(view, 0);
        return view;
    }

    /**
     * Callback for a picked date, where month runs from 1 to 12.
     */
    public interface OnSelectDateListener {
        void selectData(int year, int month);
    }
}
