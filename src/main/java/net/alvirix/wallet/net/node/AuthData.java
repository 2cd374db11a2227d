/*
 * Login credentials for an account type fixed at 1, taken from a PinkToken and a PinkUserNode and
 * written out as a JSON object.
 */
package net.alvirix.wallet.net.node;

import net.alvirix.wallet.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthData {
    private final int type;
    private final String accessToken;
    private final String uid;
    private final String username;

    public AuthData(PinkToken pinkToken, PinkUserNode userNode) {
        this.type = 1;
        this.accessToken = pinkToken.getAccess_token();
        // The user id is kept as its String.valueOf text.
        this.uid = String.valueOf(userNode.getId());
        this.username = userNode.getUsername();
    }

    public String getLoginType() {
        return StringUtil.getLoginType(type);
    }

    /**
     * A JSONException is only printed, so the object may come back partly filled; org.json's put
     * drops a key whose value is null.
     */
    public JSONObject type2AuthData() {
        JSONObject object = new JSONObject();
        try {
            object.put("type", type);
            object.put("access_token", accessToken);
            object.put("uid", uid);
            object.put("username", username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
