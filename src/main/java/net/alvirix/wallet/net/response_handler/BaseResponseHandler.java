/*
 * Turns the raw result of an HTTP call into callbacks. sendSuccessMessage and syncHandleData first
 * check the body for a server error with handErrorNode, which sends failures itself. They then
 * parse the body into responseClass unless that class is String. Messages go through a Handler
 * bound to the constructing thread's looper, or run inline when that thread had none. Success
 * messages may write the result to CacheManager before onSuccess, and the optional progress dialog
 * is closed in the base onSuccess and onFailure.
 */
package net.alvirix.wallet.net.response_handler;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import net.alvirix.wallet.dialog.ProgressDialog;
import net.alvirix.wallet.net.ErrorNode;
import net.alvirix.wallet.net.HttpResponse;
import net.alvirix.wallet.net.manager.CacheManager;
import net.alvirix.wallet.util.DialogUtil;
import net.alvirix.wallet.util.LogUtil;
import net.alvirix.wallet.util.PermissionUtil;
import net.alvirix.wallet.util.PinkJSON;
import net.alvirix.wallet.util.ToastUtil;

public class BaseResponseHandler<T> {
    private boolean showProgress;
    public Context context;

    /**
     * Stays null when the constructing thread has no Looper; sendMessage then calls handleMessage
     * directly on the sending thread.
     */
    protected Handler handler;
    protected static final int SUCCESS_MESSAGE = 0;
    protected static final int FAILURE_MESSAGE = 1;
    public static final int UP = 0;
    private Class<T> responseClass;
    private ProgressDialog progressDialog;
    private Activity activity;

    public BaseResponseHandler(Context context, Class<T> responseClass) {
        this.context = context;
        this.responseClass = responseClass;

        Looper looper = Looper.myLooper();
        if (looper != null) {
            // The no-argument Handler binds to the current thread's Looper, so callbacks run on
            // the thread that built this object, not on the network thread.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    BaseResponseHandler.this.handleMessage(msg);
                }
            };
        }
    }

    /**
     * The dialog appears during construction, so build this handler just before the request
     * starts. The activity field is set only here.
     */
    public BaseResponseHandler(Activity activity, Class<T> responseClass, boolean showProgress) {
        this(activity, responseClass);
        this.activity = activity;
        this.showProgress = showProgress;
        if (showProgress) {
            progressDialog = new ProgressDialog(activity);
            showProgressDialog();
        }
    }

    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            PermissionUtil.getAlertPermission(activity, progressDialog);
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // Dismissing is skipped while the activity is finishing.
            if (activity != null && !activity.isFinishing())
                progressDialog.dismiss();
        }
    }

    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case SUCCESS_MESSAGE:
                HttpResponse response = (HttpResponse) msg.obj;
                // Only responses whose mode equals UP (0) and that carry a non-empty key are
                // cached, with the raw result string as the value.
                if (response.getMode() == UP && !TextUtils.isEmpty(response.getKey())) {
                    CacheManager.getCacheManager().saveData(response.getKey(), response.getResult());
                }
                onSuccess(response);
                break;
            case FAILURE_MESSAGE:
                // Built by sendMessage(int, ErrorNode): index 0 holds the Integer code and index 1
                // holds the node or null.
                Object[] error_res = (Object[]) msg.obj;
                if (error_res[1] != null) {
                    onFailure((Integer) error_res[0], (ErrorNode) error_res[1]);
                } else {
                    onFailure((Integer) error_res[0], null);
                }
                break;
            // Posted by handErrorNode for "u001". It shows the login-out dialog only and never
            // reaches onFailure.
            case 1029:
                DialogUtil.showLoginOutDialog(context);
                break;
        }
    }


    protected Message obtainMessage(int responseMessage, Object response) {
        Message msg = null;
        if (handler != null) {
            msg = handler.obtainMessage(responseMessage, response);
        } else {
            msg = new Message();
            msg.what = responseMessage;
            msg.obj = response;
        }
        return msg;
    }


    public void onFailure(int errorCode, ErrorNode errorNode) {
        dismissProgressDialog();
        LogUtil.d(getClass().getName() + "&&" + errorCode);
        showErrorToast(errorCode, errorNode);
    }

    /**
     * The text comes from ErrorNode.errorMap keyed by the node's code, falling back to the
     * server's msg. The toast appears only on the main thread, so failures handled inline on a
     * background thread show nothing.
     */
    private void showErrorToast(int errorCode, ErrorNode errorNode) {
        if (errorNode == null || TextUtils.isEmpty(errorNode.getCode())) {
            return;
        }
        String desc = ErrorNode.errorMap.get(errorNode.getCode());
        if (TextUtils.isEmpty(desc)) {
            desc = errorNode.getMsg();
        }
        if (Looper.myLooper() == Looper.getMainLooper() && !TextUtils.isEmpty(desc)) {
            ToastUtil.makeToast(context, desc);
        }
    }

    public void onSuccess(HttpResponse response) {
        dismissProgressDialog();
    }

    /**
     * Fails with code 4007 and no node, so no toast is shown.
     */
    public void sendMessage() {
        sendMessage(4007, null);
    }


    public void sendMessage(int errorCode, ErrorNode errorNode) {
        Object[] response = new Object[]{errorCode, errorNode};
        Message msg = obtainMessage(FAILURE_MESSAGE, response);
        sendMessage(msg);
    }


    public void sendMessage(Message msg) {
        if (handler != null) {
            handler.sendMessage(msg);
        } else {
            handleMessage(msg);
        }
    }

    /**
     * When handErrorNode returns false, nothing more is sent here because the failure was already
     * dispatched. With a String responseClass, response.setObject is not called.
     */
    public void sendSuccessMessage(HttpResponse response) throws Exception {
        String result = response.getResult();
        if (handErrorNode(result, false)) {
            if (!responseClass.getSimpleName().equals(String.class.getSimpleName())) {
                T object = PinkJSON.parseObject(result, responseClass);
                response.setObject(object);
            }
            Message msg = obtainMessage(SUCCESS_MESSAGE, response);
            sendMessage(msg);
        }
    }

    /**
     * Returns the parsed object, the raw string when responseClass is String, or null after a
     * server error. The failure callback is still dispatched.
     */
    public Object syncHandleData(HttpResponse response) throws Exception {
        String result = response.getResult();
        Object object = result;
        if (handErrorNode(result, true)) {
            if (!responseClass.getSimpleName().equals(String.class.getSimpleName())) {
                object = PinkJSON.parseObject(result, responseClass);
                response.setObject(object);
            }
        } else {
            object = null;
        }
        return object;
    }


    /**
     * For example, {"code":"e12"} is not empty and not "200", so sendMessage(4011, node) is called
     * and false returned. Bodies that parse to null or have no code count as success. Without a
     * handler, onFailure runs before this method returns.
     */
    public boolean handErrorNode(String result, boolean isSync) {
        boolean success = false;
        ErrorNode errorNode = PinkJSON.parseObject(result, ErrorNode.class);
        if (errorNode == null) {
            success = true;
        } else if (TextUtils.isEmpty(errorNode.getCode())) {
            success = true;
        } else if ("200".equals(errorNode.getCode())) {
            success = true;
        } else {
            switch (errorNode.getCode()) {
                // session no longer valid: ask the user to log in again
                case "u001":
                    sendMessage(obtainMessage(1029, null));
                    break;
                default:
                    sendMessage(4011, errorNode);
                    break;
            }
        }
        return success;
    }


}
