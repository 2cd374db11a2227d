/*
 * Declares both sides of the main record list screen. The presenter loads and processes records,
 * updates records and types, and handles clicks, deletes and event-day actions by position. It
 * also queries role accounts and shows guide and promo content. The view receives the record list,
 * a single type, monthly amounts and a promo image node.
 */
package net.alvirix.wallet.presenter.contract;

import java.util.List;

import net.alvirix.wallet.node.BaseLaunchNode;
import net.alvirix.wallet.node.HomeAccountNode;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.AccountTypeNode;

/**
 * 首页
 */
public class HomeContract {

    public interface IHomeView {
        void updateAdapter(List<HomeAccountNode> list);

        void updateAdapter(AccountTypeNode node);

        void updateEmpty();

        void setMonthMoney(int year, int month, String accounted, String expense);

        void updatePromosImg(BaseLaunchNode node);
    }

    public interface IHomePresenter {
        void queryBookNodes(boolean needUpdate);

        /**
         * Takes a record list directly, while queryBookNodes takes only a needUpdate flag.
         */
        void handBookNodes(List<AccountBookNode> nodes);

        void updateNode(AccountBookNode node);

        void updateTypeNode(AccountTypeNode node);

        void deleteNode(int position);

        void onTypeIconClick(int position);

        void onItemClick(int position);

        void eventDayAddBill(int position);

        void eventDayDeleteClick(int position);

        void setFirstVisible(int position);

        void queryRoleAccount();

        void showGuideDialog();

        void showPromosImg();

        void clickPromosImg();

        void pinkMarket();
    }

}
