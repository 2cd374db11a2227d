/*
 * Draws a row of rounded bars, one for each page of the attached ViewPager's adapter. The bar for
 * the current page is wider and drawn in another color. setViewPager hooks a page-change listener
 * that stores the selected position and redraws. onMeasure and onDraw both derive the row width
 * from the page count through getCount, so nothing is shown until a pager with an adapter is
 * attached.
 */
package net.alvirix.wallet.view.pageIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import net.alvirix.wallet.R;
import net.alvirix.wallet.util.DensityUtils;

/**
 * 分页指示器：每页一个圆角短条，当前页的更长、着主题色
 */
public class RoundCornerIndicaor extends View {

    private ViewPager viewPager;
    private int current;
    private int itemWidth, selectedWidth, itemHeight, spacing;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Page swipes reach the indicator only through this listener, which keeps current in step with
     * the pager.
     */
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            current = position;
            invalidate();
        }
    };

    public RoundCornerIndicaor(Context context) {
        this(context, null);
    }

    public RoundCornerIndicaor(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemWidth = DensityUtils.dp2px(context, 6);
        selectedWidth = DensityUtils.dp2px(context, 14);
        itemHeight = DensityUtils.dp2px(context, 4);
        spacing = DensityUtils.dp2px(context, 5);
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaches from any earlier pager, so that pager's page changes no longer move this
        // indicator.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageListener);
        current = viewPager.getCurrentItem();
        // The page count may differ from the last measure, so the width has to be recomputed as
        // well as redrawn.
        requestLayout();
        invalidate();
    }

    private int getCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // One selected bar plus a bar and a gap for each other page. For example, 4 pages give 14
        // + 3 × (6 + 5) = 47 dp, converted to pixels. The height allows three bar heights.
        int width = count == 0 ? 0 : selectedWidth + (count - 1) * (itemWidth + spacing);
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(itemHeight * 3, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        float width = count == 0 ? 0 : selectedWidth + (count - 1) * (itemWidth + spacing);
        // Centers the row inside the view's actual width.
        float x = (getWidth() - width) / 2;
        float top = (getHeight() - itemHeight) / 2f;
        for (int i = 0; i < count; i++) {
            int w = i == current ? selectedWidth : itemWidth;
            paint.setColor(getResources().getColor(i == current ? R.color.color5 : R.color.color7));
            // A corner radius of half the height makes both ends of each bar fully round.
            canvas.drawRoundRect(new RectF(x, top, x + w, top + itemHeight), itemHeight / 2f, itemHeight / 2f, paint);
            x += w + spacing;
        }
    }
}
