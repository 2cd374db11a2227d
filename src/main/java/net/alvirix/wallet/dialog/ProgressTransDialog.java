/*
 * Progress dialog with static helpers that show it only when it is hidden, and dismiss it only
 * when it is showing and its activity is still running.
 */
package net.alvirix.wallet.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import net.alvirix.wallet.R;
import net.alvirix.wallet.util.PermissionUtil;

/**
 * Describe    [自定义的透明progressDialog]
 */
public class ProgressTransDialog extends Dialog {

    public ProgressTransDialog(Context context) {
        this(context, R.style.dialog_transparent);
    }

    public ProgressTransDialog(Context context, int themeResId) {
        // R.style.dialog_progress is the theme passed to Dialog here.
        super(context, R.style.dialog_progress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_progress_trans);
    }

    public static void showProgress(Activity activity, ProgressTransDialog progressDialog) {
        if (progressDialog != null && !progressDialog.isShowing()) {
            // Showing goes through PermissionUtil.getAlertPermission, which receives both the
            // activity and the dialog.
            PermissionUtil.getAlertPermission(activity, progressDialog);
        }
    }

    public static void dismissProgress(Activity activity, ProgressTransDialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            // Dismiss is skipped when the activity is null or finishing, because dismissing a
            // dialog whose window is being torn down can throw.
            if (activity != null && !activity.isFinishing()) {
                progressDialog.dismiss();
            }
        }
    }
}
