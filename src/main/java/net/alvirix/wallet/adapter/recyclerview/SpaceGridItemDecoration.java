/*
 * Adds spacing after the items of a grid or staggered-grid RecyclerView and drops the spacing on
 * the outer edge of the last row or column. The spacings are given in dp and converted to pixels
 * in the constructor. For each position, getItemOffsets reads the span count from the layout
 * manager and tests isLastRow first, then isLastColumn. It sets only the right and bottom offsets.
 * Both tests use the adapter's total item count, not the number of children currently laid out.
 */
package net.alvirix.wallet.adapter.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import net.alvirix.wallet.util.DensityUtils;

public class SpaceGridItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Defaults in dp; after the constructor runs, both fields hold pixel values.
     */
    private int horizontalSpacing = 3;
    private int verticalSpacing = 3;

    public SpaceGridItemDecoration(Context context) {
        this.horizontalSpacing = DensityUtils.dp2px(context, horizontalSpacing);
        this.verticalSpacing = DensityUtils.dp2px(context, verticalSpacing);
    }
    public SpaceGridItemDecoration(Context context, int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = DensityUtils.dp2px(context, horizontalSpacing);
        this.verticalSpacing = DensityUtils.dp2px(context, verticalSpacing);
    }


    /**
     * 获取列数
     */
    private int getSpanCount2(RecyclerView parent) {
        // Stays -1 for any layout manager other than the two grid types; the callers then test
        // neither case and both return false.
        int spanCount = -1;

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }

        return spanCount;
    }

    /**
     * 是否是最后一列
     */
    private boolean isLastColumn(RecyclerView parent, int position, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Positions are 0-based, so with 3 spans the positions 2, 5 and 8 are in the last
            // column.
            if ((position + 1) % spanCount == 0) {
                //如果是最后一列，则不需要绘制右边
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((position + 1) % spanCount == 0) {
                    //如果是最后一列，则不需要绘制右边
                    return true;
                }
            } else {
                // In a horizontal staggered grid the spans are rows, so the last column is the
                // trailing partial group. With 10 items and 3 spans the count rounds down to 9, so
                // only position 9 matches; with 9 items no position matches.
                childCount = childCount - childCount % spanCount;
                if (position >= childCount)//如果是最后一列，则不需要绘制右边
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 是否是最后一行
     */
    private boolean isLastRow(RecyclerView parent, int position, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Rounds the count down to a multiple of spanCount. With 7 items and 3 spans that
            // gives 6, so only position 6 counts as the last row. With 6 items no position
            // matches.
            childCount = childCount - childCount % spanCount;
            if (position >= childCount) {
                //如果是最后一行，则不需要绘制底部
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                childCount = childCount - childCount % spanCount;
                //如果是最后一行，则不需要绘制底部
                if (position >= childCount) {
                    return true;
                }
            } else {
                // In a horizontal staggered grid the spans are rows, so every spanCount-th
                // position ends a column at the bottom edge.
                if ((position + 1) % spanCount == 0) {
                    //如果是最后一行，则不需要绘制底部
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {

        int spanCount = getSpanCount2(parent);
        int childCount = parent.getAdapter().getItemCount();
        // The last-row test wins, so an item in both the last row and the last column still keeps
        // its right spacing.
        if (isLastRow(parent, itemPosition, spanCount, childCount))//如果是最后一行，则不需要绘制底部
        {
            // Keeps the right gap between columns and drops only the bottom gap.
            outRect.set(0, 0, horizontalSpacing, 0);
        } else if (isLastColumn(parent, itemPosition, spanCount, childCount))//如果是最后一列，则不需要绘制右边
        {
            outRect.set(0, 0, 0, verticalSpacing);
        } else {
            // Interior items get both gaps, each spacing applied once between neighbours.
            outRect.set(0, 0, horizontalSpacing, verticalSpacing);
        }


    }
}
