/*
 * Stand-in for JPush's JPushInterface (not the real library): the push service is not to be had here;
 * nothing is registered, so no push arrives.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void init(Context context) {
    }
}
