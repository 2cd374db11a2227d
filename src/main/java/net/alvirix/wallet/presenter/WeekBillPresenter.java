/*
 * Builds one week's cost and income bill for a view. queryWeekData turns the week bounds into a
 * millisecond range and loads cost and income book records. It groups each set by account and
 * keeps the grouped rows and line-chart points in fields. updateMoneyType then hands the cost or
 * income pair to the view. The fields are the only state shared between these two calls, so
 * updateMoneyType shows the empty view until queryWeekData has filled them.
 */
package net.alvirix.wallet.presenter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.alvirix.wallet.R;
import net.alvirix.wallet.node.LineChartNode;
import net.alvirix.wallet.node.PieNode;
import net.alvirix.wallet.node.WeekBillNode;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.presenter.contract.WeekBillContract;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.storage.AccountStorage;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.type.NodeUtil;

public class WeekBillPresenter implements WeekBillContract.IWeekBillPresenter {

    /**
     * Receives the totals, the row lists and empty-state calls; buildWeekBillNodes pushes totals
     * to it while it builds the rows.
     */
    private WeekBillContract.IWeekBillView view;
    private Context context;

    private AccountBookStorage accountBookStorage;
    private AccountStorage accountStorage;

    /**
     * Null when the week has no records of that kind; otherwise each account name row is followed
     * by that account's pie rows.
     */
    private List<WeekBillNode> costNodes;
    private List<WeekBillNode> incomeNodes;

    /**
     * Chart points from NodeUtil, stored next to the row lists so updateMoneyType can pass each
     * matching pair together.
     */
    private List<LineChartNode> costChartNodes;
    private List<LineChartNode> incomeChartNodes;

    public WeekBillPresenter(Context context, WeekBillContract.IWeekBillView view) {
        this.context = context;
        this.view = view;

        accountBookStorage = new AccountBookStorage(context);
        accountStorage = new AccountStorage(context);
    }

    @Override
    public void queryWeekData(int id, int week) {
        // The cast to long comes before the multiply by 1000000, so the product is computed in
        // long arithmetic and does not overflow int.
        long beginTime = CalendarUtil.date2TimeMilis((long) id * 1000000L);
        // Subtracting 1 keeps the end of the range one millisecond short of the time derived from
        // getDiffDay(week, 1).
        long endTime = CalendarUtil.date2TimeMilis(
                (long) CalendarUtil.getDiffDay(week, 1) * 1000000L) - 1;

        // The flag 0 here and 1 below are the same type values that buildWeekBillNodes uses to
        // choose the cost or income total.
        List<AccountBookNode> costBookNodes =
                accountBookStorage.queryForTime(beginTime, endTime, 0);
        List<AccountBookNode> incomeBookNodes =
                accountBookStorage.queryForTime(beginTime, endTime, 1);

        List<AccountNode> accountNodes = queryAccountNodes();

        // Cost is built before income, and each call reports its own total to the view, so both
        // totals are set even though only one list is shown.
        costNodes = buildWeekBillNodes(accountNodes, costBookNodes, 0);
        incomeNodes = buildWeekBillNodes(accountNodes, incomeBookNodes, 1);

        costChartNodes = NodeUtil.getLineChartNode(costBookNodes, 0, id, week);

        incomeChartNodes = NodeUtil.getLineChartNode(incomeBookNodes, 0, id, week);

        // The cost side is shown by default after each query.
        updateMoneyType(0);
    }

    @Override
    public void updateMoneyType(int type) {
        // 0 selects cost; any other value selects income.
        if (type == 0) {
            if (costNodes == null) {
                view.updateEmpty();
            } else {
                view.updateAdapter(costNodes, costChartNodes);
            }
        } else {
            if (incomeNodes == null) {
                view.updateEmpty();
            } else {
                view.updateAdapter(incomeNodes, incomeChartNodes);
            }
        }
    }

    /**
     * Sums all the records and groups them by account id, then emits rows in the order of
     * accountNodes. Accounts with no records get no rows. Records whose account id is missing from
     * accountNodes still count toward the total but produce no rows.
     */
    private List<WeekBillNode> buildWeekBillNodes(
            List<AccountNode> accountNodes, List<AccountBookNode> bookNodes, int type) {
        // Returns null rather than an empty list, because updateMoneyType tests for null to choose
        // the empty view.
        if (bookNodes == null || bookNodes.size() == 0) {
            if (type == 0) {
                view.updateCostTotal("0");
            } else {
                view.updateIncomeTotal("0");
            }
            view.updateEmpty();
            return null;
        } else {
            List<WeekBillNode> nodes = new ArrayList<>();
            Map<String, List<AccountBookNode>> common = new HashMap<>();
            String total = "0";
            for (AccountBookNode node : bookNodes) {
                // Amounts are summed as strings through ArithUtil, starting from "0".
                total = ArithUtil.add(total, node.getMoney(), 2);

                String key = node.getRecordNode().getAccount_id();
                // The first record of an account creates its list, and later records append to it,
                // so each group keeps the order of bookNodes.
                if (common.get(key) == null) {
                    List<AccountBookNode> multiNodes = new ArrayList<>();
                    multiNodes.add(node);
                    common.put(key, multiNodes);
                } else {
                    common.get(key).add(node);
                }
            }

            if (type == 0) {
                view.updateCostTotal(total);
            } else {
                view.updateIncomeTotal(total);
            }

            String key;
            for (AccountNode node : accountNodes) {
                key = node.getRecordNode().getAccount_id();

                if (common.get(key) != null) {
                    // Each pie row's percent is taken against the whole week's total for this
                    // type, not against its own account's total.
                    List<PieNode> pieNodes = NodeUtil.getPieNodes(common.get(key));

                    nodes.add(new WeekBillNode(node.getAccount_name()));
                    for (PieNode n : pieNodes) {
                        n.percent = ArithUtil.divFloat(n.total, total);
                        nodes.add(new WeekBillNode(n));
                    }
                }
            }
            return nodes;
        }
    }

    // Renames the "no account chosen" entry and moves it to the front of the list
    private List<AccountNode> queryAccountNodes() {
        // When storage returns null, the method returns null without doing anything else.
        List<AccountNode> nodes = accountStorage.queryNotSyncDelete();
        if (nodes != null) {
            // index stays 0 both when the entry is absent and when it is already first, so no swap
            // is made in either case.
            int index = 0;
            for (int i = 0; i < nodes.size(); i++) {
                AccountNode node = nodes.get(i);
                if ("no_choose_account".equals(node.getRecordNode().getAccount_id())) {
                    nodes.get(i).setAccount_name(context.getString(R.string.no_choose_account2));
                    index = i;
                    break;
                }
            }
            // Swaps instead of shifting: if the entry sits at index 3, it and the element at 0
            // trade places and the rest of the list keeps its order.
            if (index != 0) {
                AccountNode node = nodes.get(0);
                nodes.set(0, nodes.get(index));
                nodes.set(index, node);
            }
            return nodes;
        }
        return null;
    }

}
