/*
 * Serializable record of one bound account with id, type, username and def, so it can be passed in
 * an Intent or Bundle.
 */
package net.alvirix.wallet.net.node;

import java.io.Serializable;

public class BindThirdNode implements Serializable {
    private int id;
    private int type;
    private String username;
    /**
     * def is a raw int; nothing here assigns meaning to its values.
     */
    private int def;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getDef() {
        return def;
    }

    public void setDef(int def) {
        this.def = def;
    }
}
