/*
 * Date picker that stacks a weekday header above a month view, both full width. Every public
 * method hands the listeners and date jumps straight to that month view.
 */
package net.alvirix.wallet.view.calender;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Calendar;

import net.alvirix.wallet.view.calendar2.WeekView;

/**
 * 日期选择：星期栏加可左右翻页的月视图
 */
public class CalendarPicker extends LinearLayout {

    /**
     * Protected so subclasses can reach the month view that all the public methods delegate to.
     */
    protected CalendarMonthView monthView;

    public CalendarPicker(Context context) {
        this(context, null);
    }

    public CalendarPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        addView(new WeekView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        monthView = new CalendarMonthView(context);
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Subclasses override this to filter picks before they reach the caller.
     */
    public void setOnDatePickedListener(OnDatePickedListener listener) {
        monthView.setOnDatePickedListener(listener);
    }

    public void setPageChangeListener(PageChangeListener listener) {
        monthView.setPageChangeListener(listener);
    }

    /**
     * 翻到给定日期（yyyyMMdd）所在的月份并选中该日期
     */
    public void setDate(int ymd) {
        monthView.setDate(ymd);
    }

    /**
     * 翻到给定的年月
     */
    public void setDate(int year, int month) {
        monthView.setDate(year, month);
    }

    public interface OnDatePickedListener {
        void onDatePicked(Calendar date);
    }

    public interface PageChangeListener {
        void onPageChangeListener(Calendar date);
    }
}
