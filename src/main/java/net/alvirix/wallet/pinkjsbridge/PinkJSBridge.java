package net.alvirix.wallet.pinkjsbridge;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;

import net.alvirix.wallet.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PinkJSBridge {

    private final String TAG = "PinkJSBridge";

    public final static int REQUEST_CODE_PAYMENT = 101;

    public static final int RESULT_CODE_JSDATA = 100;

    public static final String RESULT_CODE_JSDATA_INTENT = "result";

    /**
     * The %s is filled with the reply's JSON text, so the page function receives it as an object
     * literal.
     */
    private static final String HANDLE_MESSAGE_SCRIPT = "javascript:PinkJSBridge._handleMessageFromPink(%s);";

    /**
     * While this is null, queueMessage sends each reply at once instead of holding it.
     */
    private List<JSONObject> messageQueue = null;

    private WebView webView;

    /**
     * Maps a handler name, which is the Java method name, to the static method that call invokes.
     */
    private HashMap<String, Method> handlers;

    public PinkJSBridge(WebView webView, Class<?> classsHandler) {
        this.webView = webView;
        try {
            handlers = new HashMap<>();
            Method[] methods = classsHandler.getDeclaredMethods();
            for (Method method : methods) {
                // public static
                if (method.getModifiers() == (Modifier.PUBLIC | Modifier.STATIC)) {
                    String methodName = getMethodName(method);
                    if (methodName != null)
                        handlers.put(methodName, method);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "init js error:" + e.getMessage());
        }

    }

    private String getMethodName(Method method) {
        return method.getName();
    }



    //处理页面JS 请求
    public String promptOnJsPrompt(String message, String defaultValue, String functionName) {
        //function：请求功能
        if (functionName != null && functionName.length() > 4) {

            if (functionName.startsWith("pink://private/setresult/")) {
                String request = functionName.replace("pink://private/setresult/", "");
                Log.d(TAG, "shouldOverrideUrlLoading2222:url=" + functionName);

                // The payload must split into exactly two parts, the name and the Base64 data; a
                // payload with no & or with an extra & is ignored.
                String arry[] = request.split("&");
                if (arry.length == 2) {
                    String name = arry[0];
                    byte[] byte3 = Base64.decode(arry[1], Base64.DEFAULT);
                    String messageQueueString = new String(byte3);

                    Log.d(TAG, "messageQueueString,name=" + name);
                    Log.d(TAG, "messageQueueString=" + messageQueueString);
                    try {
                        JSONArray jsonArray = new JSONArray(messageQueueString);
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Every element must be a JSON object; a non-object element
                                // throws, the catch below logs it and the remaining elements are
                                // skipped.
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                Log.d(TAG, "mPinkJSBridge.call:" + jsonObject.toString());
                                this.call(webView, jsonObject);
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }

                }
            } else if (functionName.startsWith("pink://dispatch_message/")) {
                this.flushMessageQueue();
            }
        }
        // Always returns an empty string, whatever the request.
        return "";
    }

    public void call(WebView webView, JSONObject message) {
        //callbackId:webview try to send message ,
        // responseId:native respond webview message
        Object result = null;
        JsResponseCallback callback = null;
        if (message != null) {
            String responseId = null, callbackId = null, methodName = null;
            JSONObject data = null;
            Method method;
            Object[] params = new Object[3];
            try {
                // A message with responseId is treated as a reply and never gets a callback, even
                // if it also has callbackId; only a non-empty callbackId creates one.
                if (message.has("responseId")) {
                    responseId = message.getString("responseId");
                    if (!TextUtils.isEmpty(responseId)) {
                        //説明这个是一个响应消息
                        //is a respond message

                    }
                } else if (message.has("callbackId")) {
                    callbackId = message.getString("callbackId");

                    if (!TextUtils.isEmpty(callbackId)) {
                        //it is  a js call ? get callback id
                        callback = new JsResponseCallback(this, callbackId);
                    }
                }

                // handlerName and data are required; if either is missing, getString or
                // getJSONObject throws and the return below drops the message.
                methodName = message.getString("handlerName");
                data = message.getJSONObject("data");
                LogUtil.d(TAG, "methodName--" + methodName);
                LogUtil.d(TAG, "data--" + data.toString());

                method = handlers.get(methodName);
                params[0] = webView;
                params[1] = data;
                params[2] = callback;
                LogUtil.d(TAG, "call->callback=" + callback);

            } catch (JSONException e) {
                e.printStackTrace();

                return;
            }
            if (method != null) {
                try {
                    // The method is static, so the receiver is null. The handler must accept
                    // (WebView, JSONObject, JsResponseCallback), or invoke throws
                    // IllegalArgumentException, which is only logged.
                    result = method.invoke(null, params);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                if (result != null) {
                    Log.d(TAG, "callback:data=" + result.toString());
                }
            }


        }
    }




    /**
     * 将当前返回队列添加至集合
     *
     * @param currentQueue
     */
    public void queueMessage(JSONObject currentQueue) {
        if (messageQueue != null) {
            messageQueue.add(currentQueue);
        } else {
            dispatchMessage(currentQueue);
        }
    }

    /**
     * 派发返回消息至H5页面
     */
    public void dispatchMessage(JSONObject message) {
        // For a reply {"responseId":"7"} the loaded URL is
        // javascript:PinkJSBridge._handleMessageFromPink({"responseId":"7"});, which runs the page
        // function with that object.
        String org = String.format(
                HANDLE_MESSAGE_SCRIPT,
                message.toString());
        Log.d("dispatchMessage", org);
        webView.loadUrl(org);
    }

    public void flushMessageQueue() {
        Log.d(TAG, "flushMessageQueue");
        // Asks the page to run its _fetchQueue function; the try/catch keeps a page without
        // PinkJSBridge from throwing a script error.
        webView.loadUrl("javascript:try{PinkJSBridge._fetchQueue();}catch(e){console.log('exception _fetchQueue from native');}");
    }

    public void onActivityResult(JSONObject jsonObject) {
        Log.d(TAG, "onActivityResult");

    }

}
