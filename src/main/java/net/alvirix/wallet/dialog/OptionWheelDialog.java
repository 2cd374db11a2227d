/*
 * Shows a single wheel of strings between two side labels and reports the chosen index and string
 * on OK. The title, labels, data and start index are set before creation and applied once in
 * onCreate. The dialog listens to the wheel's scroll state and stores the position each time the
 * wheel comes to rest. OK closes the dialog and passes that stored index, with the wheelData entry
 * at it, to the listener, while cancel only closes.
 */
package net.alvirix.wallet.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.alvirix.wallet.R;
import net.alvirix.wallet.view.wheel.NumberPickerView;

/**
 * Describe    [单联滚轮的选择器]
 */
public class OptionWheelDialog extends BaseDialog implements View.OnClickListener, NumberPickerView.OnScrollListener {

    private NumberPickerView wheelView;
    private String[] wheelData;
    /**
     * Starts as the opening position and then holds the wheel's last resting position; OK reads
     * it.
     */
    private int selectedIndex = 0;
    private TextView titleView, leftLabel, rightLabel;

    private String title, leftText, rightText;

    private OnSuccessSelectorListener listener;

    public OptionWheelDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_option_wheel;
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
     * 初始化滚轮、标题、文字和按钮
     */
    private void adjustWidth() {
        wheelView = (NumberPickerView) findViewById(R.id.wheel_view);
        wheelView.refreshByNewDisplayedValues(wheelData);
        // Set after the new values are loaded, so the index points into wheelData.
        wheelView.setValue(selectedIndex);
        // Registers this dialog so that onScrollStateChange keeps selectedIndex in step with the
        // wheel.
        wheelView.setOnScrollListener(this);

        findViewById(R.id.dialog_ok).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);

        leftLabel = (TextView) findViewById(R.id.tv1);
        rightLabel = (TextView) findViewById(R.id.tv2);
        leftLabel.setText(leftText);
        rightLabel.setText(rightText);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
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
     * @param wheelData
     */
    public void setWheelData(String[] wheelData) {
        this.wheelData = wheelData;
    }

    /**
     * 设置选择的index
     * @param selectedIndex
     */
    public void setIndex(int selectedIndex) {
        // Takes effect only before onCreate. It must be a valid index into wheelData, since OK
        // reads wheelData[selectedIndex].
        this.selectedIndex = selectedIndex;
    }

    /**
     * 设置回调
     * @param listener
     */
    public void setSelector(OnSuccessSelectorListener listener) {
        this.listener = listener;
    }

    /**
     * Texts for the labels on either side of the wheel, applied in adjustWidth.
     */
    public void setString(String leftText, String rightText) {
        this.leftText = leftText;
        this.rightText = rightText;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_ok:
                this.closeDialog();
                if (listener != null) {
                    // For example, a wheel resting at 3 reports successSelector(3, wheelData[3]).
                    listener.successSelector(selectedIndex, wheelData[selectedIndex]);
                }
                break;
            case R.id.dialog_cancel:
                this.closeDialog();
                break;
        }
    }

    @Override
    public void onScrollStateChange(NumberPickerView view, int scrollState) {

        // Only state 0, the idle state, is handled, so positions passed during a fling are not
        // recorded.
        if (scrollState == 0) {
            // 滚轮停止时记录下位置
            selectedIndex = view.getCurrValue();
        }

    }

    public interface OnSuccessSelectorListener {
        void successSelector(int position, String name);
    }
}
