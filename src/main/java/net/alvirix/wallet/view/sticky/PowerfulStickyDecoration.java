/*
 * RecyclerView decoration that groups rows by the name listener.getGroupName returns.
 * getItemOffsets reserves groupHeight above the first row of each group, and onDrawOver paints a
 * background bar and the listener's group view in that space. The header for the topmost visible
 * row is pinned at the top of the list. It is pushed up when that row is the last in its group and
 * its bottom rises above the header. Builder sets the height and the background color on the
 * single instance that build returns.
 */
package net.alvirix.wallet.view.sticky;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分组头：每组第一项上方画出分组视图，当前组的头吸附在顶部，被下一组的头顶上去
 */
public class PowerfulStickyDecoration extends RecyclerView.ItemDecoration {

    private PowerGroupListener listener;
    /**
     * Stays 0 until setGroupHeight is called; at 0, no space is reserved and headers have no
     * height.
     */
    private int groupHeight;
    private Paint backgroundPaint = new Paint();

    private PowerfulStickyDecoration(PowerGroupListener listener) {
        this.listener = listener;
    }

    private boolean isFirstInGroup(int position) {
        String name = listener.getGroupName(position);
        // A null name marks a row that belongs to no group; position 0 with a name always starts a
        // group.
        return name != null && (position == 0 || !name.equals(listener.getGroupName(position - 1)));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isFirstInGroup(parent.getChildAdapterPosition(view))) {
            outRect.top = groupHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || listener.getGroupName(position) == null) {
                continue;
            }
            // The first visible child always draws its group's header as the sticky one, even when
            // it is not the first row of its group.
            if (i == 0) {
                // The header's bottom is at least groupHeight, so it never leaves the top; it
                // drops to the row's own top while the reserved space is still lower.
                int bottom = Math.max(groupHeight, child.getTop());
                String next = listener.getGroupName(position + 1);
                // When the next row starts another group, the sticky header follows this row's
                // bottom once that is higher. For example, groupHeight 40 and a row bottom of 25
                // give a header from -15 to 25, which slides out as the next header arrives.
                if (next != null && !next.equals(listener.getGroupName(position)) && child.getBottom() < bottom) {
                    bottom = child.getBottom();
                }
                drawGroup(c, parent, position, bottom);
            } else if (isFirstInGroup(position)) {
                drawGroup(c, parent, position, child.getTop());
            }
        }
    }

    /**
     * Paints the bar from bottom - groupHeight to bottom across the list's padded width, then
     * draws the group view inside it.
     */
    private void drawGroup(Canvas c, RecyclerView parent, int position, int bottom) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int top = bottom - groupHeight;
        c.drawRect(left, top, right, bottom, backgroundPaint);
        View groupView = listener.getGroupView(position);
        if (groupView == null) {
            return;
        }
        // The group view is not attached to any parent, so it is measured and laid out by hand
        // before each draw.
        groupView.measure(View.MeasureSpec.makeMeasureSpec(right - left, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(groupHeight, View.MeasureSpec.EXACTLY));
        groupView.layout(0, 0, right - left, groupHeight);
        c.save();
        // The view was laid out at the origin, so translating the canvas places it; restore undoes
        // the shift for later drawing.
        c.translate(left, top);
        groupView.draw(c);
        c.restore();
    }

    public static class Builder {

        private PowerfulStickyDecoration decoration;

        private Builder(PowerGroupListener listener) {
            decoration = new PowerfulStickyDecoration(listener);
        }

        public static Builder init(PowerGroupListener listener) {
            return new Builder(listener);
        }

        public Builder setGroupHeight(int groupHeight) {
            decoration.groupHeight = groupHeight;
            return this;
        }

        public Builder setGroupBackground(int color) {
            decoration.backgroundPaint.setColor(color);
            return this;
        }

        public PowerfulStickyDecoration build() {
            return decoration;
        }
    }
}
