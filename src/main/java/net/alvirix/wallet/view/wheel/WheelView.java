/*
 * Vertical wheel picker that shows five rows around a centered selection; subclasses may replace
 * the adapter-backed item count and text. Finger moves and Scroller flings or snaps all pass
 * through doScroll, which adds to scrollOffset. Each time the offset reaches a whole item height,
 * doScroll moves currentItem by that many items through setCurrentItem, which notifies the
 * changing listeners. When the finger lifts or a fling ends, justify animates the remaining offset
 * to the nearest item. Once the offset is zero, justify calls onScrollFinished.
 */
package net.alvirix.wallet.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.util.DensityUtils;

/**
 * 滚轮选择器：上下滑动在适配器的值之间切换，选中项变化时通知监听
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private NumericWheelAdapter adapter;
    /**
     * Index of the centered item, kept within 0..count-1 by onItemsChanged and setCurrentItem.
     */
    private int currentItem;
    private boolean cyclic;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    /**
     * One fifth of the view height, set in onSizeChanged; it is 0 before the first layout, and
     * drawing and animation wait until it is set.
     */
    private int itemHeight;
    private int scrollOffset;// 当前项偏离中心的距离
    private float lastTouchY;
    /**
     * Last Scroller position, so computeScroll applies only the change since the previous frame;
     * it is reset to 0 before each new scroll.
     */
    private int lastScrollY;

    private Scroller scroller;
    private GestureDetector gestureDetector;
    private Paint textPaint;
    private Paint linePaint;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // Starts at 0 with an effectively unbounded range; doScroll applies the travel as
                // deltas and stops at the ends itself.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                invalidate();
                return true;
            }
        });
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtils.sp2px(context, 18));
        textPaint.setColor(getResources().getColor(R.color.color2));
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(getResources().getColor(R.color.color7));
        linePaint.setStrokeWidth(DensityUtils.dp2px(context, 1));
    }

    public void setAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        onItemsChanged();
    }

    protected int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    protected String getItemText(int index) {
        return adapter.getItem(index);
    }

    /**
     * 数据变化后把选中项限制在范围内并重绘
     */
    protected void onItemsChanged() {
        // Empty data gives max(0, -1) = 0.
        currentItem = Math.max(0, Math.min(currentItem, getItemsCount() - 1));
        scrollOffset = 0;
        invalidate();
    }

    /**
     * 滚动停下并对齐后调用
     */
    protected void onScrollFinished() {
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Also wraps negative indices; for example, -1 with 10 items gives 9.
            index = (index % count + count) % count;
        }
        // Listeners hear only real changes, with the old and the new index.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    public void setCurrentItem(int index, boolean animated) {
        if (!animated || itemHeight == 0 || getItemsCount() == 0) {
            setCurrentItem(index);
            return;
        }
        scroller.forceFinished(true);
        lastScrollY = 0;
        // The distance is positive when the target lies above. For example, from item 5 to item 3
        // with height 80 and offset 10, the scroll is 2 × 80 - 10 = 150, which reaches item 3 at
        // offset 0.
        scroller.startScroll(0, 0, 0, (currentItem - index) * itemHeight - scrollOffset, 400);
        invalidate();
    }

    /**
     * 适配器范围变化后按给定项重绘，不通知监听
     */
    public void refresh(int index) {
        // Set directly, so no listener is called; onItemsChanged then clamps the index.
        currentItem = index;
        onItemsChanged();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an exact height, the wheel asks for five rows of 40 dp.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : DensityUtils.dp2px(getContext(), 40) * VISIBLE_ITEMS;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Integer division; a height that is not a multiple of five leaves a few pixels unused.
        itemHeight = h / VISIBLE_ITEMS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0 || itemHeight == 0) {
            return;
        }
        int centerY = getHeight() / 2;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Shift that centers the text on y, since drawText positions text by its baseline.
        float baseline = -(metrics.ascent + metrics.descent) / 2;
        // Draws one extra row beyond each edge, from -3 to 3, so rows scrolling into view are
        // already drawn.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                if (!cyclic || count == 0) {
                    continue;
                }
                index = (index % count + count) % count;
            }
            float y = centerY + i * itemHeight + scrollOffset;
            // Fades with distance from the center: 0 at the center and 1 at three rows away, so
            // alpha runs from 255 down to 51.
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (VISIBLE_ITEMS / 2 + 1)));
            textPaint.setAlpha((int) (255 * (1 - distance * 0.8f)));
            canvas.drawText(getItemText(index), getWidth() / 2f, y + baseline, textPaint);
        }
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemsCount() == 0) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A new touch stops any fling or snap in progress.
            scroller.forceFinished(true);
            lastTouchY = event.getY();
        }
        // The detector returns true when a release starts a fling; computeScroll then justifies
        // when the fling ends. A plain release is justified here, and only if no animation is
        // running.
        if (!gestureDetector.onTouchEvent(event)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    doScroll((int) (event.getY() - lastTouchY));
                    lastTouchY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (scroller.isFinished()) {
                        justify();
                    }
                    break;
            }
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // The Scroller gives absolute positions, so only the step since the last frame is
            // scrolled.
            doScroll(y - lastScrollY);
            lastScrollY = y;
            if (scroller.isFinished()) {
                // Starts a snap whose own end calls justify again; by then the offset is 0, so
                // onScrollFinished is called.
                justify();
            }
            invalidate();
        }
    }

    /**
     * 滚动 delta 像素，越过半项以上时切换选中项
     */
    private void doScroll(int delta) {
        scrollOffset += delta;
        // Integer division truncates toward zero, so the item changes only once a whole height is
        // passed. For example, offset 170 with height 80 gives 2 steps and leaves an offset of 10.
        int steps = scrollOffset / itemHeight;
        int index = currentItem - steps;
        int count = getItemsCount();
        if (!cyclic) {
            // When not cyclic, steps stop at the first or last item. After the subtraction below,
            // any offset pulling past that item is cut to 0, so the wheel cannot be dragged beyond
            // either end.
            if (index <= 0) {
                steps = currentItem;
                index = 0;
                scrollOffset = Math.min(scrollOffset - steps * itemHeight, 0) + steps * itemHeight;
            } else if (index >= count - 1) {
                steps = currentItem - (count - 1);
                index = count - 1;
                scrollOffset = Math.max(scrollOffset - steps * itemHeight, 0) + steps * itemHeight;
            }
        }
        scrollOffset -= steps * itemHeight;
        setCurrentItem(index);
        invalidate();
    }

    /**
     * 停下后对齐到最近的项
     */
    private void justify() {
        if (scrollOffset == 0) {
            onScrollFinished();
            return;
        }
        int delta = -scrollOffset;
        // Snaps to the nearest item. With height 80, an offset of 50 is more than half, so delta
        // is 30 and reaches the next item, while an offset of 30 gives delta -30 and returns to
        // the current item.
        if (scrollOffset > itemHeight / 2) {
            delta = itemHeight - scrollOffset;
        } else if (scrollOffset < -itemHeight / 2) {
            delta = -itemHeight - scrollOffset;
        }
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, delta, 200);
        invalidate();
    }
}
