/*
 * Pairs a wish list presenter with its view. The presenter queries, adds, deletes and re-sorts
 * WantPurchaseNode items and filters them by account types. The view receives items with a count
 * value string and an achieved count, type choices with a map from string keys to integers, a
 * wallet account name, and an ad.
 */
package net.alvirix.wallet.presenter.contract;

import java.util.HashMap;
import java.util.List;

import net.alvirix.wallet.node.BaseLaunchNode;
import net.alvirix.wallet.node.SelectTypeNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.node.db.WantPurchaseNode;

public class WantPurchaseContract {

    public interface IWantPurchaseView {

        void updateEmpty();

        void updateTypeAdapter(List<SelectTypeNode> data, HashMap<String, Integer> map);

        void updateAdapter(List<WantPurchaseNode> data, String countValue, int countAchieve);

        void updateData();

        void updateWalletAccount(String walletAccount);

        void showADMessage(BaseLaunchNode node);

    }

    public interface IWantPurchasePresenter {

        void queryWantPurchaseNode();

        void queryRoleAccount(int position);

        void addAccount(WantPurchaseNode node);

        void deleteAccount(WantPurchaseNode node);

        void sortSuccess(List<WantPurchaseNode> data);

        void filterTypeSuccess(List<AccountTypeNode> data);

        void addSuccess();

        void showADMessage();

    }

}
