/*
 * Turns a RecyclerView's scroll gestures into keyboard callbacks. onScrolled caches the first and
 * last visible adapter positions for whichever layout manager the list uses. onScrollStateChanged
 * then tests those cached values, so it relies on an earlier onScrolled call. Dragging from the
 * middle of the list dismisses the keyboard. Coming to rest at the end switches it, at most once
 * per 800 ms since the last toggle, and every second rest at the top also switches it. The two
 * keyboard hooks are empty here so that subclasses can override them.
 */
package net.alvirix.wallet.listener;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class KeyBoardRecyclerOnScrollListener extends RecyclerView.OnScrollListener implements KeboardStatusListener {

    private int lastVisiblePosition;

    private int firstVisiblePosition;

    /**
     * Holds the latest state from onScrollStateChanged; 0 is RecyclerView.SCROLL_STATE_IDLE.
     */
    private int scrollState = 0;

    /**
     * Resolved on the first onScrolled and never re-checked, so a layout manager swapped in later
     * is still cast by the first branch.
     */
    protected LayoutManagerType layoutManagerType;

    /**
     * One slot per span, allocated on the first staggered scroll and refilled by both the
     * last-position and first-position queries.
     */
    private int[] spanLastPositions;

    public enum LayoutManagerType {
        LinearLayout,
        StaggeredGridLayout,
        GridLayout
    }

    /**
     * Counts idle stops at the top of the list; only reaching 2 resets it, so the two stops need
     * not come one right after the other.
     */
    private int pullCount = 0;

    /**
     * Wall-clock milliseconds of the last dismiss or switch; it starts at 0, so the first switch
     * at the end of the list is never held back.
     */
    private long lastSwitchTime;


    //用于RecyclerView滚动的判定，记录显示在屏幕中的Item的position
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManagerType == null) {
            // GridLayoutManager extends LinearLayoutManager, so grid lists are matched here and
            // take the linear branch, which returns the same positions.
            if (layoutManager instanceof LinearLayoutManager) {
                layoutManagerType = LayoutManagerType.LinearLayout;
            } else if (layoutManager instanceof GridLayoutManager) {
                layoutManagerType = LayoutManagerType.GridLayout;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                layoutManagerType = LayoutManagerType.StaggeredGridLayout;
            } else {
                // Any other layout manager stops scrolling with an exception, because there is no
                // way to read its visible positions.
                throw new RuntimeException(
                        "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }
        }

        switch (layoutManagerType) {
            case LinearLayout:
                //计算最后一个可见的item的position
                lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                break;
            case GridLayout:
                lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                firstVisiblePosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                break;
            case StaggeredGridLayout:
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                if (spanLastPositions == null) {
                    spanLastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }
                // The second query overwrites the same array, so the maximum must be taken before
                // it; e.g. last positions {7, 9} give 9, then first positions {0, 1} give 0.
                staggeredGridLayoutManager.findLastVisibleItemPositions(spanLastPositions);
                lastVisiblePosition = findMaxPosition(spanLastPositions);
                staggeredGridLayoutManager.findFirstVisibleItemPositions(spanLastPositions);
                firstVisiblePosition = findMinPosition(spanLastPositions);
                break;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        scrollState = newState;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Always 0, so both end-of-list tests reduce to comparisons with totalItemCount - 1.
        int headerCount = 0;
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        // Example: with 20 items and 5..12 visible, 12 < 19 and 5 != 0, so the drag dismisses the
        // keyboard. A drag that starts at the top or with the last item showing does not.
        if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING && visibleItemCount > 0
                && (lastVisiblePosition < totalItemCount - headerCount - 1)
                && firstVisiblePosition != 0) {
            dismissKeyboard();
            lastSwitchTime = System.currentTimeMillis();
        } else if (visibleItemCount > 0 && scrollState == RecyclerView.SCROLL_STATE_IDLE
                && (lastVisiblePosition >= totalItemCount - 1 - headerCount)) {
            // Dismissing also stamps lastSwitchTime, so a drag that ends at the bottom within 800
            // ms does not switch the keyboard straight back.
            if (System.currentTimeMillis() - lastSwitchTime >= 800) {
                lastSwitchTime = System.currentTimeMillis();
                switchKeyboard();
            }
        } else if (visibleItemCount > 0 && scrollState == RecyclerView.SCROLL_STATE_IDLE //滑动到列表第一条
                && firstVisiblePosition == 0) {
            pullCount += 1;
            if (pullCount == 2) {
                pullCount = 0;
                switchKeyboard();
            }
        }
    }

    // 找到数组中的最大值  
    private int findMaxPosition(int[] values) {
        // Expects a non-empty array; the first value seeds the running maximum.
        int max = values[0];
        for (int value : values) {
            max = value > max ? value : max;
        }
        return max;
    }

    // 找到数组中的最小值
    private int findMinPosition(int[] values) {
        // Expects a non-empty array; the first value seeds the running minimum.
        int min = values[0];
        for (int value : values) {
            min = value < min ? value : min;
        }
        return min;
    }


    /**
     * Empty hooks called by onScrollStateChanged; subclasses override them to act on the keyboard.
     */
    @Override
    public void switchKeyboard() {

    }

    @Override
    public void dismissKeyboard() {

    }
}
