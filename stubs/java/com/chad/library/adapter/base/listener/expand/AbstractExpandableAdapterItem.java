/*
 * Stand-in for the expandable-adapter AbstractExpandableAdapterItem kept with BaseRecyclerViewAdapterHelper
 * (not the real library): the row view of a group (an ExpandableListItem) of a BaseExpandableAdapter;
 * doExpandOrUnexpand() shows or hides the group's children and reports it to onExpansionToggled.
 */
package com.chad.library.adapter.base.listener.expand;

import com.chad.library.adapter.base.BaseExpandableAdapter;
import com.chad.library.adapter.base.entity.ExpandableListItem;

public abstract class AbstractExpandableAdapterItem extends AbstractAdapterItem<Object> {

    private BaseExpandableAdapter adapter;
    private ExpandableListItem expandableListItem;

    public void setAdapter(BaseExpandableAdapter adapter) {
        this.adapter = adapter;
    }

    public ExpandableListItem getExpandableListItem() {
        return expandableListItem;
    }

    public abstract void onExpansionToggled(boolean expanded);

    @Override
    public void onUpdateViews(Object model, int position) {
        expandableListItem = (ExpandableListItem) model;
    }

    public void doExpandOrUnexpand() {
        if (expandableListItem.isExpanded()) {
            adapter.collapseGroup(expandableListItem);
        } else {
            adapter.expandGroup(expandableListItem);
        }
        onExpansionToggled(expandableListItem.isExpanded());
    }
}
