/*
 * Draws a circular "skip" button whose ring empties over timeMillis, 3 seconds by default. start
 * runs a linear animator from 100 down to 0; each time the integer value changes, the view redraws
 * and the listener gets the new value, ending with 0. The size defaults to 40dp. onDraw stacks a
 * translucent disc, the remaining arc and centered white text, in that order.
 */
package net.alvirix.wallet.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import net.alvirix.wallet.R;
import net.alvirix.wallet.util.DensityUtils;

/**
 * 启动页的“跳过”倒计时圆环：进度从100走到0，每次变化回调，到0即结束
 */
public class CountDownProgressView extends View {

    private long timeMillis = 3000;
    private int progress = 100;
    private Paint paint;
    private int strokeWidth;
    private OnProgressListener progressListener;

    public CountDownProgressView(Context context) {
        this(context, null);
    }

    public CountDownProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(DensityUtils.sp2px(context, 12));
        strokeWidth = DensityUtils.dp2px(context, 2);
    }

    /**
     * Must be set before start, because the animator reads the duration only when it is created.
     */
    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public void setProgressListener(OnProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void start() {
        ValueAnimator animator = ValueAnimator.ofInt(100, 0);
        animator.setDuration(timeMillis);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Unchanged integers are skipped, so the listener fires only on a new value, at
                // most about every 30 ms with the default 3000 ms. On the first run, 100 itself is
                // not reported because progress already starts there.
                if (value != progress) {
                    progress = value;
                    invalidate();
                    if (progressListener != null) {
                        progressListener.onProgress(progress);
                    }
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = DensityUtils.dp2px(getContext(), 40);
        // resolveSize keeps the 40dp default unless the parent demands an exact size or sets a
        // smaller limit.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius uses the shorter side so the circle fits a view that is not square.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.black_50));
        canvas.drawCircle(cx, cy, radius, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(getResources().getColor(R.color.color5));
        // The arc's box is inset by half the stroke so the stroke stays inside the disc. The sweep
        // is 360 × progress / 100, so progress 25 sweeps 90 degrees clockwise from the top (-90).
        float inset = strokeWidth / 2f;
        canvas.drawArc(new RectF(cx - radius + inset, cy - radius + inset, cx + radius - inset, cy + radius - inset),
                -90, 360 * progress / 100f, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.white));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Moving the baseline by half of ascent plus descent centers the text vertically on cy.
        canvas.drawText("跳过", cx, cy - (metrics.ascent + metrics.descent) / 2, paint);
    }

    public interface OnProgressListener {
        void onProgress(int progress);
    }
}
