/*
 * Shows cost or income for a chosen week, month, year or date range, either as a pie chart with a
 * category list or as a trend line with a per-period list, next to the two totals and an optional
 * row of books to filter by. PieChartPresenter is given this activity as its view, and the
 * overriding view methods such as querySuccess, setPieData, updateLineData and updateAccountBook
 * update the screen from its results. The state these methods share is chartType, periodType,
 * startDate/endDate, chartMode and the book selection. Any change of period or books goes through
 * initRMethod to query again and updateViewData to relabel the date bar, while cost/income and
 * pie/line switches only redraw through unregisterHomeKeyReceiver.
 */
package net.alvirix.wallet.activity.account;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.adapter.ChartBookAdapter;
import net.alvirix.wallet.adapter.LineChartListAdapter;
import net.alvirix.wallet.adapter.PieListAdapter;
import net.alvirix.wallet.adapter.recyclerview.SpaceItemDecoration;
import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.node.LineChartNode;
import net.alvirix.wallet.node.PieNode;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.SelectNode;
import net.alvirix.wallet.presenter.PieChartPresenter;
import net.alvirix.wallet.presenter.contract.PieChartContract;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.DensityUtils;
import net.alvirix.wallet.util.ScreenUtils;
import net.alvirix.wallet.util.ToastUtil;
import net.alvirix.wallet.view.GestureListView;
import net.alvirix.wallet.view.LineChartView;

public class PieChartActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnChartValueSelectedListener, PieChartContract.IPieChartView, GestureListView.GestureListener {

    //饼状图的类型 0:支出 1:收入
    private int chartType = 0;
    private int periodType = 1;//时间条件 0:周 1:月 2:年 3:日期区间
    /**
     * Bounds of the queried period as CalendarUtil date ints; they start as the budget month from
     * getMonthBudgetDay and are passed with periodType to every query and to TypeAccountActivity.
     */
    private int startDate;
    private int endDate;
    private SlidingUpPanelLayout slidingPanel;
    private PieChartPresenter presenter;

    private LinearLayout costLayout;
    private LinearLayout incomeLayout;
    private ListView chartListView;
    private TextView dateText;
    private TextView costDateText;
    private TextView moneyCostText;
    private TextView incomeDateText;
    private TextView moneyIncomeText;
    private ImageView costSelectImg;
    private ImageView incomeSelectImg;
    private PieListAdapter pieListAdapter;
    private PieChart pieChart;

    private Drawable costSelectPoint;
    private Drawable noSelectPoint;
    private Drawable incomeSelectPoint;
    private Drawable emptyCostDrawable;
    private Drawable emptyIncomeDrawable;

    private RelativeLayout emptyLayout;

    private ImageView dateLeftImg;
    private ImageView dateRightImg;

    private LineChartListAdapter lineListAdapter;

    private int chartMode = 0;//表的类型 0:饼状图 1:趋势图
    private Button chartSwitchBtn;//统计图切换按钮
    private TextView averageValueText;//平均值

    private RelativeLayout pieLayout;
    private RelativeLayout lineLayout;

    private LineChartView lineChartView;

    //数据图的外层布局(包含饼状图和折线图)
    private RelativeLayout chartDataLayout;
    //pie图中间显示的文字
    private SpannableString centerText;
    //账本列表
    private RecyclerView bookRecyclerView;
    /**
     * Row of books shown only when FApplication.childAccountId is empty; taps go to
     * toggleAccountBook.
     */
    private ChartBookAdapter chartBookAdapter;
    //是否选择了所有账本
    private boolean allSelected = true;
    //选择了的账本
    private List<String> selectedUids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: views must exist before initData attaches adapters to
        // chartListView, the presenter and the dates must exist before initRMethod queries, and
        // both list adapters must exist before any result callback such as updateEmptyChartView
        // touches them.
        super.onCreate(savedInstanceState);
        initView();
        initPresenter();
        initData();
        initViewData();
        initRMethod();
        updateViewData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pie_chart;
    }

    @Override
    public void initView() {
        super.initView();
        costLayout = (LinearLayout) findViewById(R.id.costLinear);
        incomeLayout = (LinearLayout) findViewById(R.id.incomeLinear);
        costLayout.setOnClickListener(this);
        incomeLayout.setOnClickListener(this);
        dateText = (TextView) findViewById(R.id.date);
        dateText.setOnClickListener(this);
        costDateText = (TextView) findViewById(R.id.costDateTv);
        moneyCostText = (TextView) findViewById(R.id.moneyCostTv);
        costSelectImg = (ImageView) findViewById(R.id.costSelectImg);

        incomeDateText = (TextView) findViewById(R.id.incomeDateTv);
        moneyIncomeText = (TextView) findViewById(R.id.moneyIncomeTv);
        incomeSelectImg = (ImageView) findViewById(R.id.incomeSelectImg);

        pieChart = (PieChart) findViewById(R.id.pie_chart);

        emptyLayout = (RelativeLayout) findViewById(R.id.empty);

        findViewById(R.id.title_left).setOnClickListener(this);

        dateLeftImg = (ImageView) findViewById(R.id.date_left);
        dateRightImg = (ImageView) findViewById(R.id.date_right);
        dateLeftImg.setOnClickListener(this);
        dateRightImg.setOnClickListener(this);
        findViewById(R.id.chart_root).setOnTouchListener(this);

        findViewById(R.id.find).setOnClickListener(this);
        chartSwitchBtn = (Button) findViewById(R.id.chart_switch);
        chartSwitchBtn.setOnClickListener(this);

        averageValueText = (TextView) findViewById(R.id.averageValueTv);

        pieLayout = (RelativeLayout) findViewById(R.id.pie_rela);
        lineLayout = (RelativeLayout) findViewById(R.id.line_rela);

        lineChartView = (LineChartView) findViewById(R.id.lineChartView);

        chartDataLayout = (RelativeLayout) findViewById(R.id.chart_data);

        bookRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_book);
        bookRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // The book row scrolls horizontally, and the item listener passes the adapter's own list
        // so selection flags are read and written on the shown items.
        bookRecyclerView.addItemDecoration(new SpaceItemDecoration(this, 8, 0));
        chartBookAdapter = new ChartBookAdapter(this, null);
        bookRecyclerView.setAdapter(chartBookAdapter);
        bookRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                toggleAccountBook(adapter.getData(), position);
            }
        });

        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        // Provisional panel height from the screen height; onWindowFocusChanged replaces it once
        // the panel has been measured.
        slidingPanel.setPanelHeight(ScreenUtils.getScreenHeight(this) - DensityUtils.dp2px(this, 94));

        chartListView = (ListView) findViewById(R.id.chart_list);
        chartListView.setOnItemClickListener(this);

        // Values are shown as percentages, entry labels, legend and description are blanked, and
        // selection events come back to onValueSelected.
        pieChart.setUsePercentValues(true);
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setCenterTextColor(skinResourceUtil.getNewColor1());
        pieChart.setOnChartValueSelectedListener(this);
        pieChart.setHoleRadius(45f);
        pieChart.setTransparentCircleRadius(50f);
        Description description = new Description();
        description.setText("");
        pieChart.setDescription(description);
        pieChart.setDrawEntryLabels(false);
        pieChart.getLegend().setEnabled(false);

        // Both empty-state drawables load the same resource, and each needs explicit bounds
        // because setCompoundDrawables draws with the bounds already set on the drawable.
        emptyCostDrawable = getResources().getDrawable(R.drawable.empty_data);
        emptyCostDrawable.setBounds(0, 0, emptyCostDrawable.getMinimumWidth(), emptyCostDrawable.getMinimumHeight());
        emptyIncomeDrawable = getResources().getDrawable(R.drawable.empty_data);
        emptyIncomeDrawable.setBounds(0, 0, emptyIncomeDrawable.getMinimumWidth(), emptyIncomeDrawable.getMinimumHeight());


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The panel's measured height is only reliable once the window has focus; the chart
            // area reserved is 306 dp for the pie and 347 dp for the line chart, plus 10 dp, the
            // same numbers toggleChartMode uses. For example, a 1920 px panel at density 3 in pie
            // mode gets 1920 - 316*3 = 972 px.
            int screenHeight = slidingPanel.getHeight();
            int padding = chartMode == 0 ? 306 : 347;
            slidingPanel.setPanelHeight(screenHeight - DensityUtils.dp2px(this, padding + 10));
        }
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = new PieChartPresenter(this, this);
    }

    @Override
    public void initData() {
        super.initData();
        pieListAdapter = new PieListAdapter(this);
        chartListView.setAdapter(pieListAdapter);

        lineListAdapter = new LineChartListAdapter(this);
        //初始化monthBudgetDay
        int[] paramInt = CalendarUtil.getMonthBudgetDay(this);
        startDate = paramInt[0];
        endDate = paramInt[1];

        // Selection point drawables get their bounds here.
        costSelectPoint = getResources().getDrawable(
                R.drawable.pie_chart_cost_select_point);
        costSelectPoint.setBounds(0, 0, costSelectPoint.getMinimumWidth(),
                costSelectPoint.getMinimumHeight());

        noSelectPoint = getResources().getDrawable(
                R.drawable.pie_chart_no_select_point);
        noSelectPoint.setBounds(0, 0, noSelectPoint.getMinimumWidth(),
                noSelectPoint.getMinimumHeight());

        incomeSelectPoint = getResources().getDrawable(
                R.drawable.pie_chart_income_select_point);
        incomeSelectPoint.setBounds(0, 0, incomeSelectPoint.getMinimumWidth(),
                incomeSelectPoint.getMinimumHeight());
    }

    @Override
    public void initRMethod() {
        super.initRMethod();
        // Sends the full filter state; book filtering reaches the query only through allSelected
        // and selectedUids.
        presenter.queryBooks(startDate, endDate, periodType, allSelected, selectedUids);
    }

    @Override
    public void initViewData() {
        super.initViewData();
        // TextUtils.isEmpty treats both null and a zero-length id as empty, so only then is the
        // book row shown and the books requested.
        if (TextUtils.isEmpty(FApplication.childAccountId)) {
            bookRecyclerView.setVisibility(View.VISIBLE);
            presenter.queryAccountBook();
        }
    }

    @Override
    public void updateViewData() {
        super.updateViewData();
        // Periods 0 to 2 show the shift arrows via initStatusBarMode, while a free range (3) hides
        // them via registerHomeKeyReceiver because shiftPeriod ignores that period type.
        switch (periodType) {
            case 0:
                costDateText.setText(R.string.week_cost);
                incomeDateText.setText(R.string.week_income);
                initStatusBarMode();
                // A week is shown as start~end, each end formatted by getStringYMDPie with a
                // month-day pattern and a year-month-day pattern.
                dateText.setText(CalendarUtil.getStringYMDPie(startDate,
                        getString(R.string.md_pattern),
                        getString(R.string.ymd_pattern)) + "~"
                        + CalendarUtil.getStringYMDPie(endDate,
                        getString(R.string.md_pattern), getString(R.string.ymd_pattern)));
                break;
            case 1:
                costDateText.setText(R.string.month_cost);
                incomeDateText.setText(R.string.month_income);
                initStatusBarMode();
                dateText.setText(CalendarUtil.getStringYMPie(startDate, getString(R.string.ym_pattern), getString(R.string.m_pattern)));
                break;
            case 2:
                costDateText.setText(R.string.year_cost);
                incomeDateText.setText(R.string.year_income);
                initStatusBarMode();
                dateText.setText(CalendarUtil.getStringY(startDate));
                break;
            case 3:
                costDateText.setText(R.string.type_cost);
                incomeDateText.setText(R.string.type_income);

                registerHomeKeyReceiver();
                dateText.setText(CalendarUtil.getStringYMD(startDate, getString(R.string.ymd_pattern)) + "~"
                        + CalendarUtil.getStringYMD(endDate, getString(R.string.ymd_pattern)));
                break;

            default:
                break;
        }
    }

    @Override
    public void updateEmptyChartView(int type) {
        // Type 2 zeroes both totals without touching the hint; 0 and 1 zero one total and set the
        // matching hint and picture. Any other value only does the shared steps below.
        if (type == 2) {
            moneyIncomeText.setText("0");
            moneyCostText.setText("0");
        } else if (type == 0) {
            moneyCostText.setText("0");
            ((TextView) findViewById(R.id.empty_text)).setText(R.string.pie_empty_hint_cost);
            ((TextView) findViewById(R.id.empty_text)).setCompoundDrawables(null, emptyCostDrawable, null, null);
        } else if (type == 1) {
            moneyIncomeText.setText("0");
            ((TextView) findViewById(R.id.empty_text)).setText(R.string.pie_empty_hint_income);
            ((TextView) findViewById(R.id.empty_text)).setCompoundDrawables(null, emptyIncomeDrawable, null, null);
        }
        // Both list adapters are cleared, whichever is attached, so switching chart mode
        // afterwards still shows an empty list.
        chartDataLayout.setVisibility(View.GONE);
        pieListAdapter.setParams(null);
        lineListAdapter.setParams(null, periodType);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void querySuccess(String s1, String s2) {
        // s1 feeds the cost total and s2 the income total, both formatted by ArithUtil.showMoney.
        moneyCostText.setText(ArithUtil.showMoney(s1));
        moneyIncomeText.setText(ArithUtil.showMoney(s2));
        chartDataLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);

        int chartVisibility;
        // A free date range has no trend view, so the mode is forced back to pie and the switch
        // button hidden before redrawing.
        if (periodType == 3) {
            chartMode = 0;
            chartVisibility = View.GONE;
        } else {
            chartVisibility = View.VISIBLE;
        }
        chartSwitchBtn.setVisibility(chartVisibility);
        // Shows the chart for the current mode and asks the presenter to build data for the
        // selected chartType and periodType.
        unregisterHomeKeyReceiver();
    }

    @Override
    public void setPieData(PieData data, SpannableString text) {
        if (data != null) {
            chartDataLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            pieChart.setData(data);
            // Clears any old highlight, and the new center text is kept so onNothingSelected can
            // restore it after a slice is deselected.
            pieChart.highlightValues(null);
            pieChart.setCenterText(text);
            centerText = text;
            pieChart.invalidate();
            pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        } else {
            // With null data the chart is emptied but the empty layout is left as it is.
            pieChart.setData(null);
            pieChart.invalidate();
        }
    }

    @Override
    public void setAdapterData(List<PieNode> dataList) {
        pieListAdapter.setParams(dataList);
    }

    @Override
    public void setTotalText(String s) {

    }

    @Override
    public void selectCostBtn() {
        // Cost total colored with color2 and income with color4, and only the cost marker visible;
        // selectIncomeBtn is the mirror image.
        moneyCostText.setTextColor(getResources().getColor(R.color.color2));
        moneyIncomeText.setTextColor(getResources().getColor(R.color.color4));
        costSelectImg.setVisibility(View.VISIBLE);
        incomeSelectImg.setVisibility(View.INVISIBLE);
    }

    @Override
    public void selectIncomeBtn() {
        moneyCostText.setTextColor(getResources().getColor(R.color.color4));
        moneyIncomeText.setTextColor(getResources().getColor(R.color.color2));
        costSelectImg.setVisibility(View.INVISIBLE);
        incomeSelectImg.setVisibility(View.VISIBLE);
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (e != null) {
            // Null entries are ignored; the presenter gets the entry and can answer through
            // onValueSelect with new center text.
            presenter.onValueSelect(e);
        }
    }

    @Override
    public void onNothingSelected() {
        pieChart.setCenterText(centerText);
        pieChart.invalidate();
    }

    @Override
    public void onValueSelect(SpannableString stringBuilder, String tuSelectType) {
        // Replaces the center text only until nothing is selected, when centerText is put back.
        pieChart.setCenterText(stringBuilder);
        pieChart.invalidate();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // chartMode tells which adapter showPieChart or showLineChart last attached to the shared
        // list, so the cast below matches the list's items.
        if (chartMode == 0) {
            PieNode node = (PieNode) pieListAdapter.getItem(position);
            if (node != null) {
                TypeAccountActivity.startActivityPie(this, startDate, endDate, periodType, node);
            }
        } else {
            LineChartNode lineChartNode = (LineChartNode) lineListAdapter.getItem(position);
            if (lineChartNode != null) {
                // The line list opens the period's records by the node's ymd and the current
                // cost/income type rather than by a category node.
                TypeAccountActivity.startActivityLine(this, periodType, lineChartNode.ymd, chartType);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.costLinear:
                // Switching cost and income only changes chartType and redraws from data already
                // queried; queryBooks is not called.
                chartType = 0;
                unregisterHomeKeyReceiver();
                break;
            case R.id.incomeLinear:
                chartType = 1;
                unregisterHomeKeyReceiver();
                break;
            case R.id.title_left:
                finish();
                break;
            case R.id.date:
                // The flag tells the dialog whether the pie chart is the active mode.
                presenter.showTimeDialog(periodType, chartMode == 0, startDate, endDate);
                break;
            case R.id.find:
                // Logs an analytics event before opening the search screen.
                MobclickAgent.onEvent(this, "pie_click_query");
                startActivity(new Intent(this, QueryActivity.class));
                break;
            case R.id.chart_switch:
                toggleChartMode();
                break;
            case R.id.date_left:
                shiftPeriod(-1);
                break;
            case R.id.date_right:
                shiftPeriod(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void call(RxBusEvent event) {
        switch (event.getId()) {
            // Events 1009 and 1010 both rerun the query with the current filters before the base
            // class handles the event.
            case 1009:
                initRMethod();
                break;
            case 1010:
                initRMethod();
                break;
            default:
                break;
        }
        super.call(event);
    }

    /**
     * 偏移周/月/年
     *
     * @param offset
     */
    private void shiftPeriod(int offset) {
        // A free date range cannot be shifted, so arrows and flings do nothing in period 3.
        if (periodType != 3) {
            switch (periodType) {
                case 0:
                    startDate = CalendarUtil.getDiffWeek(startDate, offset);
                    endDate = CalendarUtil.getDiffWeek(endDate, offset);
                    break;
                case 1:
                    startDate = CalendarUtil.getDiffMonth(startDate, offset);
                    // For months the end is moved with getDiffMonthLastDay, so it lands on the
                    // target month's last day instead of keeping the old day number.
                    endDate = CalendarUtil.getDiffMonthLastDay(endDate, offset);
                    break;
                case 2:
                    startDate = CalendarUtil.getDiffYear(startDate, offset);
                    endDate = CalendarUtil.getDiffYear(endDate, offset);
                    break;
            }
            // Query again first, then relabel the date bar for the new bounds.
            initRMethod();
            updateViewData();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        switch (v.getId()) {
            case R.id.chart_root:
                // Returning true consumes the touch so chart_root keeps receiving the rest of the
                // gesture, which the presenter gets event by event.
                result = true;
                presenter.onTouchEvent(event);
                break;
        }
        return result;
    }

    @Override
    public void flingLeft() {
        // A left fling moves forward one period and a right fling moves back one; showNext and
        // showPrevious reuse these.
        shiftPeriod(1);
    }

    @Override
    public void flingRight() {
        shiftPeriod(-1);
    }

    @Override
    public void showNext() {
        flingLeft();
    }

    @Override
    public void showPrevious() {
        flingRight();
    }

    @Override
    public void updateYm(int selectPeriod, int start, int end) {
        // The presenter's period picker replaces type and both bounds together before the query
        // and relabel.
        this.periodType = selectPeriod;
        this.startDate = start;
        this.endDate = end;
        initRMethod();
        updateViewData();
    }

    @Override
    public void showPopupWindow(PopupWindow mPopupWindow) {
        // The popup is anchored under the date label.
        mPopupWindow.showAsDropDown(dateText);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5006:
                    // A range picked on the screen for request 5006 switches to period 3. The
                    // extras come as longs and are narrowed with intValue, defaulting to the
                    // budget month bounds when absent.
                    presenter.dismissPopupWindow();
                    int[] paramInt = CalendarUtil.getMonthBudgetDay(this);
                    periodType = 3;
                    startDate = Long.valueOf(data.getLongExtra(
                            "object2", paramInt[0])).intValue();
                    endDate = Long.valueOf(data.getLongExtra(
                            "object3", paramInt[1])).intValue();
                    initRMethod();
                    updateViewData();
                    break;
            }
        }
        // The base class sees every result, including the one handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 显示出左右滑动的箭头
     */
    private void initStatusBarMode() {
        // Used for periods 0 to 2.
        dateLeftImg.setVisibility(View.VISIBLE);
        dateRightImg.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏左右滑动的箭头
     */
    private void registerHomeKeyReceiver() {
        // Used only for period 3.
        dateLeftImg.setVisibility(View.GONE);
        dateRightImg.setVisibility(View.GONE);
    }

    /**
     * 按当前统计图模式显示图表并重新处理数据
     */
    private void unregisterHomeKeyReceiver() {
        if (chartMode == 0) {
            showPieChart();
        } else {
            showLineChart();
        }
        // The presenter rebuilds data for the current chartType and periodType after the matching
        // layout is shown.
        presenter.handChartData(chartType, periodType);
    }

    @Override
    public void updateLineData(List<LineChartNode> chartList, List<LineChartNode> listData, String averageValue) {
        averageValueText.setText(averageValue);
        // The line chart is drawn with the period and cost/income type current at the time of the
        // call.
        lineChartView.setParams(chartList, periodType, chartType);
        lineListAdapter.setParams(listData, periodType);
    }

    /**
     * 切换统计图模式
     */
    private void toggleChartMode() {
        // Only the layout and panel height change here; handChartData is not called.
        if (chartMode == 0) {
            chartMode = 1;
            showLineChart();
            int screenHeight = slidingPanel.getHeight();
            // 347 + 10 dp is reserved for the line chart and 306 + 10 dp for the pie, matching
            // onWindowFocusChanged.
            slidingPanel.setPanelHeight(screenHeight - DensityUtils.dp2px(this, 347 + 10));
        } else {
            chartMode = 0;
            showPieChart();
            int screenHeight = slidingPanel.getHeight();
            slidingPanel.setPanelHeight(screenHeight - DensityUtils.dp2px(this, 306 + 10));
        }
    }

    /**
     * 显示饼状图
     */
    private void showPieChart() {
        chartSwitchBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.chart_line));
        lineLayout.setVisibility(View.GONE);
        pieLayout.setVisibility(View.VISIBLE);
        // Attaching the pie adapter to the shared list is what makes onItemClick read PieNode
        // items in this mode.
        chartListView.setAdapter(pieListAdapter);
    }

    /**
     * 显示趋势图
     */
    private void showLineChart() {
        chartSwitchBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.chart_pie));
        lineLayout.setVisibility(View.VISIBLE);
        pieLayout.setVisibility(View.GONE);
        // The trend list replaces the category list on the same ListView.
        chartListView.setAdapter(lineListAdapter);
    }

    @Override
    public void updateAccountBook(List<SelectNode> data) {
        // A null list hides the book row; an empty list still shows it.
        if (data == null) {
            bookRecyclerView.setVisibility(View.GONE);
            return;
        }
        bookRecyclerView.setVisibility(View.VISIBLE);
        chartBookAdapter.setNewData(data);
    }

    /**
     * 切换图表显示的账本
     */
    private void toggleAccountBook(List<SelectNode> books, int position) {
        SelectNode selectBook = books.get(position);
        // Deselecting is refused when this book is the only one selected. For example, with three
        // books and only this one selected, count is 1 and the toast is shown with no change.
        if (selectBook.isSelect()) {
            int count = 0;
            for (SelectNode node : books) {
                count = node.isSelect() ? ++count : count;
            }
            if (count <= 1) {
                ToastUtil.makeToast(this, R.string.account_not_empty);
                return;
            }
        }

        // The tapped item's flag is flipped in place on the adapter's own list, then the row is
        // redrawn.
        selectBook.setSelect(!selectBook.isSelect());
        chartBookAdapter.notifyDataSetChanged();
        if (selectedUids == null) {
            selectedUids = new ArrayList<>();
        }
        // Selected ids are rebuilt from every book, and allSelected stays true only if no book is
        // unselected.
        selectedUids.clear();
        allSelected = true;
        for (SelectNode node : books) {
            if (node.isSelect()) {
                selectedUids.add(node.getUid());
            } else {
                allSelected = false;
            }
        }

        // The new selection is queried straight away.
        initRMethod();

    }
}
