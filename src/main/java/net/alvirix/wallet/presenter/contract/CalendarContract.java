/*
 * Contract where the presenter queries records by an int ymd date, opens a year dialog, checks
 * lunar display and handles item clicks. The view gets totals as strings, the ymd, a lunar toggle
 * and a day's record list.
 */
package net.alvirix.wallet.presenter.contract;

import android.content.Context;

import java.util.List;

import net.alvirix.wallet.node.db.AccountBookNode;

public class CalendarContract {

    public interface ICalendarView {
        void setTotalText(String countIncome, String countCost, String remain);

        void updateYmd(int ymd);

        void showCalendarLunar();

        void setParams(List<AccountBookNode> nodes, String dateTotal,
                       String countIncome, String countCost);
    }

    public interface ICalendarPresenter {
        void queryDateNodes(Context context, int ymd);

        void showDateDialog(int year);

        void queryDayNodes(int ymd);

        void isCalendarLunar();

        void clickItem(int position);
    }

}
