/*
 * Top month group of the wallet account list at expansion level 0 and item type 0. It holds
 * GroupDayItem children, a year and month, and inflow and outflow totals stored as strings
 * starting at "0".
 */
package net.alvirix.wallet.node.expand.walletaccount;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class GroupMonthItem extends AbstractExpandableItem<GroupDayItem> implements MultiItemEntity {

    public static final int TYPE_MONTH = 0;

    public int year;

    public int month;

    public String in = "0";
    public String out = "0";

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return TYPE_MONTH;
    }

}
