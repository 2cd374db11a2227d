/*
 * Shows the session-expired notice that leads to logout, and picks how to show it from the kind of
 * context it receives.
 */
package net.alvirix.wallet.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import net.alvirix.wallet.R;
import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.dialog.ToastDialog;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;

/**
 * 弹出
 */
public class DialogUtil {

    public static void showLoginOutDialog(final Context context) {
        // Nothing happens for a null context, or when ActivityManager reports no main screen
        // (isHasMain false).
        if (context != null && ActivityManager.getInstance().isHasMain()) {
            //如果是全局的context会采用发送通过方式在当前显示的界面封闭窗口。
            if (context instanceof FApplication) {
                // An application context cannot host a dialog, so event 1029 is posted on RxBus
                // instead, for a subscriber to handle.
                RxBus.getDefault().send(new RxBusEvent(1029));
            } else if (context instanceof Activity){
                // A finishing activity gets no dialog.
                if (!((Activity) context).isFinishing()) {
                    ToastDialog toastDialog = new ToastDialog(context);
                    toastDialog.setHintText(R.string.session_token_overdue);
                    toastDialog.setOnclick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LoginUserUtil.loginOut(context);
                        }
                    });
                    // Because the back key is consumed and outside touches are disabled, the
                    // button that calls LoginUserUtil.loginOut is the only way out.
                    toastDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            return keyCode == KeyEvent.KEYCODE_BACK;
                        }
                    });
                    toastDialog.setCanceledOnTouchOutside(false);
                    // The dialog is handed to PermissionUtil.getAlertPermission rather than shown
                    // directly here.
                    PermissionUtil.getAlertPermission(context,toastDialog);
                }
            }
        }
    }

}
