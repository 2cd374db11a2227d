/*
 * Reads the display size and status bar height from the context's resources, and keeps one
 * process-wide timestamp to reject repeated taps.
 */
package net.alvirix.wallet.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与防连击
 */
public class ScreenUtils {

    private static final long FAST_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * @return {宽, 高}
     */
    public static int[] getScreenWidthHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int getStatusHeight(Context context) {
        // Looks up the platform dimension by name; when it is not found the id is 0 and the height
        // returned is 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * @return 距上次点击不到 500 毫秒
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // lastClickTime is updated even for a rejected tap, so taps 400 ms apart all count as fast
        // after the first; the first call compares against 0 and is never fast.
        boolean fast = now - lastClickTime < FAST_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
