/*
 * Draws one dot per ViewPager page in a centred row, highlighting the current page. A page
 * listener follows swipes, and setCurrentItem can also drive the pager; both paths end in a
 * redraw.
 */
package net.alvirix.wallet.multiimageselector.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import net.alvirix.wallet.R;
import net.alvirix.wallet.util.DensityUtils;

/**
 * 圆点分页指示器
 */
public class CirclePageIndicator extends View {

    private ViewPager viewPager;
    private int current;
    private int radius, spacing;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Routes swipes through setCurrentItem, which only moves the pager when it shows another page,
     * so this callback does not loop back into the pager.
     */
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setCurrentItem(position);
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = DensityUtils.dp2px(context, 3);
        spacing = DensityUtils.dp2px(context, 8);
    }

    /**
     * Expects a non-null pager. Detaching from the old pager first stops its page changes from
     * moving the dots.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageListener);
        current = viewPager.getCurrentItem();
        invalidate();
    }

    public void setCurrentItem(int item) {
        current = item;
        if (viewPager != null && viewPager.getCurrentItem() != item) {
            viewPager.setCurrentItem(item);
        }
        invalidate();
    }

    /**
     * Height asks for six radii, three dot diameters, unless the parent's spec limits it; width
     * takes the size the parent offers.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(radius * 6, heightMeasureSpec));
    }

    /**
     * Example: width 200, three pages, spacing 24 px gives a first centre of 100 − 24 = 76, then
     * 100 and 124. No pager or adapter means no dots.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        float x = getWidth() / 2f - (count - 1) * spacing / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(getResources().getColor(i == current ? R.color.white : R.color.white_50));
            canvas.drawCircle(x + i * spacing, getHeight() / 2f, radius, paint);
        }
    }
}
