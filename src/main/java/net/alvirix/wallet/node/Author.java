/*
 * Holds a single username, read and written through plain accessors.
 */
package net.alvirix.wallet.node;

import java.io.Serializable;

public class Author implements Serializable {
    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
