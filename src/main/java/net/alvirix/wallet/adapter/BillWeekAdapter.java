/*
 * Turns each weekly-bill entry into a row with a week-of-month number, a seven-day date range and
 * a short date. All date math goes through CalendarUtil's integer dates.
 */
package net.alvirix.wallet.adapter;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Calendar;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.net.node.WeekBillDateNode;
import net.alvirix.wallet.util.CalendarUtil;

/**
 * 历史账单
 */
public class BillWeekAdapter extends BaseQuickAdapter<WeekBillDateNode.WeekBean, BaseViewHolder> {
    private Activity activity;

    private String[] weekNames;

    public BillWeekAdapter(Activity activity, List<WeekBillDateNode.WeekBean> data) {
        super(R.layout.item_bill_history_month, data);
        this.activity = activity;
        // The week names array is loaded, but convert never reads it.
        weekNames = activity.getResources().getStringArray(R.array.week_num);
    }

    @Override
    protected void convert(BaseViewHolder helper, WeekBillDateNode.WeekBean item) {
        // The entry's millisecond time becomes CalendarUtil's integer date. Stepping back one day
        // gives the last day of the range, which is held in sundayTime.
        int weekDateTime = CalendarUtil.timeMilis2Ymd(item.getWeek_time());
        int sundayTime = CalendarUtil.getDiffDay(weekDateTime, -1);
        Calendar calendar = CalendarUtil.getCalendar(sundayTime);
        // Calendar.DAY_OF_WEEK 1 is Sunday. Moving back one day first makes the week number read
        // from the preceding Saturday.
        if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {//若当天为星期天则需将日历的星期天减1
            calendar.add(Calendar.DAY_OF_YEAR, -1);
        }
        // The week number comes from the adjusted calendar, not from the entry's own date.
        helper.setText(R.id.weekNumTv, calendar.get(Calendar.WEEK_OF_MONTH) + "");
        // The range runs from six days before sundayTime through sundayTime, which is seven days
        // inclusive.
        String startTime = CalendarUtil.getStringYMD(CalendarUtil.getDiffDay(sundayTime, -6), activity.getResources().getString(R.string.md_pattern_));
        String endTime = CalendarUtil.getStringYMD(sundayTime, activity.getResources().getString(R.string.md_pattern_));
        helper.setText(R.id.dateIntervalTv, startTime + activity.getResources().getString(R.string.time_go) + endTime);
        helper.setText(R.id.dateTv, CalendarUtil.getStringYMD(weekDateTime, activity.getResources().getString(R.string.md_pattern)));
    }
}
