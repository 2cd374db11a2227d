/*
 * Holds a month view, a week view and a bill list, found by id after inflation, and switches
 * between the two calendar views based on vertical drags it watches over the list. An upward drag
 * collapses the month into the week that holds the selected date. A downward drag, made with the
 * list at its top, expands it again. Which view is visible is the only record of whether the
 * calendar is expanded. Date jumps and week-view picks are routed so the month view's selected
 * date stays in step.
 */
package net.alvirix.wallet.view.calendar2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.Calendar;

import net.alvirix.wallet.R;
import net.alvirix.wallet.util.CalendarUtil;

/**
 * 日历页的容器：月视图、周视图和当天账单列表上下排列。
 * 列表上滑时月视图收起为选中日期所在的周，列表到顶后下拉再展开为月视图。
 */
public class CalendarLayout extends LinearLayout {

    private CalendarMonthView monthView;
    private CalendarWeekView weekView;
    private RecyclerView listView;
    private int touchSlop;
    /**
     * Y of the last ACTION_DOWN; each move is measured against it.
     */
    private float downY;

    public CalendarLayout(Context context) {
        this(context, null);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        monthView = (CalendarMonthView) findViewById(R.id.calendarMonthView);
        weekView = (CalendarWeekView) findViewById(R.id.calendarWeekView);
        listView = (RecyclerView) findViewById(R.id.listview);
        // Starts expanded, so only the month view shows until the first upward drag.
        weekView.setVisibility(GONE);
        weekView.setOnDatePickedWeekListener(new OnDatePickedWeekListener() {
            @Override
            public void onDatePickedWeek(Calendar date) {
                // selectDate moves the month view without firing its listeners, so expanding later
                // shows the date picked in the week view.
                monthView.selectDate(CalendarUtil.getDate(date));
            }
        });
    }

    private boolean isExpanded() {
        return monthView.getVisibility() == VISIBLE;
    }

    public void toCurrentDate() {
        toYmd(CalendarUtil.getCurrentDate());
    }

    /**
     * 跳到给定日期并选中
     */
    public void toYmd(int ymd) {
        // Only the currently visible calendar view is moved to the date.
        if (isExpanded()) {
            monthView.setDate(ymd);
        } else {
            weekView.setDate(ymd);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Only drags that are currently below the list's top edge and longer than the slop
                // count, so swipes inside the calendar are left to the month view's own paging.
                if (ev.getY() > listView.getTop() && Math.abs(dy) > touchSlop) {
                    if (dy < 0 && isExpanded()) {
                        weekView.setDateForMonth(monthView.getSelectedDate());
                        monthView.setVisibility(GONE);
                        weekView.setVisibility(VISIBLE);
                    } else if (dy > 0 && !isExpanded() && !listView.canScrollVertically(-1)) {
                        monthView.setVisibility(VISIBLE);
                        weekView.setVisibility(GONE);
                    }
                }
                break;
        }
        // Never intercepts: children still get every event, and the switch happens only as a side
        // effect of watching them.
        return false;
    }
}
