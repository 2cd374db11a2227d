/*
 * Interpolates a color between a start and an end color by a ratio, channel by channel in ARGB.
 */
package net.alvirix.wallet.util;

import android.graphics.Color;

/**
 * 两个颜色之间按比例取渐变色
 */
public class LinearGradientUtil {

    private int startColor;
    private int endColor;

    public LinearGradientUtil(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    /**
     * @param ratio 0 为起始色，1 为结束色
     */
    public int getColor(float ratio) {
        // Alpha, red, green and blue are blended separately with the same ratio, then recombined.
        return Color.argb(mix(Color.alpha(startColor), Color.alpha(endColor), ratio),
                mix(Color.red(startColor), Color.red(endColor), ratio),
                mix(Color.green(startColor), Color.green(endColor), ratio),
                mix(Color.blue(startColor), Color.blue(endColor), ratio));
    }

    private int mix(int start, int end, float ratio) {
        // Adding 0.5 before truncating rounds to the nearest value: from 0 to 255 at ratio 0.5
        // gives 127.5 plus 0.5, truncated to 128.
        return (int) (start + (end - start) * ratio + 0.5f);
    }
}
