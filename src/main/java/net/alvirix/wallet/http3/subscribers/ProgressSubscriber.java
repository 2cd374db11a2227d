/*
 * Passes each item to a SubscriberOnNextListener. When built with cancelable set, it also shows a
 * progress dialog from onStart until completion or error through a ProgressDialogHandler.
 * Cancelling that dialog unsubscribes, which stops further delivery. On an HTTP error with a 3xx
 * or 4xx status, the "msg" field of the JSON error body is shown as a toast.
 */
package net.alvirix.wallet.http3.subscribers;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

import net.alvirix.wallet.http3.progress.ProgressCancelListener;
import net.alvirix.wallet.http3.progress.ProgressDialogHandler;
import net.alvirix.wallet.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

public class ProgressSubscriber<T> extends Subscriber<T> implements ProgressCancelListener {

    public static final String TAG = "ProgressSubscriber";

    private SubscriberOnNextListener onNextListener;
    private ProgressDialogHandler progressHandler;
    private Context context;
    /**
     * With the two-argument constructor, progressHandler stays null and this stays false, so no
     * dialog is ever posted.
     */
    private boolean cancelable = false;

    public ProgressSubscriber(Context context, SubscriberOnNextListener onNextListener) {
        this.context = context;
        this.onNextListener = onNextListener;
    }

    public ProgressSubscriber(Context context, SubscriberOnNextListener onNextListener, boolean cancelable) {
        this.context = context;
        this.onNextListener = onNextListener;
        this.cancelable = cancelable;
        // The handler always gets true for its own cancelable setting; the constructor argument
        // only decides whether show and dismiss messages are posted at all.
        progressHandler = new ProgressDialogHandler(context, true, this);
    }

    /**
     * 显示对话框
     */
    private void showProgress() {
        if (progressHandler != null) {
            if (cancelable) {
                progressHandler.obtainMessage(ProgressDialogHandler.SHOW_PROGRESS_DIALOG).sendToTarget();
            }
        }
    }

    /**
     * 隐藏对话框
     */
    private void dismissProgress() {
        if (progressHandler != null) {
            if (cancelable) {
                progressHandler.obtainMessage(ProgressDialogHandler.DISMISS_PROGRESS_DIALOG).sendToTarget();
                // Dropping the handler after the first dismiss turns any later onCompleted or
                // onError into a no-op for the dialog.
                progressHandler = null;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        showProgress();
    }

    /**
     * 取消观察者对事件的“监听”
     */
    @Override
    public void onCancelProgress() {
        // Runs on the handler's thread when the dialog is cancelled; the check avoids
        // unsubscribing twice.
        if (!isUnsubscribed()) {
            this.unsubscribe();
        }
    }

    @Override
    public void onCompleted() {
        dismissProgress();
    }

    @Override
    public void onNext(T t) {
        if (onNextListener != null) {
            onNextListener.onNext(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        dismissProgress();
        // Only HttpException is inspected; any other error just dismisses the dialog.
        if (e instanceof HttpException) { //HTTP错误
            Response<?> response = ((HttpException) e).response();
            int code = response.code();
            //代表错误与报错信息的展示
            if (code >= 300 && code < 500) {
                try {
                    String tempStr = response.errorBody().string();
                    JSONObject body = new JSONObject(tempStr);
                    String msg = body.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.makeToast(context,msg);
                    }
                } catch (IOException | JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }
}
