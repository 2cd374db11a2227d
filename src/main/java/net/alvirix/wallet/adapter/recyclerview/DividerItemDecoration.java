/*
 * Draws a divider drawable between the items of a single-direction RecyclerView list and reserves
 * room for it. The constructor loads the drawable and validates the orientation. getItemOffsets
 * adds a gap after each item: below it in a vertical list, or to its right in a horizontal one.
 * onDraw then paints the drawable into that gap through drawVertical or drawHorizontal. The offset
 * path and the drawing path both read the same orientation field, so changing it through
 * setOrientation changes both together.
 */
package net.alvirix.wallet.adapter.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.alvirix.wallet.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;

    /**
     * Mirrors LinearLayoutManager's constants, so callers can pass either value.
     */
    public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;

    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;

    private int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        // Loaded once per decoration; its intrinsic size sets both the reserved gap and the
        // thickness that gets drawn.
        divider = context.getResources().getDrawable(R.drawable.recycler_item_divider);
        setOrientation(orientation);
    }

    /**
     * 设置RecyclerView的方向
     */
    public void setOrientation(int orientation) {
        // Only the two list constants are accepted, so the else branch in onDraw and
        // getItemOffsets can only mean horizontal.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (orientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * 在每个子项下方绘制分隔线。
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        // Every divider spans the parent's width inside its left and right padding, whichever
        // child it follows.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView recyclerView = new RecyclerView(parent.getContext());
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts just past the child's bottom margin, inside the gap that
            // getItemOffsets reserved. For example, a child bottom of 200, a margin of 8 and a
            // drawable height of 2 give bounds from 208 to 210.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * 在每个子项右侧绘制分隔线。
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        // Every divider spans the parent's height inside its top and bottom padding.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts just past the child's right margin, in the gap reserved on the
            // item's right side.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (orientation == VERTICAL_LIST) {
            // Only the trailing edge gets space, so no gap appears before the first item.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
