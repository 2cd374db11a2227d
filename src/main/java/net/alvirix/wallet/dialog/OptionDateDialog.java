/*
 * Shows a two-wheel picker, one wheel of year strings and one of month strings, and reports the
 * chosen pair to a caller-supplied listener. Callers set the title, both string arrays and the
 * starting indices before the dialog is created, because onCreate reads those fields once to fill
 * the wheels and the title. Pressing OK closes the dialog and then passes the strings at each
 * wheel's current position to the listener. Cancel only closes it.
 */
package net.alvirix.wallet.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.alvirix.wallet.R;
import net.alvirix.wallet.intface.CommonListener;
import net.alvirix.wallet.view.wheel.NumberPickerView;

/**
 * Describe    [双联滚轮的选择器]
 */
public class OptionDateDialog extends BaseDialog implements View.OnClickListener, NumberPickerView.OnScrollListener {

    private NumberPickerView yearPicker, monthPicker;

    /**
     * Display values for the two wheels. Each array is indexed by its picker's current value, so
     * it must cover every position that wheel can show.
     */
    private String[] years;
    private String[] months;

    /**
     * Starting positions applied once in adjustWidth. The default of 0 selects the first entry of
     * each array.
     */
    private int yearIndex = 0;
    private int monthIndex = 0;

    private TextView titleView;

    private String title;

    private CommonListener.OptionDateListener listener;

    public OptionDateDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_option_date;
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
        adjustWidth();
    }

    /**
     * 初始化滚轮、标题和按钮
     */
    private void adjustWidth() {

        yearPicker = (NumberPickerView) findViewById(R.id.wheel_view_year);
        // The year strings are loaded first and setValue follows, so the index is applied to the
        // newly loaded values; the month wheel below uses the same order.
        yearPicker.refreshByNewDisplayedValues(years);
        yearPicker.setValue(yearIndex);

        monthPicker = (NumberPickerView) findViewById(R.id.wheel_view_month);
        monthPicker.refreshByNewDisplayedValues(months);
        monthPicker.setValue(monthIndex);

        findViewById(R.id.dialog_ok).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);
        findViewById(R.id.dialog_cancle).setOnClickListener(this);
    }

    /**
     * 设置标题
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 设置滚轮的数据源
     * @param years
     * @param months
     */
    public void setWheelData(String[] years, String[] months) {
        this.years = years;
        this.months = months;
    }

    /**
     * 设置选择的index
     * @param yearIndex
     * @param monthIndex
     */
    public void setIndex(int yearIndex, int monthIndex) {
        // Takes effect only if called before onCreate, since adjustWidth applies these indices
        // once.
        this.yearIndex = yearIndex;
        this.monthIndex = monthIndex;
    }

    /**
     * 设置回调
     * @param listener
     */
    public void setSelector(CommonListener.OptionDateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_ok:
                this.closeDialog();
                if (listener != null) {
                    // Reads positions straight from the wheels, not from the stored indices. For
                    // example, a year wheel at 2 and a month wheel at 4 report years[2] and
                    // months[4]. This runs after closeDialog is called.
                    listener.onOptionDateSuccess(years[yearPicker.getCurrValue()], months[monthPicker.getCurrValue()]);
                }
                break;
            case R.id.dialog_cancle:
                this.closeDialog();
                break;
        }
    }

    @Override
    public void onScrollStateChange(NumberPickerView view, int scrollState) {

        // Only scroll state 0, the resting state, records a position.
        if (scrollState == 0) {
            // 滚轮停止时记录下位置
            yearIndex = view.getCurrValue();
            // The id of the wheel that stopped decides which stored index is updated.
            switch (view.getId()) {
                case R.id.wheel_view_month:
                    monthIndex = view.getCurrValue();
                    break;
                case R.id.wheel_view_year:
                    yearIndex = view.getCurrValue();
                    break;
            }

        }
    }
}
