/*
 * Plain holder for one filter option: an id, a display name, an image resource, a position and a
 * checked state. All fields are read and written through getters and setters, with no validation.
 */
package net.alvirix.wallet.node.filter;

public class FilterNode {

    /**
     * 筛选条件
     */
    private int id;
    private String name;
    private int resImg;

    private int position;
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResImg() {
        return resImg;
    }

    public void setResImg(int resImg) {
        this.resImg = resImg;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
