/*
 * Draws a dashed vertical line through the horizontal center of the view, from top to bottom. The
 * constructor sets up the paint, using 1 dp strokes with 2 dp dashes and 3 dp gaps. onMeasure
 * records the offered sizes, which onDraw then uses.
 */
package net.alvirix.wallet.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import net.alvirix.wallet.R;
import net.alvirix.wallet.util.DensityUtils;

public class VerticalDashView extends View {
    private Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path dashPath;
    private int viewWidth;
    private int viewHeight;

    public VerticalDashView(Context context) {
        this(context, null);
    }

    public VerticalDashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalDashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //把一整条线分成多份，例如画10像素，空7像素，一循环是17像素；画5像素，空8像素就是一个循环
        dashPaint.setPathEffect(new DashPathEffect(new float[]{DensityUtils.dp2px(context, 2),
                DensityUtils.dp2px(context, 3)}, 1));
        dashPaint.setColor(context.getResources().getColor(R.color.color7));
        dashPaint.setStrokeWidth(DensityUtils.dp2px(context, 1));
        dashPaint.setStyle(Paint.Style.STROKE);

        dashPath = new Path();
    }

    /**
     * 画虚线
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is reused and reset on each draw, so it never gathers old segments.
        dashPath.reset();
        // Integer division, so a 5 px width puts the line at x = 2.
        dashPath.moveTo(viewWidth / 2, 0);
        dashPath.lineTo(viewWidth / 2, viewHeight);
        canvas.drawPath(dashPath, dashPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // The spec sizes are used whatever their mode, so the view fills whatever size it is
        // offered.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }
}
