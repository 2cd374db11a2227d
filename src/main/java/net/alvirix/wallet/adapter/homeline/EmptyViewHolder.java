/*
 * Fills the placeholder row shown when the timeline is empty. It shows today's month and weekday
 * labels, zero expense and income, and a guide message. It also sizes a filler view to the screen
 * height minus 570dp, so the row stretches down the screen.
 */
package net.alvirix.wallet.adapter.homeline;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.alvirix.wallet.R;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.DensityUtils;
import net.alvirix.wallet.util.GuideCurrentDayUtil;
import net.alvirix.wallet.util.ScreenUtils;

public class EmptyViewHolder extends RecyclerView.ViewHolder {
    public EmptyViewHolder(Context context, View view, String[] monthArray, String[] weekArray) {
        super(view);

        TextView emptyGroupMonthText = (TextView) view.findViewById(R.id.empty_group_month);
        TextView emptyGroupDayText = (TextView) view.findViewById(R.id.empty_group_day);
        TextView emptyGroupWeekText = (TextView) view.findViewById(R.id.empty_group_week);
        TextView emptyGroupDataText = (TextView) view.findViewById(R.id.empty_group_data);
        TextView emptyText = (TextView) view.findViewById(R.id.emptyTv);


        // The 1-based values from CalendarUtil index monthArray and weekArray after subtracting
        // one. The arrays must therefore hold one name for each month and each weekday value it
        // returns.
        int k = CalendarUtil.getMonth();
        if (k < 1 || k > 12)k = 0;
        String dateText = monthArray[k - 1];
        emptyGroupMonthText.setText(dateText);
        emptyGroupDayText.setText(context.getString(R.string.today));
        int i = CalendarUtil.getWeek(CalendarUtil.getCurrentDate());
        String week = weekArray[i - 1];
        emptyGroupWeekText.setText(week);
        // The totals are fixed at "0" because this holder only appears when there are no entries
        // to sum.
        emptyGroupDataText.setText(context.getString(R.string.calendar_expense) + "0" +
                "  " + context.getString(R.string.calendar_income) + "0");
        emptyText.setText(new GuideCurrentDayUtil(context).getGuideData());

        View other = view.findViewById(R.id.other);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) other.getLayoutParams();
        int height = ScreenUtils.getScreenHeight(context);
        // For example, a 1920px screen at density 3 gives 1920 - 1710 = 210px of filler.
        int reduce = height - DensityUtils.dp2px(context,570f);
        layoutParams.height = reduce;
        other.setLayoutParams(layoutParams);
    }
}
