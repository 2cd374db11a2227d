/*
 * Contract where the presenter queries types, shows a type dialog, listens to the name field and
 * saves a want-purchase node. The view updates the chosen type, toggles the pull-down text and
 * clears the continue state.
 */
package net.alvirix.wallet.presenter.contract;

import android.widget.EditText;
import android.widget.TextView;

import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.node.db.WantPurchaseNode;

public class AddWantPurchaseContract {

    public interface IAddWantPurchaseView {
        void updateTypeNode(AccountTypeNode accountTypeNode);

        void showPullDownText(boolean isShow);

        void clearContinue();
    }

    public interface IAddWantPurchasePresenter {
        void queryType();

        void showTypeDialog(String val);

        void addListenerForName(EditText nameEdit, TextView nameText);

        /**
         * Takes isEdit and isContinue flags together with both the new node and the old node.
         */
        void saveWantPurchaseNode(boolean isEdit, boolean isContinue,
                                  WantPurchaseNode node, WantPurchaseNode oldNode);
    }

}
