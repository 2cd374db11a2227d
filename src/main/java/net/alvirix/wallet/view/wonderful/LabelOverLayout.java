/*
 * Lets the user drag a LabelView child anywhere inside this FrameLayout using a ViewDragHelper,
 * and reports where it ended up. The first layout after setLabelNode places the child at the
 * node's fractional position, or centres it, and nudges it 10px inside the right and bottom edges.
 * Later layouts reuse the child's current left and top, so positions set by dragging survive
 * relayouts. getXYPercent turns the current position back into fractions of the parent size.
 */
package net.alvirix.wallet.view.wonderful;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import net.alvirix.wallet.R;
import net.alvirix.wallet.node.LabelNode;
import net.alvirix.wallet.util.ArithUtil;

public class LabelOverLayout extends FrameLayout {

    private LabelNode labelNode;

    private boolean needsPosition = true;

    private LabelView labelView;

    /**
     * Created in onFinishInflate; the touch overrides below use it, so they depend on inflation
     * having finished.
     */
    private ViewDragHelper dragHelper;

    public LabelOverLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LabelOverLayout(Context context) {
        this(context, null);
    }

    public LabelOverLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setLabelNode(LabelNode labelNode) {
        this.labelNode = labelNode;
        needsPosition = true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        labelView = findViewById(R.id.labelView);

        //拖拽逻辑
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return true;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Example: parent 1000, child 300 turns a requested left of 800 into 700, and one
                // of -20 into 0.
                if (left > LabelOverLayout.this.getWidth() - child.getMeasuredWidth()) {
                    left = LabelOverLayout.this.getWidth() - child.getMeasuredWidth();
                } else if (left < 0) {
                    left = 0;
                }
                return left;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                if (top > LabelOverLayout.this.getHeight() - child.getMeasuredHeight()) {
                    top = LabelOverLayout.this.getHeight() - child.getMeasuredHeight();
                } else if (top < 0) {
                    top = 0;
                }

                return top;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A positive range tells the helper the child can move on that axis; a child as
                // large as the parent gets a range of 0.
                return LabelOverLayout.this.getMeasuredWidth() - child.getMeasuredWidth();
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return LabelOverLayout.this.getMeasuredHeight() - child.getMeasuredHeight();
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper decides when a touch turns into a drag and takes the gesture from the child.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the following events of the gesture coming here, so the helper sees
        // the whole drag.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left;
        int top;

        // With no pending placement, or before the child is measured, the child keeps its current
        // left and top, which include any drag offset.
        if (!needsPosition || labelView.getMeasuredWidth() == 0) {
            left = labelView.getLeft();
            top = labelView.getTop();
        } else {
            if (labelNode == null) {
                //根布局为绝对布局 FrameLayout, 标签居中显示
                left = (getWidth() - labelView.getMeasuredWidth()) / 2;
                top = (getHeight() - labelView.getMeasuredHeight()) / 2;
            } else {
                left = (int) (getWidth() * labelNode.getLabelX());
                top = (int) (getHeight() * labelNode.getLabelY());
            }

            //默认显示在父布局中间，填充10px
            //判断布局是否会超出，溢出的话向左/上方移动，移动后自右/下方还是会溢出的话，那就让它右溢出吧，反正差不多全屏了
            if (left + labelView.getMeasuredWidth() + 10 > getWidth()) {
                left = getWidth() - labelView.getMeasuredWidth() - 10;
            }

            if (top + labelView.getMeasuredHeight() + 10 > getHeight()) {
                top = getHeight() - labelView.getMeasuredHeight() - 10;
            }

            needsPosition = false;
        }

        //这里不做边缘检测。因为屏幕过小的话，肯定会出现左滑右滑的想去看到效果
        labelView.layout(left, top, left + labelView.getMeasuredWidth(), top + labelView.getMeasuredHeight());
    }

    /**
     * 将当前 LabelView 在父布局中的位置百分比写入 xy
     *
     * @param xy 百分位 x,y
     */
    public void getXYPercent(double[] xy) {
        // getX and getY include any translation, so they report the position the user sees.
        float x = labelView.getX();
        float y = labelView.getY();

        float w = getWidth();
        float h = getHeight();

        // These are the same fractions that onLayout multiplies by the width and height, so
        // storing them in a LabelNode puts the label back in place.
        xy[0] = Double.valueOf(ArithUtil.div(x + "", w + "", 4));
        xy[1] = Double.valueOf(ArithUtil.div(y + "", h + "", 4));
    }
}
