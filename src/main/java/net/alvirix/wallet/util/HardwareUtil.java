/*
 * Reads or creates a per-installation client UUID kept in SharedPreferences and reads the
 * UMENG_CHANNEL meta-data value from the manifest.
 */
package net.alvirix.wallet.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 设备标识与渠道
 */
public class HardwareUtil {

    /**
     * 本机唯一标识：首次生成 UUID 后存入 SP 一直使用
     */
    public static String getSoleClientUUID(Context context) {
        String uuid = SPUtils.getString(context, "client_uuid");
        // The first call generates and stores a UUID; later calls read the stored one back, so the
        // value stays stable as long as the "client_uuid" entry is kept.
        if (ActivityLib.isEmpty(uuid)) {
            uuid = IOLib.UUID();
            SPUtils.put(context, "client_uuid", uuid);
        }
        return uuid;
    }

    /**
     * @return manifest 里 UMENG_CHANNEL 的值，没有时为 null
     */
    public static String getUmengChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Returns null when the app has no meta-data bundle, the key is absent or the package
            // lookup fails.
            return info.metaData == null ? null : info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
