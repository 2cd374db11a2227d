/*
 * Month group of query results for an expandable list. It holds the year, the month, the income
 * and cost totals and the child rows, and it exposes the children and an expanded flag through
 * ExpandableListItem.
 */
package net.alvirix.wallet.node.expand.queryresult;

import com.chad.library.adapter.base.entity.ExpandableListItem;

import java.util.List;

public class ResultGroupNode implements ExpandableListItem {

    public List<ResultChildNode> childNodes;
    /**
     * The totals are kept as strings; ResultGroupNodeItem formats them with ArithUtil.showMoney.
     */
    public String in, out;
    public int year, month;
    /**
     * A group starts collapsed.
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
        return "GroupNode{" +
                "mExpanded=" + mExpanded +
                ", year=" + year +
                ", month=" + month +
                ", in=" + in +
                ", out=" + out +
                ", childNodes=" + childNodes +
                '}';
    }
}
