/*
 * Plain holder that pairs one account book record with an isFirst flag; ResultChildNodeItem reads
 * the flag to decide whether to show the date header above the row.
 */
package net.alvirix.wallet.node.expand.queryresult;

import net.alvirix.wallet.node.db.AccountBookNode;

public class ResultChildNode {
    public AccountBookNode bookNode;
    public boolean isFirst;

    public ResultChildNode(AccountBookNode bookNode) {
        this.bookNode = bookNode;
    }

    @Override
    public String toString() {
        return "ResultChildNode{" +
                "bookNode=" + bookNode +
                ", isFirst=" + isFirst +
                '}';
    }
}
