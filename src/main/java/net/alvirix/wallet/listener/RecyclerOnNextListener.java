/*
 * Scroll listener that asks for the next page when a list comes to rest with its last item
 * showing. onScrolled caches the last visible adapter position for the current layout manager, and
 * onScrollStateChanged tests it when scrolling goes idle, so it relies on an earlier onScrolled.
 * For linear lists with a nonzero homeLineOffset, onScrolled also records in
 * visibleOffsetItemPosition the position of the first child that crosses a line homeLineOffset
 * pixels below the top padding. onLoadNextPage is an empty hook for subclasses.
 */
package net.alvirix.wallet.listener;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * 描述： 监听滑动状态，如果结束的时候 如果到底了就自动加载下一页
 */
public class RecyclerOnNextListener extends RecyclerView.OnScrollListener implements OnListLoadNextPageListener {

    private int lastVisiblePosition;

    /**
     * Pixels below the padded top where the home line sits; 0 turns off the home-line lookup in
     * onScrolled.
     */
    protected int homeLineOffset;//列表的偏移量

    private int scrollState = 0;

    private RequestManager requestManager;

    protected LayoutManagerType layoutManagerType;

    /**
     * Built only by the three-argument constructor from the manager it is given;
     * findChildAtHomeLine reads every bound from it.
     */
    private OrientationHelper verticalHelper;

    /**
     * Set to -1 when no child crosses the home line; it is left unchanged for non-linear managers
     * or when homeLineOffset is 0.
     */
    protected int visibleOffsetItemPosition;

    /**
     * Per-span buffer, allocated on the first staggered scroll and refilled on every one after it.
     */
    private int[] lastPositions;


    public enum LayoutManagerType {
        LinearLayout,
        StaggeredGridLayout,
        GridLayout
    }


    public RecyclerOnNextListener() {
    }

    public RecyclerOnNextListener(Context context, int homeLineOffset, LinearLayoutManager linearLayoutManager) {
        this.homeLineOffset = homeLineOffset;
        verticalHelper = OrientationHelper.createVerticalHelper(linearLayoutManager);
        requestManager = Glide.with(context);
    }

    //用于RecyclerView滚动的判定，记录显示在屏幕中的Item的position
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManagerType == null) {
            // GridLayoutManager extends LinearLayoutManager, so grid lists are matched here and
            // take the linear branch.
            if (layoutManager instanceof LinearLayoutManager) {
                layoutManagerType = LayoutManagerType.LinearLayout;
            } else if (layoutManager instanceof GridLayoutManager) {
                layoutManagerType = LayoutManagerType.GridLayout;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                layoutManagerType = LayoutManagerType.StaggeredGridLayout;
            } else {
                throw new RuntimeException(
                        "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }
        }

        switch (layoutManagerType) {
            case LinearLayout:
                //计算最后一个可见的item的position
                lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                if (homeLineOffset != 0) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    final int count = linearLayoutManager.getChildCount();
                    // Scans the children in layout order from index 0, so the topmost child that
                    // crosses the line is returned.
                    View view = findChildAtHomeLine(0, count, linearLayoutManager);
                    visibleOffsetItemPosition = view == null ? -1 : linearLayoutManager.getPosition(view);
                }
                break;
            case GridLayout:
                lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case StaggeredGridLayout:
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                if (lastPositions == null) {
                    lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                lastVisiblePosition = findMaxPosition(lastPositions);
                break;
        }
    }

    /**
     * Walks the children from fromIndex toward toIndex, exclusive, in either direction. It returns
     * the first child whose decorated top is above the padded bottom and whose decorated bottom is
     * below the home line, or null if none qualifies. Example: with top padding 0 and offset 100,
     * a child spanning 40..120 qualifies, but one spanning 0..100 does not, because its end must
     * exceed 100.
     */
    View findChildAtHomeLine(int fromIndex, int toIndex, LinearLayoutManager linearLayoutManager) {
        final int homeLine = verticalHelper.getStartAfterPadding() + homeLineOffset;
        final int boundsEnd = verticalHelper.getEndAfterPadding();
        final int next = toIndex > fromIndex ? 1 : -1;
        View partiallyVisible = null;
        for (int i = fromIndex; i != toIndex; i += next) {
            final View child = linearLayoutManager.getChildAt(i);
            final int childStart = verticalHelper.getDecoratedStart(child);
            final int childEnd = verticalHelper.getDecoratedEnd(child);

            if (childStart < boundsEnd && childEnd > homeLine) {
                return child;
            }
        }
        return partiallyVisible;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        scrollState = newState;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Always 0, so the test is simply lastVisiblePosition >= totalItemCount - 1.
        int headerCount = 0;
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        // Example: with 20 items, an idle stop with position 19 visible triggers a load. The test
        // runs on every idle stop, so resting at the bottom again calls onLoadNextPage again
        // unless the item count has grown.
        if (visibleItemCount > 0 &&
                scrollState == RecyclerView.SCROLL_STATE_IDLE &&
                (lastVisiblePosition >= totalItemCount - 1 - headerCount)) {
            onLoadNextPage(recyclerView);
        }
    }

    //找到数组中的最大值
    private int findMaxPosition(int[] values) {
        // Expects a non-empty array; the first value seeds the running maximum.
        int max = values[0];
        for (int value : values) {
            max = value > max ? value : max;
        }
        return max;
    }

    //加载更多
    @Override
    public void onLoadNextPage(View view) {
    }
}
