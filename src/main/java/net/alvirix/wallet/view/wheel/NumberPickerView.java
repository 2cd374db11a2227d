/*
 * Wheel of strings that reuses WheelView's scrolling and drawing, and overrides its item count and
 * text with an array. The value is the index of the selected string. When the wheel has settled on
 * an item, the listener is told SCROLL_STATE_IDLE.
 */
package net.alvirix.wallet.view.wheel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 文字滚轮：显示一组字符串，值为选中项下标，滚动停下时回调
 */
public class NumberPickerView extends WheelView {

    public static final int SCROLL_STATE_IDLE = 0;

    /**
     * Starts empty, so the count is 0 before values are set.
     */
    private String[] displayedValues = new String[0];
    private OnScrollListener onScrollListener;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refreshByNewDisplayedValues(String[] values) {
        displayedValues = values;
        // Clamps the current index into the range of the new array and redraws.
        onItemsChanged();
    }

    public void setValue(int value) {
        // An out-of-range value is ignored unless the wheel is cyclic, in which case it wraps
        // around; changing listeners hear the change.
        setCurrentItem(value);
    }

    public int getCurrValue() {
        return getCurrentItem();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    protected int getItemsCount() {
        return displayedValues.length;
    }

    @Override
    protected String getItemText(int index) {
        return displayedValues[index];
    }

    @Override
    protected void onScrollFinished() {
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChange(this, SCROLL_STATE_IDLE);
        }
    }

    public interface OnScrollListener {
        void onScrollStateChange(NumberPickerView view, int scrollState);
    }
}
