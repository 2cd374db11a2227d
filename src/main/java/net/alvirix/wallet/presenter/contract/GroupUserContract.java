/*
 * Contract where the presenter queries records for leftGroupUserId and handles update, delete and
 * clicks by list position. The view shows the HomeAccountNode list or an empty state.
 */
package net.alvirix.wallet.presenter.contract;

import java.util.List;

import net.alvirix.wallet.node.HomeAccountNode;
import net.alvirix.wallet.node.db.AccountBookNode;

public class GroupUserContract {

    public interface IGroupUserView {
        void updateAdapter(List<HomeAccountNode> list);

        void updateEmpty();
    }

    public interface IGroupUserPresenter {
        void queryBookNodes(int leftGroupUserId);

        void updateNode(AccountBookNode node);

        void deleteNode(int position);

        void onTypeIconClick(int position);

        void onItemClick(int position);
    }

}
