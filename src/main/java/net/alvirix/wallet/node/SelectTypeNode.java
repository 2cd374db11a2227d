/*
 * Wraps one AccountTypeNode with a public isSelect flag; the one-argument constructor leaves
 * isSelect false.
 */
package net.alvirix.wallet.node;

import net.alvirix.wallet.node.db.AccountTypeNode;

public class SelectTypeNode {
    public AccountTypeNode typeNode;
    public boolean isSelect;

    public SelectTypeNode(AccountTypeNode typeNode) {
        this.typeNode = typeNode;
    }

    public SelectTypeNode(AccountTypeNode typeNode, boolean isSelect) {
        this.typeNode = typeNode;
        this.isSelect = isSelect;
    }
}
