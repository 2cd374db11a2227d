/*
 * Lays out one to four attachment images of a bill as a grid whose shape depends on gravity and
 * image count. setBookNode collects image paths from the bill's photos or from a video cover, adds
 * one rounded ImageView per path and starts loading each one. onMeasure takes the width from the
 * spec and gets the height from computeHeight. onLayout then places the children itself with
 * layoutCentered or layoutSided, overriding RelativeLayout's placement. width and height, set
 * during measuring, are the shared state the layout methods read.
 */
package net.alvirix.wallet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.multiimageselector.utils.ImageLoadUtil;
import net.alvirix.wallet.node.LabelNode;
import net.alvirix.wallet.node.VideoAttachment;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.util.DensityUtils;

public class BillShareImageView extends RelativeLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int CENTER = 2;

    /**
     * Starts as a dp value and is replaced with pixels in initSizes; it is the gap used by the
     * centred layouts.
     */
    private int imageSize = 4;
    /**
     * Also converted from dp to pixels; it is the gap used by the left and right layouts.
     */
    private int spacing = 2;

    /**
     * Written in onMeasure and read by both layout methods, so layouts depend on a prior measure
     * pass.
     */
    private int height = 0;
    private int width;

    /**
     * Defaults to CENTER; any other value than the three constants skips custom layout in
     * onLayout.
     */
    private int gravity = CENTER;

    private Context context;

    private AccountBookNode bookNode;

    private List<String> photoPaths = new ArrayList<>();
    private List<ImageView> imageViews = new ArrayList<>();

    public BillShareImageView(Context context) {
        this(context, null);
    }

    public BillShareImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BillShareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initSizes();
    }

    private void initSizes() {
        // Runs once from the constructor. A second call would convert the pixel values again.
        imageSize = DensityUtils.dp2px(context, imageSize);
        spacing = DensityUtils.dp2px(context, spacing);
    }

    public void setBillGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setBookNode(AccountBookNode node) {
        this.bookNode = node;
        // Both lists are emptied first, so a null bill or an unmatched type ends with no images.
        photoPaths.clear();
        imageViews.clear();
        if (bookNode != null) {
            // Bill type 0 uses its photo list. Bill type 1 looks at the label: wonder note type 0
            // uses photos, and type 1 uses the video cover as a single path.
            if (node.getBillType() == 0) {
                if (node.getPhotoPaths() != null) {
                    // Assigns the bill's own list reference to photoPaths.
                    photoPaths = node.getPhotoPaths();
                }
            } else if (node.getBillType() == 1) {
                LabelNode labelNode = node.getLabelNode();
                if (labelNode != null) {
                    if (labelNode.getWonderNoteType() == 0) {
                        if (node.getPhotoPaths() != null) {
                            photoPaths = node.getPhotoPaths();
                        }
                    } else if (labelNode.getWonderNoteType() == 1) {
                        VideoAttachment att = node.getVideoAtt();
                        if (att != null) {
                            photoPaths.add(att.getCoverUrl());
                        }
                    }
                }
            }
        }

        // Drops the views from the previous bill before new ones are added.
        removeAllViews();
        addImageViews();
        // addImageViews creates exactly one view per path, so both lists share indices here.
        for (int i = 0; i < imageViews.size(); i++) {
            ImageLoadUtil.load(context, photoPaths.get(i), imageViews.get(i));
        }
    }

    private void addImageViews() {
        int size = photoPaths.size();
        // One view per path with no upper limit; the layout methods only have branches for one to
        // four views.
        for (int i = 0; i < size; i++) {
            ImageView view = getImageView();
            addView(view);
            imageViews.add(view);
        }
    }

    /**
     * Example with width 300px and imageSize 12px. Two images: height 92 and margin (300 - 184 -
     * 12) / 2 = 52, so the images span 52–144 and 156–248. Three images fill 0–92, 104–196 and
     * 208–300. Four images: three 92px squares on top, then one full-width image from 104 to 304.
     */
    private void layoutCentered() {
        int size = imageViews.size();
        if (size == 1) {
            imageViews.get(0).layout(0, 0, width, height);
        } else if (size == 2) {
            int margin = (width - 2 * height - imageSize) / 2;
            imageViews.get(0).layout(margin, 0, margin + height, height);
            imageViews.get(1).layout(margin + height + imageSize, 0, width - margin, height);
        } else if (size == 3) {
            imageViews.get(0).layout(0, 0, height, height);
            imageViews.get(1).layout(height + imageSize, 0, 2 * height + imageSize, height);
            imageViews.get(2).layout(2 * height + imageSize * 2, 0, 3 * height + imageSize * 2, height);
        } else if (size == 4) {
            int size4 = (width - imageSize * 2) / 3;
            imageViews.get(0).layout(0, 0, size4, size4);
            imageViews.get(1).layout(size4 + imageSize, 0, 2 * size4 + imageSize, size4);
            imageViews.get(2).layout(2 * size4 + imageSize * 2, 0, width, size4);
            imageViews.get(3).layout(0, size4 + imageSize, width, height);
        }
    }

    /**
     * Example with width 300px and spacing 6px. One image is 300×300. Two images give height 147,
     * with squares at 0–147 and 153–300. Three or four images make a 300px square split into 147px
     * cells, and with three images the bottom-right cell stays empty.
     */
    private void layoutSided() {
        int size = imageViews.size();
        if (size == 1) {
            imageViews.get(0).layout(0, 0, width, height);
        } else if (size == 2) {
            imageViews.get(0).layout(0, 0, height, height);
            imageViews.get(1).layout(height + spacing, 0, width, height);
        } else if (size == 3) {
            int size3 = (height - spacing) / 2;
            imageViews.get(0).layout(0, 0, size3, size3);
            imageViews.get(1).layout(spacing + size3, 0, width, size3);
            imageViews.get(2).layout(0, spacing + size3, size3, height);
        } else if (size == 4) {
            int size4 = (height - spacing) / 2;
            imageViews.get(0).layout(0, 0, size4, size4);
            imageViews.get(1).layout(spacing + size4, 0, width, size4);
            imageViews.get(2).layout(0, spacing + size4, size4, height);
            imageViews.get(3).layout(spacing + size4, size4 + spacing, width, height);
        }
    }

    private ImageView getImageView() {
        RoundCornerImageView view = new RoundCornerImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setRadius(DensityUtils.dp2px(context, 1));
        // Wrap-content params only satisfy RelativeLayout; the real bounds are set directly in the
        // layout methods.
        view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Lets RelativeLayout measure the children before this view's own size is replaced below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec size is used whatever its mode, so an unbounded spec would give a width of 0.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = computeHeight(width, heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // RelativeLayout places the children first, and the custom layout below then overwrites
        // their bounds.
        super.onLayout(changed, l, t, r, b);

        if (gravity == CENTER) {
            layoutCentered();
        } else if (gravity == LEFT || gravity == RIGHT) {
            layoutSided();
        }
    }

    private int computeHeight(int width, int heightMeasureSpec) {
        int height;
        // With no paths, or counts above four, the height falls back to whatever the parent's spec
        // offers.
        if (photoPaths == null || photoPaths.size() == 0) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            int size = photoPaths.size();
            if (gravity == CENTER) {
                if (size == 1) {
                    // Centred single image at a 3:2 ratio, for example 300 wide gives 200 tall.
                    height = width * 2 / 3;
                } else if (size == 2 || size == 3) {
                    int size4 = (width - imageSize * 2) / 3;
                    height = size4;
                } else if (size == 4) {
                    int size4 = (width - imageSize * 2) / 3;
                    // One row of squares, the gap, then a full-width image at the 3:2 height, for
                    // example 92 + 12 + 200 = 304.
                    height = size4 + imageSize + width * 2 / 3;
                } else {
                    height = MeasureSpec.getSize(heightMeasureSpec);
                }
            } else if (gravity == LEFT || gravity == RIGHT) {
                if (size == 1) {
                    height = width;
                } else if (size == 2) {
                    // Two side-by-side squares, for example (300 - 6) / 2 = 147.
                    int size2 = (width - spacing) / 2;
                    height = size2;
                } else if (size == 3 || size == 4) {
                    // Three or four images form a square block as tall as the width.
                    height = width;
                } else {
                    height = MeasureSpec.getSize(heightMeasureSpec);
                }
            } else {
                height = MeasureSpec.getSize(heightMeasureSpec);
            }
        }

        return height;
    }
}
