/*
 * Time range picker. It starts from the range in extras "object" and "object2", defaulting to
 * CalendarUtil.getCurrentMonth. It offers year, month and week presets plus separate start and end
 * date dialogs, and highlights a preset only when both ends equal it exactly. The title bar's
 * confirm button returns a kind code in "object" (0 year, 1 month, 2 week, left out for a custom
 * range) and the ends in "object2" and "object3".
 */
package net.alvirix.wallet.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.dialog.DateSelectorDialog;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.TitleBarBuilder;

public class QueryTimeActivity extends BaseActivity implements View.OnClickListener {

    private TextView startView, endView, yearView, monthView, weekView;

    private long[] yearRange;
    private long[] monthRange;
    private long[] weekRange;
    private long startTime;
    private long endTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initTitleBar();
        initIntent();
        updateViewData();
    }

    @Override
    public void initView() {
        super.initView();
        yearView = (TextView) findViewById(R.id.time_year);
        monthView = (TextView) findViewById(R.id.time_month);
        weekView = (TextView) findViewById(R.id.time_week);
        yearView.setOnClickListener(this);
        monthView.setOnClickListener(this);
        weekView.setOnClickListener(this);

        startView = (TextView) findViewById(R.id.start);
        endView = (TextView) findViewById(R.id.end);
        startView.setOnClickListener(this);
        endView.setOnClickListener(this);

        // Presets are computed once here. The month pair comes from getMonthBudgetDay as ints and
        // is widened to long so it can be compared with startTime and endTime.
        yearRange = CalendarUtil.getCurrentYear();
        int[] monthTime = CalendarUtil.getMonthBudgetDay(this);
        monthRange = new long[2];
        monthRange[0] = monthTime[0];
        monthRange[1] = monthTime[1];
        weekRange = CalendarUtil.getCurrentWeek();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_query_time;
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        new TitleBarBuilder(this, TitleBarBuilder.TitleBar_Model.RIGHT_IMAGE)
                .setRightText(R.string.dialog_ok)
                .setRightTextClick(this);
    }

    @Override
    public void initIntent() {
        super.initIntent();
        long[] curMonth = CalendarUtil.getCurrentMonth();
        Intent intent = getIntent();
        startTime = intent.getLongExtra("object", curMonth[0]);
        endTime = intent.getLongExtra("object2", curMonth[1]);
    }

    @Override
    public void updateViewData() {
        super.updateViewData();
        startView.setText(CalendarUtil.getStringYMD(startTime, getString(R.string.ymd_pattern)));
        endView.setText(CalendarUtil.getStringYMD(endTime, getString(R.string.ymd_pattern)));
        resetRangeViews();
        // Month is tested first, then year, then week. resetRangeViews has just cleared all three,
        // so at most one is highlighted.
        if (startTime == monthRange[0] && endTime == monthRange[1]) {
            monthView.setBackgroundResource(R.drawable.query_time_select_bg);
            monthView.setTextColor(getResources().getColor(R.color.color2));
        } else if (startTime == yearRange[0] && endTime == yearRange[1]) {
            yearView.setBackgroundResource(R.drawable.query_time_select_bg);
            yearView.setTextColor(getResources().getColor(R.color.color2));
        } else if (startTime == weekRange[0] && endTime == weekRange[1]) {
            weekView.setBackgroundResource(R.drawable.query_time_select_bg);
            weekView.setTextColor(getResources().getColor(R.color.color2));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.end:
                showDatePicker(1, endTime);
                break;
            case R.id.start:
                showDatePicker(0, startTime);
                break;
            case R.id.time_month:
                applyRange(monthRange);
                break;
            case R.id.time_week:
                applyRange(weekRange);
                break;
            case R.id.time_year:
                applyRange(yearRange);
                break;
            case R.id.title_right:
                // A reversed pair is swapped and the screen stays open; the next confirm tap
                // returns the ordered pair.
                if (startTime > endTime) {
                    long temp = startTime;
                    startTime = endTime;
                    endTime = temp;
                    break;
                }
                Intent intent = new Intent();
                // A pair matching no preset puts no "object" extra, which marks a custom range.
                if (startTime == monthRange[0] && endTime == monthRange[1])
                    intent.putExtra("object", 1);
                else if (startTime == yearRange[0] && endTime == yearRange[1])
                    intent.putExtra("object", 0);
                else if (startTime == weekRange[0] && endTime == weekRange[1])
                    intent.putExtra("object", 2);

                intent.putExtra("object2", startTime);
                intent.putExtra("object3", endTime);
                setResult(RESULT_OK, intent);
                finish();
        }
    }

    /**
     * field 0 edits the start and any other value edits the end. The dialog opens on the year,
     * month and day taken from the current value.
     */
    private void showDatePicker(final int field, long time) {
        DateSelectorDialog dateSelectorDialog = new DateSelectorDialog(this);
        dateSelectorDialog.setType(2);
        dateSelectorDialog.setInitYmd(CalendarUtil.getYear(time), CalendarUtil.getMonth(time), CalendarUtil.getDay(time));
        dateSelectorDialog.setListener(new DateSelectorDialog.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(int year, int month, int day, int hour, int min) {
                if (field == 0)
                    startTime = Long.parseLong(year * 10000 + month * 100 + day + "");
                else
                    endTime = Long.parseLong(year * 10000 + month * 100 + day + "");
                // Redraws the labels and highlight, so a picked date that happens to equal a
                // preset lights that preset.
                updateViewData();
            }
        });
        dateSelectorDialog.show();
    }

    /**
     * Copies both ends of a preset and redraws.
     */
    private void applyRange(long time[]) {
        startTime = time[0];
        endTime = time[1];
        updateViewData();
    }

    /**
     * Puts all three presets back to the normal style before updateViewData highlights one.
     */
    private void resetRangeViews() {
        monthView.setBackgroundResource(R.drawable.query_time_normal_bg);
        monthView.setTextColor(getResources().getColor(R.color.color5_tv));
        yearView.setBackgroundResource(R.drawable.query_time_normal_bg);
        yearView.setTextColor(getResources().getColor(R.color.color5_tv));
        weekView.setBackgroundResource(R.drawable.query_time_normal_bg);
        weekView.setTextColor(getResources().getColor(R.color.color5_tv));
    }

}
