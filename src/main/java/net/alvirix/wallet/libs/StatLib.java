/*
 * Static wrappers around Umeng's MobclickAgent: resume and pause are forwarded for the given
 * context, and the overload taking an id reports a custom event.
 */
package net.alvirix.wallet.libs;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 统计工具类
 */
public class StatLib {

    public static void AddStatOnCreate(Context context) {
    }

    public static void AddStatOnResume(Context context) {
        MobclickAgent.onResume(context);

    }

    public static void AddStatOnPause(Context context) {
        MobclickAgent.onPause(context);

    }

    /**
     * The id is passed to onEvent as the event id.
     */
    public static void AddStatOnCreate(Context context, String id) {
        MobclickAgent.onEvent(context, id);
    }

}
