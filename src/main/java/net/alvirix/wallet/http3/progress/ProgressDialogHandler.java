/*
 * Shows and dismisses one ProgressDialog in response to SHOW_PROGRESS_DIALOG and
 * DISMISS_PROGRESS_DIALOG messages. Any thread can post these, and the dialog work runs on the
 * looper of the thread that created the handler. When the handler is cancelable, cancelling the
 * dialog is passed on to the ProgressCancelListener.
 */
package net.alvirix.wallet.http3.progress;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import net.alvirix.wallet.dialog.ProgressDialog;
import net.alvirix.wallet.util.PermissionUtil;

public class ProgressDialogHandler extends Handler {

    public static final int SHOW_PROGRESS_DIALOG = 1;
    public static final int DISMISS_PROGRESS_DIALOG = 2;

    private ProgressDialog dialog;
    private Context context;
    private boolean cancelable;
    private ProgressCancelListener cancelListener;

    public ProgressDialogHandler(Context context, boolean cancelable, ProgressCancelListener cancelListener) {
        this.context = context;
        this.cancelable = cancelable;
        this.cancelListener = cancelListener;
    }

    private void showDialog() {
        // A SHOW that arrives while a dialog exists is ignored, so the handler holds at most one
        // dialog.
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setCancelable(cancelable);
            if (cancelable){
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelListener.onCancelProgress();
                    }
                });
            }
            if (!dialog.isShowing()) {
                // The dialog is displayed through PermissionUtil.getAlertPermission with the
                // context, not by calling show() directly.
                PermissionUtil.getAlertPermission(context,dialog);
            }
        }
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the reference lets a later SHOW build a new dialog; a DISMISS with no
            // dialog does nothing.
            dialog = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SHOW_PROGRESS_DIALOG:
                showDialog();
                break;
            case DISMISS_PROGRESS_DIALOG:
                dismissDialog();
                break;
            default:
                break;
        }
    }
}
