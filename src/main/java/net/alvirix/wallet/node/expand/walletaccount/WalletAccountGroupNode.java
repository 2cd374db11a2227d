/*
 * Data for one day group in the expandable list: a date, that day's bills as children, and inflow
 * and outflow totals as strings starting at "0". The expanded flag starts false and is read and
 * set through the interface methods.
 */
package net.alvirix.wallet.node.expand.walletaccount;

import com.chad.library.adapter.base.entity.ExpandableListItem;

import java.util.List;

import net.alvirix.wallet.node.db.AccountBookNode;

public class WalletAccountGroupNode implements ExpandableListItem {

    public int date;

    public boolean mExpanded = false;

    public List<AccountBookNode> childNodes;

    public String in = "0";
    public String out = "0";

    @Override
    public List<?> getChildItemList() {
        return childNodes;
    }

    @Override
    public boolean isExpanded() {
        return this.mExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.mExpanded = expanded;
    }
}
