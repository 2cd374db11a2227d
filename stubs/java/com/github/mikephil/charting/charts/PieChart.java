/*
 * Stand-in for MPAndroidChart's PieChart (not the real library): a View that draws the slices of the
 * PieData it is given (as a ring around a hole with a center text), grows them in with animateY, turns
 * when dragged, and on a tap selects the slice under the finger (drawn pulled out) and reports it to its
 * OnChartValueSelectedListener; a tap on the selected slice or beside the pie clears the selection.
 * The legend, the description and the slice texts, which the app turns off, are not drawn.
 */
package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public class PieChart extends View {

    private PieData data;
    private OnChartValueSelectedListener listener;
    private int highlighted = -1;

    private float holeRadiusPercent = 50f;
    private float transparentCircleRadiusPercent = 55f;
    private CharSequence centerText = "";
    private final Legend legend = new Legend();

    private float rotationAngle = 270f;
    private float phaseY = 1f;
    private float dragDecelerationFrictionCoef = 0.9f;

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint centerTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private float downX, downY, lastAngle;
    private long lastMoveTime;
    private float angularVelocity;
    private boolean dragging;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        centerTextPaint.setTextSize(12 * density);
        centerTextPaint.setColor(Color.BLACK);
    }

    public void setData(PieData data) {
        this.data = data;
        highlighted = -1;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void highlightValues(Highlight[] highs) {
        // Only the first Highlight is used, so at most one slice is shown selected. The real
        // PieChart pulls out a slice for every highlight it is given.
        highlighted = highs == null || highs.length == 0 ? -1 : (int) highs[0].getX();
        invalidate();
    }

    /**
     * The flag is ignored here. In the real PieChart it makes slice values show as percentages of
     * the total.
     */
    public void setUsePercentValues(boolean enabled) {
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        // The value is stored as given. The real chart clamps it, raising a negative value to 0
        // and lowering 1 or more to 0.999.
        dragDecelerationFrictionCoef = coef;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    public void setCenterTextColor(int color) {
        centerTextPaint.setColor(color);
    }

    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadiusPercent = percent;
    }

    public void setDescription(Description description) {
    }

    public void setDrawEntryLabels(boolean enabled) {
    }

    public Legend getLegend() {
        return legend;
    }

    public void animateY(int durationMillis, final Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                return easing.getInterpolation(input);
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private boolean hasValues() {
        return data != null && !data.getDataSet().getEntries().isEmpty() && data.getYValueSum() > 0f;
    }

    private float centerX() {
        return getWidth() / 2f;
    }

    private float centerY() {
        return getHeight() / 2f;
    }

    /** Radius of an unselected slice; a selected one is drawn a tenth further out. */
    private float radius() {
        // In the real chart a selected slice moves out by a fixed selection shift, 18 dp by
        // default, rather than by a share of the radius.
        return Math.min(getWidth(), getHeight()) / 2f / 1.1f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!hasValues()) {
            return;
        }
        PieDataSet dataSet = data.getDataSet();
        List<PieEntry> entries = dataSet.getEntries();
        float sum = data.getYValueSum();
        float radius = radius();
        float cx = centerX();
        float cy = centerY();
        float gap = (float) Math.toDegrees(dataSet.getSliceSpace() * getResources().getDisplayMetrics().density / radius);

        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getValue() / sum * 360f * phaseY;
            float r = i == highlighted ? radius * 1.1f : radius;
            oval.set(cx - r, cy - r, cx + r, cy + r);
            slicePaint.setColor(dataSet.getColor(i));
            float drawnSweep = entries.size() > 1 ? Math.max(0f, sweep - gap) : sweep;
            canvas.drawArc(oval, angle + (sweep - drawnSweep) / 2f, drawnSweep, true, slicePaint);
            angle += sweep;
        }

        holePaint.setColor(Color.WHITE);
        holePaint.setAlpha(100);
        canvas.drawCircle(cx, cy, radius * transparentCircleRadiusPercent / 100f, holePaint);
        holePaint.setAlpha(255);
        float holeRadius = radius * holeRadiusPercent / 100f;
        canvas.drawCircle(cx, cy, holeRadius, holePaint);

        drawCenterText(canvas, cx, cy, holeRadius);
    }

    private void drawCenterText(Canvas canvas, float cx, float cy, float holeRadius) {
        int width = (int) (holeRadius * 2 * 0.8f);
        if (centerText.length() == 0 || width <= 0) {
            return;
        }
        StaticLayout layout = new StaticLayout(centerText, centerTextPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        canvas.save();
        canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    private float touchAngle(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - centerY(), x - centerX()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasValues()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                lastAngle = touchAngle(downX, downY);
                lastMoveTime = event.getEventTime();
                angularVelocity = 0f;
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > slop) {
                    dragging = true;
                }
                if (dragging) {
                    float angle = touchAngle(event.getX(), event.getY());
                    float delta = (angle - lastAngle + 540f) % 360f - 180f;
                    long dt = Math.max(1, event.getEventTime() - lastMoveTime);
                    angularVelocity = delta * 1000f / dt;
                    rotationAngle = (rotationAngle + delta + 360f) % 360f;
                    lastAngle = angle;
                    lastMoveTime = event.getEventTime();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    postOnAnimation(new Decelerate());
                } else {
                    onTap(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    /** Keeps the pie turning after a drag, slowing by the friction coefficient each frame. */
    private class Decelerate implements Runnable {

        private long last = android.os.SystemClock.uptimeMillis();

        @Override
        public void run() {
            long now = android.os.SystemClock.uptimeMillis();
            angularVelocity *= dragDecelerationFrictionCoef;
            rotationAngle = (rotationAngle + angularVelocity * (now - last) / 1000f + 360f) % 360f;
            last = now;
            invalidate();
            if (Math.abs(angularVelocity) >= 1f && !dragging) {
                postOnAnimation(this);
            }
        }
    }

    private void onTap(float x, float y) {
        float distance = (float) Math.hypot(x - centerX(), y - centerY());
        float radius = radius();
        int index = -1;
        if (distance >= radius * holeRadiusPercent / 100f && distance <= radius * 1.1f) {
            index = indexAt((touchAngle(x, y) - rotationAngle + 720f) % 360f);
        }
        if (index < 0 || index == highlighted) {
            highlighted = -1;
            invalidate();
            if (listener != null) {
                listener.onNothingSelected();
            }
            return;
        }
        highlighted = index;
        invalidate();
        if (listener != null) {
            listener.onValueSelected(data.getDataSet().getEntries().get(index), new Highlight(index));
        }
    }

    private int indexAt(float angle) {
        List<PieEntry> entries = data.getDataSet().getEntries();
        float sum = data.getYValueSum();
        float end = 0f;
        for (int i = 0; i < entries.size(); i++) {
            end += entries.get(i).getValue() / sum * 360f;
            if (angle < end) {
                return i;
            }
        }
        return -1;
    }
}
