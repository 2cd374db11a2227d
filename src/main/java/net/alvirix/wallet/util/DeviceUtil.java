/*
 * Reports whether the package manager knows an app with the given package name, and treats a null
 * or empty name as absent.
 */
package net.alvirix.wallet.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceUtil {

    public static boolean checkPackage(Context context, String packageName) {
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages that were uninstalled with their data
            // kept.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
