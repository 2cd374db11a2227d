/*
 * Declares both sides of the account timeline screen. The presenter loads records with an isUp
 * direction flag, updates or deletes them, and handles icon and item clicks by list position. It
 * also updates the budget and clears the month's data. The view receives record lists, a single
 * type node, pager views, monthly amounts and budget figures.
 */
package net.alvirix.wallet.presenter.contract;

import android.view.View;

import java.util.List;

import net.alvirix.wallet.node.HomeAccountNode;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.view.WaveHelper;

/**
 * 账户页面-列表+图表
 */
public class AccountTimeLineContract {

    public interface IAccountTimeLineView {
        void updateAdapter(List<HomeAccountNode> nodes);

        /**
         * This overload takes a single type node, unlike the list version above.
         */
        void updateAdapter(AccountTypeNode node);

        void updateEmpty();

        void updateHomePagerView(List<View> views);

        void setMonthMoney(int year, int month, String accounted, String expense);

        /**
         * The budget figures arrive as ready-made strings, together with a flag that says whether
         * to show the budget at all.
         */
        void setBudget(boolean show, int year, String accounted, String cost, String overflow,
                       String explain);
    }

    public interface IAccountTimeLinePresenter {
        void queryBookNodes(boolean isUp);

        void updateNode(AccountBookNode node);

        void updateBudget();

        void setFirstVisible(int position);

        void deleteNode(int position);

        /**
         * The only presenter method here that returns a value: the AccountNode for an account id.
         */
        AccountNode checkAccountNode(String accountId);

        void onTypeIconClick(int position);

        void onItemClick(int position);

        void updateTypeNode(AccountTypeNode node);

        /**
         * The caller supplies the WaveHelper, and overflow and rate are given as strings.
         */
        void setBudgetProgressBar(WaveHelper helper, String overflow, String rate);

        void showClearDataView(View view);

        void clearMonthTotal();
    }

}
