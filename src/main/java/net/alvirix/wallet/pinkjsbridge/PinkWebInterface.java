package net.alvirix.wallet.pinkjsbridge;

import android.app.Activity;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * This is the host contract for PinkWebView. loadUrlIntoView needs non-null getWebActivity() and
 * getThreadPool(), and postMessage ignores the value onMessage returns.
 */
public interface PinkWebInterface {
    /**
     * 获取WebView所在的Activity实例
     */
    Activity getWebActivity();

    /**
     * 获取WebView所在Activity定义的线程池
     */
    ExecutorService getThreadPool();

    /**
     * 设置Web页面标题
     *
     * @param title 标题
     */
    void setWebActivityTitle(String title);

    /**
     * 返回操作
     *
     * @param result 默认null,请设置JSONObject对象,设置后回调到JS层
     */
    void goBack(JSONObject result);

    /**
     * @param name 消息命名
     * @param data 传递数据
     */
    Object onMessage(String name, Object data);

    /**
     * 设置返回结果
     */
    void setCallbackResult(JSONObject result);


}
