/*
 * Resolves the app's named working folders and reports storage state and screen size; every folder
 * getter goes through one helper that picks a root, creates the subfolder when missing and returns
 * its path.
 */
package net.alvirix.wallet.multiimageselector.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.util.ScreenUtils;

/**
 * 应用的文件目录（应用专属外部存储，不可用时为内部存储），路径以分隔符结尾
 */
public class SystemUtil {

    public static boolean sdcardUsable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Needs FApplication.appContext set first. getExternalFilesDir returns null when shared
     * storage is unavailable, which selects the internal files dir. Example result: "<root>/logo/"
     * with a trailing separator, so callers append a file name directly.
     */
    private static String getFolder(String name) {
        File root = FApplication.appContext.getExternalFilesDir(null);
        if (root == null) {
            root = FApplication.appContext.getFilesDir();
        }
        File folder = new File(root, name);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath() + File.separator;
    }

    /**
     * 启动图、广告图
     */
    public static String getLogoFolder() {
        return getFolder("logo");
    }

    public static String getSkinFolder() {
        return getFolder("skin");
    }

    public static String getPhotoFolder() {
        return getFolder("photo");
    }

    public static String getTemplateFolder() {
        return getFolder("template");
    }

    public static String getCamera() {
        return getFolder("camera");
    }

    public static String getCacheFolder() {
        return getFolder("cache");
    }

    /**
     * @return {宽, 高}
     */
    public static int[] getScreenSize(Context context) {
        return ScreenUtils.getScreenWidthHeight(context);
    }
}
