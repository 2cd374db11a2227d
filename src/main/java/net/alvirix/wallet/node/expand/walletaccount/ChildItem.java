/*
 * Leaf row of the wallet account list: wraps one AccountBookNode and always reports item type 2,
 * so day groups can hold it as a child.
 */
package net.alvirix.wallet.node.expand.walletaccount;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import net.alvirix.wallet.node.db.AccountBookNode;

public class ChildItem implements MultiItemEntity {

    public static final int TYPE_CHILD = 2;

    public ChildItem(AccountBookNode bookNode) {
        this.bookNode = bookNode;
    }

    public AccountBookNode bookNode;

    @Override
    public int getItemType() {
        return TYPE_CHILD;
    }

}
