/*
 * Draws a pin label for one account-book entry straight onto a Canvas. It shows a circle marker, a
 * vertical line from it, and two or three rows: title, signed money amount and an optional place
 * name, each with an icon and an underline running back to the marker. setBookNode stores the
 * entry and clears the cached sizes and strings. computeWidth and computeHeight then fill the
 * strings, their bounds and rowCount, which onMeasure reports and onDraw reads. The type field
 * puts the marker at the left edge with rows running right (RIGHT), or mirrors everything against
 * the right edge for any other value.
 */
package net.alvirix.wallet.view.wonderful;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import net.alvirix.wallet.R;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.DensityUtils;
import net.alvirix.wallet.util.XxtBitmapUtil;

/**
 * 显示图钉 内容
 */
public class LabelHomeView extends View {

    /**
     * 标签类型：左 右,决定了标签的显示方向
     */
    public static final int LEFT = 0;

    /**
     * Compared with the value from the label node's getLabelType; onDraw treats every value other
     * than RIGHT as the mirrored LEFT layout.
     */
    public static final int RIGHT = 1;

    private Context context;

    private Paint linePaint;

    private TextPaint textPaint;

    /**
     * These sizes start as dp values (textSize as sp) and are overwritten with pixel values by
     * initPaints.
     */
    private int strokeWidth = 1;

    private int textSize = 13;

    private int iconSpacing = 5;

    private int rowHeight = 32;

    private int padding = 8;

    private int type = RIGHT;

    private boolean isEdit = true;

    /**
     * Zero means "not computed yet": computeWidth and computeHeight fill these once and keep
     * returning them until resetState zeroes them for a new entry.
     */
    private int cachedWidth = 0;

    private int cachedHeight = 0;

    private AccountBookNode bookNode;

    private Bitmap labelIcon;
    private Bitmap moneyIcon;
    private Bitmap lbsIcon;
    private Bitmap circleIcon;
    private Bitmap circleBgBitmap;

    /**
     * Reused measurement rectangles; title and money bounds are measured again in onDraw, while
     * geoBounds keeps what computeWidth measured.
     */
    private Rect titleBounds;
    private Rect moneyBounds;
    private Rect geoBounds;

    /**
     * Offset from the baseline to the middle of the font's top-to-bottom box, used to centre text
     * vertically in a row.
     */
    private int baselineOffset;
    /**
     * Either 2 or 3, set by computeHeight and read by onDraw to size the vertical line and place
     * the marker.
     */
    private int rowCount;

    /**
     * Display strings built by computeWidth; geoText may be a truncated place name.
     */
    private String titleText;
    private String moneyText;
    private String geoText;

    public LabelHomeView(Context context, AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        initPaints();
    }

    public LabelHomeView(Context context) {
        this(context, null);
    }

    public LabelHomeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaints() {

        // Each field is replaced by its own value converted to pixels, so this must run only once
        // per instance, as the constructors arrange; a second run would scale the sizes twice.
        strokeWidth = DensityUtils.dp2px(context, strokeWidth);
        textSize = DensityUtils.sp2px(context, textSize);
        iconSpacing = DensityUtils.dp2px(context, iconSpacing);
        rowHeight = DensityUtils.dp2px(context, rowHeight);
        padding = DensityUtils.dp2px(context, padding);

        labelIcon = BitmapFactory.decodeResource(getResources(), R.drawable.wonderful_label);
        moneyIcon = BitmapFactory.decodeResource(getResources(), R.drawable.wonderful_money);
        lbsIcon = BitmapFactory.decodeResource(getResources(), R.drawable.wonderful_lbs);
        // The two circle images come from drawables, not plain bitmap resources, so they are
        // converted through XxtBitmapUtil.
        circleBgBitmap = XxtBitmapUtil.drawable2Bitmap(context.getResources().getDrawable(R.drawable.laber_circle_bg));
        circleIcon = XxtBitmapUtil.drawable2Bitmap(context.getResources().getDrawable(R.drawable.laber_circle));

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(context.getResources().getColor(R.color.white));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(strokeWidth);
        // The white stroke gets a soft dark shadow so lines stay visible over light photos; the
        // text paint below gets the same shadow.
        linePaint.setShadowLayer(4, 0, 2, getResources().getColor(R.color.black_50));

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(context.getResources().getColor(R.color.white));
        textPaint.setTextSize(textSize);
        // With centre alignment every drawText x below marks the text's middle, so the code adds
        // or subtracts half the measured width to make the text start or end at a chosen edge.
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setShadowLayer(4, 0, 2, getResources().getColor(R.color.black_50));

        Paint.FontMetricsInt fmi = textPaint.getFontMetricsInt();
        // Example: top = -40 and bottom = 10 give -40 + 25 = -15, so drawing at rowMiddle - (-15)
        // puts the baseline 15px below the row middle and centres the glyph box on it.
        baselineOffset = fmi.top + (fmi.bottom - fmi.top) / 2;
    }

    /**
     * 设置记账节点
     *
     * @param bookNode 记账节点
     */
    public void setBookNode(AccountBookNode bookNode) {
        // A null entry, or one without a label node, is ignored: the previous content and
        // visibility stay as they were.
        if (bookNode != null && bookNode.getLabelNode() != null) {
            this.bookNode = bookNode;
            this.type = bookNode.getLabelNode().getLabelType();

            // Clearing the caches first is what makes the compute methods below measure the new
            // entry instead of returning the old sizes.
            resetState();

            computeWidth();
            computeHeight();

            setVisibility(VISIBLE);
            invalidate();
        }
    }

    /**
     * 获取最终布局计算的标签大小
     *
     * @return {width,height}
     */
    public int[] getSize() {
        // Both values are zero until a label has been set and sized.
        return new int[]{cachedWidth, cachedHeight};
    }

    private void resetState() {
        cachedHeight = 0;
        cachedWidth = 0;

        titleBounds = new Rect();
        moneyBounds = new Rect();
        geoBounds = new Rect();

        // Empty strings keep onDraw's getTextBounds calls valid before computeWidth has filled the
        // real text.
        geoText = moneyText = titleText = "";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (type == RIGHT) {
            // Vertical line at the marker's centre x, from the bottom of the first row to the
            // bottom of the last row.
            canvas.drawLine(circleBgBitmap.getWidth() / 2, rowHeight, circleBgBitmap.getWidth() / 2, rowCount * rowHeight,
                    linePaint);

            int cx = circleBgBitmap.getWidth() / 2;
            // The marker sits halfway down that line; with rowHeight 32 and 3 rows, cy = 32 + (96
            // - 32) / 2 = 64, midway between 32 and 96.
            int cy = rowHeight + (rowCount * rowHeight - rowHeight) / 2;
            canvas.drawBitmap(circleBgBitmap, cx - circleBgBitmap.getWidth() / 2, cy - circleBgBitmap.getHeight() / 2,
                    linePaint);
            canvas.drawBitmap(circleIcon, cx - circleIcon.getWidth() / 2, cy - circleIcon.getHeight() / 2, linePaint);
            //标签标题
            textPaint.getTextBounds(titleText, 0, titleText.length(), titleBounds);

            // Rows start one spacing to the right of the marker image; bx then steps past each
            // icon to the text start.
            int bx = circleBgBitmap.getWidth() + iconSpacing;
            canvas.drawBitmap(labelIcon, bx, rowHeight / 2 - labelIcon.getHeight() / 2, linePaint);

            bx += labelIcon.getWidth() + iconSpacing;
            // Adding half the width turns the centred x into a text that starts at bx.
            canvas.drawText(titleText, bx + titleBounds.width() / 2, rowHeight / 2 - baselineOffset, textPaint);

            // Underline along the bottom of the row, from the marker's centre to padding beyond
            // the text end.
            canvas.drawLine(circleBgBitmap.getWidth() / 2, rowHeight, bx + titleBounds.width() + padding, rowHeight,
                    linePaint);
            //金额
            textPaint.getTextBounds(moneyText, 0, moneyText.length(), moneyBounds);

            bx = circleBgBitmap.getWidth() + iconSpacing;
            //图标
            canvas.drawBitmap(moneyIcon, bx, rowHeight + rowHeight / 2 - labelIcon.getHeight() / 2,
                    linePaint);

            bx += moneyIcon.getWidth() + iconSpacing;
            //文本
            canvas.drawText(moneyText, bx + moneyBounds.width() / 2, rowHeight + rowHeight / 2 - baselineOffset,
                    textPaint);

            canvas.drawLine(circleBgBitmap.getWidth() / 2, rowHeight * 2, bx + moneyBounds.width() + padding,
                    rowHeight * 2, linePaint);

            //地理位置
            if (bookNode.getGeoNode() != null && !TextUtils.isEmpty(bookNode.getGeoNode().getName())) {
                bx = circleBgBitmap.getWidth() + iconSpacing;
                //图标
                canvas.drawBitmap(lbsIcon, bx,
                        rowHeight * 2 + rowHeight / 2 - lbsIcon.getHeight() / 2, linePaint);

                bx += lbsIcon.getWidth() + iconSpacing;
                //文本
                canvas.drawText(geoText, bx + geoBounds.width() / 2,
                        rowHeight * 2 + rowHeight / 2 - baselineOffset, textPaint);

                canvas.drawLine(circleBgBitmap.getWidth() / 2, rowHeight * 3, bx + geoBounds.width() + padding,
                        rowHeight * 3, linePaint);
            }
        } else {
            // Mirror of the RIGHT branch measured from cachedWidth: the marker hugs the right
            // edge, each icon ends at bx, and each text ends where bx lands after stepping left
            // past the icon.
            canvas.drawLine(cachedWidth - circleBgBitmap.getWidth() / 2, rowHeight,
                    cachedWidth - circleBgBitmap.getWidth() / 2, rowCount * rowHeight, linePaint);

            int cx = cachedWidth - circleBgBitmap.getWidth() / 2;
            int cy = rowHeight + (rowCount * rowHeight - rowHeight) / 2;
            canvas.drawBitmap(circleBgBitmap, cx - circleBgBitmap.getWidth() / 2, cy - circleBgBitmap.getHeight() / 2,
                    linePaint);
            canvas.drawBitmap(circleIcon, cx - circleIcon.getWidth() / 2, cy - circleIcon.getHeight() / 2, linePaint);
            //标签标题
            textPaint.getTextBounds(titleText, 0, titleText.length(), titleBounds);

            int bx = cachedWidth - circleBgBitmap.getWidth() - iconSpacing;
            canvas.drawBitmap(labelIcon, bx - labelIcon.getWidth(), rowHeight / 2 - labelIcon.getHeight() / 2, linePaint);

            bx -= (labelIcon.getWidth() + iconSpacing);
            // Subtracting half the width makes the centred text end at bx.
            canvas.drawText(titleText, bx - titleBounds.width() / 2, rowHeight / 2 - baselineOffset, textPaint);

            // This underline runs from the marker leftwards to padding past the text's left end.
            canvas.drawLine(cachedWidth - circleBgBitmap.getWidth() / 2, rowHeight, bx - titleBounds.width() - padding,
                    rowHeight, linePaint);
            //金额
            textPaint.getTextBounds(moneyText, 0, moneyText.length(), moneyBounds);

            bx = cachedWidth - circleBgBitmap.getWidth() - iconSpacing;
            //图标
            canvas.drawBitmap(moneyIcon, bx - moneyIcon.getWidth(), rowHeight + rowHeight / 2 - labelIcon.getHeight() / 2,
                    linePaint);

            bx -= (moneyIcon.getWidth() + iconSpacing);
            //文本
            canvas.drawText(moneyText, bx - moneyBounds.width() / 2, rowHeight + rowHeight / 2 - baselineOffset,
                    textPaint);

            canvas.drawLine(cachedWidth - circleBgBitmap.getWidth() / 2, rowHeight * 2, bx - moneyBounds.width() - padding,
                    rowHeight * 2, linePaint);

            //地理位置
            if (bookNode.getGeoNode() != null && !TextUtils.isEmpty(bookNode.getGeoNode().getName())) {
                bx = cachedWidth - circleBgBitmap.getWidth() - iconSpacing;
                //图标
                canvas.drawBitmap(lbsIcon, bx - lbsIcon.getWidth(),
                        rowHeight * 2 + rowHeight / 2 - lbsIcon.getHeight() / 2, linePaint);

                bx -= (lbsIcon.getWidth() + iconSpacing);
                //文本
                canvas.drawText(geoText, bx - geoBounds.width() / 2,
                        rowHeight * 2 + rowHeight / 2 - baselineOffset, textPaint);

                canvas.drawLine(cachedWidth - circleBgBitmap.getWidth() / 2, rowHeight * 3, bx - geoBounds.width() - padding,
                        rowHeight * 3, linePaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The measure specs from the parent are ignored; the size comes only from the content, so
        // a label must be set before the first measure pass, because computeWidth reads bookNode.
        setMeasuredDimension(computeWidth(), computeHeight());
    }

    private int computeWidth() {
        // After a pass has filled the cache, later measure passes return it without re-measuring
        // text.
        if (cachedWidth != 0) return cachedWidth;
        titleText = bookNode.getLabelNode().getLabelTitle();
        textPaint.getTextBounds(titleText, 0, titleText.length(), titleBounds);

        cachedWidth = titleBounds.width();
        // money_type 0 shows a minus sign and every other value a plus sign, in front of
        // ArithUtil's formatted amount.
        moneyText = (bookNode.getMoney_type() == 0 ? "-" : "+") + ArithUtil.showMoney(bookNode.getMoney());

        textPaint.getTextBounds(moneyText, 0, moneyText.length(), moneyBounds);

        cachedWidth = Math.max(cachedWidth, moneyBounds.width());

        if (bookNode.getGeoNode() != null && !TextUtils.isEmpty(bookNode.getGeoNode().getName())) {
            geoText = bookNode.getGeoNode().getName();
            //最大12个字符
            if (!TextUtils.isEmpty(geoText) && geoText.length() > 12) {
                geoText = geoText.substring(0, 12) + "...";
            }
            if (!TextUtils.isEmpty(geoText)) {
                textPaint.getTextBounds(geoText, 0, geoText.length(), geoBounds);

                cachedWidth = Math.max(cachedWidth, geoBounds.width());
            }
        }

        // Width is the widest text plus the fixed row furniture. For example, text 200, circle 40,
        // spacing 10, icon 30 and padding 16 give 200 + 40 + 10 + 30 + 10 + 16 = 306px.
        cachedWidth += circleBgBitmap.getWidth() + iconSpacing + labelIcon.getWidth() + iconSpacing + padding;

        return cachedWidth;
    }

    private int computeHeight() {
        if (cachedHeight != 0) return cachedHeight;

        // Title and money rows are always present; a named place adds a third row.
        rowCount = 2;

        if (bookNode.getGeoNode() != null && !TextUtils.isEmpty(bookNode.getGeoNode().getName())) {
            rowCount += 1;
        }

        // The extra 2dp leaves room below the last underline. With rowHeight 32dp and 3 rows the
        // height is 96dp + 2dp = 98dp.
        cachedHeight = rowCount * rowHeight + DensityUtils.dp2px(context, 2.0F);

        return cachedHeight;
    }


}
