/*
 * Shows a single row of square items that scrolls sideways. One GridView, whose column count
 * equals the item count, sits in a horizontal LinearLayout inside this HorizontalScrollView.
 * setTagNodes stores the list. On the first call it builds the grid and its ImgSkinAdapter; on
 * later calls it resizes the grid and hands the new list to the adapter.
 */
package net.alvirix.wallet.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.List;

import net.alvirix.wallet.util.DensityUtils;

/**
 * 画廊控件, 里面包含了正方形的图片或图标.
 */
public class GalleryView extends HorizontalScrollView {

    private Context         context;
    private LinearLayout container;
    private List<String> tagNodes; //图片来源
    private GridView       gridView;
    private ImgSkinAdapter adapter;
    /**
     * Converted from dp to px once by resolveColumnWidth, while itemSpacing stays in dp and is
     * converted at each use.
     */
    private int  columnWidth = 140;  // 画廊宽度(每格)
    private int  itemSpacing = 19;   // 左右两格的横向间隔

    public GalleryView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public GalleryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        resolveColumnWidth();
        setHorizontalScrollBarEnabled(false); //隐藏滚动条

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL); //水平
        container.setGravity(Gravity.CENTER);
        addView(container);
    }

    private void resolveColumnWidth() {
        columnWidth = DensityUtils.dp2px(context, columnWidth);
    }

    /**
     * 设置图片来源并刷新画廊.
     */
    public void setTagNodes(List<String> tagNodes) {
        this.tagNodes = tagNodes;
        updateGrid();
    }

    /**
     * Grid width = columnWidth*n + spacing*(n-1); for example, 3 items with 420px columns and 57px
     * spacing give 1260 + 114 = 1374px. tagNodes must be non-null here, since its size is read.
     */
    private void updateGrid() {
        if(gridView == null) {
            gridView = new GridView(context);
            gridView.setColumnWidth(columnWidth);
            gridView.setNumColumns(tagNodes.size()); //tagNodes 要包含全部, 这里为个数.
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setGravity(Gravity.CENTER);
            int width = columnWidth*tagNodes.size() + DensityUtils.dp2px(context, itemSpacing)*(tagNodes.size()-1);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    width, LayoutParams.WRAP_CONTENT);
            // One spacing of right margin follows the grid inside the container.
            params.setMargins(0, 0, DensityUtils.dp2px(context, itemSpacing), 0);
            gridView.setLayoutParams(params);
            adapter = new ImgSkinAdapter(context, tagNodes);
            gridView.setAdapter(adapter);
            container.addView(gridView); //现在只有GridView 于 HorizontalScrollView 中.
        }else {
            gridView.setNumColumns(tagNodes.size());
            gridView.getLayoutParams().width = columnWidth*tagNodes.size() + DensityUtils.dp2px(context, itemSpacing)*(tagNodes.size()-1);
            gridView.requestLayout();
            adapter.setParams(tagNodes);
        }
    }
}
