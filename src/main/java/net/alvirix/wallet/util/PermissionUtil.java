/*
 * Helpers around runtime permissions and dialogs: a dialog is shown only while its activity is
 * alive, camera access is checked and requested through a fragment, and a refusal can lead to the
 * app's system settings page. The camera request uses REQUEST_CAMERA, so the fragment's
 * permission-result handler must match that code. The settings dialog offers a cancel button that
 * only closes it and a button that leaves for the system screen.
 */
package net.alvirix.wallet.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限与弹窗
 */
public class PermissionUtil {

    public static final int REQUEST_CAMERA = 3001;

    /**
     * 显示弹窗；界面已关闭时不显示
     */
    public static void getAlertPermission(Context context, Dialog dialog) {
        // Showing a dialog over a finishing activity can fail with a window error, so it is
        // skipped; a context that is not an activity always shows it.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    /**
     * @return 已有相机权限；没有时由 fragment 申请并返回 false
     */
    public static boolean checkCameraPermission(Fragment fragment, Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The fragment, not the activity, makes the request, so the answer arrives in the
        // fragment's onRequestPermissionsResult.
        fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        return false;
    }

    /**
     * 权限被拒时提示去系统设置里打开
     */
    public static void showPermissionSettingDialog(final Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The package URI points the settings screen at this app's own details
                        // page.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .show();
    }
}
