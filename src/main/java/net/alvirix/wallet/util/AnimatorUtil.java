/*
 * Builds and immediately starts property animations on views: scale pops and presses, a horizontal
 * shake, vertical slide in or out, height changes through layout params, and a two-view page
 * slide. All scale effects go through scale, which plays scaleX and scaleY with the same
 * keyframes, and end callbacks go through endListener, which adapts the nested AnimatorListener
 * and accepts null. Views that appear are made VISIBLE before their animation starts, and views
 * that leave are set GONE only in onAnimationEnd.
 */
package net.alvirix.wallet.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.OvershootInterpolator;

/**
 * 常用动画
 */
public class AnimatorUtil {

    /**
     * End-of-animation callback; passing null is allowed because endListener checks for it.
     */
    public interface AnimatorListener {
        void onAnimationEnd();
    }

    private static Animator.AnimatorListener endListener(final AnimatorListener listener) {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        };
    }

    /**
     * The values are keyframes spread over the duration and shared by both axes, so scaling stays
     * uniform: 1, 1.2, 1 over 300 ms grows to 120% around mid-way and returns to normal size.
     */
    private static AnimatorSet scale(View view, long duration, float... values) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", values), ObjectAnimator.ofFloat(view, "scaleY", values));
        set.setDuration(duration);
        return set;
    }

    /**
     * 点选类型图标：放大后弹回
     */
    public static void clickTypeItemAnimator(View view, AnimatorListener listener) {
        AnimatorSet set = scale(view, 300, 1f, 1.2f, 1f);
        set.addListener(endListener(listener));
        set.start();
    }

    public static void clickViewScaleAnimator(View view) {
        scale(view, 200, 1f, 0.9f, 1f).start();
    }

    /**
     * Press half of a pair: scales from 1 to scale; onTouchReleaseAnimator with the same value
     * takes the view from scale back to 1.
     */
    public static void onTouchScaleAnimator(View view, float scale) {
        scale(view, 150, 1f, scale).start();
    }

    public static void onTouchReleaseAnimator(View view, float scale) {
        scale(view, 150, scale, 1f).start();
    }

    public static void showDialogAnimator(Context context, View view) {
        // Starting at 0 makes the view grow from nothing, and the overshoot interpolator passes 1
        // briefly before settling.
        AnimatorSet set = scale(view, 400, 0f, 1f);
        set.setInterpolator(new OvershootInterpolator());
        set.start();
    }

    /**
     * 左右抖动，提示输入有误
     */
    public static void jitterView(View view) {
        // Offsets in pixels with shrinking amplitude 20, 15, 8 and a final 0, so the view ends
        // back at its own position.
        ObjectAnimator.ofFloat(view, "translationX", 0, 20, -20, 15, -15, 8, -8, 0).setDuration(400).start();
    }

    /**
     * 从 fromY 滑到 toY 并显示
     */
    public static void pushInAnimator(View view, int fromY, int toY) {
        // Made visible first so the whole slide can be seen.
        view.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(view, "translationY", fromY, toY).setDuration(300).start();
    }

    /**
     * 从 fromY 滑到 toY 后隐藏
     */
    public static void pushOutAnimator(final View view, int fromY, int toY) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", fromY, toY).setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hidden only after the slide finishes, so the movement stays visible.
                view.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    /**
     * Animates the layout height as an int over 250 ms; each frame writes LayoutParams.height and
     * requests layout, so the view must already have layout params.
     */
    private static void height(final View view, int startHeight, int endHeight, AnimatorListener listener) {
        ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight).setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.addListener(endListener(listener));
        animator.start();
    }

    /**
     * 备注框展开：高度由 startHeight 到 endHeight
     */
    public static void showNoteInputViewAnimator(int startHeight, int endHeight, View view, AnimatorListener listener) {
        height(view, startHeight, endHeight, listener);
    }

    /**
     * 备注框收起：heightView 的高度由 startHeight 到 endHeight
     */
    public static void successNoteInputAnimator(View view, int startHeight, int endHeight, View heightView,
                                                AnimatorListener listener) {
        height(heightView, startHeight, endHeight, listener);
    }

    /**
     * 下一步：outView 向左滑出，inView 从右滑入
     */
    public static void leftOutRightInAnimator(Activity activity, View outView, View inView) {
        // Direction -1: outView moves from 0 to minus the screen width, leaving on the left, while
        // inView moves from plus the width to 0, arriving from the right.
        slide(activity, outView, inView, -1);
    }

    /**
     * 上一步：inView 向右滑出，outView 从左滑回
     */
    public static void rightOutLeftInAnimator(Activity activity, View outView, View inView) {
        // Roles are swapped and direction is 1: inView leaves to the right, and outView comes back
        // from minus the width to 0.
        slide(activity, inView, outView, 1);
    }

    private static void slide(Activity activity, final View leaving, View coming, int direction) {
        // Uses the screen width so full-width pages end completely off screen.
        int width = ScreenUtils.getScreenWidth(activity);
        coming.setVisibility(View.VISIBLE);
        ObjectAnimator out = ObjectAnimator.ofFloat(leaving, "translationX", 0, direction * width);
        out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                leaving.setVisibility(View.GONE);
            }
        });
        AnimatorSet set = new AnimatorSet();
        // Both translations run together for 300 ms; the coming view was made visible before the
        // start, and only the leaving view is hidden at the end.
        set.playTogether(out, ObjectAnimator.ofFloat(coming, "translationX", -direction * width, 0));
        set.setDuration(300);
        set.start();
    }
}
