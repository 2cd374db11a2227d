/*
 * Month picker that, unless allDate is set, forwards only picks up to today to the caller's
 * listener; later picks are dropped.
 */
package net.alvirix.wallet.view.calender;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Calendar;

import net.alvirix.wallet.util.CalendarUtil;

/**
 * 记账时间对话框里的日历：不允许全部日期时，今天以后的日期不能选
 */
public class DateTimePicker extends CalendarPicker {

    /**
     * False by default, so future dates are filtered until setAllDate(true) is called.
     */
    private boolean allDate;

    public DateTimePicker(Context context) {
        this(context, null);
    }

    public DateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllDate(boolean allDate) {
        this.allDate = allDate;
    }

    @Override
    public void setOnDatePickedListener(final OnDatePickedListener listener) {
        super.setOnDatePickedListener(new OnDatePickedListener() {
            @Override
            public void onDatePicked(Calendar date) {
                // allDate is read at pick time, so setAllDate works before or after the listener
                // is set; yyyyMMdd ints compare in calendar order.
                if (allDate || CalendarUtil.getDate(date) <= CalendarUtil.getCurrentDate()) {
                    listener.onDatePicked(date);
                }
            }
        });
    }
}
