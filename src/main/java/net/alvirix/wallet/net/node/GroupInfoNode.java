/*
 * Holds a boolean result flag with a group_id and a username string, each read and written
 * directly through its accessor; an unset string stays null and result stays false.
 */
package net.alvirix.wallet.net.node;

public class GroupInfoNode {
    private boolean result;
    private String group_id;
    private String username;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
