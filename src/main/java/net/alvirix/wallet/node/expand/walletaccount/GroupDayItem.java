/*
 * Day group of the wallet account list at expansion level 1 and item type 1. It holds ChildItem
 * rows, a date, and inflow and outflow totals kept as strings that start at "0".
 */
package net.alvirix.wallet.node.expand.walletaccount;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class GroupDayItem extends AbstractExpandableItem<ChildItem> implements MultiItemEntity {

    public static final int TYPE_DAY = 1;

    public int date;

    public String in = "0";
    public String out = "0";

    @Override
    public int getLevel() {
        return 1;
    }

    @Override
    public int getItemType() {
        return TYPE_DAY;
    }

}
