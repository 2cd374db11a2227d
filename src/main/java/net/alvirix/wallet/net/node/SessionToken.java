/*
 * Holds one sessionToken string, null until setSessionToken is called.
 */
package net.alvirix.wallet.net.node;

public class SessionToken {
    private String sessionToken;

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }
}
