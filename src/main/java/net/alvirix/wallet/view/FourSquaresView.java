/*
 * Lays out one to four attachment photos as square cells, two to a row, inside a vertical
 * LinearLayout, and opens PhotoActivity on the tapped photo. setParams collects the photo paths,
 * rebuilds the child rows for that count, loads each image and wires up the click handlers. Cell
 * size comes from the width field. It is first estimated as the screen width minus 32dp and later
 * replaced by onMeasure, which also sets the height from the number of rows.
 */
package net.alvirix.wallet.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.account.PhotoActivity;
import net.alvirix.wallet.multiimageselector.utils.ImageLoadUtil;
import net.alvirix.wallet.node.Attachment;
import net.alvirix.wallet.util.DensityUtils;
import net.alvirix.wallet.util.ScreenUtils;

public class FourSquaresView extends LinearLayout {

    private Context      context;
    /**
     * Gaps between cells, given in dp and converted to px in initViews.
     */
    private int horizontalMargin = 7;
    private int verticalMargin = 7;
    /**
     * getLayParams sizes cells from whatever value this holds when a cell is built.
     */
    private int width;  //控件宽度

    private List<ImageView> imageViews;
    private List<Attachment> attachments;
    private ArrayList<String> photoPaths;

    public FourSquaresView(Context context) {
        this(context, null, 0);
    }

    public FourSquaresView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FourSquaresView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is recomputed from the photo count, with cell = (width - horizontalMargin)/2 and
        // rows = (n-1)/2 + 1. For example, width 1000 and margin 21 give 489px cells, and three
        // photos make 2 rows: 489*2 + 21 = 999px. With no photos, the superclass measurement
        // stands.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        if(photoPaths!=null&&photoPaths.size()>0) {
            int itemNum = photoPaths.size();
            int itemWidth = (width - horizontalMargin)/2;
            int rowCount  = (itemNum-1)/2 + 1;
            int measuredHeight = (itemWidth*rowCount + (rowCount-1)* verticalMargin);
            setMeasuredDimension(width, measuredHeight);
        }
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);

        // Converted before width is set and before any cell is built, since getLayParams reads
        // these px values.
        horizontalMargin = DensityUtils.dp2px(context, horizontalMargin);
        verticalMargin   = DensityUtils.dp2px(context, verticalMargin);

        imageViews = new ArrayList<>();
        photoPaths = new ArrayList<>();
        // Initial estimate of the control width (screen width minus 16dp on each side). Cells
        // built before onMeasure reports the real width use it.
        width = ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 16.0f) * 2;

    }

    public void setParams(final List<Attachment> attachments) {
        this.attachments = attachments;

        // Empty or null input returns before anything is cleared, so the previous photos stay on
        // screen, though attachments is still replaced.
        if(attachments == null || attachments.size()==0) return;

        imageViews.clear();
        photoPaths.clear();
        for(Attachment attachment : attachments) {
            photoPaths.add(attachment.photoPath());
        }

        // Old rows are removed before rebuilding, since buildChildViews only appends.
        removeAllViews();
        buildChildViews(photoPaths.size());

        for (int i=0; i<photoPaths.size(); i++) {
            // imageViews and photoPaths share indices, so path i is loaded into cell i.
            ImageLoadUtil.load(context, photoPaths.get(i), imageViews.get(i));
        }

        for(int i=0; i<imageViews.size(); i++) {
            // The id holds the cell index, which the click handler sends as the starting photo.
            imageViews.get(i).setId(i);
            imageViews.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!v.isEnabled()) {
                        return;
                    }
                    Intent intent = new Intent(context, PhotoActivity.class);
                    // The handler reads photoPaths at tap time, so it sends the list as the last
                    // setParams left it; the tapped index goes in object3.
                    intent.putExtra("object", photoPaths);
                    intent.putExtra("object2", false);
                    intent.putExtra("object3", v.getId());
                    intent.putExtra("object4", true);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Builds the rows for counts 1 to 4 and adds each ImageView to imageViews in reading order;
     * other counts add nothing. Three photos give one full row plus a single cell below it, and
     * four give two full rows.
     */
    private void buildChildViews(int itemCount) {
        if(itemCount==1) {
            ImageView imageView = getImageView();
            imageViews.add(imageView);
            addView(imageView);
        }
        if(itemCount==2) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            ImageView imageView = getImageView();
            ImageView imageView2 = getImageView();
            // Only the right-hand cell gets a left margin, so the gap sits between the two cells.
            applyLeftMargin(imageView2);

            imageViews.add(imageView);
            imageViews.add(imageView2);
            linearLayout.addView(imageView);
            linearLayout.addView(imageView2);

            addView(linearLayout);
        }
        if(itemCount==3) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            ImageView imageView = getImageView();
            ImageView imageView2 = getImageView();
            applyLeftMargin(imageView2);

            imageViews.add(imageView);
            imageViews.add(imageView2);
            linearLayout.addView(imageView);
            linearLayout.addView(imageView2);
            addView(linearLayout);

            ImageView imageView3 = getImageView();
            applyTopMargin(imageView3);
            imageViews.add(imageView3);
            addView(imageView3);
        }
        if(itemCount==4) {
            LinearLayout linearLayout_1 = new LinearLayout(context);
            linearLayout_1.setOrientation(LinearLayout.HORIZONTAL);
            ImageView imageView_1 = getImageView();
            ImageView imageView_2 = getImageView();
            applyLeftMargin(imageView_2);

            imageViews.add(imageView_1);
            imageViews.add(imageView_2);
            linearLayout_1.addView(imageView_1);
            linearLayout_1.addView(imageView_2);
            addView(linearLayout_1);

            LinearLayout linearLayout_2 = new LinearLayout(context);
            linearLayout_2.setOrientation(LinearLayout.HORIZONTAL);
            ImageView imageView_3 = getImageView();
            ImageView imageView_4 = getImageView();
            applyLeftMargin(imageView_4);

            imageViews.add(imageView_3);
            imageViews.add(imageView_4);
            linearLayout_2.addView(imageView_3);
            linearLayout_2.addView(imageView_4);
            applyRowTopMargin(linearLayout_2);
            addView(linearLayout_2);
        }
    }

    /**
     * Each cell is square and centre-cropped, with a colour background shown behind the image.
     */
    private ImageView getImageView() {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(context.getResources().getColor(R.color.color9));
        imageView.setLayoutParams(getLayParams());
        return imageView;
    }

    /**
     * LayoutParams resolves to LinearLayout.LayoutParams here. For example, width 1000 and margin
     * 21 give 489x489 cells.
     */
    private LayoutParams getLayParams() {
        int itemWidth = (width - horizontalMargin) /2;
        return new LayoutParams(itemWidth, itemWidth);
    }

    /**
     * Casts to LinearLayout.LayoutParams, which holds for cells made by getImageView.
     */
    private void applyLeftMargin(View view) {
        LayoutParams maginParms = (LayoutParams) view.getLayoutParams();
        maginParms.leftMargin = horizontalMargin;
        view.setLayoutParams(maginParms);
    }

    private void applyTopMargin(View view) {
        LayoutParams maginParms = (LayoutParams)view.getLayoutParams();
        maginParms.topMargin = verticalMargin;
        view.setLayoutParams(maginParms);
    }

    /**
     * A newly created row has no layout params yet, so WRAP_CONTENT params are made before the top
     * margin is set.
     */
    private void applyRowTopMargin(LinearLayout linearLayout) {
        if(linearLayout.getLayoutParams()==null) {
            linearLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        LayoutParams maginParms = (LayoutParams)linearLayout.getLayoutParams();
        maginParms.topMargin = verticalMargin;
        linearLayout.setLayoutParams(maginParms);
    }
}
