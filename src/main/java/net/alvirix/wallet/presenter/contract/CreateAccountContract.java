/*
 * Contract where the presenter creates, updates from two nodes and deletes wallet accounts, opens
 * a repayment-date dialog and watches a RectangleView name field. The view gets the day and its
 * display text back.
 */
package net.alvirix.wallet.presenter.contract;

import net.alvirix.wallet.node.db.WalletAccountNode;
import net.alvirix.wallet.view.RectangleView;

/**
 * 我的钱包-创建账户
 */
public class CreateAccountContract {

    public interface ICreateAccountView {
        void setRepaymentDate(int day, String val);
    }

    public interface ICreateAccountPresenter {
        void createWalletNode(WalletAccountNode node);

        void updateWalletNode(WalletAccountNode node, WalletAccountNode node2);

        void showRepaymentDateDialog(int day);

        void deleteWalletNode(WalletAccountNode node);

        void addListenerForNameRect(RectangleView view);
    }

}
