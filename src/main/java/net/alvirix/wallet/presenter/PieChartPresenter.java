/*
 * Builds expense and income statistics for a date range and feeds them to a chart view. queryBooks
 * reads account book records through AccountBookStorage, turns them into pie nodes and, except for
 * custom ranges (chart type 3), line-chart nodes with totals and averages, and keeps all of these
 * in fields. handChartData and deleteNode then only read those cached fields, so queryBooks must
 * run first; handChartData shows either the expense set (type 0) or the income set (type 1). The
 * class also formats the centre text for a selected pie slice, turns horizontal swipes into fling
 * callbacks, manages a reusable time-range popup, and builds the account filter list.
 */
package net.alvirix.wallet.presenter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.node.LineChartNode;
import net.alvirix.wallet.node.PieNode;
import net.alvirix.wallet.node.SelectNode;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.presenter.contract.PieChartContract;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.storage.AccountStorage;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.DensityUtils;
import net.alvirix.wallet.util.type.ImgColorResArray;
import net.alvirix.wallet.util.type.NodeUtil;
import net.alvirix.wallet.view.timeinterval.TimeIntervalListener;
import net.alvirix.wallet.view.timeinterval.TimeIntervalNode;
import net.alvirix.wallet.view.timeinterval.TimeIntervalView;

public class PieChartPresenter implements PieChartContract.IPieChartPresenter {

    private Activity activity;
    private PieChartContract.IPieChartView view;
    /**
     * Pie and line caches are filled by queryBooks, cleared by resetData, and read by
     * showPieChart, showLineChart and deleteNode.
     */
    private List<PieNode> costPieNodes;
    private List<PieNode> incomePieNodes;
    private List<LineChartNode> costLineNodes;
    private List<LineChartNode> incomeLineNodes;
    /**
     * Built by getLineChartListNode and passed to updateLineData together with the matching line
     * nodes.
     */
    private List<LineChartNode> costLineListNodes;
    private List<LineChartNode> incomeLineListNodes;
    /**
     * Totals and per-period averages shown in the line chart caption; queryBooks recomputes them
     * only when the chart type is not 3.
     */
    private String incomeTotal = "0";
    private String incomeAverage = "0";
    private String costTotal = "0";
    private String costAverage = "0";
    /**
     * Sum of the slices currently shown in the pie, recomputed by showPieChart and used by
     * onValueSelect as the denominator for percentages.
     */
    private String totalMoney = "0.00";
    /**
     * Remembered so deleteNode can redraw with the last chart type.
     */
    private int chartType;
    /**
     * Created on the first showTimeDialog call and reused afterwards.
     */
    private PopupWindow timePopup = null;
    private TimeIntervalView timeIntervalView;
    private AccountBookStorage accountBookStorage;
    /**
     * 滑动开始X坐标
     */
    private float touchStartX;

    public PieChartPresenter(Activity activity, PieChartContract.IPieChartView view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * Clears the cached chart data so an empty result does not leave data from an earlier range
     * behind; totalMoney is not touched here.
     */
    private void resetData() {
        costPieNodes = null;
        incomePieNodes = null;
        costLineNodes = null;
        incomeLineNodes = null;
        costLineListNodes = null;
        incomeLineListNodes = null;
        costTotal = costAverage = incomeTotal = incomeAverage = "0";
    }

    /**
     * 查询账薄数据
     *
     * @param firstYm     开始时间
     * @param secondYm    结束时间
     * @param chartType   图表类型 0：周 1：月 2：年 3：自定义
     * @param isSynAll    是否获取全部的数据
     * @param accountList 查询账户列表
     */
    @Override
    public void queryBooks(int firstYm, int secondYm, int chartType,
                           boolean isSynAll, List<String> accountList) {
        this.chartType = chartType;
        // Appends six zero digits to the date integer before converting it to milliseconds, and
        // the end bound below is built the same way.
        long mStartTime = CalendarUtil.date2TimeMilis(firstYm * 1000000L);
        // Subtracting 1 puts the end just below the instant converted from getDiffDay(secondYm,
        // 1).
        long mEndTime = CalendarUtil.date2TimeMilis(CalendarUtil.getDiffDay(secondYm, 1) * 1000000L) - 1;
        accountBookStorage = new AccountBookStorage(activity);
        // The third argument separates the two record kinds: 0 for the expense list and 1 for the
        // income list.
        List<AccountBookNode> costList = accountBookStorage.queryForTime(mStartTime,
                mEndTime, 0, isSynAll, accountList);
        List<AccountBookNode> incomeList = accountBookStorage.queryForTime(mStartTime,
                mEndTime, 1, isSynAll, accountList);
        // Only when both queries return null is the empty state shown, with code 2 rather than the
        // 0/1 expense/income codes used by showPieChart.
        if (costList == null && incomeList == null) {
            resetData();
            view.updateEmptyChartView(2);
        } else {
            costPieNodes = NodeUtil.getPieNodes(costList);
            incomePieNodes = NodeUtil.getPieNodes(incomeList);

            //总消费
            String costChartTotal = "0";
            // Sums are kept as decimal strings, added with scale 2 through ArithUtil, rather than
            // as floating-point values.
            for (PieNode anExpensePieList : costPieNodes) {
                costChartTotal = "" + ArithUtil.add(costChartTotal, anExpensePieList.total, 2);
            }

            //总收入
            String amountChartTotal = "0";

            for (PieNode anIncomePieList : incomePieNodes) {
                amountChartTotal = "" + ArithUtil.add(amountChartTotal, anIncomePieList.total, 2);
            }

            // Custom ranges (type 3) skip all line-chart work, so the line caches and averages are
            // not recomputed for them.
            if (chartType != 3) {
                costLineNodes = NodeUtil.getLineChartNode(costList, chartType, firstYm, secondYm);
                incomeLineNodes = NodeUtil.getLineChartNode(incomeList, chartType, firstYm, secondYm);

                costLineListNodes = NodeUtil.getLineChartListNode(costList, chartType, firstYm, secondYm);
                incomeLineListNodes = NodeUtil.getLineChartListNode(incomeList, chartType, firstYm, secondYm);

                //当前时间
                int maxCal = CalendarUtil.getCurrentDate();
                //用来计算平均值
                int calCount = 0;

                costTotal = "0";
                costAverage = "0";
                if (costLineNodes != null) {
                    for (LineChartNode costLineNode : costLineNodes) {
                        costTotal = "" + ArithUtil.add(costTotal, costLineNode.money, 2);
                        if (costLineNode.ymd <= maxCal) {
                            calCount++;
                        }
                    }
                    // The average divides the whole total by the number of elapsed periods,
                    // rounded to 2 places.
                    costAverage = ArithUtil.div(costTotal, (calCount + ""), 2);
                }

                // The counter is reset so income periods are counted separately from expense
                // periods.
                calCount = 0;
                incomeTotal = "0";
                incomeAverage = "0";
                if (incomeLineNodes != null) {
                    for (LineChartNode incomeLineNode : incomeLineNodes) {
                        incomeTotal = "" + ArithUtil.add(incomeTotal, incomeLineNode.money, 2);
                        if (incomeLineNode.ymd <= maxCal) {
                            calCount++;
                        }
                    }
                    incomeAverage = ArithUtil.div(incomeTotal, (calCount + ""), 2);
                }
            }

            view.querySuccess(costChartTotal, amountChartTotal);
        }
    }

    /**
     * 处理View层，更新饼图和折线图
     *
     * @param reportPieLineType 饼图和折线图显示类型，消费 or 收入
     * @param chartType         图表类型 0：周 1：月 2：年 3：自定义
     */
    @Override
    public void handChartData(int reportPieLineType, int chartType) {
        // Stored again so a later deleteNode redraws with this chart type.
        this.chartType = chartType;
        if (reportPieLineType == 0) {
            view.selectCostBtn();
        } else {
            view.selectIncomeBtn();
        }
        showPieChart(reportPieLineType);
        // The line chart is refreshed only for non-custom types; for type 3 only the pie is
        // updated.
        if (chartType != 3) {
            showLineChart(reportPieLineType, chartType);
        }
    }

    /**
     * 更新饼图
     *
     * @param reportPieLineType 饼图和折线图显示类型，消费 or 收入
     */
    private void showPieChart(int reportPieLineType) {
        List<PieNode> mPieNodes;

        mPieNodes = costPieNodes;
        // Type 1 selects income; any other value selects expense.
        if (reportPieLineType == 1) {
            mPieNodes = incomePieNodes;
        }
        // An empty set shows the empty view for that type and returns before any pie data or
        // totals are recomputed.
        if (mPieNodes == null || mPieNodes.size() == 0) {
            view.updateEmptyChartView(reportPieLineType);
            return;
        }
        String costText = activity.getString(R.string.all_expense);
        String incomeText = activity.getString(R.string.all_income);
        totalMoney = "0.00";
        List<Integer> colors = new ArrayList<>(mPieNodes.size());
        ArrayList<PieEntry> entries = new ArrayList<>(mPieNodes.size());

        for (PieNode pieNode : mPieNodes) {
            // Each slice's colour comes from its money type and type icon, so the same category
            // keeps the same colour.
            colors.add(ImgColorResArray.getResColor(activity, pieNode.moneyType, pieNode.typeIcon));
            // The PieNode is attached as the entry's data so onValueSelect can read the category
            // name back from a tapped slice.
            entries.add(new PieEntry(new BigDecimal(pieNode.total).floatValue(), pieNode.typeName, pieNode));
            totalMoney = "" + ArithUtil.add(totalMoney, pieNode.total, 2);
        }
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(2);
        dataSet.setColors(colors);
        dataSet.setDrawValues(false);
        PieData pieData = new PieData(dataSet);
        String totalText;
        SpannableString spannableString;
        if (reportPieLineType == 0) {
            spannableString = new SpannableString("100%\n" + costText);
            totalText = costText + "：" + ArithUtil.showMoney(totalMoney);
        } else {
            spannableString = new SpannableString("100%\n" + incomeText);
            totalText = incomeText + "：" + ArithUtil.showMoney(totalMoney);
        }
        // "100%" is 4 characters, so characters 0 to 4 are drawn at 20sp and the rest (the newline
        // and the label) at 13sp.
        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(activity, 20)), 0, 4, 0);
        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(activity, 13)), 4, spannableString.length(), 0);
        view.setPieData(pieData, spannableString);
        view.setTotalText(totalText);
        view.setAdapterData(mPieNodes);
    }

    /**
     * 更新折线图
     *
     * @param reportPieLineType 饼图和折线图显示类型，消费 or 收入
     * @param chartType         图表类型 0：周 1：月 2：年 3：自定义
     */
    private void showLineChart(int reportPieLineType, int chartType) {
        List<LineChartNode> mLineNodes = costLineNodes;
        List<LineChartNode> mLineListNodes = costLineListNodes;
        String averageStr = "";
        // The caption starts with the period word for week, month or year; other types get no
        // prefix.
        switch (chartType) {
            case 0:
                averageStr += activity.getResources().getString(R.string.week);
                break;
            case 1:
                averageStr += activity.getResources().getString(R.string.month);
                break;
            case 2:
                averageStr += activity.getResources().getString(R.string.year);
                break;
            default:
                break;
        }
        if (reportPieLineType == 1) {
            mLineNodes = incomeLineNodes;
            mLineListNodes = incomeLineListNodes;
            averageStr += activity.getResources().getString(R.string.pie_income_average) + incomeAverage;
        } else {
            averageStr += activity.getResources().getString(R.string.pie_cost_average) + costAverage;
        }
        // With no line nodes the method returns without calling the view, so the existing line
        // chart is left as it was.
        if (mLineNodes == null || mLineNodes.size() == 0) {
            return;
        }
        view.updateLineData(mLineNodes, mLineListNodes, averageStr);
    }

    /**
     * Finds the first pie node with the same icon and name as the deleted record. If that node
     * held a single record it is removed; otherwise the record's money is subtracted and its count
     * decremented. If no node matches, the list is unchanged.
     */
    private void resetNodesData(List<PieNode> nodes, AccountBookNode node) {
        AccountTypeNode to = node.getTypeNode();
        for (int i = 0; i < nodes.size(); i++) {
            PieNode nodeTemp = nodes.get(i);
            if (nodeTemp.typeIcon == to.getTypeIcon() &&
                    to.getTypeName().equals(nodeTemp.typeName)) {
                if (nodeTemp.number == 1) {
                    nodes.remove(i);
                } else {
                    nodeTemp.total = "" + ArithUtil.sub(nodeTemp.total, node.getMoney(), 2);
                    nodeTemp.number -= 1;
                }
                break;
            }
        }
    }

    @Override
    public void deleteNode(int reportPieLineType, AccountBookNode node) {

        List<PieNode> nodes;
        if (reportPieLineType == 0) {
            nodes = costPieNodes;
        } else {
            nodes = incomePieNodes;
        }
        // Only the cached pie nodes are adjusted; line nodes, totals and averages keep their
        // queried values when the charts are redrawn.
        resetNodesData(nodes, node);
        handChartData(reportPieLineType, chartType);
    }

    @Override
    public void onValueSelect(Entry e) {
        PieEntry entry = (PieEntry) e;
        PieNode data = (PieNode) entry.getData();
        if (data == null) {
            return;
        }
        BigDecimal f = new BigDecimal(totalMoney);
        // A zero total returns early so the percentage below never divides by zero.
        if (f.floatValue() == 0) {
            return;
        }
        String per;
        float temp = ArithUtil.divFloat(entry.getValue(), f.floatValue());
        // Shares under 0.001 show as "<0.1%" because rounding them to one decimal would read 0.0%.
        // For example, 25 out of 200 gives 0.125, which is shown as 12.5%.
        if (temp < 0.001) {
            per = "<0.1%";
        } else {
            per = ArithUtil.mul(temp, 100.0, 1) + "%";
        }
        String value = ArithUtil.showMoney(entry.getValue() + "");
        String moneyItem = data.typeName + "：" + ArithUtil.showMoney(entry.getValue() + "");
        SpannableString spannableString = new SpannableString(per +
                "\n" + value + "\n" + data.typeName);

        // The percentage line uses 24sp, the amount line (starting after the first newline) uses
        // 16sp with color2, and the category line uses 13sp.
        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(activity, 24)), 0, per.length(), 0);
        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(activity, 16)), per.length() + 1, per.length() + value.length() + 1, 0);
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color2)), per.length() + 1, per.length() + value.length() + 1, 0);
        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(activity, 13)), per.length() + value.length() + 3, spannableString.length(), 0);

        view.onValueSelect(spannableString, moneyItem);
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        // Only down and up events matter, and the swipe is measured from the down position to the
        // up position.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                float moveXDistance = event.getX() - touchStartX;//滑动距离
                // A swipe of at least 200 pixels in either direction triggers a fling. For
                // example, down at x=100 and up at x=350 gives 250, which calls flingRight; a
                // negative distance of the same size calls flingLeft.
                if (moveXDistance >= 200) {
                    view.flingRight();
                }
                if (moveXDistance <= -200) {
                    view.flingLeft();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 弹出选择时间弹框
     *
     * @param type       图标类型 0：周 1：月 2：年
     * @param isShow     是否显示自定义
     * @param firstYear  自定年月参数
     * @param secondYear 自定年月参数
     */
    @Override
    public void showTimeDialog(final int type, boolean isShow, int firstYear, int secondYear) {
        // The popup and its listeners are built once; later calls only reconfigure the existing
        // view and show it again.
        if (timePopup == null || timeIntervalView == null) {
            timeIntervalView = new TimeIntervalView(activity);
            // The fourth constructor argument makes the popup focusable.
            timePopup = new PopupWindow(timeIntervalView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            timePopup.setTouchable(true);
            timePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            timeIntervalView.setTouchEmptyListener(new TimeIntervalView.TouchEmptyListener() {
                @Override
                public void onTouchEmptyListener() {
                    dismissPopupWindow();
                }
            });
            timeIntervalView.setOnValueSelect(new TimeIntervalListener() {
                @Override
                public void onValueSelect(int type, int position, TimeIntervalNode node) {
                    int firstTime = 0;
                    int secondTime = 0;
                    dismissPopupWindow();
                    switch (type) {
                        // A year pick covers year*10000+101 through year*10000+1231, the first and
                        // last day of that year in the same date-integer form.
                        case 2:  //点击年
                            firstTime = node.year * 10000 + 101;
                            secondTime = node.year * 10000 + 1231;
                            break;
                        case 1:
                            // minTime is treated as the month number, so this is the first day of
                            // that month, and getDiffMonthLastDay supplies the end.
                            firstTime = node.year * 10000 + node.minTime * 100 + 1;
                            secondTime = CalendarUtil.getDiffMonthLastDay(firstTime, 0);
                            break;
                        case 0:
                            // Week picks already carry their start and end date integers; an
                            // unlisted type leaves both at 0.
                            firstTime = node.minTime;
                            secondTime = node.maxTime;
                            break;
                    }
                    view.updateYm(type, firstTime, secondTime);
                }
            });
        }
        timeIntervalView.showCustomView(isShow);
        timeIntervalView.setInitTime(type, firstYear, secondYear);
        view.showPopupWindow(timePopup);
    }

    @Override
    public void dismissPopupWindow() {
        // Guards against calling dismiss before the popup exists or while it is hidden.
        if (timePopup != null && timePopup.isShowing()) {
            timePopup.dismiss();
        }
    }

    @Override
    public void queryAccountBook() {
        AccountStorage accountStorage = new AccountStorage(activity);
        List<AccountNode> list = accountStorage.queryNotSyncDelete();
        if (list == null) {
            return;
        }
        // Stays 0 if no "no_choose_account" entry exists, in which case no swap happens.
        int index = 0;
        //找到默认账户的选项
        for (int i = 0; i < list.size(); i++) {
            // The default entry is given a display name from resources, and only the first match
            // is used.
            if ("no_choose_account".equals(list.get(i).getRecordNode().getAccount_id())) {
                list.get(i).setAccount_name(activity.getString(R.string.no_choose_account2));
                index = i;
                break;
            }
        }
        //把选项放到第一位
        if (index != 0) {
            AccountNode accountNode = list.get(0);
            list.set(0, list.get(index));
            list.set(index, accountNode);
        }
        // An empty list, or a list holding only the default entry, is reported as null so the view
        // has no real accounts to filter.
        if (list.size() == 0
                || (list.size() == 1 && "no_choose_account".equals(list.get(0).getRecordNode().getAccount_id()))) {
            view.updateAccountBook(null);
        } else {
            List<SelectNode> selectNodeList = new ArrayList<>();
            for (AccountNode node : list) {
                SelectNode selectNode = new SelectNode();
                selectNode.setName(node.getAccount_name());
                // Every account starts selected, and its account id becomes the node's uid.
                selectNode.setSelect(true);
                selectNode.setUid(node.getRecordNode().getAccount_id());
                selectNodeList.add(selectNode);
            }
            view.updateAccountBook(selectNodeList);
        }
    }
}
