/*
 * Public fields for one row of the home list. in and out start as the text "0", so an unset total
 * shows zero.
 */
package net.alvirix.wallet.node;

import net.alvirix.wallet.node.db.AccountBookNode;

/**
 * 首页流水列表的一行：账单、日期汇总或引导语
 */
public class HomeAccountNode {
    public int type;
    public int ymd;
    public String in = "0";
    public String out = "0";
    public boolean isNewYear;
    public AccountBookNode bookNode;
    public String guide;
    public int icon;
}
