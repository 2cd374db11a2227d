/*
 * Supplies a wheel with the consecutive integers from minValue to maxValue as text, each followed
 * by label.
 */
package net.alvirix.wallet.view.wheel;

/**
 * 数字滚轮的数据：从最小值到最大值的整数，可带单位（年、月、日）
 */
public class NumericWheelAdapter {

    private int minValue;
    private int maxValue;
    private String label;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, "");
    }

    public NumericWheelAdapter(int minValue, int maxValue, String label) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.label = label;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public int getItemsCount() {
        // The range is inclusive, so 1 to 12 gives 12 items. setMaxValue changes this count, and a
        // wheel's refresh redraws with it.
        return maxValue - minValue + 1;
    }

    public String getItem(int index) {
        // Index 0 is minValue. For example, a minimum of 1 and label "x" give "3x" at index 2.
        return (minValue + index) + label;
    }
}
