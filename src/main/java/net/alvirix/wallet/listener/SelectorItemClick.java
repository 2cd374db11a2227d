/*
 * Callback that passes on the SelectNode of a clicked selector item.
 */
package net.alvirix.wallet.listener;

import net.alvirix.wallet.node.SelectNode;

public interface SelectorItemClick {
    void itemClick(SelectNode event);
}
