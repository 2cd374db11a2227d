/*
 * Builds a fixed weekday header for the calendar: a vertical LinearLayout that holds one 24dp-high
 * horizontal row of seven centered 12sp TextViews on a color9 background. The labels run Monday
 * first and Sunday last, matching the Monday-start weeks of CalendarWeekView.
 */
package net.alvirix.wallet.view.calendar2;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.alvirix.wallet.R;
import net.alvirix.wallet.util.DensityUtils;

public class WeekView extends LinearLayout {

    /**
     * Labels run from Monday to Sunday; the loop reads exactly seven entries, so the array must
     * keep that length.
     */
    String dayLabels[] = new String[]{"一", "二", "三", "四", "五", "六", "日"};

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutParams calendarDaysp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(context, 24f)
        );
        LinearLayout calendarDays = new LinearLayout(context);
        calendarDays.setOrientation(HORIZONTAL);
        LayoutParams textViewp = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Each label has wrap_content width but weight 1, so the seven split the row width equally
        // and line up with the seven day columns.
        textViewp.weight = 1;
        for (int i = 0; i < 7; i++) {
            TextView textView = new TextView(context);
            textView.setText(dayLabels[i]);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            calendarDays.addView(textView, textViewp);
        }
        setBackgroundColor(getResources().getColor(R.color.color9));
        addView(calendarDays, calendarDaysp);
    }

}
