/*
 * Loads a user's monthly bill list and weekly bill list through two separate network requests. A
 * shared counter holds back any view update until both requests have succeeded. Once both are in,
 * the weekly entries are grouped into a map keyed by year and month. The monthly list gets an
 * extra entry for the user's creation date and is sorted newest first, and the current month's
 * weeks are shown. changeMonth later reads the same map to swap the week list when another month
 * is chosen.
 */
package net.alvirix.wallet.presenter;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import net.alvirix.wallet.net.ErrorNode;
import net.alvirix.wallet.net.HttpResponse;
import net.alvirix.wallet.net.build.ApiBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.node.BillMessageNode;
import net.alvirix.wallet.net.node.WeekBillDateNode;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.presenter.contract.BillHistoryContract;
import net.alvirix.wallet.util.CalendarUtil;

public class BillHistoryPresenter implements BillHistoryContract.IBillHistoryPresenter {

    private Activity activity;
    private BillHistoryContract.IBillHistoryView view;

    private WeekBillDateNode weekBillDate;
    /**
     * Keys are year * 100 + month ints, for example 202403. The map is filled by groupWeeksByMonth
     * and read by changeMonth; TreeMap keeps the keys in ascending order.
     */
    private TreeMap<Integer, List<WeekBillDateNode.WeekBean>> weekBeansByMonth = new TreeMap<>();
    private BillMessageNode billMessage;

    /**
     * Counts successful responses from the two requests; refreshIfLoaded does nothing until this
     * reaches 2.
     */
    private int loadedCount = 0;

    public BillHistoryPresenter(Activity activity, BillHistoryContract.IBillHistoryView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void getBillHistoryData() {

        HttpClient.getInstance().enqueue(ApiBuild.getBillHistory(), new BaseResponseHandler<BillMessageNode>(activity, BillMessageNode.class) {
            @Override
            public void onSuccess(HttpResponse response) {
                super.onSuccess(response);
                // Counted before the response body is inspected, so a successful but empty
                // response still counts toward the two needed.
                loadedCount++;
                BillMessageNode billMessageNode = (BillMessageNode) response.getObject();

                if (billMessageNode != null && billMessageNode.isResult() && billMessageNode.getList() == null) {
                }
                BillHistoryPresenter.this.billMessage = billMessageNode;
                refreshIfLoaded();
            }

            @Override
            public void onFailure(int code, ErrorNode node) {
                super.onFailure(code, node);
                // A failed monthly request shows the empty view without changing loadedCount or
                // billMessage.
                view.updateEmptyView();
            }
        });

        //周度账单历史
        HttpClient.getInstance().enqueue(ApiBuild.getBillWeekHistory(), new BaseResponseHandler<WeekBillDateNode>(activity, WeekBillDateNode.class) {
            @Override
            public void onSuccess(HttpResponse response) {
                super.onSuccess(response);
                loadedCount++;
                WeekBillDateNode weekBillDateNode = (WeekBillDateNode) response.getObject();

                if (weekBillDateNode != null && weekBillDateNode.isResult() && weekBillDateNode.getWeek() == null) {
                }
                BillHistoryPresenter.this.weekBillDate = weekBillDateNode;
                refreshIfLoaded();
            }
        });
    }

    @Override
    public void changeMonth(long milis) {
        // Builds the key in the same year * 100 + month form used by groupWeeksByMonth: year 2024
        // and month 3 give 202403. A month with no weeks gets the empty week view.
        int time = CalendarUtil.timeMilis2Year(milis) * 100 + CalendarUtil.timeMilis2Month(milis);

        if (weekBeansByMonth.get(time) == null) {
            view.updateEmptyWeekView();
        } else {
            view.updateWeekAdapter(weekBeansByMonth.get(time));
        }
    }

    private void refreshIfLoaded() {
        // Either response may arrive first, so this waits for the second one.
        if (loadedCount < 2) return;

        if (weekBillDate != null) {
            // Grouping runs before changeMonth below so that the map is already filled when the
            // current month is looked up.
            groupWeeksByMonth(weekBillDate);
        }

        if (billMessage != null) {
            updateMonthAdapter(billMessage);
            // The current month's weeks are shown only when the monthly node is present.
            changeMonth(CalendarUtil.getNowTimeMillis());
        }
    }

    private void updateMonthAdapter(BillMessageNode billMessageNode) {
        List<BillMessageNode.ListBean> listBeans;
        // A false result or a null list falls back to an empty list, so the extra creation-date
        // entry is still added and shown.
        if (billMessageNode != null && billMessageNode.isResult() && billMessageNode.getList() != null) {
            listBeans = billMessageNode.getList();
        } else {
            listBeans = new ArrayList<>();
        }

        // The extra entry, with status -1, is dated at the user's creation time. It is appended
        // before sorting, so it lands in date order with the real entries.
        BillMessageNode.ListBean listBean = new BillMessageNode.ListBean();
        listBean.setStatus(-1);
        listBean.setDate(PeopleNodeManager.getInstance().getUserNode().getCreated_time());
        listBeans.add(listBeans.size(), listBean);

        // Bubble sort by date, descending. For dates [5, 9, 7], the first pass swaps to [9, 5, 7]
        // and then to [9, 7, 5].
        for (int i = 0; i < listBeans.size() - 1; i++) {// 最多做n-1趟排序
            for (int j = 0; j < listBeans.size() - i - 1; j++) {// 按日期降序冒泡
                if (listBeans.get(j).getDate() < listBeans.get(j + 1).getDate()) {
                    BillMessageNode.ListBean temp = listBeans.get(j);
                    listBeans.set(j, listBeans.get(j + 1));
                    listBeans.set(j + 1, temp);
                }
            }
        }
        view.updateMonthAdapter(listBeans);
    }

    private void groupWeeksByMonth(WeekBillDateNode weekBillDateNode) {
        // Cleared first so that grouping again does not add weeks twice.
        weekBeansByMonth.clear();
        if (weekBillDateNode.getWeek() == null) return;
        for (WeekBillDateNode.WeekBean week : weekBillDateNode.getWeek()) {
            int ymd = CalendarUtil.timeMilis2Ymd(week.getWeek_time());
            // Shifting back one day files a week that starts on the 1st under the previous month:
            // 20240401 becomes 20240331, which becomes 202403.
            int diffDay = CalendarUtil.getDiffDay(ymd, -1);//前移一天后取所属年月
            int ym = diffDay / 100;
            List<WeekBillDateNode.WeekBean> weeks;
            // The first week seen for a month creates that month's list; later weeks append to it.
            if (weekBeansByMonth.get(ym) == null) {
                weeks = new ArrayList<>();
                weekBeansByMonth.put(ym, weeks);
            } else {
                weeks = weekBeansByMonth.get(ym);
            }
            weeks.add(week);
        }
    }
}
