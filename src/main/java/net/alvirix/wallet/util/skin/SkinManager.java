/*
 * Loads an alternative skin as Android Resources from a downloaded archive and keeps it in the
 * public skinResource field, which SkinResourceUtil reads on each lookup. loadSkin reads the
 * current user's saved theme JSON from preferences and derives the archive file name from the
 * theme's zip URL. It then checks a per-theme stored value, builds an AssetManager over the file
 * by reflection, and reports through the callback. copySkin saves a theme as the user's choice and
 * then runs loadSkin.
 */
package net.alvirix.wallet.util.skin;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Method;

import net.alvirix.wallet.multiimageselector.utils.SystemUtil;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.Theme;
import net.alvirix.wallet.util.ActivityLib;
import net.alvirix.wallet.util.FileUtil;
import net.alvirix.wallet.util.PinkJSON;
import net.alvirix.wallet.util.SPUtils;

/**
 * 修改皮肤
 */
public class SkinManager {
    private static SkinManager instance;
    private String skinPath;
    private String skinJson;
    public Resources skinResource;
    private Context context;

    public interface ISkinUpdate {
        void updateSkin();
    }

    private SkinManager(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates one shared instance. Contexts passed on later calls are ignored, and the
     * instance keeps the one from the first call.
     */
    public static SkinManager getSkinManager(Context context) {
        if (instance == null) {
            instance = new SkinManager(context);
        }
        return instance;
    }

    /**
     * 加载皮肤
     */
    public void loadSkin(LoadSkinCallBack loadSkinCallBack) {
        // The preference key is per user: "skin_json_" followed by the uid.
        skinJson = SPUtils.getString(context, "skin_json" + "_" + PeopleNodeManager.getInstance().getUid());
        if (ActivityLib.isEmpty(skinJson)) {
            loadSkinCallBack.loadSkinFail();
            return;
        }
        Theme theme = PinkJSON.parseObject(skinJson, Theme.class);
        if (theme == null) {
            loadSkinCallBack.loadSkinFail();
            return;
        }
        String zipUrlName = "";
        // The archive is looked up by the file name taken from the zip URL. A theme without a URL
        // fails here.
        if (!TextUtils.isEmpty(theme.getZip_url())) {
            zipUrlName = FileUtil.getFileName(theme.getZip_url());
        }
        if (ActivityLib.isEmpty(zipUrlName)) {
            loadSkinCallBack.loadSkinFail();
            return;
        }
        // The value stored under "skin_id_" plus the theme id is parsed as a float. A missing
        // value, or one below 1.88, counts as failure. A non-numeric value throws
        // NumberFormatException out of this method.
        String id = SPUtils.getString(context, "skin_id" + "_" + theme.getId());
        if (TextUtils.isEmpty(id) || (Float.parseFloat(id) < 1.88F)) {
            loadSkinCallBack.loadSkinFail();
            return;
        }
        File skinZipPath = new File(SystemUtil.getSkinFolder(), zipUrlName);
        if (skinZipPath.exists()) {
            try {
                skinPath = skinZipPath.getAbsolutePath();
                // addAssetPath is reached through reflection. Any exception from here on lands in
                // the catch, which deletes the archive and reports failure.
                AssetManager assetManager = AssetManager.class.newInstance();
                Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
                addAssetPath.invoke(assetManager, skinPath);

                Resources appSkinResource = context.getResources();
                skinResource = new Resources(assetManager, appSkinResource.getDisplayMetrics(), appSkinResource.getConfiguration());
                //判断换肤是否成功
                if(loadSkinCallBack!= null){
                    if(skinResource!= null){
                        // The skin is accepted only if it defines a "color5" color under the app's
                        // package. Otherwise the archive is deleted so that the next call does not
                        // load it again.
                        if(skinResource.getIdentifier("color5","color","net.alvirix.wallet")>0){
                            loadSkinCallBack.loadSkinSuccess(skinResource);
                        }else{
                            deleteSkinFile(skinZipPath);
                            loadSkinCallBack.loadSkinFail();
                        };
                    }else{
                        deleteSkinFile(skinZipPath);
                        loadSkinCallBack.loadSkinFail();
                    };
                }
            } catch (Exception e) {
                deleteSkinFile(skinZipPath);
                loadSkinCallBack.loadSkinFail();
            }
        } else {
            loadSkinCallBack.loadSkinFail();
        }
    }

    public void copySkin(Theme theme, LoadSkinCallBack callBack) {
        // Saves the theme under the same per-user key that loadSkin reads, so the call that
        // follows loads this theme.
        SPUtils.put(context,
                "skin_json" + "_"
                        + PeopleNodeManager.getInstance().getUid(),
                PinkJSON.toJSON(theme).toString());
        loadSkin(callBack);
    }


    private void deleteSkinFile(File skinZipPath){
        FileUtil.deleteFile(skinZipPath.getAbsolutePath());
    }



}
