/*
 * Adds a fixed gap after each item of a linear RecyclerView: below items in vertical mode, to
 * their right in horizontal mode. The gap is given in dp and converted to pixels in the
 * constructor. The shorter constructors default to vertical mode and 10 dp.
 */
package net.alvirix.wallet.adapter.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.alvirix.wallet.util.DensityUtils;

/**
 * RecyclerView item间隔
 *
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space = 10;
    private int orientation;

    /**
     * 构造函数
     * @param space 间隔
     * @param orientation 方向
     */
    public SpaceItemDecoration(Context mContext, int space, int orientation) {
        // Converted once here, so the field holds pixels from then on.
        this.space = DensityUtils.dp2px(mContext,space);
        this.orientation = orientation;
    }

    public SpaceItemDecoration(Context mContext,int space) {
        this(mContext,space, LinearLayoutManager.VERTICAL);
    }

    public SpaceItemDecoration(Context mContext){
        this(mContext,10, LinearLayoutManager.VERTICAL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any other orientation value leaves outRect untouched, so items get no gap.
        if(orientation== LinearLayoutManager.VERTICAL){
            outRect.bottom = space;
        }else if(orientation==LinearLayoutManager.HORIZONTAL){
            outRect.right = space;
        }

    }
}
