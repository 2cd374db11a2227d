/*
 * Builds the data and pages of a time-interval picker. setCustomTime builds or reuses the week,
 * month or year data and refreshes; instantiateItem inflates a page, gives its grid the matching
 * list and forwards grid clicks to the listener. Week and month keep ten pages stored newest first
 * and shown reversed, so pager position 9 is the newest. setType must be called first because the
 * selected-cell marks read the stored type.
 */
package net.alvirix.wallet.view.timeinterval;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.util.CalendarUtil;

public class TimeIntervalAdapter extends PagerAdapter {

    private Context context;

    /**
     * 0 is week, 1 month and 2 year, matching the TimeIntervalView constants.
     */
    private int type;

    private List<TimeIntervalNode> yearNodes;
    private List<List<TimeIntervalNode>> monthPages;
    private List<List<TimeIntervalNode>> weekPages;
    private int weekStart;
    private int weekEnd;

    /**
     * Bounds of the cell to mark selected; for months customStart is compared as year*10000 +
     * month*100 + 1.
     */
    private int customEnd;
    private int customStart;

    private TimeIntervalListener listener;

    public TimeIntervalAdapter(Context context) {
        this.context = context;
    }

    public void setType(int type) {
        this.type = type;
    }

    //isForce:是否强制更新
    public void setCustomTime(boolean isForce, int type, int start, int end) {
        // Week and month pages are rebuilt only when missing or forced, and otherwise keep their
        // old marks; year nodes are always rebuilt. A type outside 0–2 builds nothing but still
        // refreshes.
        customEnd = end;
        customStart = start;
        switch (type) {
            case 0:
                if (weekPages == null || isForce) {
                    weekPages = buildWeekPages();
                }
                break;
            case 1:
                if (monthPages == null || isForce) {
                    monthPages = buildMonthPages();
                }
                break;
            case 2:
                yearNodes = buildYearNodes();
                break;
        }
        // Because getItemPosition returns POSITION_NONE, this makes the pager recreate every page.
        notifyDataSetChanged();
    }


    public void setTimeIntervalListener(TimeIntervalListener listener) {
        this.listener = listener;
    }

    /**
     * Makes 10 pages of 9 seven-day ranges. Each page starts 56 days before its anchor week and
     * steps 7 days nine times, ending on the anchor, so page 0 runs from eight weeks back to the
     * current week. The cursor ends 7 days past the anchor, so subtracting 70 moves the next
     * anchor 63 days back and the pages join without gaps.
     */
    private List<List<TimeIntervalNode>> buildWeekPages() {
        long[] currentWeek = CalendarUtil.getCurrentWeek();
        weekEnd = Long.valueOf(currentWeek[1]).intValue();
        weekStart = CalendarUtil.getDiffDay(weekEnd, -6);

        List<List<TimeIntervalNode>> pages = new ArrayList<>();
        int tempEndTime = weekEnd;
        int tempStartTime = weekStart;

        for (int i = 0; i < 10; i++) {
            List<TimeIntervalNode> nodes = new ArrayList<>();
            int tempEnd = CalendarUtil.getDiffDay(tempEndTime, -56);
            int tempStart = CalendarUtil.getDiffDay(tempStartTime, -56);

            for (int j = 0; j < 9; j++) {
                TimeIntervalNode node = new TimeIntervalNode();
                node.year = CalendarUtil.getYear(tempEnd);
                node.maxTime = tempEnd;
                node.minTime = tempStart;
                node.content = CalendarUtil.getPointMD(node.minTime) + "~" + CalendarUtil.getPointMD(node.maxTime);

                if (type == 0 && node.maxTime == customEnd && node.minTime == customStart) {
                    node.isSelect = true;
                }

                nodes.add(node);
                tempStart = CalendarUtil.getDiffDay(tempStart, 7);
                tempEnd = CalendarUtil.getDiffDay(tempEnd, 7);
            }

            tempStartTime = CalendarUtil.getDiffDay(tempStart, -70);
            tempEndTime = CalendarUtil.getDiffDay(tempEnd, -70);
            pages.add(nodes);
        }

        return pages;
    }

    /**
     * Page i holds the 12 months of the current year minus i, with the month number 1–12 in
     * minTime. For month 3 of year Y, a customStart of Y*10000 + 301 marks it.
     */
    private List<List<TimeIntervalNode>> buildMonthPages() {
        List<List<TimeIntervalNode>> pages = new ArrayList<>();
        int startYear = CalendarUtil.getYear();

        for (int i = 0; i < 10; i++) {
            List<TimeIntervalNode> nodes = new ArrayList<>();
            for (int j = 0; j < 12; j++) {
                TimeIntervalNode node = new TimeIntervalNode();
                node.year = startYear;
                node.minTime = j + 1;
                node.content = (j + 1) + "";

                if (type == 1 && customStart == startYear * 10000 + (j + 1) * 100 + 1) {
                    node.isSelect = true;
                }


                nodes.add(node);
            }
            pages.add(nodes);
            startYear--;
        }

        return pages;
    }

    /**
     * Twelve years in ascending order up to the current one; none is marked selected.
     */
    private List<TimeIntervalNode> buildYearNodes() {
        List<TimeIntervalNode> nodes = new ArrayList<>();
        int currentYear = CalendarUtil.getYear();
        int startYear = currentYear - 12 + 1;

        for (int i = startYear; i <= currentYear; i++) {
            TimeIntervalNode node = new TimeIntervalNode();
            node.year = i;
            node.content = "" + i;
            nodes.add(node);
        }

        return nodes;
    }


    @Override
    public int getCount() {
        // Year fits on one page; week and month have ten.
        return type == 2 ? 1 : 10;
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Pager position p shows cache page 9 - p. Week pages use three columns for their nine
        // ranges; the others use four for twelve cells.
        View view = View.inflate(context, R.layout.item_time_interval_seletor, null);
        final GridView gridView = (GridView) view.findViewById(R.id.selector_gridview);
        TextView yearTextView = (TextView) view.findViewById(R.id.selector_year);

        if (type == TimeIntervalView.Week) {
            gridView.setNumColumns(3);
        } else {
            gridView.setNumColumns(4);
        }

        final TimeIntervalGridAdapter adapter = new TimeIntervalGridAdapter(context);
        gridView.setAdapter(adapter);

        final List<TimeIntervalNode> items;
        if (type == TimeIntervalView.Week) {
            items = weekPages.get(9 - position);
            adapter.setParams(0, items);
            // The header shows the year of the page's last, newest cell.
            yearTextView.setText(items.get(items.size() - 1).year + "年");
        } else if (type == TimeIntervalView.Month) {
            items = monthPages.get(9 - position);
            adapter.setParams(1, items);
            yearTextView.setText(items.get(items.size() - 1).year + "年");
        } else {
            items = new ArrayList<>();
            yearTextView.setVisibility(View.INVISIBLE);
            adapter.setParams(2, yearNodes);
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The click reads type when it happens. Year cells come from yearNodes because
                    // items is empty for them.
                    if (type == TimeIntervalView.Week) {
                        listener.onValueSelect(type, position, items.get(position));
                    } else if (type == TimeIntervalView.Month) {
                        listener.onValueSelect(type, position, items.get(position));
                    } else {
                        listener.onValueSelect(type, position, yearNodes.get(position));
                    }
                }
            }
        });

        container.addView(view, 0);
        return view;
    }
}
