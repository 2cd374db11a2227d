/*
 * Draws a toggle as a pill-shaped track with a white round thumb, 50 × 30 dp by default. A click
 * flips checked through setChecked, which animates thumbPosition from wherever it is to 0 or 1
 * over 200 ms and notifies the listener. setCheckedNotAnimate jumps to the new position without
 * notifying anyone. The track color follows checked at once while the thumb moves.
 */
package net.alvirix.wallet.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import net.alvirix.wallet.R;
import net.alvirix.wallet.util.DensityUtils;

/**
 * 开关：点击切换，状态变化时回调
 */
public class SwitchButton extends View {

    private boolean checked;
    private float thumbPosition;// 0 关，1 开
    private ValueAnimator animator;
    private Paint paint;
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setClickable(true);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Setting the current state does nothing, so the listener never hears an unchanged value.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        if (animator != null) {
            // Cancelling first lets a reversed click start from the thumb's current spot instead
            // of jumping; at 0.4, the new animation runs from 0.4 to 0.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(thumbPosition, checked ? 1 : 0);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                thumbPosition = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
        if (listener != null) {
            // The listener fires right away, before the animation ends.
            listener.onCheckedChanged(this, checked);
        }
    }

    /**
     * 直接显示状态，不做动画也不回调（列表绑定数据时用）
     */
    public void setCheckedNotAnimate(boolean checked) {
        if (animator != null) {
            animator.cancel();
        }
        this.checked = checked;
        thumbPosition = checked ? 1 : 0;
        invalidate();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // Toggling before super.performClick means an OnClickListener already sees the new state.
        setChecked(!checked);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(DensityUtils.dp2px(getContext(), 50), widthMeasureSpec),
                resolveSize(DensityUtils.dp2px(getContext(), 30), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float radius = height / 2;
        paint.setColor(getResources().getColor(checked ? R.color.color5 : R.color.color7));
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), height), radius, radius, paint);
        float inset = DensityUtils.dp2px(getContext(), 2);
        // The thumb center moves from radius to width - radius; in a 50 × 30 view, position 0.5
        // gives 15 + 20 × 0.5 = 25.
        float cx = radius + (getWidth() - height) * thumbPosition;
        paint.setColor(getResources().getColor(R.color.white));
        // The thumb is inset 2dp from the track edge.
        canvas.drawCircle(cx, radius, radius - inset, paint);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }
}
