/*
 * Builds JSON request bodies for the POST endpoints by serializing a JSONObject and passing the
 * string to ApiUtil.createBody.
 */
package net.alvirix.wallet.http3.body;

import net.alvirix.wallet.net.util.ApiUtil;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiBody {

    public static RequestBody bindPushChannelId(String channelId) {
        JSONObject object = new JSONObject();
        try {
            // With Android's JSONObject, putting a null channelId removes the key, so the body
            // becomes an empty object.
            object.put("channel_id", channelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ApiUtil.createBody(object.toString());
    }

    public static RequestBody signCheckIn() {
        JSONObject object = new JSONObject();
        // Check-in sends an empty JSON object, "{}".
        return ApiUtil.createBody(object.toString());

    }

}
