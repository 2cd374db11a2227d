/*
 * Plain serializable holder for one member's avatar, username and numeric user id, with no ORMLite
 * annotations, used as the element type of IntimateGroupNode's in-memory member list.
 */
package net.alvirix.wallet.node.db;

import java.io.Serializable;

public class MemberNode implements Serializable {
    private String avatar;
    private String username;
    private int user_id;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
