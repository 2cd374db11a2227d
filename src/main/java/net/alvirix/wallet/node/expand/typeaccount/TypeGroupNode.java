/*
 * Date group for an expandable list. It holds an int date, the AccountBookNode records under it
 * and an expanded flag, and it exposes the records and the flag through ExpandableListItem.
 */
package net.alvirix.wallet.node.expand.typeaccount;

import com.chad.library.adapter.base.entity.ExpandableListItem;

import java.util.List;

import net.alvirix.wallet.node.db.AccountBookNode;

public class TypeGroupNode implements ExpandableListItem {

    /**
     * TypeGroupItem turns this value into header text with CalendarUtil.getStringYMDPie.
     */
    public int date;
    public List<AccountBookNode> childNodes;
    /**
     * A group starts collapsed until the list expands it.
     */
    public boolean mExpanded = false;

    @Override
    public List<?> getChildItemList() {
        return childNodes;
    }

    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    @Override
    public String toString() {
        return "MonthGroupNode{" +
                "mExpanded=" + mExpanded +
                ", date=" + date +
                ", childNodes=" + childNodes +
                '}';
    }
}
