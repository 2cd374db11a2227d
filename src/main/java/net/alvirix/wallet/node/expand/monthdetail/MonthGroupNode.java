/*
 * Holds one group of the month detail list: a date, a money type and a ready-made total string,
 * plus the AccountBookNode entries listed under it. The expanded flag starts false and changes
 * only through the ExpandableListItem methods or direct field access.
 */
package net.alvirix.wallet.node.expand.monthdetail;

import com.chad.library.adapter.base.entity.ExpandableListItem;

import java.util.List;

import net.alvirix.wallet.node.db.AccountBookNode;

public class MonthGroupNode implements ExpandableListItem {

    public String total;
    public int date;
    public int money_type;


    @Override
    public List<?> getChildItemList() {
        // Returns childNodes itself, which stays null until a caller assigns the list.
        return childNodes;
    }

    public List<AccountBookNode> childNodes;

    public boolean mExpanded = false;

    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }
}
