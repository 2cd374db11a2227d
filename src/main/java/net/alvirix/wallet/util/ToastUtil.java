/*
 * Shows a short-duration toast from either a message string or a string resource id.
 */
package net.alvirix.wallet.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐司
 */
public class ToastUtil {

	/**
	 * 显示短时吐司
	 */
	public static void makeToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void makeToast(Context context, int msgId) {
		Toast.makeText(context, msgId, Toast.LENGTH_SHORT).show();
	}
}
