/*
 * Pairs an int id with a username; the id stays 0 and the username null until set.
 */
package net.alvirix.wallet.net.node;

public class PinkUserNode {
    private int id;
    private String username;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
