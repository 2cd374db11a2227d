/*
 * Draws a round water gauge: two sine-shaped fills clipped to a circle, the back one a quarter
 * wave ahead of the front, plus an optional border ring. Level, amplitude and horizontal shift are
 * ratios of the view's size. Each is set through a setter that requests a redraw, so an outside
 * animator changing waveShiftRatio makes the water flow. The fills appear only after
 * setShowWave(true).
 */
package net.alvirix.wallet.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形水球：水位、波幅和波的平移由 WaveHelper 的动画驱动
 */
public class WaveView extends View {

    private boolean showWave;
    private float waveShiftRatio;
    private float amplitudeRatio = 0.05f;
    private float waterLevelRatio = 0.5f;

    private int borderWidth;
    private Paint borderPaint;
    private Paint behindPaint;
    private Paint frontPaint;
    private Path clipPath = new Path();
    private Path wavePath = new Path();

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        behindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
        invalidate();
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        this.waveShiftRatio = waveShiftRatio;
        invalidate();
    }

    public void setAmplitudeRatio(float amplitudeRatio) {
        this.amplitudeRatio = amplitudeRatio;
        invalidate();
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        this.waterLevelRatio = waterLevelRatio;
        invalidate();
    }

    public void setBorder(int width, int color) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        borderPaint.setColor(color);
        invalidate();
    }

    public void setWaveColor(int behindColor, int frontColor) {
        behindPaint.setColor(behindColor);
        frontPaint.setColor(frontColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        if (showWave) {
            clipPath.reset();
            // Clipping inside the border keeps the water from covering the ring.
            clipPath.addCircle(cx, cy, radius - borderWidth, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clipPath);
            drawWave(canvas, behindPaint, waveShiftRatio + 0.25f);
            drawWave(canvas, frontPaint, waveShiftRatio);
            canvas.restore();
        }
        if (borderWidth > 0) {
            // The stroke is centered on radius - width/2, so its outer edge meets the circle's
            // edge.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }

    private void drawWave(Canvas canvas, Paint paint, float shift) {
        int width = getWidth();
        int height = getHeight();
        // level is the y of the surface: ratio 0.5 puts it at mid-height and 1 at the top, since y
        // grows downward.
        float level = height * (1 - waterLevelRatio);
        // The amplitude scales with height; the default 0.05 on a 200 px view swings 10 px either
        // way.
        float amplitude = height * amplitudeRatio;
        wavePath.reset();
        // Starting and ending at the bottom corners closes the shape under the curve, so the fill
        // reaches the bottom.
        wavePath.moveTo(0, height);
        // Samples every 4 px, and one full sine cycle spans the width; adding shift moves the
        // phase, so 0.25 displaces the wave by a quarter of the width. When the width is not a
        // multiple of 4, the last sample falls short and the closing lineTo finishes the edge.
        for (int x = 0; x <= width; x += 4) {
            double angle = 2 * Math.PI * ((double) x / width + shift);
            wavePath.lineTo(x, (float) (level + amplitude * Math.sin(angle)));
        }
        wavePath.lineTo(width, height);
        wavePath.close();
        canvas.drawPath(wavePath, paint);
    }
}
