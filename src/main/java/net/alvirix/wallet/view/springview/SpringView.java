package net.alvirix.wallet.view.springview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.alvirix.wallet.util.DensityUtils;

/**
 * 下拉刷新/上拉加载容器：内容到顶（底）后继续拖动，松手时超过头部（尾部）的界限就回调监听，
 * 刷新期间停在头部的回弹高度，onFinishFreshAndLoad 后收回
 */
public class SpringView extends FrameLayout {

    public enum Type {
        OVERLAP, // 头部固定，内容盖在上面拉下
        FOLLOW   // 头部跟着内容一起拉下
    }

    private Type type = Type.OVERLAP;
    private boolean enableHeader = true;
    private boolean enableFooter = true;
    private DragHander header;
    private View headerView;
    private View contentView;
    private OnFreshListener listener;

    private int touchSlop;
    private int defaultLimit;
    private float downY;
    private boolean dragging;
    private boolean refreshing;
    private boolean overLimit;
    private float offset;// 大于0为下拉，小于0为上拉
    private ValueAnimator animator;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultLimit = DensityUtils.dp2px(context, 60);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = getChildAt(0);
    }

    public void setType(Type type) {
        this.type = type;
        applyOffset();
    }

    public void setEnableHeader(boolean enableHeader) {
        this.enableHeader = enableHeader;
    }

    public void setEnableFooter(boolean enableFooter) {
        this.enableFooter = enableFooter;
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public void setHeader(DragHander header) {
        if (headerView != null) {
            removeView(headerView);
        }
        this.header = header;
        int count = getChildCount();
        View view = header.getView(LayoutInflater.from(getContext()), this);
        headerView = view == this ? getChildAt(count) : view;
        if (headerView.getParent() == null) {
            addView(headerView);
        }
        // 头部画在内容下面
        removeView(headerView);
        addView(headerView, 0);
        applyOffset();
    }

    /**
     * 刷新或加载结束，收回
     */
    public void onFinishFreshAndLoad() {
        if (refreshing && header != null) {
            header.onFinishAnim();
        }
        refreshing = false;
        animateTo(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!refreshing && Math.abs(dy) > touchSlop && contentView != null) {
                    if ((dy > 0 && enableHeader && !contentView.canScrollVertically(-1))
                            || (dy < 0 && enableFooter && !contentView.canScrollVertically(1))) {
                        dragging = true;
                        downY = ev.getY();
                        if (header != null && dy > 0) {
                            header.onPreDrag(headerView);
                        }
                    }
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float dy = (event.getY() - downY) / 2;
                if (dy > 0 && !enableHeader || dy < 0 && !enableFooter) {
                    dy = 0;
                }
                int max = getMaxHeight(dy > 0);
                offset = Math.max(-max, Math.min(max, dy));
                boolean over = Math.abs(offset) >= getLimitHeight(offset > 0);
                if (over != overLimit && header != null && offset > 0) {
                    header.onLimitDes(headerView, over);
                }
                overLimit = over;
                if (header != null && offset > 0) {
                    header.onDropAnim(headerView, (int) offset);
                }
                applyOffset();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (overLimit && listener != null) {
                    refreshing = true;
                    if (offset > 0) {
                        if (header != null) {
                            header.onStartAnim();
                        }
                        animateTo(header != null ? header.getDragSpringHeight(headerView) : defaultLimit);
                        listener.onRefresh();
                    } else {
                        animateTo(-defaultLimit);
                        listener.onLoadmore();
                    }
                } else {
                    animateTo(0);
                }
                overLimit = false;
                break;
        }
        return true;
    }

    private int getLimitHeight(boolean top) {
        return top && header != null ? header.getDragLimitHeight(headerView) : defaultLimit;
    }

    private int getMaxHeight(boolean top) {
        int max = top && header != null ? header.getDragMaxHeight(headerView) : 0;
        return max > 0 ? max : defaultLimit * 2;
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (float) animation.getAnimatedValue();
                applyOffset();
            }
        });
        animator.start();
    }

    private void applyOffset() {
        if (contentView != null) {
            contentView.setTranslationY(offset);
        }
        if (headerView != null) {
            headerView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
            headerView.setTranslationY(type == Type.FOLLOW ? offset - headerView.getHeight() : 0);
        }
    }

    public interface DragHander {
        View getView(LayoutInflater inflater, ViewGroup viewGroup);

        int getDragLimitHeight(View rootView);

        int getDragMaxHeight(View rootView);

        int getDragSpringHeight(View rootView);

        void onPreDrag(View rootView);

        void onDropAnim(View rootView, int dy);

        void onLimitDes(View rootView, boolean upORdown);

        void onStartAnim();

        void onFinishAnim();
    }

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }
}
