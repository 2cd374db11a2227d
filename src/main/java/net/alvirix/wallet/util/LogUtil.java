/*
 * Sends debug messages to the Android log under a fixed default tag or a caller's tag;
 * String.valueOf turns a null message into the text "null".
 */
package net.alvirix.wallet.util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

    private static final String TAG = "PinkWallet";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
