/*
 * Pairs a weekly bill presenter, which queries by year and money type, with a view that gets
 * WeekBillNode rows, line chart points, and separate income and cost totals as strings.
 */
package net.alvirix.wallet.presenter.contract;

import java.util.List;

import net.alvirix.wallet.node.LineChartNode;
import net.alvirix.wallet.node.WeekBillNode;

public class WeekBillContract {

    public interface IWeekBillView {

        void updateAdapter(List<WeekBillNode> data, List<LineChartNode> dataList);

        void updateIncomeTotal(String value);

        void updateCostTotal(String value);

        void updateEmpty();

    }

    public interface IWeekBillPresenter {

        void queryWeekData(int year, int moneyType);

        void updateMoneyType(int type);

    }

}
