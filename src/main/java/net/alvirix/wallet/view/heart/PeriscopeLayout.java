/*
 * Each addHeart call adds a new heart view at the bottom center. The heart floats up, drifts
 * sideways and fades out. It removes itself when its animation ends, so the layout holds only the
 * hearts still in flight.
 */
package net.alvirix.wallet.view.heart;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

/**
 * 直播点赞式的飘心：每次 addHeart 从底部中间升起一颗随机颜色的心，渐隐后移除
 */
public class PeriscopeLayout extends RelativeLayout {

    private static final int[] COLORS = {0xFFFF6B81, 0xFFFFA502, 0xFF7BED9F, 0xFF70A1FF, 0xFFFF4757};

    private Random random = new Random();

    public PeriscopeLayout(Context context) {
        this(context, null);
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeart() {
        final TextView heart = new TextView(getContext());
        heart.setText("❤");
        heart.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        heart.setTextColor(COLORS[random.nextInt(COLORS.length)]);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_HORIZONTAL);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(heart, params);
        // The heart rises the full height of the layout and drifts sideways by up to a quarter of
        // the width either way, since (r − 0.5) · w / 2 lies between −w/4 and w/4; it fades out
        // over 3 s.
        heart.animate()
                .translationY(-getHeight())
                .translationX((random.nextFloat() - 0.5f) * getWidth() / 2)
                .alpha(0)
                .setDuration(3000)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removing each finished heart keeps repeated calls from piling up child
                        // views.
                        removeView(heart);
                    }
                })
                .start();
    }
}
