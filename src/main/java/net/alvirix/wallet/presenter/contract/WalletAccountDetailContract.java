/*
 * Pairs an account detail presenter, which shows a date picker anchored to a View with an arrow
 * ImageView and queries bills and balance for one WalletAccountNode, with a view that gets
 * MultiItemEntity rows, income and cost, and the chosen date as an int.
 */
package net.alvirix.wallet.presenter.contract;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

import net.alvirix.wallet.node.db.WalletAccountNode;

public class WalletAccountDetailContract {

    public interface IWalletAccountDetailView {

        void updateAdapter(List<MultiItemEntity> data, List<WalletAccountNode> list, WalletAccountNode node);

        void updateTotal(String income, String cost);

        void updateBalance();

        void updateDate(int date);

    }

    public interface IWalletAccountDetailPresenter {

        void showDateDialog(int date, View parent, ImageView arrowView);

        void queryWalletAccountBill(int date, WalletAccountNode node);

        void queryNodeBalance(WalletAccountNode node);

    }

}
