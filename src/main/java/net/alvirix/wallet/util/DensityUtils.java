/*
 * Converts dp or sp to pixels and back with the display's density or scaled density, adding 0.5
 * before truncating: 3 dp at density 1.5 gives 4.5 + 0.5, so 5 px.
 */
package net.alvirix.wallet.util;

import android.content.Context;

/**
 * dp、sp 与 px 换算
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
