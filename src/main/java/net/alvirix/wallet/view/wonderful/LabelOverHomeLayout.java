/*
 * Places a single LabelHomeView child inside a FrameLayout at a position given as fractions of the
 * parent's size, or centred when no label node is set. The position is worked out only on the
 * first layout after setLabelNode; later layouts keep the child where it is. Every layout then
 * pulls the child back so its right and bottom edges stay 10px inside the parent.
 */
package net.alvirix.wallet.view.wonderful;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import net.alvirix.wallet.R;
import net.alvirix.wallet.node.LabelNode;

public class LabelOverHomeLayout extends FrameLayout {

    private LabelNode labelNode;

    /**
     * Set by setLabelNode and cleared after the first layout that computes a position, so
     * placement happens once per label.
     */
    private boolean needsPosition = true;

    private LabelHomeView labelView;


    public LabelOverHomeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LabelOverHomeLayout(Context context) {
        this(context, null);
    }

    public LabelOverHomeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 设置显示的标签
     *
     * @param labelNode 标签
     */
    public void setLabelNode(LabelNode labelNode) {
        this.labelNode = labelNode;
        needsPosition = true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Needs a child with id labelView in the inflated XML; onLayout uses it without a null
        // check.
        labelView = findViewById(R.id.labelView);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int left;
        int top;

        // A measured width of 0 means the child has not been measured yet, so the current position
        // is kept and a real placement waits for a later layout.
        if (!needsPosition || labelView.getMeasuredWidth() == 0) {
            left = labelView.getLeft();
            top = labelView.getTop();
        } else {
            if (labelNode == null) {
                //根布局为绝对布局 FrameLayout, 标签居中显示
                left = (getWidth() - labelView.getMeasuredWidth()) / 2;
                top = (getHeight() - labelView.getMeasuredHeight()) / 2;
            } else {
                // getLabelX and getLabelY are fractions of the parent size; 0.5 on a 1080px-wide
                // parent gives left = 540.
                left = (int) (getWidth() * labelNode.getLabelX());
                top = (int) (getHeight() * labelNode.getLabelY());
            }

            needsPosition = false;
        }

        //默认显示在父布局中间，填充10px
        //判断布局是否会超出，溢出的话向左/上方移动，移动后自右/下方还是会溢出的话，那就让它右溢出吧，反正差不多全屏了
        if (left + labelView.getMeasuredWidth() + 10 > getWidth()) {
            left = getWidth() - labelView.getMeasuredWidth() - 10;
        }

        if (top + labelView.getMeasuredHeight() + 10 > getHeight()) {
            top = getHeight() - labelView.getMeasuredHeight() - 10;
        }

        labelView.layout(left, top, left + labelView.getMeasuredWidth(), top + labelView.getMeasuredHeight());
    }
}
