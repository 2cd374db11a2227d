/*
 * Holds AccountBookNode records with one longitude/latitude position, an icon and a count stored
 * apart from the list.
 */
package net.alvirix.wallet.node;

import java.util.List;

import net.alvirix.wallet.node.db.AccountBookNode;

public class MarkerBillNode {
    public List<AccountBookNode> bookNodes;
    public double longitude;//经度
    public double latitude;//纬度
    public int typeIcon;//图标
    public int num;//账本数
}
