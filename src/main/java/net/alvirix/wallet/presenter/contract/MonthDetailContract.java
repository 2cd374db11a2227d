/*
 * Pairs a month detail presenter, which queries, updates and deletes AccountBookNode records by
 * year, month and type, with a view that gets a ready BaseExpandableAdapter plus a total string
 * and shows or dismisses a PopupWindow.
 */
package net.alvirix.wallet.presenter.contract;

import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseExpandableAdapter;

import net.alvirix.wallet.node.db.AccountBookNode;

public class MonthDetailContract {

    public interface IMonthDetailPresenter {

        void showMonthSelector(int year, int month);

        void queryBookNodes(int year, int month, int type);

        void updateBookNodes(AccountBookNode node);

        void deleteBookNodes(int position);

    }

    public interface IMonthDetailView {

        void selectDate(int year, int month);

        void dismissPopupWindow();

        void updateAdapter(BaseExpandableAdapter adapter, String total);

        void showPopupWindow(PopupWindow popupWindow);

    }

}
