/*
 * Grid view that measures with an almost unbounded AT_MOST height, so it takes the height of all
 * its rows and leaves scrolling to a surrounding scroll view.
 */
package net.alvirix.wallet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在滚动布局里的网格：展开全部行，不自己滚动
 */
public class ScroGridView extends GridView {

    public ScroGridView(Context context) {
        super(context);
    }

    public ScroGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by 2 keeps the value inside the size bits and clear of the measure spec's
        // mode bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
