/*
 * Lets the user pick a day, or a day with hour and minute, and reports the choice as epoch
 * milliseconds through OnSelectDateListener. The setters only store fields, and onCreate reads
 * them, so they must be called before the dialog is first shown. Tab mode 0 shows day, hour and
 * minute wheels, and mode 1 shows a DateTimePicker month grid. Switching tabs copies the day
 * across: the wheel is positioned from selectedYmd, and the grid is set from the wheel's ymd
 * entry. The grid's callbacks and the two arrow buttons keep selectedYmd and currentYmd up to
 * date. On OK the chosen values are packed into one long and passed to
 * CalendarUtil.date2TimeMilis.
 */
package net.alvirix.wallet.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.view.calender.DateTimePicker;
import net.alvirix.wallet.view.wheel.aige.WheelPicker;

public class CalendarDialog extends BaseDialog implements View.OnClickListener, DateTimePicker.OnDatePickedListener, DateTimePicker.PageChangeListener{
    private Activity activity;
    /**
     * When true, the selected day sits near the middle of the day wheel (position size/2 -
     * diffDay). Otherwise it is counted back from the last entry (size-1 - diffDay). The same flag
     * is also passed to the picker and to CalendarUtil.getCalendarDate.
     */
    private boolean allDate = false;
    private TextView dateText;
    private ImageView leftArrow, rightArrow;
    private WheelPicker dayWheel, minuteWheel, hourWheel;
    private List<String> ymdList;
    private DateTimePicker datePicker;
    private OnSelectDateListener listener;
    /**
     * Stays 0 unless setDate is called; onCreate then builds everything from the ymd that
     * CalendarUtil gives for 0 millis.
     */
    private long dateMillis;
    /**
     * diffDay is the day offset that getDiffDayForYmd returns for selectedYmd, used as a distance
     * from the wheel's anchor position.
     */
    private int hour, minute, diffDay;
    /**
     * OK reads the wheels in mode 0 and selectedYmd in mode 1. It starts at 0, so OK reads the
     * wheels until the month-day tab is clicked.
     */
    private int tabMode = 0;
    private TextView mdTab, hmTab, titleText;
    private RelativeLayout mdLayout, hmLayout;
    private String title;
    /**
     * currentYmd tracks the month the grid shows, for the arrow buttons, while selectedYmd is the
     * day actually chosen.
     */
    private int currentYmd, selectedYmd;
    private boolean calendarEnabled = true;

    public CalendarDialog(Activity activity) {
        this(activity, R.style.dialog_transparent);
    }

    public CalendarDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_calendar;
    }

    @Override
    protected View getDataView() {
        return findViewById(R.id.calendar_root);
    }

    @Override
    protected View getEmptyView() {
        return findViewById(R.id.empty);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // adjustWidth must run first, because selectCurrentPositions reads the wheels' data and
        // the wheels are only found and filled there.
        adjustWidth();
        selectCurrentPositions();
    }
    
    public void disableCalendar() {
        calendarEnabled = false;
    }

    /**
     * Splits the millis into a ymd value plus hour and minute. Those three fields are what the
     * wheels and grid start from.
     */
    public void setDate(long date) {
        this.dateMillis = date;
        selectedYmd = CalendarUtil.timeMilis2Ymd(dateMillis);
        int[] time = CalendarUtil.timeMilis2Hm(dateMillis);
        hour = time[0];
        minute = time[1];
        // For 0 the hour and minute come from the current clock instead of epoch zero, but
        // selectedYmd is still derived from 0 millis.
        if (date == 0) hour = CalendarUtil.getHour();
        if (date == 0) minute = CalendarUtil.getMinute();

        if (allDate) {
            diffDay = CalendarUtil.getDiffDayForYmd(selectedYmd);
        } else {
            diffDay = CalendarUtil.getDiffDayForYmd(selectedYmd);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAllDate(boolean allDate) {
        this.allDate = allDate;
    }

    public void setOnSelectDateListener(OnSelectDateListener listener) {
        this.listener = listener;
    }

    /**
     * Despite the name, this looks up and wires every view, applies the title, and fills all three
     * wheels. It reads title, allDate, dateMillis and calendarEnabled at call time, so later
     * setter calls have no visible effect.
     */
    private void adjustWidth() {
        titleText = (TextView)findViewById(R.id.titleTv);
        mdTab = (TextView) findViewById(R.id.date_md);
        hmTab = (TextView) findViewById(R.id.date_hm);
        mdTab.setOnClickListener(this);
        hmTab.setOnClickListener(this);
        mdLayout = (RelativeLayout)findViewById(R.id.md);
        hmLayout = (RelativeLayout)findViewById(R.id.hm);
        // A non-empty title hides both tab buttons, so the user cannot switch between wheel and
        // grid mode.
        if(!TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
            mdTab.setVisibility(View.GONE);
            hmTab.setVisibility(View.GONE);
        }
        dateText = (TextView) findViewById(R.id.date);
        leftArrow = (ImageView) findViewById(R.id.date_left);
        leftArrow.setOnClickListener(this);
        rightArrow = (ImageView) findViewById(R.id.date_right);
        rightArrow.setOnClickListener(this);
        datePicker = (DateTimePicker)findViewById(R.id.calendar_cp);
        datePicker.setAllDate(allDate);
        datePicker.setOnDatePickedListener(this);
        datePicker.setPageChangeListener(this);
        datePicker.setDate(CalendarUtil.timeMilis2Ymd(dateMillis));
        dateText.setText(CalendarUtil.getStringYM2(dateMillis, activity.getString(R.string.ym_pattern)));
        dayWheel = (WheelPicker) findViewById(R.id.wheel_d);
        // The map holds "datas" (wheel labels) and "ymds" (ymd strings). Both are read by the same
        // wheel position, so the two lists must line up index for index.
        HashMap<String, List<String>> datas = CalendarUtil.getCalendarDate(activity, allDate);
        dayWheel.setData(datas.get("datas"));
        ymdList = datas.get("ymds");
        hourWheel = (WheelPicker) findViewById(R.id.wheel_h);
        hourWheel.setData(buildHours());
        minuteWheel = (WheelPicker) findViewById(R.id.wheel_m);
        minuteWheel.setData(buildMinutes());

        findViewById(R.id.dialog_ok).setOnClickListener(this);
        // Only the month-day tab is hidden; the wheel tab and its content stay usable.
        if(!calendarEnabled) {
            mdTab.setVisibility(View.GONE);
        }
    }

    /**
     * Position equals hour, "0" to "23" unpadded, so a wheel position can be set from an hour and
     * read back as one directly.
     */
    private List<String> buildHours() {
        List<String> hours = new ArrayList<String>();
        for (int index = 0; index < 24; index++) {
            hours.add(index, "" + index);
        }
        return hours;
    }

    /**
     * The same rule holds for minutes: position n is "n" for 0 to 59.
     */
    private List<String> buildMinutes() {
        List<String> minutes = new ArrayList<String>();
        for (int index = 0; index < 60; index++) {
            minutes.add(index, "" + index);
        }
        return minutes;
    }

    private void selectCurrentPositions() {
        hourWheel.setSelectedItemPosition(hour, false);
        minuteWheel.setSelectedItemPosition(minute, false);
        // In the non-centred mode, an offset below 0 or above the list size falls back to 0, which
        // selects the last entry.
        if (!allDate && (diffDay < 0 || diffDay > dayWheel.getData().size())) {
            diffDay = 0;
        }
        if (allDate) {
            // Example: 61 entries and diffDay 2 give position 61/2 - 2 = 28. In the other branch,
            // 30 entries and diffDay 2 give 30 - 1 - 2 = 27.
            dayWheel.setSelectedItemPosition(dayWheel.getData().size() / 2 - diffDay, false);
        } else {
            dayWheel.setSelectedItemPosition(dayWheel.getData().size() - 1 - diffDay, false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.date_hm:
                tabMode = 0;
                mdLayout.setVisibility(View.GONE);
                hmLayout.setVisibility(View.VISIBLE);
                mdTab.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.query_time_normal_bg));
                mdTab.setTextColor(activity.getResources().getColor(R.color.color5_tv));
                hmTab.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.calendar_date_select_bg));
                hmTab.setTextColor(activity.getResources().getColor(R.color.color2));
                // The day may have been picked in the grid, so the wheel position is re-derived
                // from selectedYmd with the same rules as selectCurrentPositions.
                int day = CalendarUtil.getDiffDayForYmd(selectedYmd);
                if (!allDate && (day < 0 || day > dayWheel.getData().size())) {
                    day = 0;
                }
                if (allDate) {
                    dayWheel.setSelectedItemPosition(dayWheel.getData().size() / 2 - day, false);
                } else {
                    dayWheel.setSelectedItemPosition(dayWheel.getData().size() - 1 - day, false);
                }
                break;
            case R.id.date_md:
                tabMode = 1;
                mdLayout.setVisibility(View.VISIBLE);
                hmLayout.setVisibility(View.GONE);
                mdTab.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.calendar_date_select_bg));
                mdTab.setTextColor(activity.getResources().getColor(R.color.color2));
                hmTab.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.query_time_normal_bg));
                hmTab.setTextColor(activity.getResources().getColor(R.color.color5_tv));
                // Copies the wheel's day into the grid. selectedYmd changes only when the user
                // taps a day there, through onDatePicked.
                String ymd = ymdList.get(dayWheel.getCurrentItemPosition());
                datePicker.setDate(Integer.parseInt(ymd));
                break;
            case R.id.dialog_ok:
                // Without a listener OK does nothing, and this branch never dismisses the dialog.
                if (listener != null) {
                    long date = 0;
                    if (tabMode == 0) {
                        int position = dayWheel.getCurrentItemPosition();
                        hour = hourWheel.getCurrentItemPosition();
                        minute = minuteWheel.getCurrentItemPosition();
                        // The 1000000L literal makes this long arithmetic, since an 8-digit ymd
                        // times a million exceeds int range. For hour 9 and minute 5 the low six
                        // digits become 090500.
                        date = Integer.parseInt(ymdList.get(position)) * 1000000L + hour * 10000 + minute * 100;
                    } else {
                        // The grid mode ignores the hour and minute wheels, so the low six digits
                        // are always 000000.
                        date = selectedYmd * 1000000L;
                    }
                    listener.okDate(CalendarUtil.date2TimeMilis(date));
                }
                break;
            case R.id.date_left:
                shiftMonth(-1);
                break;
            case R.id.date_right:
                shiftMonth(1);
                break;
        }
    }
    
    /**
     * Calendar.add rolls the year as needed: December plus 1 gives January of the next year. The
     * grid is then paged to the new year and month.
     */
    private void shiftMonth(int diff) {
        Calendar calendar = CalendarUtil.getCalendar(currentYmd);
        calendar.add(Calendar.MONTH, diff);
        currentYmd = CalendarUtil.getDate(calendar);
        datePicker.setDate(CalendarUtil.getYear(currentYmd), CalendarUtil.getMonth(currentYmd));
    }

    @Override
    public void onDatePicked(Calendar c) {
        // A tapped day becomes both the selection and the anchor for arrow navigation.
        selectedYmd = CalendarUtil.getDate(c);
        currentYmd = selectedYmd;
    }
    
    @Override
    public void onPageChangeListener(Calendar date) {
        // Paging changes only the shown month and header text; selectedYmd is left alone.
        currentYmd = CalendarUtil.getDate(date);
        dateText.setText(CalendarUtil.getStringYM(currentYmd, activity.getString(R.string.ym_pattern)));
    }
    
    public interface OnSelectDateListener {
        /**
         * Receives the result of CalendarUtil.date2TimeMilis for the packed date.
         */
        void okDate(long date);
    }
}
