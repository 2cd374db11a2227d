/*
 * Pairs an AccountNode and an IntimateGroupNode with two String totals, in and out. All four
 * fields are plain, may be null and are set independently.
 */
package net.alvirix.wallet.node;

import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.node.db.IntimateGroupNode;

public class AccountTotalNode {
    private AccountNode accountNode;
    private IntimateGroupNode groupNode;
    /**
     * Totals are kept as text, so any summing or formatting is done outside this class.
     */
    private String in;
    private String out;

    public AccountNode getAccountNode() {
        return accountNode;
    }

    public void setAccountNode(AccountNode accountNode) {
        this.accountNode = accountNode;
    }

    public IntimateGroupNode getGroupNode() {
        return groupNode;
    }

    public void setGroupNode(IntimateGroupNode groupNode) {
        this.groupNode = groupNode;
    }

    public String getIn() {
        return in;
    }

    public void setIn(String in) {
        this.in = in;
    }

    public String getOut() {
        return out;
    }

    public void setOut(String out) {
        this.out = out;
    }
}
