/*
 * Starts WonderfulActivity for a result with the picker options under the "selector" extra; the
 * calling activity receives the outcome in onActivityResult, matched by REQUEST_SELECT_IMAGE.
 */
package net.alvirix.wallet.multiimageselector.utils;

import android.app.Activity;
import android.content.Intent;

import net.alvirix.wallet.activity.account.wonderful.WonderfulActivity;

/**
 * 打开拍照选图界面，结果以 requestCode 1000 返回，"select_result" 为 SelectedImages
 */
public class MultiSelectorUtils {

    public static final int REQUEST_SELECT_IMAGE = 1000;

    public static void selectImage(Activity activity, ImageSelector selector) {
        Intent intent = new Intent(activity, WonderfulActivity.class);
        intent.putExtra("selector", selector);
        activity.startActivityForResult(intent, REQUEST_SELECT_IMAGE);
    }
}
