/*
 * Holds a single session token in memory and mirrors it to SPUtils under the key sessionToken. The
 * lazily created singleton loads the token once when first requested, and every set writes through
 * immediately.
 */
package net.alvirix.wallet.net.oauth;

import android.content.Context;

import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.util.SPUtils;

public class SessionTokenManager {

    private String sessionToken;
    private Context context;
    private static SessionTokenManager instance;


    public static SessionTokenManager getSessionTokenManager() {
        // Not synchronized; it is built from FApplication.appContext, which must be set before the
        // first call.
        if (instance == null)
            instance = new SessionTokenManager(FApplication.appContext);
        return instance;
    }

    private SessionTokenManager(Context context) {
        this.context = context;
        loadSessionToken();
    }

    public String getActiveSession() {
        return sessionToken;
    }

    public void setActiveSession(String sessionToken) {
        this.sessionToken = sessionToken;
        saveSessionToken();
    }

    private void saveSessionToken() {
        SPUtils.put(context, "sessionToken", sessionToken);
    }

    private void loadSessionToken() {
        sessionToken = SPUtils.getString(context, "sessionToken");
    }
}
