package net.alvirix.wallet.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * 水球控制助手
 */

public class WaveHelper {

    private AnimatorSet animatorSet;
    private ObjectAnimator waveShiftAnimator;
    private ObjectAnimator amplitudeAnimator;
    private ObjectAnimator waterLevelAnimator;
    private WaveView waveView;
    private float scale;
    /**
     * True after start launches the animations and false after cancel.
     */
    public boolean start;

    public WaveHelper(WaveView waveView) {
        this.waveView = waveView;
        initAnimators();
    }

    public void start() {
        waveView.setShowWave(true);
        // animatorSet is never null after construction, so this branch depends only on whether the
        // set is running. A fresh set is built on each start.
        if (animatorSet != null && !animatorSet.isRunning()) {
            if(waterLevelAnimator==null) return;
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(waveShiftAnimator, amplitudeAnimator, waterLevelAnimator);
            animatorSet.start();
            start = true;
        }
    }

    private void initAnimators() {
        // ObjectAnimator calls setWaveShiftRatio on the WaveView by name, so renaming that setter
        // breaks the animation.
        waveShiftAnimator = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        waveShiftAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveShiftAnimator.setDuration(1000);
        waveShiftAnimator.setInterpolator(new LinearInterpolator());

        amplitudeAnimator = ObjectAnimator.ofFloat(waveView, "amplitudeRatio", 0.01f, 0.03f);
        amplitudeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE makes the amplitude swing back down rather than jump from 0.03 to 0.01.
        amplitudeAnimator.setRepeatMode(ValueAnimator.REVERSE);
        amplitudeAnimator.setDuration(5000);
        amplitudeAnimator.setInterpolator(new LinearInterpolator());

        animatorSet = new AnimatorSet();
    }

    //设置水位1--0状态，到达的最终水位
    public void setScale(float scale) {
        this.scale = scale;
        // Builds a new animator on every call; it takes effect only at the next start, not in a
        // set that is already running.
        waterLevelAnimator = ObjectAnimator.ofFloat(waveView, "waterLevelRatio", 0f, scale);
        waterLevelAnimator.setDuration(10000);
        waterLevelAnimator.setInterpolator(new DecelerateInterpolator());
    }

    public float getScale() {
        return scale;
    }

    public void cancel() {
        if (animatorSet != null) {
            // end() jumps the running animators to their end state and stops the set.
            animatorSet.end();
            start = false;
        }
    }
}
