/*
 * Shows a week of spending or income: totals, a line chart in the list header, and a per-entry
 * list. initIntent works out the day range, and initRMethod asks WeekBillPresenter for that range.
 * The presenter answers through the IWeekBillView callbacks, which fill the totals or switch to
 * the empty state. Tapping the cost or income tab updates the local moneyType before telling the
 * presenter, and the chart and empty hint then read that type.
 */
package net.alvirix.wallet.activity.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.adapter.WeekBillAdapter;
import net.alvirix.wallet.node.LineChartNode;
import net.alvirix.wallet.node.WeekBillNode;
import net.alvirix.wallet.presenter.WeekBillPresenter;
import net.alvirix.wallet.presenter.contract.WeekBillContract;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.TitleBarBuilder;
import net.alvirix.wallet.view.WeekLineChartView;

public class WeekBillActivity extends BaseActivity implements View.OnClickListener, WeekBillContract.IWeekBillView
{
    /**
     * Puts the reference time in the "time" extra; initIntent falls back to now if it is absent.
     */
    public static void startActivity(Context context, long time)
    {
        Intent intent = new Intent(context, WeekBillActivity.class);
        intent.putExtra("time", time);
        context.startActivity(intent);
    }

    private WeekBillPresenter presenter;
    private RecyclerView recyclerView;
    private WeekBillAdapter adapter;

    private TextView emptyText;

    private TextView costMoneyText;
    private TextView incomeMoneyText;

    private TextView costDateText;
    private TextView incomeDateText;

    private ImageView costSelectIcon;
    private ImageView incomeSelectIcon;

    private TextView dateText;

    private WeekLineChartView chartView;

    private Drawable emptyCostDrawable;
    private Drawable emptyIncomeDrawable;

    private int startDay;
    private int endDay;
    private RelativeLayout dataLayout;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run first: initView formats startDay and endDay into the date label, and
        // initRMethod queries with them.
        initIntent();
        initPresenter();
        initTitleBar();
        initView();
        initRMethod();
    }

    @Override protected int getLayoutResId()
    {
        return R.layout.activity_week_bill;
    }

    @Override public void initIntent()
    {
        super.initIntent();
        // The range is the seven days before the given day, excluding that day. For day D it runs
        // from D−7 to D−1.
        int currentTime = CalendarUtil.timeMilis2Ymd(getIntent().getLongExtra("time", CalendarUtil.getNowTimeMillis()));
        startDay = CalendarUtil.getDiffDay(currentTime, -7);
        endDay = CalendarUtil.getDiffDay(currentTime, -1);
    }

    @Override public void initPresenter()
    {
        super.initPresenter();
        presenter = new WeekBillPresenter(this, this);
    }

    @Override public void initTitleBar()
    {
        super.initTitleBar();
        new TitleBarBuilder(this).setTitle(R.string.week_bill).hideLine();
    }

    @Override public void initView()
    {
        super.initView();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Starts with no data; updateAdapter supplies rows once the presenter replies.
        adapter = new WeekBillAdapter(this, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The header holds the chart, so chartView is set here, before any updateAdapter call can
        // use it.
        adapter.setHeaderView(buildHeaderView());

        emptyText = (TextView) findViewById(R.id.emptyTv);
        dataLayout = (RelativeLayout) findViewById(R.id.data);

        costMoneyText = (TextView) findViewById(R.id.moneyCostTv);
        incomeMoneyText = (TextView) findViewById(R.id.moneyIncomeTv);

        costDateText = (TextView) findViewById(R.id.costDateTv);
        incomeDateText = (TextView) findViewById(R.id.incomeDateTv);

        costSelectIcon = (ImageView) findViewById(R.id.costSelectImg);
        incomeSelectIcon = (ImageView) findViewById(R.id.incomeSelectImg);

        findViewById(R.id.costLinear).setOnClickListener(this);
        findViewById(R.id.incomeLinear).setOnClickListener(this);

        dateText = (TextView) findViewById(R.id.dateTv);
        dateText.setText(CalendarUtil.getStringYMD(startDay, getResources().getString(R.string.birthday_pattern)) + "~" + CalendarUtil.getStringYMD(endDay,
                getResources().getString(R.string.birthday_pattern)));

        emptyCostDrawable = getResources().getDrawable(R.drawable.empty_data);
        // setCompoundDrawables does not set bounds itself, so they are fixed here from the minimum
        // size. Cost and income each get their own instance.
        emptyCostDrawable.setBounds(0, 0, emptyCostDrawable.getMinimumWidth(), emptyCostDrawable.getMinimumHeight());

        emptyIncomeDrawable = getResources().getDrawable(R.drawable.empty_data);
        emptyIncomeDrawable.setBounds(0, 0, emptyIncomeDrawable.getMinimumWidth(), emptyIncomeDrawable.getMinimumHeight());
    }

    private View buildHeaderView()
    {
        View headView = View.inflate(this, R.layout.head_week_bill, null);
        chartView = (WeekLineChartView) headView.findViewById(R.id.weekView);
        return headView;
    }

    @Override public void initRMethod()
    {
        super.initRMethod();
        presenter.queryWeekData(startDay, endDay);
    }

    @Override public void updateCostTotal(String cost)
    {
        costMoneyText.setText(ArithUtil.showMoney(cost));
    }

    @Override public void updateIncomeTotal(String income)
    {
        incomeMoneyText.setText(ArithUtil.showMoney(income));
    }

    /**
     * Hides the data area and shows the empty text with its drawable. The hint and image match the
     * tab selected when this is called.
     */
    @Override public void updateEmpty()
    {
        emptyText.setVisibility(View.VISIBLE);
        dataLayout.setVisibility(View.GONE);
        emptyText.setText(moneyType == 0 ? R.string.pie_empty_hint_cost : R.string.pie_empty_hint_income);
        emptyText.setCompoundDrawables(null, moneyType == 0 ? emptyCostDrawable : emptyIncomeDrawable, null, null);
    }

    @Override public void updateAdapter(List<WeekBillNode> weekBills, List<LineChartNode> lineInfos)
    {
        emptyText.setVisibility(View.GONE);
        dataLayout.setVisibility(View.VISIBLE);
        adapter.setNewData(weekBills);
        // Passes moneyType so the chart draws the series for the selected tab.
        chartView.setParams(lineInfos, moneyType);
    }

    // 0 支出, 1 收入
    private int moneyType = 0;

    @Override public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.costLinear:
                // The local type is set before the presenter call, so any view callback the
                // presenter triggers already sees the new tab.
                selectMoneyType(0);
                presenter.updateMoneyType(0);
                break;
            case R.id.incomeLinear:
                selectMoneyType(1);
                presenter.updateMoneyType(1);
                break;
        }
    }

    /**
     * Marks the chosen tab: it shows only that tab's select icon and gives its amount color2 while
     * the other amount gets color5_tv. Any value other than 0 counts as income.
     */
    private void selectMoneyType(int moneyType)
    {
        this.moneyType = moneyType;
        if (this.moneyType == 0)
        {
            costSelectIcon.setVisibility(View.VISIBLE);
            incomeSelectIcon.setVisibility(View.GONE);
            costMoneyText.setTextColor(getResources().getColor(R.color.color2));
            incomeMoneyText.setTextColor(getResources().getColor(R.color.color5_tv));
        }
        else
        {
            costSelectIcon.setVisibility(View.GONE);
            incomeSelectIcon.setVisibility(View.VISIBLE);
            costMoneyText.setTextColor(getResources().getColor(R.color.color5_tv));
            incomeMoneyText.setTextColor(getResources().getColor(R.color.color2));
        }
    }
}
