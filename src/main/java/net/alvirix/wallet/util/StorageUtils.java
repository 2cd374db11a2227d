/*
 * Resolves cache directories for the app. When external storage is mounted, it prefers a
 * per-package cache folder under external storage's Android/data, provided that folder exists or
 * can be made. Otherwise it falls back to the context's internal cache dir. The subfolder helpers
 * build on that result, with a fixed name or one the caller gives, and return the parent cache dir
 * when the subfolder cannot be created.
 */
package net.alvirix.wallet.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public final class StorageUtils {

    /**
     * Fixed subfolder name used only by getIndividualCacheDirectory.
     */
    private static final String CACHE_DIR_NAME = "pink_wallet";

    /**
     * Throws so that even a reflective call cannot create an instance, since all members are
     * static.
     */
    private StorageUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Returns application cache directory. Cache directory will be created on SD card
     * (<i>"/mnt/sdcard/Android/data/[app_package_name]/cache"</i>) if card is mounted and it can be created. Else -
     * Android defines cache directory on device's file system.<br />
     *
     * @param context Application context
     * @return Application cache directory
     */
    public static File getCacheDirectory(Context context) {
        File appCacheDir = null;
        // Only the exact MEDIA_MOUNTED state tries external storage; any other state goes straight
        // to internal storage.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            appCacheDir = getExternalAppCacheDirectory(context);
        }
        // Null here means storage was unmounted or mkdirs failed.
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        return appCacheDir;
    }

    /**
     *
     * 获取应用独立的缓存路径
     *
     * @param context
     *
     */
    public static File getIndividualCacheDirectory(Context context) {
        File appCacheDir = getCacheDirectory(context);
        File individualDir = new File(appCacheDir, CACHE_DIR_NAME);
        // exists() is checked first because mkdir returns false for a folder that is already
        // there. If creation fails, the shared parent cache dir is returned instead.
        if (individualDir.exists() || individualDir.mkdir()) {
            appCacheDir = individualDir;
        }
        return appCacheDir;
    }

    public static File getOwnCacheDirectory(Context context, String cacheDir) {
        File appCacheDir = getCacheDirectory(context);
        // mkdir makes only the last level, so a nested cacheDir whose parents are missing falls
        // back to the parent cache dir.
        File individualDir = new File(appCacheDir, cacheDir);
        if (individualDir.exists() || individualDir.mkdir()) {
            appCacheDir = individualDir;
        }
        return appCacheDir;
    }

    private static File getExternalAppCacheDirectory(Context context) {
        // Builds the path <external storage>/Android/data/<package>/cache.
        File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
        if (!appCacheDir.exists()) {
            try {
                // The .nomedia marker goes in the shared Android/data folder. An IOException is
                // swallowed, so a failure here does not stop the cache dir from being created.
                new File(dataDir, ".nomedia").createNewFile();
            } catch (IOException e) {
            }
            // mkdirs also creates missing parents. If it fails, null makes getCacheDirectory fall
            // back to internal storage.
            if (!appCacheDir.mkdirs()) {
                appCacheDir = null;
            }
        }
        return appCacheDir;
    }
}
