/*
 * Lets the user pick a start and end date, either by tapping a preset tab for the current year,
 * month or week, or by editing one end on year, month and day wheels. Tapping the start or end
 * text records the end being edited in pickTarget, scrolls the wheels to that date and slides the
 * wheel panel in. The wheel listeners keep year, month and day in range and mirror them into a
 * DatePicker, and the cancel button writes that picker's date into the chosen end and slides back.
 * refreshTabs redraws both dates and highlights the tab whose preset range equals them exactly.
 * The OK button reports the tab and both dates, earlier first, to the listener and then closes.
 */
package net.alvirix.wallet.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.view.wheel.NumericWheelAdapter;
import net.alvirix.wallet.view.wheel.OnWheelChangedListener;
import net.alvirix.wallet.view.wheel.TimeUtil;
import net.alvirix.wallet.view.wheel.WheelView;

public class TimeSelectorDialog extends BaseDialog implements View.OnClickListener {

    private Animation leftOutAnim;
    private Animation rightInAnim;
    private Animation leftInAnim;
    private Animation rightOutAnim;
    private TextView weekTab;
    private TextView monthTab;
    private TextView yearTab;
    private List<TextView> tabs;
    private RelativeLayout timeLayout;
    private RelativeLayout wheelLayout;
    /**
     * Highlighted preset: 0 year, 1 month, 2 week, matching the order of tabs; -1 when the dates
     * match no preset.
     */
    private int selectedTab = 1;
    private TextView startText;
    private TextView endText;

    /**
     * Which end the wheels edit: 0 is the start, 1 is the end.
     */
    private int pickTarget = 0;
    /* 当前年月，日 */
    private int year;
    private int month;
    private int day;
    private int monthMin = 1;
    private int monthMax = 12;
    private int dayMin = 1;
    private int dayMax = 31;
    /**
     * Months with 31 days. The array must stay in ascending order because isLongMonth uses a
     * binary search.
     */
    private int[] longMonths = new int[]{1, 3, 5, 7, 8, 10, 12};
    private int maxDay;

    /**
     * Created in code rather than found in the layout. It holds the date built from the wheels,
     * with a zero-based month, and confirmPickedDate reads it back.
     */
    private DatePicker datePicker;

    private final OnWheelChangedListener yearChangeListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Wheel index n is year 1990+n, matching the year adapter's start. leapYear is set
            // before the wheels are updated because getMaxDay reads it for February, and the month
            // is clamped before the day because the day limit depends on the month.
            year = newValue + 1990;
            leapYear = CalendarUtil.isLeapYear(year);
            updateMonthWheel();
            updateDayWheel();
            try {
                // DatePicker months are zero-based, so month 1 becomes 0, and the ternary keeps
                // the value from going below zero. Exceptions from updateDate are swallowed only
                // here; the month and day listeners let them through.
                datePicker.updateDate(year, month - 1 >= 0 ? month - 1 : month, day);
            } catch (Exception e) {
            }
        }
    };

    private final OnWheelChangedListener monthChangeListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Wheel index 0 to 11 maps to month 1 to 12. The day is clamped again because the new
            // month may be shorter.
            month = newValue + 1;
            updateDayWheel();
            datePicker.updateDate(year, month - 1 >= 0 ? month - 1 : month, day);
        }
    };

    private final OnWheelChangedListener dayChangeListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Index 0 is day 1.
            day = newValue + 1;
            datePicker.updateDate(year, month - 1 >= 0 ? month - 1 : month, day);
        }
    };

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;

    private NumericWheelAdapter monthAdapter;
    private NumericWheelAdapter dayAdapter;

    private boolean leapYear;

    private OnTimeSelectListener listener;

    private long startDate;
    private long endDate;
    /**
     * Preset start and end pairs, filled by initData and compared by exact equality in
     * refreshTabs.
     */
    private long[] currentYearRange;
    private long[] currentMonthRange;
    private long[] currentWeekRange;

    public TimeSelectorDialog(Activity context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_time_selector;
    }

    @Override
    protected View getDataView() {
        return findViewById(R.id.selector_root);
    }

    @Override
    protected View getEmptyView() {
        return findViewById(R.id.empty);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views and wheels must exist before initData and refreshTabs use them. refreshTabs also
        // shows the dates from setDefaultDate, which stay 0 if that was never called.
        adjustWidth();
        initData();
        refreshTabs();
    }

    private void adjustWidth() {
        timeLayout = (RelativeLayout) findViewById(R.id.selector_time);
        wheelLayout = (RelativeLayout) findViewById(R.id.selector_wheel);
        weekTab = (TextView) findViewById(R.id.time_week);
        monthTab = (TextView) findViewById(R.id.time_month);
        yearTab = (TextView) findViewById(R.id.time_year);
        yearTab.setOnClickListener(this);
        monthTab.setOnClickListener(this);
        weekTab.setOnClickListener(this);
        tabs = new ArrayList<TextView>();
        tabs.add(yearTab);
        tabs.add(monthTab);
        tabs.add(weekTab);
        findViewById(R.id.dialog_ok).setOnClickListener(this);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
        startText = (TextView) findViewById(R.id.start);
        endText = (TextView) findViewById(R.id.end);
        startText.setOnClickListener(this);
        endText.setOnClickListener(this);
        leftOutAnim = AnimationUtils.loadAnimation(context, R.anim.anim_left_out);
        rightInAnim = AnimationUtils.loadAnimation(context, R.anim.anim_right_in);
        leftInAnim = AnimationUtils.loadAnimation(context, R.anim.anim_left_in);
        rightOutAnim = AnimationUtils.loadAnimation(context, R.anim.anim_right_out);
        // Each listener switches visibility at one edge of its animation: an incoming panel
        // becomes visible when its slide starts and an outgoing one is hidden when its slide ends,
        // so both show during the slide and only one afterwards.
        leftOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                timeLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        rightInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                wheelLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rightOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                wheelLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        leftInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                timeLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // The wheel state starts at today's date from CalendarUtil.
        year = CalendarUtil.getYear();
        month = CalendarUtil.getMonth();
        day = CalendarUtil.getDay();
        datePicker = new DatePicker(context);

        yearWheel = (WheelView) findViewById(R.id.wheel_year);
        // The year range starts at 1990, and every conversion between index and year in this class
        // adds or subtracts that same 1990.
        yearWheel.setAdapter(new NumericWheelAdapter(1990, TimeUtil.MAX_YEAR, context.getString(R.string.wheel_year)));
        yearWheel.addChangingListener(yearChangeListener);
        yearWheel.setCyclic(true);

        monthWheel = (WheelView) findViewById(R.id.wheel_month);
        monthWheel.addChangingListener(monthChangeListener);
        // The month and day adapters are kept in fields because their maximum values change with
        // the selected year and month.
        monthAdapter = new NumericWheelAdapter(monthMin, monthMax, context.getString(R.string.wheel_month));
        monthWheel.setAdapter(monthAdapter);
        monthWheel.setCyclic(true);

        dayWheel = (WheelView) findViewById(R.id.wheel_day);
        dayAdapter = new NumericWheelAdapter(dayMin, dayMax, context.getString(R.string.wheel_day));
        dayWheel.addChangingListener(dayChangeListener);
        dayWheel.setAdapter(dayAdapter);
        dayWheel.setCyclic(true);
    }

    private void initData() {
        currentYearRange = CalendarUtil.getCurrentYear();
        // The month range arrives as ints and is widened to longs so it can be compared with
        // startDate and endDate.
        int[] budgetMonth = CalendarUtil.getMonthBudgetDay2(context);
        currentMonthRange = new long[2];
        currentMonthRange[0] = budgetMonth[0];
        currentMonthRange[1] = budgetMonth[1];
        currentWeekRange = CalendarUtil.getCurrentWeek2();
    }

    private void refreshTabs() {
        startText.setText(CalendarUtil.getStringYMD(startDate, context.getString(R.string.ymd_pattern)));
        endText.setText(CalendarUtil.getStringYMD(endDate, context.getString(R.string.ymd_pattern)));
        resetTabs();
        selectedTab = -1;
        // Presets are checked in the order month, year, week, so if two presets cover the same
        // range the earlier one wins. With no exact match all tabs keep the reset style and
        // selectedTab stays -1.
        if (startDate == currentMonthRange[0] && endDate == currentMonthRange[1]) {
            selectedTab = 1;
            monthTab.setBackgroundResource(R.drawable.query_time_select_bg);
            monthTab.setTextColor(context.getResources().getColor(R.color.color2));
            yearTab.setTextColor(context.getResources().getColor(R.color.color5_tv));
            weekTab.setTextColor(context.getResources().getColor(R.color.color5_tv));
        } else if (startDate == currentYearRange[0] && endDate == currentYearRange[1]) {
            selectedTab = 0;
            yearTab.setBackgroundResource(R.drawable.query_time_select_bg);
            yearTab.setTextColor(context.getResources().getColor(R.color.color2));
            monthTab.setTextColor(context.getResources().getColor(R.color.color5_tv));
            weekTab.setTextColor(context.getResources().getColor(R.color.color5_tv));
        } else if (startDate == currentWeekRange[0] && endDate == currentWeekRange[1]) {
            selectedTab = 2;
            weekTab.setBackgroundResource(R.drawable.query_time_select_bg);
            weekTab.setTextColor(context.getResources().getColor(R.color.color2));
            yearTab.setTextColor(context.getResources().getColor(R.color.color5_tv));
            monthTab.setTextColor(context.getResources().getColor(R.color.color5_tv));
        }
    }

    /**
     * Returns this so calls can be chained. It must run before the first show to affect the
     * initial display.
     */
    public TimeSelectorDialog setDefaultDate(long startDate, long endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    public TimeSelectorDialog setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * CalendarUtil's month is one-based here, so one is subtracted before it becomes a wheel
     * index; the day likewise becomes day minus one.
     */
    private void scrollToDate(long date) {
        int year = CalendarUtil.getYear(date);
        int month = CalendarUtil.getMonth(date) - 1;
        int day = CalendarUtil.getDay(date);
        yearWheel.setCurrentItem(year - 1990);
        monthWheel.setCurrentItem(month);
        dayWheel.setCurrentItem(day - 1);
    }

    private void updateDayWheel() {
        // Example: with day 31 and the month changed to 4, maxDay is 30, so the wheel moves to
        // index 29 and day becomes 30. Otherwise the wheel is set and refreshed at the current day
        // so it redraws with the new maximum.
        maxDay = getMaxDay();
        dayAdapter.setMaxValue(maxDay);
        if (day > maxDay) {
            dayWheel.setCurrentItem(maxDay - 1);
            day = maxDay;
        } else {
            dayWheel.setCurrentItem(day - 1);
            dayWheel.refresh(day - 1);
        }
    }

    private void updateMonthWheel() {
        // In the current year the month is capped at today's month, so a later month cannot be
        // chosen. A larger month moves down to that cap.
        int maxMonth = getMaxMonth();
        monthAdapter.setMaxValue(maxMonth);
        if (month > maxMonth) {
            monthWheel.setCurrentItem(maxMonth - 1);
            month = maxMonth;
        } else {
            monthWheel.setCurrentItem(month - 1);
            monthWheel.refresh(month - 1);
        }
    }

    private int getMaxMonth() {
        return year == CalendarUtil.getYear() ? CalendarUtil.getMonth() : 12;
    }

    private int getMaxDay() {
        int day;
        // In the current year and month the limit is today's day, so later days in this month are
        // excluded. Otherwise February gives 29 or 28 from leapYear, and other months give 31 or
        // 30 from longMonths.
        if (year == CalendarUtil.getYear() && month == CalendarUtil.getMonth()) {
            day = CalendarUtil.getDay();
        } else {
            if (month == 2) {
                day = leapYear ? 29 : 28;
            } else {
                day = isLongMonth(month) ? 31 : 30;
            }
        }
        return day;
    }

    private boolean isLongMonth(int month) {
        return Arrays.binarySearch(longMonths, month) >= 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cancel button commits the wheel date into the end named by pickTarget before
            // sliding back, so the edit is kept.
            case R.id.dialog_cancel:
                confirmPickedDate();
                hideWheelPanel();
                break;
            case R.id.dialog_ok:
                // The listener always gets the earlier date first: a start of 20 and an end of 10
                // arrive as (10, 20). closeDialog runs whether or not a listener is set.
                if (listener != null) {
                    if (endDate > startDate) {
                        listener.onTimeSelect(selectedTab, startDate, endDate);
                    } else {
                        listener.onTimeSelect(selectedTab, endDate, startDate);
                    }
                }
                closeDialog();
                break;
            case R.id.end:
                // The end being edited is recorded before the panel slides in, so
                // confirmPickedDate knows where to write.
                pickTarget = 1;
                scrollToDate(endDate);
                showWheelPanel();
                break;
            case R.id.start:
                pickTarget = 0;
                scrollToDate(startDate);
                showWheelPanel();
                break;
            case R.id.time_month:
                // Preset tabs set both dates to the stored range and redraw at once, without
                // opening the wheels.
                startDate = currentMonthRange[0];
                endDate = currentMonthRange[1];
                selectTab(1);
                break;
            case R.id.time_year:
                startDate = currentYearRange[0];
                endDate = currentYearRange[1];
                selectTab(0);
                break;
            case R.id.time_week:
                startDate = currentWeekRange[0];
                endDate = currentWeekRange[1];
                selectTab(2);
                break;
            default:
                break;
        }
    }

    private void showWheelPanel() {
        timeLayout.startAnimation(leftOutAnim);
        wheelLayout.startAnimation(rightInAnim);
    }

    private void hideWheelPanel() {
        wheelLayout.startAnimation(rightOutAnim);
        timeLayout.startAnimation(leftInAnim);
    }

    private void selectTab(int tab) {
        // refreshTabs recomputes selectedTab from the dates, which now equal this tab's range. The
        // tabs are then reset and the tab at this index is highlighted, so tab must be 0, 1 or 2.
        this.selectedTab = tab;
        refreshTabs();
        resetTabs();
        TextView tv = tabs.get(tab);
        tv.setBackgroundResource(R.drawable.query_time_select_bg);
        tv.setTextColor(context.getResources().getColor(R.color.color2));
    }

    private void resetTabs() {
        for (TextView tv : tabs) {
            tv.setBackgroundResource(R.drawable.query_time_normal_bg);
            tv.setTextColor(context.getResources().getColor(R.color.color5_tv));
        }
    }

    private void confirmPickedDate() {
        // The picker's date is read as an int and widened to long when it is stored.
        int date = CalendarUtil.getDate(datePicker);
        if (pickTarget == 0) {
            startDate = date;
        } else {
            endDate = date;
        }
        refreshTabs();
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(int tabPosition, long start, long end);
    }

}
