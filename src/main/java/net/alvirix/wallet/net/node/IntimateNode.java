/*
 * Groups a result flag, a group_id, a role and authority pair of ints, and a member string; every
 * accessor reads or writes its field directly, so unset ints read as 0 and strings as null.
 */
package net.alvirix.wallet.net.node;

public class IntimateNode {
    private boolean result;
    private String group_id;
    /**
     * role and authority are separate ints; nothing here ties one to the other or limits their
     * range.
     */
    private int role;
    private int authority;
    private String member;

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

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getAuthority() {
        return authority;
    }

    public void setAuthority(int authority) {
        this.authority = authority;
    }

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }
}
