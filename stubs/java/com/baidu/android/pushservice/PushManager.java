/*
 * Stand-in for Baidu's push PushManager (not the real library): the push service is not to be had here;
 * nothing is bound, so PushMessageReceiver callbacks never come.
 */
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.List;

public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
    }

    public static void setTags(Context context, List<String> tags) {
    }
}
