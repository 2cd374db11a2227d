/*
 * Keeps string values under names in three tiers: an in-memory SparseArray and a file in both an
 * internal and an external per-uid data folder, each keyed by the name's hashCode. saveData writes
 * all three tiers. getData tries memory, then the internal file, then the external file, copying a
 * hit back into the faster tiers. getCacheManager recomputes both folders from the current uid on
 * every call.
 */
package net.alvirix.wallet.net.manager;

import android.content.Context;
import android.util.SparseArray;

import java.io.File;

import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.multiimageselector.utils.SystemUtil;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.util.ActivityLib;
import net.alvirix.wallet.util.FileUtil;

public class CacheManager {
    private static CacheManager instance = null;
    private String TAG = "CacheManager";
    private String internalCacheDir;
    private String externalCacheDir;
    /**
     * Keyed by generate(name), so two names with the same hashCode share one entry and one file.
     */
    private SparseArray<String> memoryCache = new SparseArray<>();

    private CacheManager() {
    }

    /**
     * Not synchronized; each call also recreates the folder paths from the current uid and makes
     * sure the folders exist.
     */
    public static CacheManager getCacheManager() {
        if (null == instance) {
            instance = new CacheManager();
        }
        instance.initPaths(FApplication.appContext,
                PeopleNodeManager.getInstance().getUid());
        return instance;
    }

    /**
     * 通过名字存储数据在本地
     */
    public void saveData(String name, String value) {
        // Empty values are skipped, so they never overwrite stored data.
        if (!ActivityLib.isEmpty(value)) {
            int key = generate(name);
            memoryCache.put(key, value);
            // The folder path ends in a slash, so the file name is the key itself, for example
            // ".../cache/7/data/123456".
            File internalCache= new File(internalCacheDir + key);
            FileUtil.saveFileValue(internalCache, value);

            File externalCache = new File(externalCacheDir + key);
            FileUtil.saveFileValue(externalCache, value);
        }
    }

    /**
     * 从缓存中获取数据
     */
    public String getData(String name) {
        // An empty name returns the empty string without touching any tier.
        String result = "";
        if (ActivityLib.isEmpty(name)) {
            return result;
        }
        int key = generate(name);
        result = getMemoryData(key);

        if (ActivityLib.isEmpty(result)) {
            File internalCache= new File(internalCacheDir + key);
            result = FileUtil.getFileValue(internalCache);

            if (ActivityLib.isEmpty(result)) {
                File externalCache= new File(externalCacheDir + key);
                result = FileUtil.getFileValue(externalCache);

                // An external hit is copied to the internal file and to memory so later reads stop
                // earlier.
                if (!ActivityLib.isEmpty(result)){
                    FileUtil.saveFileValue(internalCache, result);
                    memoryCache.put(key, result);
                }
            } else {
                memoryCache.put(key, result);
            }
        }
        return result;
    }

    private String getMemoryData(int key) {
        return memoryCache.get(key);
    }

    /**
     * 初始化手机缓存目录
     */
    private void initPaths(Context context, int uid) {
        internalCacheDir = context.getFilesDir().getPath()+ "/cache/" + uid + "/data/";

        externalCacheDir = SystemUtil.getCacheFolder() + uid + "/data/";
        FileUtil.makesureFileExist(internalCacheDir);
        FileUtil.makesureFileExist(externalCacheDir);
    }

    /**
     * Drops the memory map and the singleton, so the next getCacheManager builds a fresh instance,
     * and deletes both folders for the uid last set.
     */
    public void clearCache() {
        memoryCache = null;
        instance = null;
        FileUtil.deleteFile(externalCacheDir);
        FileUtil.deleteFile(internalCacheDir);
    }

    /**
     * Empty names map to 0; any other name maps to String.hashCode, which may be negative and then
     * gives a file name starting with "-".
     */
    public int generate(String name){
        if (ActivityLib.isEmpty(name))
            return 0;
        return name.hashCode();
    }
}
