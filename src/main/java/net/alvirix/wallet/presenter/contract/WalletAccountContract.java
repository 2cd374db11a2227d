/*
 * Pairs a wallet account list presenter, which queries by position, takes a sorted list and
 * supplies a footer View, with a view that receives the accounts and a total string.
 */
package net.alvirix.wallet.presenter.contract;

import android.view.View;

import java.util.List;

import net.alvirix.wallet.node.db.WalletAccountNode;

public class WalletAccountContract {

    public interface IWalletAccountView {

        void updateAdapter(List<WalletAccountNode> data, String total);

    }

    public interface IWalletAccountPresenter {

        void queryRoleAccount(int position);

        void sortSuccess(List<WalletAccountNode> data);

        View getFooterView();

    }

}
