/*
 * Stand-in for the expandable-adapter ExpandableListItem kept with BaseRecyclerViewAdapterHelper (not
 * the real library): a group of a BaseExpandableAdapter whose children show under it while expanded.
 */
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface ExpandableListItem {

    List<?> getChildItemList();

    boolean isExpanded();

    void setExpanded(boolean expanded);
}
