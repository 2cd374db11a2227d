/*
 * Contract pairing a view that gets AccountTotalNode rows with a position, and a presenter that
 * loads books, selects one by AccountNode and opens the intimate dialog.
 */
package net.alvirix.wallet.presenter.contract;

import java.util.List;

import net.alvirix.wallet.node.AccountTotalNode;
import net.alvirix.wallet.node.db.AccountNode;

public class AccountBookContract {

    public interface IAccountBookView {
        void updateAdapter(List<AccountTotalNode> nodes, int pos);
    }

    public interface IAccountBookPresenter {
        void queryAccountBooks();

        void selectAccountBook(AccountNode node);

        void showIntimateDialog();
    }

}
