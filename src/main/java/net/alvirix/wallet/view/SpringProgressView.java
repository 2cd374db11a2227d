/*
 * Draws a horizontal progress bar with rounded ends and animates it from zero up to a target
 * value. setCurrentCount clamps the target and calls startCanvas, which stops any running worker
 * thread before it starts a new one. The worker raises currentCount one step every 20 ms and asks
 * for a redraw each time. onDraw scales currentCount against maxCount to get the fill width, and
 * onMeasure supplies the width and height that onDraw reads.
 */
package net.alvirix.wallet.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import net.alvirix.wallet.R;

/**
 * 当前现实当前进度的自定义progress组件
 */
public class SpringProgressView extends View {
    /**
     * Both color fields hold color resource ids, not colors; initPaints turns them into colors
     * with getColor.
     */
    private int progressColor = R.color.color_pink;
    private int progressBgColor = R.color.progress_bg;
    //控件宽度
    private  int viewWidth;
    //控件高度
    private int viewHeight;
    //最大进度
    private float maxCount = 100;
    /**
     * The value the animation stops at, never above maxCount when set through setCurrentCount.
     */
    private float targetCount;

    /**
     * The value that is drawn; the worker thread writes it and onDraw reads it on the UI thread.
     */
    private float currentCount;
    private Paint bgPaint;
    private Paint progressPaint;
        /**
         * Volatile so the worker's loop sees a stop request set from another thread.
         */
        private volatile boolean isCancelled;
    private boolean isAnimating;
    private Thread animThread;

    public SpringProgressView(Context context) {
        super(context);
        initPaints(context);
    }

    public SpringProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initPaints(context);
    }

    public SpringProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SpringProgressView, defStyleAttr, 0);
        // If attributes are absent, the colors fall back to the same pink and progress_bg ids used
        // as field defaults.
        if (a != null) {
            progressColor = a.getResourceId(R.styleable.SpringProgressView_progressColor, R.color.color_pink);
            progressBgColor = a.getResourceId(R.styleable.SpringProgressView_progressBgColor, R.color.progress_bg);
            a.recycle();
        }

        initPaints(context);
    }

    /**
     * Must run after the attributes are read, because the paints resolve the color ids only at
     * this point.
     */
    private void initPaints(Context context) {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(context.getResources().getColor(progressBgColor));

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(context.getResources().getColor(progressColor));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the height makes the ends fully round; for example, 15 dp at density 2 gives a 30
        // px height and a 15 px radius.
        int raius = viewHeight / 2;

        RectF bgRectF = new RectF(0, 0, viewWidth, viewHeight);
        canvas.drawRoundRect(bgRectF, raius, raius, bgPaint);

        // For example, currentCount 25, maxCount 100 and width 400 give a 100 px fill.
        float progressWidth = (currentCount / maxCount) * viewWidth;
        //以0为最小值，以最大进度为最大参考值进行比例换算

        RectF progressRect = new RectF(0, 0, progressWidth, viewHeight);

        float progressShowRealWidth = (currentCount / maxCount) * viewWidth;

        // A fill narrower than the radius, including zero, is drawn as a left half-disc of
        // diameter viewHeight instead of a rounded rectangle.
        if (progressShowRealWidth < raius) {
            RectF arectf = new RectF(0, 0, viewHeight, viewHeight);
            canvas.drawArc(arectf, 90, 180, true, progressPaint);
        } else {
            canvas.drawRoundRect(progressRect, raius, raius, progressPaint);
        }
    }

    private int dpToPx(int dp) {
        final float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero; for example, 15 dp at density 2.75 gives 41.25 + 0.5,
        // truncated to 41.
        dp = (int) (dp * density + (dp >= 0 ? 0.5f : -0.5f));
        return dp;
    }

    /**
     * 设置控件颜色
     *
     * @param resid
     */
    public void setColor(int resid) {
        progressColor = resid;
        progressPaint.setColor(progressColor);
    }

    /**
     * 设置进度最大值
     *
     * @param count
     */
    public void setMaxCount(float count) {
        this.maxCount = count;
    }

    /**
     * 设置当前进度
     * @param currentCount
     */
    public void setCurrentCount(float currentCount){
        // Each call restarts the animation from zero rather than from the value currently shown.
        targetCount = currentCount > maxCount ? maxCount:currentCount;
        this.currentCount = 0;
        if (isAnimating) {
            this.isCancelled = true;
        }
        startCanvas();
    }

    /**
     * Synchronized so that two callers cannot each start a thread. The old thread is joined before
     * isCancelled is reset, so the old loop sees true and exits. The interrupt wakes it from its
     * sleep.
     */
    public synchronized void startCanvas(){
            if (animThread != null && animThread.isAlive()) {
                isCancelled = true;
                animThread.interrupt();
                try {
                    animThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            isCancelled = false;
            animThread = new Thread(progressRunnable);
            animThread.start();
    }

    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            isAnimating = true;
            // Steps through whole numbers from 0 up to targetCount. A target of 37.5 draws 0 to
            // 37, which is 38 frames or about 760 ms.
            for (int i = 0; i <= targetCount && !isCancelled; i++) {
                currentCount = i;
                postInvalidate();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            //update the progress to ensure the tail of animation is equal the target value
            if (currentCount < targetCount && !isCancelled) {
                currentCount = targetCount;
                postInvalidate();
            }

            isAnimating = false;
            isCancelled = false;
        }
    };

    /**
     * 获取进度的最大值
     * @return
     */
    public float getMaxCount (){
        return this.maxCount;
    }

    /**
     * 获取当前进度值
     * @return
     */
    public float getCurrentCount(){
        return this.currentCount;
    }

    /**
     * 测量宽高
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Takes the offered width when it is bounded; an UNSPECIFIED width gives 0 and nothing is
        // drawn.
        if (widthMode == MeasureSpec.EXACTLY|| widthMode == MeasureSpec.AT_MOST){
            viewWidth = widthSize;
        } else {
            viewWidth = 0;
        }

        // Unless the height is EXACTLY, it is fixed at 15 dp.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED){
            viewHeight = dpToPx(15);
        } else {
            viewHeight = heightSize;
        }

        setMeasuredDimension(viewWidth, viewHeight);
    }
}
