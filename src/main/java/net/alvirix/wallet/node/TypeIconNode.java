/*
 * Pairs an integer position with a selection flag and implements Serializable so instances can go
 * through Java object serialization.
 */
package net.alvirix.wallet.node;

import java.io.Serializable;

public class TypeIconNode implements Serializable {
    private boolean select;
    private int position;

    public TypeIconNode() {
    }

    public TypeIconNode(int position, boolean select) {
        this.position = position;
        this.select = select;
    }

    /**
     * Leaves select at its default of false, so the item starts unselected.
     */
    public TypeIconNode(int position) {
        this.position = position;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
