/*
 * Colors or clears the status bar on Android 5.0 and later; older versions return unchanged.
 * setColor paints a solid color darkened toward black by an alpha. setTranslucentForImageView lays
 * content under a black-tinted bar and pushes one view down by the status bar height taken from
 * ScreenUtils. customStatusBar is a fixed-size list of activity simple names for callers to check.
 */
package net.alvirix.wallet.util.statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Arrays;
import java.util.List;

import net.alvirix.wallet.util.ScreenUtils;

/**
 * 状态栏颜色与沉浸式（5.0 起）
 */
public class StatusBarUtil {

    /**
     * 自己设置状态栏的界面，BaseActivity 不再统一着色
     */
    public static final List<String> customStatusBar = Arrays.asList(
            "LogoActivity", "MainActivity", "BillMapActivity", "AccountTimeLineActivity");

    public static int getStatusBarHeight(Context context) {
        return ScreenUtils.getStatusHeight(context);
    }

    /**
     * @param alpha 叠加黑色的透明度 0-255，0 为原色
     */
    public static void setColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // Clearing the translucent flag and asking to draw system bar backgrounds is needed before
        // setStatusBarColor takes effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(darken(color, alpha));
    }

    /**
     * 状态栏透明，内容延伸到状态栏下；needOffsetView 的上边距设为状态栏高度
     */
    public static void setTranslucentForImageView(Activity activity, int alpha, View needOffsetView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // LAYOUT_FULLSCREEN lets the layout extend under the status bar, and LAYOUT_STABLE keeps
        // the insets steady when bars show or hide.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.argb(alpha, 0, 0, 0));
        // Only views whose params support margins are shifted; the margin is set rather than
        // added, so repeated calls do not grow it.
        if (needOffsetView != null && needOffsetView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) needOffsetView.getLayoutParams();
            params.topMargin = getStatusBarHeight(activity);
            needOffsetView.setLayoutParams(params);
        }
    }

    public static void setTranslucentForImageView(Activity activity, View needOffsetView) {
        setTranslucentForImageView(activity, 0, needOffsetView);
    }

    public static void setTranslucentForImageViewInFragment(Activity activity, View needOffsetView) {
        // Behaves like the activity version with alpha 0, which makes the bar fully transparent.
        setTranslucentForImageView(activity, 0, needOffsetView);
    }

    private static int darken(int color, int alpha) {
        // Each channel is scaled by 1 - alpha/255 and rounded; for example, red 200 with alpha 51
        // gives 200 × 0.8 + 0.5 = 160.5, truncated to 160. The input color's own alpha is dropped
        // and the result is opaque.
        float a = 1 - alpha / 255f;
        return Color.argb(255, (int) (Color.red(color) * a + 0.5), (int) (Color.green(color) * a + 0.5),
                (int) (Color.blue(color) * a + 0.5));
    }
}
