/*
 * Reads this package's version name from PackageManager and opens its detail page in an app
 * market, showing a toast when no market can handle the link.
 */
package net.alvirix.wallet.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 应用版本与应用市场
 */
public class AppUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 请求头 client-version 的值
     */
    public static String getVersionHttpCode(Context context) {
        return getVersionName(context);
    }

    /**
     * 打开应用市场里本应用的详情页（去评论）
     */
    public static void launchAppDetail(Context context) {
        // NEW_TASK lets a non-Activity context start the market, and a device with no market app
        // raises ActivityNotFoundException, which becomes a toast.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.makeToast(context, "没有找到应用市场");
        }
    }
}
