/*
 * Stand-in for BaseRecyclerViewAdapterHelper's AbstractExpandableItem (not the real library): an item
 * of a BaseQuickAdapter with sub-items that BaseQuickAdapter.expandAll shows under it and collapse hides.
 */
package com.chad.library.adapter.base.entity;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractExpandableItem<T> {

    private boolean expanded = false;
    private final List<T> subItems = new ArrayList<>();

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public List<T> getSubItems() {
        return subItems;
    }

    public void addSubItem(T subItem) {
        subItems.add(subItem);
    }

    /** Depth of the item: 0 for a top-level group. */
    public abstract int getLevel();
}
