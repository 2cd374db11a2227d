/*
 * Image view that clips its drawing to a rounded rectangle the size of the view, with a 4dp corner
 * radius unless setRadius changes it.
 */
package net.alvirix.wallet.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.alvirix.wallet.util.DensityUtils;

/**
 * 圆角图片
 */
public class RoundCornerImageView extends ImageView {

    private int radius;
    private Path clipPath = new Path();

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = DensityUtils.dp2px(context, 4);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        // The path is rebuilt on every draw so it follows size changes; save and restore confine
        // the clip to the image the superclass draws.
        clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
