/*
 * Contract where the presenter looks up a group id for an AccountNode and handles sync success,
 * and the view receives that id as a string.
 */
package net.alvirix.wallet.presenter.contract;

import net.alvirix.wallet.node.db.AccountNode;

public class AccountIntimateContract {

    public interface IAccountIntimateView {
        void updateIntimateGroupId(String groupId);
    }

    public interface IAccountIntimatePresenter {
        void getIntimateGroupId(AccountNode node);

        void syncSuccess();
    }

}
