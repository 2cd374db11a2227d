/*
 * Transparent loading dialog that cannot be dismissed by touching outside it. The static helpers
 * skip showing a dialog that is already visible and skip dismissing once the activity is
 * finishing.
 */
package net.alvirix.wallet.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import net.alvirix.wallet.R;
import net.alvirix.wallet.util.PermissionUtil;

/**
 * 加载中对话框
 */
public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        super(context, R.style.dialog_transparent);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
    }

    public static void showProgress(Activity activity, ProgressDialog progressDialog) {
        if (progressDialog != null && !progressDialog.isShowing()) {
            // Showing goes through PermissionUtil.getAlertPermission rather than a direct show
            // call.
            PermissionUtil.getAlertPermission(activity, progressDialog);
        }
    }

    public static void dismissProgress(Activity activity, ProgressDialog progressDialog) {
        // Dismissal is skipped when the activity is null or finishing.
        if (progressDialog != null && progressDialog.isShowing() && activity != null && !activity.isFinishing()) {
            progressDialog.dismiss();
        }
    }
}
