/*
 * Wraps a JavaScript callbackId so that native handler results can be sent back to the page:
 * either apply overload builds a {responseId, responseData} JSON envelope and hands it to the
 * owning PinkJSBridge through queueMessage.
 */
package net.alvirix.wallet.pinkjsbridge;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JsResponseCallback {
    private String callbackId;
    private PinkJSBridge bridge;//webview hold bridge
    private final String TAG = "JsResponseCallback";


    public JsResponseCallback(PinkJSBridge bridge, String callbackId) {
        this.callbackId = callbackId;
        this.bridge = bridge;
    }


    /**
     * The result is normalized before it is sent: null becomes an empty object, a String is
     * wrapped as {"msg": text}, a JSONObject goes straight through, and any other type sends
     * nothing.
     */
    public void apply(Object out) {
        if (out == null) {
            out = new JSONObject();
            apply((JSONObject) out);
        } else {


            Log.i(TAG, "apply:" + out.toString());
            if (out.getClass() == String.class) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("msg", out);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                apply(jsonObject);
            }
            if (out.getClass() == JSONObject.class) {
                apply((JSONObject) out);
            }
        }

    }

    public void apply(JSONObject out) {
        JSONObject returnVal = new JSONObject();
        try {
            returnVal.put("responseId", callbackId);
            returnVal.put("responseData", out);
            bridge.queueMessage(returnVal);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
