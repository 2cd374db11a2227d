/*
 * Stand-in for Alibaba's FeedbackAPI (not the real library): the feedback service is not to be had here;
 * it keeps what it is given and opens no feedback screen.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.util.Log;

public class FeedbackAPI {

    private static final String TAG = "FeedbackAPI";

    public static void init(Application application, String appKey, String appSecret) {
    }

    public static void setBackIcon(int resId) {
    }

    public static void setAppExtInfo(String extInfo) {
    }

    public static void openFeedbackActivity() {
        Log.w(TAG, "feedback service not available");
    }
}
