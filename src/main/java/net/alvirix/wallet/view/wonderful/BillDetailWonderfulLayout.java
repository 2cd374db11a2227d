/*
 * Square frame that holds a FilterImageVideo for a bill's picture or video. Over it sits a
 * LabelOverHomeLayout that carries a LabelHomeView. setBookNode hands the same AccountBookNode to
 * all three views, and onPause and onResume are passed on to the media view.
 */
package net.alvirix.wallet.view.wonderful;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import net.alvirix.wallet.R;
import net.alvirix.wallet.node.db.AccountBookNode;

/**
 * 精彩账单的展示：方形的图片或视频，上面按记录的位置显示标签
 */
public class BillDetailWonderfulLayout extends FrameLayout {

    private FilterImageVideo imageVideo;
    private LabelOverHomeLayout labelLayout;
    private LabelHomeView labelView;

    public BillDetailWonderfulLayout(Context context) {
        this(context, null);
    }

    public BillDetailWonderfulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageVideo = new FilterImageVideo(context);
        addView(imageVideo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        labelLayout = new LabelOverHomeLayout(context);
        labelView = new LabelHomeView(context);
        labelView.setId(R.id.labelView);
        // Starts hidden; it is shown or hidden after setBookNode.
        labelView.setVisibility(GONE);
        labelLayout.addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // 代码创建的布局没有 inflate 过程，让它在这里找到标签
        labelLayout.onFinishInflate();
        addView(labelLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * @param inList 在首页列表里时只显示视频封面，不播放
     */
    public void setBookNode(AccountBookNode bookNode, boolean inList) {
        // The third argument is true only outside the list.
        imageVideo.show(bookNode, null, !inList);
        labelLayout.setLabelNode(bookNode.getLabelNode());
        labelView.setBookNode(bookNode);
        // Lays the labels out again for the new node.
        labelLayout.requestLayout();
    }

    public void onPause() {
        imageVideo.onPause();
    }

    public void onResume() {
        imageVideo.onResume();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Forces the height spec to exactly the width, which makes the layout square; a width of
        // 360 px gives a height of 360 px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
    }
}
