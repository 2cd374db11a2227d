/*
 * Shows the bill timeline for one child account, or for bills with no account when the intent id
 * is "no_choose_account", along with month totals, a budget or balance figure and a paged header.
 * onCreate reads the account id, stores it in FApplication.childAccountId and switches the child
 * book to it. It then builds the presenter, wires the views, and asks the presenter for the
 * account node and the first page of bills. The presenter answers through the view contract
 * methods (updateHomePagerView, setBudget, setMonthMoney, updateAdapter, updateEmpty), and RxBus
 * events in call trigger reloads, account swaps or closing. finish clears the shared child account
 * id.
 */
package net.alvirix.wallet.activity.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.adapter.AccountTimeLineAdapter;
import net.alvirix.wallet.adapter.HomePagerAdapter;
import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.intface.CommonListener;
import net.alvirix.wallet.listener.RecyclerOnNextListener;
import net.alvirix.wallet.multiimageselector.view.CirclePageIndicator;
import net.alvirix.wallet.multiimageselector.view.WrapContentHeightViewPager;
import net.alvirix.wallet.node.HomeAccountNode;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.presenter.AccountTimeLinePresenter;
import net.alvirix.wallet.presenter.contract.AccountTimeLineContract;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.DensityUtils;
import net.alvirix.wallet.util.LogUtil;
import net.alvirix.wallet.util.statusbar.StatusBarFontUtil;
import net.alvirix.wallet.util.statusbar.StatusBarUtil;
import net.alvirix.wallet.util.type.ImgColorResArray;
import net.alvirix.wallet.util.type.NodeUtil;
import net.alvirix.wallet.view.WaveHelper;
import net.alvirix.wallet.view.WaveView;

public class AccountTimeLineActivity extends BaseActivity implements View.OnClickListener
        , CommonListener.RecyclerViewClickListener
        , AccountTimeLineContract.IAccountTimeLineView {

    /**
     * Created in initPresenter before initView, because the scroll listener and initRMethod both
     * call into it.
     */
    private AccountTimeLinePresenter presenter;
    /**
     * Read from the "object" extra and replaced by event 1063; the value "no_choose_account" sends
     * each branch that tests it to the no-account layout and texts.
     */
    private String accountId;

    private WrapContentHeightViewPager viewPager;
    private CirclePageIndicator pageIndicator;

    //日历
    private TextView dateTv;
    private TextView yearTv;

    private WaveView waveView;
    private WaveHelper waveHelper;
    private TextView budgetMoneyTv;
    private TextView budgetTv;
    private ImageView circleImg;
    /**
     * hasBudget, budgetType and budgetLabel hold the last values passed to setBudget;
     * setMonthMoney reads the first two to decide whether to overwrite the balance text.
     */
    private boolean hasBudget;
    private int budgetType;
    private String budgetLabel;
    //余额和收支
    private TextView homeMoneyIncomeTv;
    private TextView homeMoneyCostTv;
    private TextView homeMonthIncomeTv;
    private TextView homeMonthCostTv;

    private TextView emptyTv;							// 为空的提示
    private RelativeLayout emptyLayout;
    private RecyclerView recyclerView;					// 账单列表布局
    private LinearLayoutManager layoutManager;			// 布局管理器
    private AccountTimeLineAdapter adapter;				// 账单列表适配器
    private TextView titleTv;

    private AccountNode accountNode;
    private ImageView accountIconImg;
    private RelativeLayout dataLayout;
    /**
     * year and month come from the last setMonthMoney call and are passed on to
     * MonthDetailActivity; both stay 0 until that call arrives.
     */
    private int year;
    private int month;

    // 未选择账户
    private RelativeLayout noChooseAccountLayout;
    private TextView noChooseDateTv;
    private TextView noChooseYearTv;				// 年
    private TextView noChooseCostTv;
    private TextView noChooseIncomeTv;
    private ImageView noChooseAccountEditImg;

    /**
     * Order matters: initIntent sets accountId, which initView and updateViewData test, and
     * initRMethod sets accountNode, which the account branch of updateViewData dereferences, so
     * initRMethod must run before updateViewData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initIntent();
        initPresenter();
        initView();
        initRMethod();
        updateViewData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_account_time_line;
    }

    /**
     * Stores the id in the shared FApplication.childAccountId and switches the child book to it
     * before the presenter is created; finish resets the shared id to null.
     */
    @Override
    public void initIntent() {
        super.initIntent();
        accountId = getIntent().getStringExtra("object");
        FApplication.childAccountId = accountId;
        NodeUtil.switchChildBook(AccountTimeLineActivity.this, FApplication.childAccountId);
        LogUtil.d("nnn", "child 账簿=" + FApplication.childAccountId);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = new AccountTimeLinePresenter(this, this);
    }

    @Override
    public void initView() {
        super.initView();

        titleTv = (TextView) findViewById(R.id.title);

        viewPager = (WrapContentHeightViewPager) findViewById(R.id.viewpagerLayout);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.circle_model_indicator);

        emptyLayout = (RelativeLayout) findViewById(R.id.empty);
        emptyTv = (TextView) findViewById(R.id.emptyTv);
        emptyTv.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.home_recycler);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AccountTimeLineAdapter(this);
        adapter.setRecyclerViewClickListener(this);
        recyclerView.setAdapter(adapter);
        // Reports the first visible row to the presenter on every scroll, and asks for the next
        // page of bills, passing false, when the listener signals the next page.
        recyclerView.addOnScrollListener(new RecyclerOnNextListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                presenter.setFirstVisible(layoutManager.findFirstVisibleItemPosition());
            }

            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);
                presenter.queryBookNodes(false);
            }
        });
        dataLayout = (RelativeLayout) findViewById(R.id.data);
        accountIconImg = (ImageView) findViewById(R.id.account_icon);

        findViewById(R.id.title_left).setOnClickListener(this);
        findViewById(R.id.recordImg).setOnClickListener(this);
        findViewById(R.id.title_right).setOnClickListener(this);
        findViewById(R.id.book_edit).setOnClickListener(this);

        noChooseAccountLayout = (RelativeLayout) findViewById(R.id.no_choose_account);
        noChooseDateTv = (TextView) findViewById(R.id.noChoosedateTv);
        noChooseCostTv = (TextView) findViewById(R.id.no_choose_cost);
        noChooseIncomeTv = (TextView) findViewById(R.id.no_choose_income);
        noChooseDateTv.setOnClickListener(this);
        noChooseYearTv = (TextView) findViewById(R.id.noChooseYearTv);
        findViewById(R.id.no_choose_cost_root).setOnClickListener(this);
        findViewById(R.id.no_choose_income_root).setOnClickListener(this);
        // Only the no-account case makes this layout visible here; otherwise it keeps the
        // visibility set in the layout file.
        if ("no_choose_account".equals(accountId)) {
            noChooseAccountLayout.setVisibility(View.VISIBLE);
        }

        noChooseAccountEditImg = (ImageView) findViewById(R.id.no_choose_account_edit);
        noChooseAccountEditImg.setOnClickListener(this);
    }

    /**
     * Also rerun by event 1063 after the account id changes, so it refreshes accountNode and
     * requeries bills without rebuilding any views.
     */
    @Override
    public void initRMethod() {
        super.initRMethod();
        accountNode = presenter.checkAccountNode(accountId);
        //查询账单
        presenter.queryBookNodes(false);
    }

    /**
     * Styles the screen for one of two modes. No-account mode gets fixed colors, title, empty
     * texts and header icons, and book_edit is hidden. An account gets a translucent status bar
     * over the top bar when StatusBarFontUtil.SYSTEM_VERSION is not -1, plus its icon and name
     * from accountNode.
     */
    @Override
    public void updateViewData() {
        super.updateViewData();

        if ("no_choose_account".equals(accountId)) {
            findViewById(R.id.top_bar_root).setBackgroundColor(getResources().getColor(R.color.color5));
            findViewById(R.id.no_choose_account).setBackgroundColor(getResources().getColor(R.color.color5));
            findViewById(R.id.book_edit).setVisibility(View.GONE);
            noChooseAccountEditImg.setVisibility(View.VISIBLE);

            titleTv.setText(getResources().getString(R.string.no_choose_account2));
            ((TextView)findViewById(R.id.emptyTv)).setText(R.string.home_empty_not_select);
            findViewById(R.id.emptyTv2).setVisibility(View.GONE);

            ((ImageView)findViewById(R.id.title_left_image)).setImageResource(R.drawable.top_bar_back_white);
            ((TextView)findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.color_title));
            ((ImageView)findViewById(R.id.title_right_image)).setImageResource(R.drawable.home_pie);
        } else {
            if (StatusBarFontUtil.SYSTEM_VERSION != -1) {
                //将状态栏设置成透明色
                StatusBarUtil.setTranslucentForImageView(this, 0, findViewById(R.id.top_bar_root));
            }
            // accountNode must be non-null here; it comes from presenter.checkAccountNode in
            // initRMethod or from event 1023.
            accountIconImg.setImageResource(ImgColorResArray.getAccountChildBg(accountNode.getAccount_icon()));
            titleTv.setText(accountNode.getAccount_name());
        }
    }

    /**
     * Always stores the three budget fields but leaves the views alone for the no-account id. With
     * a budget it shows budget minus this month's cost, for example budget "3000" and cost
     * "1250.5" give 1749.5, with the wave visible and its level set by the presenter. Without one
     * it hides the wave and shows balance minus this month's cost. budgetMoneyTv, budgetTv,
     * waveView, circleImg and waveHelper are assigned only in updateHomePagerView, so that call
     * must come first.
     */
    @Override
    public void setBudget(boolean hasBudget, int month, String label, String budget, String balance, String thisMonthCost) {
        this.hasBudget = hasBudget;
        this.budgetType = month;
        this.budgetLabel = label;
        if (!"no_choose_account".equals(accountId)) {
            if (hasBudget) {
                budgetMoneyTv.setText(ArithUtil.showMoney(ArithUtil.sub(budget, thisMonthCost, 2)));
                budgetTv.setText(label + getResources().getString(R.string.budget_balance));
                budgetMoneyTv.setTextColor(getResources().getColor(R.color.color2));
                budgetTv.setTextColor(getResources().getColor(R.color.color2));

                waveView.setVisibility(View.VISIBLE);

                circleImg.setImageResource(R.drawable.time_line_circle);
                presenter.setBudgetProgressBar(waveHelper, thisMonthCost, budget);
            } else {
                waveView.setVisibility(View.GONE);

                circleImg.setImageResource(R.drawable.time_line_circle_balance);
                budgetMoneyTv.setTextColor(getResources().getColor(R.color.white));
                budgetTv.setTextColor(getResources().getColor(R.color.white));
                budgetMoneyTv.setText(ArithUtil.showMoney(ArithUtil.sub(balance, thisMonthCost, 2)));
                budgetTv.setText(label + getResources().getString(R.string.home_month_balance));
            }
        }
    }

    /**
     * Replaces the pager adapter on each call; the indicator shows only for exactly two pages, so
     * one or three pages hide it. Views inside the first page are looked up and wired once, while
     * dateTv is still null, and later calls keep those references. An empty list throws at get(0).
     */
    @Override
    public void updateHomePagerView(List<View> viewList) {
        viewPager.setAdapter(new HomePagerAdapter(viewList));
        if (viewList.size() == 2) {
            pageIndicator.setVisibility(View.VISIBLE);
            pageIndicator.setViewPager(viewPager);
        } else {
            pageIndicator.setVisibility(View.GONE);
        }

        //获取日历
        View view = viewList.get(0);
        if (dateTv == null) {
            dateTv = (TextView) view.findViewById(R.id.dateTv);
            dateTv.setOnClickListener(this);
            yearTv = (TextView) view.findViewById(R.id.yearTv);

            view.findViewById(R.id.budget).setOnClickListener(this);
            waveView = (WaveView) view.findViewById(R.id.waveView);
            waveView.setBorder(DensityUtils.dp2px(this, 3.0F), getResources().getColor(R.color.white));
            waveView.setWaveColor(Color.parseColor("#F0D26C"), Color.parseColor("#FFEF78"));
            // The wave animation starts here; onPause cancels it and onResume restarts it, and
            // both do nothing while waveHelper is still null.
            waveHelper = new WaveHelper(waveView);
            waveHelper.start();
            budgetMoneyTv = (TextView) view.findViewById(R.id.budgetMoneyTv);
            budgetTv = (TextView) view.findViewById(R.id.budgetTv);

            view.findViewById(R.id.home_income).setOnClickListener(this);
            view.findViewById(R.id.home_cost).setOnClickListener(this);

            homeMoneyIncomeTv = (TextView) view.findViewById(R.id.home_money_income);
            homeMoneyCostTv = (TextView) view.findViewById(R.id.home_money_cost);
            homeMonthIncomeTv = (TextView) view.findViewById(R.id.home_month_income);
            homeMonthCostTv = (TextView) view.findViewById(R.id.home_month_cost);
            FApplication.setTypeface(homeMoneyIncomeTv);
            FApplication.setTypeface(homeMoneyCostTv);
            circleImg = (ImageView) view.findViewById(R.id.circleImg);
        }
    }

    /**
     * For the no-account id only the no-account texts change. Otherwise, when no budget is set and
     * budgetType is 0, the balance text is overwritten with income minus cost: month 3, income
     * "5000" and cost "3200" give 1800, labelled with 3, the month string and the month-balance
     * string. The first-page views must already exist from updateHomePagerView.
     */
    @Override
    public void setMonthMoney(int year, int month, String income, String cost) {
        this.year = year;
        this.month = month;

        if ("no_choose_account".equals(accountId)) {
            noChooseDateTv.setText(month + getResources().getString(R.string.month) + ".");
            noChooseYearTv.setText(year + getResources().getString(R.string.year));

            noChooseCostTv.setText(ArithUtil.showMoney(cost));
            noChooseIncomeTv.setText(ArithUtil.showMoney(income));
        } else {
            if (!hasBudget && budgetType == 0) {
                budgetMoneyTv.setText(ArithUtil.showMoney(ArithUtil.sub(income, cost, 2)));
                budgetTv.setText(month + getResources().getString(R.string.month) + getResources().getString(R.string.home_month_balance));
            }
            homeMoneyIncomeTv.setText(ArithUtil.showMoney(income));
            homeMonthIncomeTv.setText(month + getResources().getString(R.string.month) + getResources().getString(R.string.type_income));
            homeMoneyCostTv.setText(ArithUtil.showMoney(cost));
            homeMonthCostTv.setText(month + getResources().getString(R.string.month) + getResources().getString(R.string.type_cost));
            dateTv.setText(month + getResources().getString(R.string.month) + ".");
            yearTv.setText(year + getResources().getString(R.string.year));
        }
    }

    /**
     * updateEmpty and both updateAdapter overloads set the list and the empty layout to opposite
     * visibilities, so exactly one of them is visible after each call.
     */
    @Override
    public void updateEmpty() {
        emptyLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void updateAdapter(List<HomeAccountNode> params) {
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        adapter.setParams(params);
    }

    /**
     * Same visibility switch as the list overload, but hands the adapter a single AccountTypeNode
     * instead of a list.
     */
    @Override
    public void updateAdapter(AccountTypeNode accountNode) {
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        adapter.setParams(accountNode);
    }

    /**
     * Ids from the account layout and the no-account layout share cases, so both modes open the
     * same screens; income passes type 1 and cost passes type 0 to openMonthDetail. Several cases
     * first log an analytics event through MobclickAgent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.emptyTv:			//空数据新建账单
                Intent intent = new Intent(this, AddAccountActivity.class);
                startActivity(intent);
                break;
            case R.id.title_left:		//返回
                finish();
                break;
            case R.id.title_right:
                // 点击饼状图
                MobclickAgent.onEvent(this, "home_click_pie");
                startActivity(new Intent(this, PieChartActivity.class));
                break;
            case R.id.budget:
                //修改预算
                MobclickAgent.onEvent(this, "home_click_budget");
                startActivity(new Intent(this, SetBudgetActivity.class));
                break;
            case R.id.dateTv:
            case R.id.noChoosedateTv:
                //选择当前年月
                MobclickAgent.onEvent(this, "home_click_calendar");
                startActivity(new Intent(this, CalendarActivity.class));
                break;
            case R.id.home_income:
            case R.id.no_choose_income_root:
                MobclickAgent.onEvent(this, "home_click_income");
                openMonthDetail(1);
                break;
            case R.id.home_cost:
            case R.id.no_choose_cost_root:
                MobclickAgent.onEvent(this, "home_click_expense");
                openMonthDetail(0);
                break;
            case R.id.book_edit:
                openBookEditor();
                break;
            case R.id.no_choose_account_edit:
                presenter.showClearDataView(v);
                break;
            case R.id.recordImg:
                MobclickAgent.onEvent(this, "account_bottom_right_add_bill");
                openAddBill();
                break;
        }
    }

    /**
     * Sends the current year, the month and the income/cost flag as the "object", "object2" and
     * "object3" extras.
     */
    private void openMonthDetail(int type) {
        Intent intent = new Intent(this, MonthDetailActivity.class);
        intent.putExtra("object", year);
        intent.putExtra("object2", month);
        intent.putExtra("object3", type);
        startActivity(intent);
    }

    /**
     * onViewClicked and typeIconClick only forward the row position to the presenter.
     */
    @Override
    public void onViewClicked(int position) {
        presenter.onItemClick(position);
    }

    @Override
    public void typeIconClick(int position) {
        presenter.onTypeIconClick(position);
    }

    @Override
    public void eventDayDeleteClick(int position) {

    }

    @Override
    public void eventDayAddBill(int position) {

    }

    /**
     * Event 1001 carries an Integer: 0 requeries bills and rechecks the account, 2 only requeries,
     * and 1 only rechecks. 1004 rechecks the account, 1023 replaces it with the event object and
     * restyles the screen, and 1024 closes the screen. 1009 updates the budget, then deletes the
     * AccountBookNode carried by the event. 1010 and 1011 update the budget and requery, and 1013
     * passes an AccountTypeNode to the presenter.
     */
    @Override
    public void call(RxBusEvent rxBusEvent) {
        super.call(rxBusEvent);
        switch (rxBusEvent.getId()) {
            case 1001: {
                // The cast expects a non-null Integer object; a null would throw when unboxed to
                // int.
                int type = (Integer) rxBusEvent.getObject();
                if (type == 0 || type == 2) {
                    presenter.queryBookNodes(true);
                }
                if (type == 0 || type == 1) {
                    accountNode = presenter.checkAccountNode(accountId);
                }
            }
            break;
            case 1004:
                accountNode = presenter.checkAccountNode(accountId);
                break;
            case 1023:
                accountNode = (AccountNode) rxBusEvent.getObject();
                updateViewData();
                break;
            case 1024:
                finish();
                break;
            case 1009: {
                presenter.updateBudget();
                AccountBookNode node = (AccountBookNode) rxBusEvent.getObject();
                presenter.deleteNode(node.getId());
            }
            break;
            case 1013:
                presenter.updateTypeNode((AccountTypeNode) rxBusEvent.getObject());
                break;
            case 1010:
            case 1011:
                presenter.updateBudget();
                presenter.queryBookNodes(true);
                break;
            case 1063:
                // Switches to the account id carried by the event and repeats the initIntent
                // steps, then reloads the account node and bills through initRMethod.
                accountId = (String) rxBusEvent.getObject();
                FApplication.childAccountId = accountId;
                NodeUtil.switchChildBook(AccountTimeLineActivity.this, FApplication.childAccountId);
                LogUtil.d("nnn", "child 账簿=" + FApplication.childAccountId);
                initRMethod();
                break;
        }
    }

    //添加账单
    private void openAddBill() {
        Intent intent = new Intent(this, AddAccountActivity.class);
        startActivity(intent);
    }

    /**
     * 打开账簿编辑页面
     */
    private void openBookEditor() {
        // Opens AddBookActivity with start_type true and the current accountNode under "object".
        Intent intent = new Intent(this, AddBookActivity.class);
        intent.putExtra("start_type", true);
        intent.putExtra("object", accountNode);
        startActivity(intent);
    }

    /**
     * Clears the shared child account id on every close path, including the back button and event
     * 1024.
     */
    @Override
    public void finish() {
        super.finish();
        FApplication.childAccountId = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (waveHelper != null) {
            waveHelper.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (waveHelper != null) {
            waveHelper.start();
        }
    }
}
