/*
 * Decides which button state a skin item should show, turns that state into a label, and handles
 * skin download, applying a skin and loading the skin at startup. State is shared through SPUtils
 * keys, which are per user ("skin_json_<uid>", "theme_comment_<uid>") or per skin
 * ("skin_id_<id>"), and also through the skin zip folder, SkinManager's skinResource and
 * FApplication.isChangeSkin. downTheme saves the per-skin version string that getSkinType later
 * checks against skin_version. copySkin and loadInitSkin set the resources and the flag. A failed
 * startup load clears the saved skin JSON, so getUsingSkinId then returns the default id.
 */
package net.alvirix.wallet.util.skin;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.multiimageselector.utils.SystemUtil;
import net.alvirix.wallet.net.ErrorNode;
import net.alvirix.wallet.net.HttpResponse;
import net.alvirix.wallet.net.build.SkinBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.Theme;
import net.alvirix.wallet.node.Themes;
import net.alvirix.wallet.util.ActivityLib;
import net.alvirix.wallet.util.AppUtils;
import net.alvirix.wallet.util.FileUtil;
import net.alvirix.wallet.util.PinkJSON;
import net.alvirix.wallet.util.SPUtils;
import net.alvirix.wallet.util.ToastUtil;

/**
 * 主题帮助类
 *
 */
public class ThemeUtil {

    //已经在使用的主题
    public final static int Skin_Using = 1;

    //使用
    public final static int Skin_Use = 2;

    //可购买或可下载
    public final static int Skin_Down = 3;

    //下载中
    public final static int Skin_Downing = 4;

    //分享
    public final static int Skin_Share = 5;

    //购买
    public final static int Skin_Buy = 6;

    /**
     * Used for an unowned shared skin (skType 1) when the current user's "theme_comment_<uid>"
     * flag is not set.
     */
    public final static int Skin_Comment = 7;
    /**
     * Also the starting value in getSkinType, though every branch there assigns its own state.
     */
    public final static int Skin_Update = 8;

    /**
     * Compared with the float parsed from the "skin_id_<id>" string, e.g. a stored "2.0" is
     * current and "1.5" gives Skin_Update.
     */
    public final static float skin_version = 1.88f;// 低于此版本的皮肤需要更新
    /**
     * Matches the id in default_skin and is what getUsingSkinId returns when nothing usable is
     * saved.
     */
    public final static int Default_Skin_Id = -1;
    //默认皮肤
    public final static String default_skin = "{\n" +
            "    \"id\": -1,\n" +
            "    \"title\": \"可萌皮肤\",\n" +
            "    \"desc\": \"一切随心造，万物皆可萌〜\",\n" +
            "    \"img_s\": \"http://cdn.example/skin/default/default.png\",\n" +
            "    \"price\": 0,\n" +
            "    \"zip_url\": \"\",\n" +
            "    \"zip_size\": 0,\n" +
            "    \"type\": 1,\n" +
            "    \"own\": 1\n" +
            "}";

    /**
     * Detail form of the default skin, where id is a string and preview images are given as a
     * list.
     */
    public final static String default_skin_detail = "{\n" +
            "  \"id\": \"-1\",\n" +
            "  \"title\": \"可萌皮肤\",\n" +
            "  \"desc\": \"一切随心造，万物皆可萌〜\",\n" +
            "  \"img_json\": [\n" +
            "    \"http://cdn.example/skin/ios/1/1.png\",\n" +
            "    \"http://cdn.example/skin/ios/1/2.png\",\n" +
            "  ],\n" +
            "  \"author\": {\n" +
            "    \"username\": \"skin_author\"\n" +
            "  },\n" +
            "  \"price\": 0,\n" +
            "  \"type\": 1,\n" +
            "  \"count_download\": 1,\n" +
            "  \"zip_url\": \"\",\n" +
            "  \"own\": 1\n" +
            "}";

    /**
     * 添加默认皮肤
     */
    public static List<Theme> addDefaultSkin(Themes themes) {
        // A null themes or a null list both end with a new list that holds only the default skin.
        List<Theme> list = null;
        if (themes != null) {
            list = themes.getList();
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        // Inserting at index 0 puts the default skin first, ahead of any server items.
        list.add(0, PinkJSON.parseObject(default_skin, Theme.class));
        return list;
    }

    /**
     * 获取当前使用的主题
     */
    public static int getUsingSkinId(Context context) {
        int usingId = Default_Skin_Id;
        // The key is per user, so switching accounts changes which skin counts as in use.
        String usingSkinJson = SPUtils.getString(context, "skin_json_" + PeopleNodeManager.getInstance().getUid());
        if (!ActivityLib.isEmpty(usingSkinJson)) {
            Theme theme = PinkJSON.parseObject(usingSkinJson, Theme.class);
            // Blank or unparsable JSON leaves the id at Default_Skin_Id.
            if (theme != null) usingId = theme.getId();
        }
        return usingId;
    }

    /**
     * @param context
     * @param usingId  当前使用皮肤id
     * @param own      皮肤所有者 是否包含购买和创建
     * @param skType   皮肤类型  0 可购买或可下载, 1分享, 其他购买
     * @param skid     皮肤id
     * @param zip_url  下载zip地址
     */
    public static int getSkinType(Context context, int usingId, int own, int skType, int skid, String zip_url) {
        // Every branch below replaces this value.
        int skinType = Skin_Update;
        // The comment flag is stored per user and not per skin, so one flag covers every shared
        // skin.
        boolean isCommented = SPUtils.getBoolean(context, "theme_comment_" + PeopleNodeManager.getInstance().getUid());
        String zipName = FileUtil.getFileName(zip_url);
        String skin_version_str = SPUtils.getString(context, "skin_id_" + skid);
        // A skin is only usable when its zip file is in the skin folder, except the default skin,
        // which has no zip.
        boolean isExisted = FileUtil.doesExisted(SystemUtil.getSkinFolder() + zipName);

        // Owned skins skip the skType check. For example, usingId 5, skid 5, zip present and
        // stored "2.0" gives Skin_Using, while the same skin with no stored version gives
        // Skin_Update.
        if (own == 1) {//包含购买和创建
            if (usingId == skid && (isExisted || skid == Default_Skin_Id)) {//已经是当前主题
                // Float.parseFloat needs the stored version to be a plain decimal string. An empty
                // string is ruled out by the isEmpty check first.
                if (skid == Default_Skin_Id || (!TextUtils.isEmpty(skin_version_str) && !(Float.parseFloat(skin_version_str) < ThemeUtil.skin_version))) {//默认皮肤 || 当前皮肤版本无需更新
                    skinType = Skin_Using;
                } else {
                    skinType = Skin_Update;
                }
            } else if (isExisted) {
                if (skid == Default_Skin_Id || (!TextUtils.isEmpty(skin_version_str) && !(Float.parseFloat(skin_version_str) < ThemeUtil.skin_version))) {
                    skinType = Skin_Use;
                } else {
                    skinType = Skin_Update;
                }
            } else {
                skinType = Skin_Down;
            }
        } else {
            // Unowned skins with skType 0 use the same file and version tests, but check usingId
            // only after the version passes.
            if (skType == 0) {//可购买或可下载
                if (isExisted) {
                    if (skid == Default_Skin_Id || (!TextUtils.isEmpty(skin_version_str) && !(Float.parseFloat(skin_version_str) < ThemeUtil.skin_version))) {
                        if (usingId == skid) {//已经是当前主题
                            skinType = Skin_Using;
                        } else {
                            skinType = Skin_Use;
                        }
                    } else {
                        skinType = Skin_Update;
                    }
                } else {
                    skinType = Skin_Down;
                }
            } else if (skType == 1) {//分享
                if (isCommented) {//已评论
                    skinType = Skin_Share;
                } else {
                    skinType = Skin_Comment;
                }
            } else {//购买
                skinType = Skin_Buy;
            }
        }
        return skinType;
    }

    /**
     * Any value other than the eight state constants gives an empty string.
     */
    public static String getSkinText(Context context, int skinType) {
        String text = "";
        switch (skinType) {
            case Skin_Using://已经在使用的主题
                text = context.getString(R.string.skin_using);
                break;
            case Skin_Use://使用
                text = context.getString(R.string.skin_use);
                break;
            case Skin_Down://可购买或可下载
                text = context.getString(R.string.skin_down);
                break;
            case Skin_Downing://下载中
                text = context.getString(R.string.skin_downing);
                break;
            case Skin_Share://分享
                text = context.getString(R.string.skin_share);
                break;
            case Skin_Buy://购买
                text = context.getString(R.string.skin_buy);
                break;
            case Skin_Comment:
                text = context.getString(R.string.skin_comment);
                break;
            case Skin_Update:
                text = context.getString(R.string.skin_update);
                break;
        }
        return text;
    }

    public static void downTheme(final Context context, final int skinId, String url) {
        HttpClient.getInstance().download(SkinBuild.downTheme(
                url), new BaseResponseHandler<String>(context, String.class) {
            @Override
            public void onSuccess(HttpResponse response) {
                super.onSuccess(response);
                // Saves the app's version name as this skin's version. getSkinType parses it as a
                // float and compares it with skin_version.
                SPUtils.put(context, "skin_id_" + skinId, AppUtils.getVersionName(context));
                // Event 1033 carries true on success and false on failure, so listeners can update
                // the download button either way.
                RxBus.getDefault().send(new RxBusEvent(1033, true));
            }

            @Override
            public void onFailure(int statusCode, ErrorNode errorNode) {
                super.onFailure(statusCode, errorNode);
                RxBus.getDefault().send(new RxBusEvent(1033, false));
            }
        });
    }

    public static void copySkin(final Context context, final Theme theme) {
        // Both outcomes post event 1030, so listeners refresh whether or not the skin was applied.
        SkinManager.getSkinManager(context).copySkin(theme, new LoadSkinCallBack() {
            @Override
            public void loadSkinSuccess(Resources res) {
                FApplication.isChangeSkin = true;
                // The resources are kept on the SkinManager for the application context, not the
                // caller's context.
                SkinManager.getSkinManager(context.getApplicationContext()).skinResource = res;
                RxBus.getDefault().send(new RxBusEvent(1030));
            }

            @Override
            public void loadSkinFail() {
                FApplication.isChangeSkin = false;
                // No toast for the default skin (id -1), since it has no external resources to
                // fail on.
                if (theme.getId() != -1) {//非默认皮肤才提示
                    ToastUtil.makeToast(context, R.string.skin_use_fail);
                }
                SkinManager.getSkinManager(context.getApplicationContext()).skinResource = null;
                RxBus.getDefault().send(new RxBusEvent(1030));
            }
        });
    }

    public static void loadInitSkin(final Context context) {
        // Called to restore the saved skin. On success it stores the loaded resources and sets the
        // change flag.
        SkinManager.getSkinManager(context).loadSkin(new LoadSkinCallBack() {
            @Override
            public void loadSkinSuccess(Resources res) {
                SkinManager.getSkinManager(context).skinResource = res;
                FApplication.isChangeSkin = true;
            }

            @Override
            public void loadSkinFail() {
                // Clearing the saved skin JSON means later getUsingSkinId calls return
                // Default_Skin_Id.
                loadSkinFailed(context);
                FApplication.isChangeSkin = false;
            }
        });
    }

    /**
     * Clears the skin resources and resets this user's saved skin to an empty string, which
     * getUsingSkinId treats as no skin.
     */
    public static void loadSkinFailed(Context context) {
        SkinManager.getSkinManager(context.getApplicationContext()).skinResource = null;
        SPUtils.put(context, "skin_json_" + PeopleNodeManager.getInstance().getUid(), "");
    }
}
