package net.alvirix.wallet.util.statusbar;

import android.os.Build;

/**
 * 状态栏文字颜色
 */
public class StatusBarFontUtil {

    /**
     * 系统能否设置状态栏深色文字：6.0 起为 Build.VERSION_CODES.M，不能为 -1
     */
    public static final int SYSTEM_VERSION =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Build.VERSION_CODES.M : -1;
}
