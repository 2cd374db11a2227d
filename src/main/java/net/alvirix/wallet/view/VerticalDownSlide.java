/*
 * Lets its first child be dragged downward with resistance and springs it back to the top on
 * release. Touch events are intercepted only when the gesture is more vertical than horizontal,
 * the helper wants to capture, and the list with id recyclerView is scrolled to its top. From then
 * on, onTouchEvent feeds ViewDragHelper. computeScroll keeps the settle animation going, and
 * clampViewPositionVertical reports each drag position to the listener.
 */
package net.alvirix.wallet.view;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import net.alvirix.wallet.R;

/**
 * 可下拉回弹的布局
 */

public class VerticalDownSlide extends ViewGroup {
    private DragCallback dragCallback;
    private ViewDragHelper dragHelper;
    private GestureDetectorCompat gestureDetector;
    private View slideView;  //显示View
    private int childHeight;  //子View测量高度
    private static final int FLING_THRESHOLD = 6000; //手指甩动速度阈值
    /**
     * Set in dp and converted to px in the constructor.
     */
    private int pullThreshold = 60; //上拉下拉到达的阈值（单位：dp）
    public interface OnPushDownListener {
        void downPosition(int pos);
        void downReleased();
    }
    private SwipeMenuRecyclerView recyclerView;

    public VerticalDownSlide(Context context) {
        this(context, null);
    }

    public VerticalDownSlide(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalDownSlide(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.pullThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                this.pullThreshold, getResources().getDisplayMetrics());
        dragCallback = new DragCallback();
        // 10.0f is the sensitivity passed to ViewDragHelper, which sets how small a movement
        // counts as a drag.
        dragHelper = ViewDragHelper.create(this, 10.0f, dragCallback);
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_BOTTOM);
        gestureDetector = new GestureDetectorCompat(getContext(), new ScrollGestureListener());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //查找id为recyclerView的列表控件
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recyclerView);
    }

    //设置拖拽监听
    public void setOnPushDownListener(OnPushDownListener listener) {
        dragCallback.setListener(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only child 0 is laid out, and it is cached on the first layout.
        if (slideView == null)
            slideView = getChildAt(0);
        // At rest the child fills the parent. While dragged, a relayout keeps its current offset
        // so it does not snap back mid-drag.
        if (slideView.getTop() == 0) {
            childHeight = slideView.getMeasuredHeight();
            slideView.layout(0, 0, r - l, b - t);
        } else
            slideView.layout(slideView.getLeft(), slideView.getTop(), slideView.getRight(), slideView.getBottom());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isDragging = false;
        int action = ev.getAction();
        // Up and cancel end any drag and are never intercepted.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            dragHelper.cancel();
            return false;
        }
        int firstPos = 0;
        if (recyclerView != null) {
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) lm;
                // Position 0 must be the first visible item before a pull can start.
                firstPos = llm.findFirstVisibleItemPosition();
            }
        }
        // True only for a move that ScrollGestureListener judges vertical, because the other
        // listener callbacks keep the default false.
        final boolean doScroll = gestureDetector.onTouchEvent(ev);
        try {
            isDragging = dragHelper.shouldInterceptTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // canScrollVertically(-1) false means the list cannot scroll further up, which rules out a
        // partly hidden first item.
        isDragging = isDragging && doScroll && firstPos == 0
                && (recyclerView == null || !recyclerView.canScrollVertically(-1));
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            dragHelper.processTouchEvent(event);
        } catch (Exception e) {
        }
        // Returns true so the view keeps getting the rest of the gesture once it has intercepted.
        return true;
    }
    @Override
    public void computeScroll() {
        // Advances the spring-back one frame at a time until the helper reports the child has
        // settled.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        private ScrollGestureListener() {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Vertical when the y movement is larger; for example, dx 3 and dy 8 count as
            // vertical.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }

    class DragCallback extends ViewDragHelper.Callback {
        OnPushDownListener listener;

        public DragCallback() {
        }

        public void setListener(OnPushDownListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Any child may be captured.
            return true;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            ViewCompat.postInvalidateOnAnimation(VerticalDownSlide.this);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A nonzero vertical range lets the helper treat vertical motion as a drag.
            return child.getHeight();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            if (releasedChild == slideView && !(yvel < -FLING_THRESHOLD)) {
                if (releasedChild.getTop() < -pullThreshold) {
                }
            }
            // Every release animates the child back to (0, 0); computeScroll drives the frames.
            if (dragHelper.smoothSlideViewTo(releasedChild, 0, 0)) {
                ViewCompat.postInvalidateOnAnimation(VerticalDownSlide.this);
            }

            if (listener != null) {
                listener.downReleased();
            }
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Halving dy gives the pull resistance; for example, top 40 and dy 15 give 40 + 7 =
            // 47. Tops below 0 are clamped to 0, so the child only moves down.
            int newTop = child.getTop() + dy / 2;
            if (newTop < 0) {
                newTop = 0;
            }
            if (listener != null)
                listener.downPosition(newTop);
            return newTop;
        }
    }
}
