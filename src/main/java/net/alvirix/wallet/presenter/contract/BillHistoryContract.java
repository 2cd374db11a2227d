/*
 * Contract where the presenter fetches bill history and changes month by a time value. The view
 * shows month entries or week entries, with separate empty states for the general case and the
 * week case.
 */
package net.alvirix.wallet.presenter.contract;

import java.util.List;

import net.alvirix.wallet.net.node.BillMessageNode;
import net.alvirix.wallet.net.node.WeekBillDateNode;

public class BillHistoryContract {

    public interface IBillHistoryView {
        void updateEmptyView();

        void updateMonthAdapter(List<BillMessageNode.ListBean> beanList);

        void updateWeekAdapter(List<WeekBillDateNode.WeekBean> beanList);

        void updateEmptyWeekView();

    }

    public interface IBillHistoryPresenter {
        void getBillHistoryData();

        void changeMonth(long time);
    }

}
