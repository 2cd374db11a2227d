/*
 * Selectable list entry: an id, position, icon index, name, uid and hint, plus a select flag that
 * callers toggle through setSelect.
 */
package net.alvirix.wallet.node;

public class SelectNode {

    /**
     * id (an int) and uid (a String) are independent fields; nothing here links them.
     */
    private int id;
    private int position;
    private int iconIndex;
    private boolean select;
    private String name;
    private String uid;
    private String hint;

    /**
     * Every field starts at its Java default: select false, numbers 0, strings null.
     */
    public SelectNode() {
    }

    /**
     * Sets only name; every other field keeps its default until its setter is called.
     */
    public SelectNode(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getIconIndex() {
        return iconIndex;
    }

    public void setIconIndex(int iconIndex) {
        this.iconIndex = iconIndex;
    }
}
