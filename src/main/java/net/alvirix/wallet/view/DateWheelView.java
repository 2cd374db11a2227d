/*
 * A year/month/day picker built from three cyclic wheels, where each wheel index maps to a value
 * by an offset: year is index plus 1990, month and day are index plus 1. Each wheel's change
 * listener updates the shared year, month and day fields and then re-clamps the wheels below it: a
 * year change rechecks both month and day ranges, a month change only days. All three listeners
 * push the date into an internal DatePicker that is not added to this view's layout. Unless
 * enableAllDate has been called, months and days after today are cut off in the current year and
 * month.
 */
package net.alvirix.wallet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.util.Arrays;

import net.alvirix.wallet.R;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.view.wheel.NumericWheelAdapter;
import net.alvirix.wallet.view.wheel.OnWheelChangedListener;
import net.alvirix.wallet.view.wheel.TimeUtil;
import net.alvirix.wallet.view.wheel.WheelView;

public class DateWheelView extends LinearLayout {

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private int year;
    private int month;
    private int day;
    private int maxDay;
    private boolean leapYear;

    private int minMonth = 1;
    private int maxMonth = 12;
    private int minDay = 1;
    private int maxDayLimit = 31;
    /**
     * Must stay sorted because isLongMonth searches it with Arrays.binarySearch.
     */
    private int[] longMonths = {1, 3, 5, 7, 8, 10, 12};

    private NumericWheelAdapter monthAdapter;
    private NumericWheelAdapter dayAdapter;

    /**
     * While false, getMaxMonth and getMaxDay stop the wheels at today's date.
     */
    private boolean allDatesEnabled = false;

    private DatePicker datePicker;

    private Context context;

    private OnWheelChangedListener yearChangedListener = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Index 0 is 1990, so index 35 gives 2025; leapYear is refreshed here before the month
            // and day limits are recomputed.
            year = newValue + 1990;
            leapYear = CalendarUtil.isLeapYear(year);
            adjustMonth();
            adjustDay();
            // DatePicker takes zero-based months, so June (6) is passed as 5.
            datePicker.updateDate(year, month - 1 >= 0 ? month - 1 : month, day);
        }
    };

    private OnWheelChangedListener monthChangedListener = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            month = newValue + 1;
            adjustDay();
            datePicker.updateDate(year, month - 1 >= 0 ? month - 1 : month, day);
        }
    };

    private OnWheelChangedListener dayChangedListener = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            day = newValue + 1;
            datePicker.updateDate(year, month - 1 >= 0 ? month - 1 : month, day);
        }
    };

    public DateWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public DateWheelView(Context context) {
        this(context, null);
    }

    public DateWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Expects a calendar year and 1-based month and day, converted to wheel indices the same way
     * as in initView.
     */
    public void setInitYmd(int year, int month, int day) {
        yearWheel.setCurrentItem(year - 1990);
        monthWheel.setCurrentItem(month - 1, true);
        dayWheel.setCurrentItem(day - 1, true);
    }

    /**
     * Widening the limits re-clamps the wheels at once; disableAllDate does not, so its limits
     * apply on the next wheel change.
     */
    public void enableAllDate() {
        this.allDatesEnabled = true;
        adjustMonth();
        adjustDay();
    }

    public void disableAllDate() {
        this.allDatesEnabled = false;
    }

    private void initView() {
        // The layout must contain wheel_year, wheel_month and wheel_day.
        View view = (View) View.inflate(context, R.layout.view_date_wheel, null);

        year = CalendarUtil.getYear();
        month = CalendarUtil.getMonth();
        day = CalendarUtil.getDay();

        datePicker = new DatePicker(context);

        yearWheel = (WheelView) view.findViewById(R.id.wheel_year);
        // Year values run from 1990 to TimeUtil.MAX_YEAR + 2, each labelled with the wheel_year
        // string.
        yearWheel.setAdapter(new NumericWheelAdapter(1990, TimeUtil.MAX_YEAR + 2, context.getString(R.string.wheel_year)));
        yearWheel.addChangingListener(yearChangedListener);
        yearWheel.setCyclic(true);

        monthWheel = (WheelView) view.findViewById(R.id.wheel_month);
        monthWheel.addChangingListener(monthChangedListener);
        monthAdapter = new NumericWheelAdapter(minMonth, maxMonth, context.getString(R.string.wheel_month));
        monthWheel.setAdapter(monthAdapter);
        monthWheel.setCyclic(true);


        dayWheel = (WheelView) view.findViewById(R.id.wheel_day);
        dayAdapter = new NumericWheelAdapter(minDay, maxDayLimit, context.getString(R.string.wheel_day));
        dayWheel.addChangingListener(dayChangedListener);
        dayWheel.setAdapter(dayAdapter);
        dayWheel.setCyclic(true);

        // Values become indices, so 2024-06-15 selects year index 34, month index 5 and day index
        // 14.
        yearWheel.setCurrentItem(year - 1990);
        monthWheel.setCurrentItem(month - 1);
        dayWheel.setCurrentItem(day - 1);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view, layoutParams);
    }

    private void adjustMonth() {
        int newMaxMonth = getMaxMonth();
        monthAdapter.setMaxValue(newMaxMonth);
        // If the selection lies past the new limit, e.g. month 9 with a limit of 6, the wheel
        // moves to index 5 and month becomes 6.
        if (month > newMaxMonth) {
            monthWheel.setCurrentItem(newMaxMonth - 1);
            month = newMaxMonth;
        } else {
            monthWheel.setCurrentItem(month - 1);
            monthWheel.refresh(month - 1);
        }
    }

    private int getMaxMonth() {
        if (allDatesEnabled) {
            return 12;
        } else {
            // Only the current year is capped, at the current month.
            if (year == CalendarUtil.getYear()) {
                return CalendarUtil.getMonth();
            } else {
                return 12;
            }
        }
    }

    private void adjustDay() {
        maxDay = getMaxDay();
        dayAdapter.setMaxValue(maxDay);
        // Moving from March 31 to April gives maxDay 30, so day becomes 30 and the wheel moves to
        // index 29.
        if (day > maxDay) {
            dayWheel.setCurrentItem(maxDay - 1);
            day = maxDay;
        } else {
            dayWheel.setCurrentItem(day - 1);
            dayWheel.refresh(day - 1);
        }
    }

    private int getMaxDay() {
        if (allDatesEnabled) {
            // Long months have 31 days, February 29 or 28 depending on leapYear, and all others
            // 30.
            return isLongMonth(month) ? 31 : (month == 2 ? (leapYear ? 29 : 28) : 30);
        } else {
            // Only the current month of the current year is capped, at today's day.
            if (year == CalendarUtil.getYear()
                    && month == CalendarUtil.getMonth()) {
                return CalendarUtil.getDay();
            } else {
                return isLongMonth(month) ? 31 : (month == 2 ? (leapYear ? 29 : 28) : 30);
            }
        }
    }

    private boolean isLongMonth(int month) {
        return Arrays.binarySearch(longMonths, month) >= 0;
    }

    public long getTimeMilis() {
        // Packs the date as digits, so 2024, 6, 15 gives 20240615 and then 20240615000000, the
        // form passed to CalendarUtil.date2TimeMilis.
        long now = year * 10000 + month * 100 + day;
        now = now * 1000000;
        return CalendarUtil.date2TimeMilis(now);
    }
}
