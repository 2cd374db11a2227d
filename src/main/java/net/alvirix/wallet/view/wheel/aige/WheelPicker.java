/*
 * Wheel over a list of strings that takes its items from the list given to setData instead of
 * WheelView's adapter; positions are indices into that list.
 */
package net.alvirix.wallet.view.wheel.aige;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.view.wheel.WheelView;

/**
 * 字符串列表的滚轮
 */
public class WheelPicker extends WheelView {

    private List<String> data = new ArrayList<>();

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<String> data) {
        // Keeps the caller's own list; the selection is clamped only here.
        this.data = data;
        onItemsChanged();
    }

    public List<String> getData() {
        return data;
    }

    public void setSelectedItemPosition(int position, boolean animated) {
        // With animation the wheel scrolls to the position and listeners hear each change along
        // the way; without it, the selection jumps.
        setCurrentItem(position, animated);
    }

    public int getCurrentItemPosition() {
        return getCurrentItem();
    }

    @Override
    protected int getItemsCount() {
        return data.size();
    }

    @Override
    protected String getItemText(int index) {
        return data.get(index);
    }
}
