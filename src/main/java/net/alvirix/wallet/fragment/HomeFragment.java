/*
 * Home screen showing the current account book's monthly income and expense totals and a paged
 * list of bills, driven by HomePresenter through the HomeContract.IHomeView callbacks. On first
 * creation the layout is inflated once, and the presenter is built before initView because the
 * header and the promo image both receive it. Clicks open other activities, post RxBus events or
 * delegate to the presenter, while RxBus events arriving in call trigger requeries, edits or skin
 * changes. Scrolling the list adds up an offset that fades in the top bar, slides the promo image
 * and reports the first visible bill to the presenter.
 */
package net.alvirix.wallet.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.layoutmanager.FastScrollLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.account.AddAccountActivity;
import net.alvirix.wallet.activity.account.CalendarActivity;
import net.alvirix.wallet.activity.account.MonthDetailActivity;
import net.alvirix.wallet.activity.account.PieChartActivity;
import net.alvirix.wallet.activity.account.WalletAccountActivity;
import net.alvirix.wallet.adapter.homeline.HomeRecyclerAdapter;
import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.intface.CommonListener;
import net.alvirix.wallet.listener.RecyclerOnNextListener;
import net.alvirix.wallet.multiimageselector.utils.ImageLoadUtil;
import net.alvirix.wallet.net.sync.SyncClient;
import net.alvirix.wallet.node.BaseLaunchNode;
import net.alvirix.wallet.node.HomeAccountNode;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.presenter.HomePresenter;
import net.alvirix.wallet.presenter.contract.HomeContract;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.DensityUtils;
import net.alvirix.wallet.util.LockUtil;
import net.alvirix.wallet.util.ScreenUtils;
import net.alvirix.wallet.util.statusbar.StatusBarUtil;
import net.alvirix.wallet.view.HomeDeskTopView;
import net.alvirix.wallet.view.HomeHeadView;
import net.alvirix.wallet.view.PromoImageView;
import net.alvirix.wallet.view.springview.SpringView;

/**
 * Also receives list item callbacks from HomeRecyclerAdapter, and each of them is forwarded to the
 * presenter.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, CommonListener.RecyclerViewClickListener, HomeContract.IHomeView, SpringView.OnFreshListener {

    // the current context of the view.
    private Context context;

    // the current root view of the view.
    private View rootView;

    // the presenter of the page
    private HomePresenter presenter;

    // the current year and month
    private int year, month;

    // the bill list view
    private RecyclerView recyclerView;
    /**
     * Used both for list layout and, in updateTopBarAlpha, to check whether the first item is
     * fully visible.
     */
    private FastScrollLinearLayoutManager layoutManager;
    private HomeRecyclerAdapter adapter;

    // the refresh or load more
    private SpringView refreshView;

    /**
     * Slides aside while the list is scrolled away from the top and slides back once the offset
     * returns to zero.
     */
    private PromoImageView promoImageView;
    private BaseLaunchNode promoNode;

    // the header view
    private HomeDeskTopView deskTopView;
    private HomeHeadView headView;

    // the top bar layout
    private LinearLayout topLayout;

    // the scroll offset of the recycler view.
    private int scrollOffset;
    /**
     * Scroll distance over which the top bar fades from transparent to opaque; it is set only
     * after the header has been laid out, so it stays 0 until then.
     */
    private float scrollThreshold;

    private TextView dateView;
    private TextView costView;
    private TextView incomeView;

    // cached the cost and income money.
    private String cachedCostMoney = "0.00";
    /**
     * Updated only when setMonthMoney reports the current calendar month.
     */
    private String cachedIncomeMoney = "0.00";


    // show income and cost money.
    private String costMoney = "0.00";
    /**
     * Hold the totals from the latest setMonthMoney call, whichever month it was for.
     */
    private String incomeMoney = "0.00";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Setup runs only once, and its order matters: initView hands presenter to the header and
        // promo views, and initRMethod and updateViewData query through it. Sync and the promo
        // image are also started only on this first pass.
        if (rootView == null) {
            // 1. inflate what layout the base fragment loads.
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
            // 2. initiation of the presenter.
            initPresenter();
            // 3. initiation of the view of the view
            initView();
            // 4. initiation of the other method for using.
            initRMethod();
            // 5. show the lock hint.
            LockUtil.openRestLockHint(context);
            // Queries the monthly totals; the presenter answers through setMonthMoney.
            updateViewData();
            updateSkin();
            // sync the data when the home fragment is created.
            SyncClient.getInstance().startSync();
            // show the promo image in home fragment.
            presenter.showPromosImg();
        }
        // Detaches the reused rootView from any earlier parent before it is returned.
        super.removeView(rootView);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Saved here and read throughout initView, which runs later from onCreateView.
        this.context = context;
    }

    @Override
    public void initView() {
        // On KitKat and newer the header is pushed down by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // move the head relate down the some height.
            LinearLayout.LayoutParams rl = (LinearLayout.LayoutParams) rootView.findViewById(R.id.head_rela).getLayoutParams();
            rl.topMargin = StatusBarUtil.getStatusBarHeight(context);
        }

        recyclerView = (RecyclerView) rootView.findViewById(R.id.home_recycler);
        layoutManager = new FastScrollLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HomeRecyclerAdapter(context);
        adapter.setRecyclerViewClickListener(this);
        // The 84dp offset is passed to the scroll listener and also subtracted when
        // scrollThreshold is computed.
        final int offsetPx = DensityUtils.dp2px(context, 84f);


        // the head view of the recycler view
        final View headView = createHeadView();
        // Posted so it runs after layout, when getHeight is known. For example, a 900px header
        // with offsetPx 252, 58dp as 174px and a 72px status bar gives a threshold of 402.
        headView.post(new Runnable() {
            @Override
            public void run() {
                // 计算出滑动的区域的最大间隔
                scrollThreshold = headView.getHeight() - offsetPx - DensityUtils.dp2px(context, 58f) - ScreenUtils.getStatusHeight(context);
            }
        });
        adapter.addHeadView(headView);
        adapter.addEmptyView(createEmptyView());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerOnNextListener(context, offsetPx, layoutManager) {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // 累计滑动的距离
                scrollOffset += dy;

                // Any nonzero running total, whether scrolling up or down, counts as scrolled away
                // from the top.
                if (0 != scrollOffset) {
                    promoImageView.flingRight();
                } else {
                    promoImageView.flingLeft();
                }

                updateTopBarAlpha(scrollOffset);

                // visibleOffsetItemPosition comes from RecyclerOnNextListener, and subtracting the
                // header count turns it into a bill index; adapter position 3 with one header
                // becomes bill 2.
                presenter.setFirstVisible(visibleOffsetItemPosition - adapter.getHeadViewCount());
            }

            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);
                // Uses the same false flag as the first-page query, while the event-driven
                // refreshes in call pass true.
                presenter.queryBookNodes(false);
            }
        });

        refreshView = (SpringView) rootView.findViewById(R.id.refresh);
        refreshView.setType(SpringView.Type.FOLLOW);
        refreshView.setEnableFooter(false);
        refreshView.setEnableHeader(false);

        RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.data);
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);
        layout.requestFocus();


        // 初始化广告图片
        promoImageView = (PromoImageView) rootView.findViewById(R.id.promosImg);
        // Requires presenter to exist already, which the order in onCreateView ensures.
        promoImageView.setHomePresenter(presenter);


        // 上方的标题栏
        topLayout = (LinearLayout) rootView.findViewById(R.id.home_top_lay);


        // 事件响应的ClickListener
        rootView.findViewById(R.id.home_top_calendar).setOnClickListener(this);
        rootView.findViewById(R.id.home_top_cost_root).setOnClickListener(this);
        rootView.findViewById(R.id.home_top_income_root).setOnClickListener(this);
        rootView.findViewById(R.id.home_top_pie).setOnClickListener(this);


        rootView.findViewById(R.id.home_book).setOnClickListener(this);
        rootView.findViewById(R.id.home_wallet).setOnClickListener(this);


        // 时间标题
        dateView = (TextView) rootView.findViewById(R.id.home_date);

        // 总开销金额
        costView = (TextView) rootView.findViewById(R.id.home_top_cost);
        // 总收入金额
        incomeView = (TextView) rootView.findViewById(R.id.home_top_income);

        // 主页的数值类型
        FApplication.setTypeface(costView, incomeView);
    }


    /**
     * 创建列表的头部视图
     */
    private View createHeadView() {
        // Kept in the deskTopView field so setMonthMoney can update the header's date and totals
        // later.
        deskTopView = new HomeDeskTopView(context);
        deskTopView.setPresenter(presenter);
        return deskTopView;
    }

    private View createEmptyView() {
        View view = View.inflate(context, R.layout.home_empty, null);
        // Clicking the empty placeholder opens AddAccountActivity through onClick.
        view.findViewById(R.id.home_empty).setOnClickListener(this);
        return view;
    }

    // 根据滑动距离调整标题栏的透明度
    private void updateTopBarAlpha(int totalDy) {
        // 当前列表在顶端的时候，完全透明。
        // 当第一行完全暴露的时候。
        if (0 == totalDy || 0 == layoutManager.findFirstCompletelyVisibleItemPosition()) {
            // Resets the running offset whenever the list is back at its first item, so values
            // summed from many dy steps cannot leave the bar showing at the top.
            scrollOffset = 0;
            topLayout.setVisibility(View.GONE);
        } else if (totalDy <= scrollThreshold) {
            topLayout.setVisibility(View.VISIBLE);
            // For example, a threshold of 402 and a totalDy of 201 give an alpha of 0.5.
            float alpha = (float) totalDy / (float) scrollThreshold;
            topLayout.setAlpha(alpha);
        } else if (totalDy <= scrollThreshold * 15) {
            topLayout.setVisibility(View.VISIBLE);
            // Past the threshold the bar is fully opaque; beyond 15 times the threshold neither
            // branch runs and the bar keeps its last state.
            topLayout.setAlpha(1);
        }
    }

    @Override
    public void updateViewData() {
        super.updateViewData();
        presenter.queryRoleAccount();
    }

    @Override
    public void initPresenter() {
        // Built from getActivity, with this fragment as the view that receives its results.
        presenter = new HomePresenter(getActivity(), this);
    }

    @Override
    public void initRMethod() {
        // 查询第一页的账单
        presenter.queryBookNodes(false);
    }

    /**
     * <p>
     * set the month amount about the income and cost.
     */
    @Override
    public void setMonthMoney(int year, int month, String income, String cost) {
        // The presenter passes the amounts as strings; they are shown through ArithUtil.showMoney
        // in both the header and the top bar, and year and month are kept for openMonthDetail.
        incomeMoney = income;
        costMoney = cost;

        this.year = year;
        this.month = month;

        deskTopView.setDate(year, month);
        deskTopView.getMoneyIncome().setText(ArithUtil.showMoney(income));
        deskTopView.getMoneyCost().setText(ArithUtil.showMoney(cost));

        incomeView.setText(ArithUtil.showMoney(income));
        costView.setText(ArithUtil.showMoney(cost));

        deskTopView.getMonthText().setText(month + "");
        // The month is not zero-padded, so month 3 shows as "3" followed by the month string
        // resource.
        dateView.setText(year + "-" + month + activity.getResources().getString(R.string.month));

        // solutions about cached the data if the month is now time to cached.
        if (month == CalendarUtil.getMonth() && year == CalendarUtil.getYear()) {
            // The cached totals follow only the current calendar month, so viewing another month
            // leaves them unchanged.
            cachedCostMoney = costMoney;
            cachedIncomeMoney = incomeMoney;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_empty:
                startActivity(new Intent(context, AddAccountActivity.class));


                break;

            case R.id.home_book:
                // 用户触发的选择角色账本事件;
                MobclickAgent.onEvent(context, "home_select_account");
                // Account book selection is left to other listeners of this RxBus event, since
                // call here has no case for it.
                RxBus.getDefault().send(new RxBusEvent(1071));
                break;

            case R.id.home_wallet:
                MobclickAgent.onEvent(context, "home_select_wallet");
                startActivity(new Intent(context, WalletAccountActivity.class));
                break;
            case R.id.home_top_calendar:
                MobclickAgent.onEvent(context, "home_click_calendar");
                startActivity(new Intent(context, CalendarActivity.class));
                break;
            case R.id.home_top_cost_root:
                MobclickAgent.onEvent(context, "home_click_expense");
                // Passes 0 for expense here and 1 for income below, as the third extra after year
                // and month.
                openMonthDetail(0);
                break;
            case R.id.home_top_income_root:
                MobclickAgent.onEvent(context, "home_click_income");
                openMonthDetail(1);
                break;
            case R.id.home_top_pie:
                MobclickAgent.onEvent(context, "home_click_pie");
                startActivity(new Intent(context, PieChartActivity.class));
                break;

        }
    }


    private void openMonthDetail(int value) {
        Intent intent = new Intent(context, MonthDetailActivity.class);
        // Year and month are whatever setMonthMoney last stored, and both are 0 before its first
        // call.
        intent.putExtra("object", year);
        intent.putExtra("object2", month);
        intent.putExtra("object3", value);
        startActivity(intent);
    }


    /**
     * REC message
     **/
    @Override
    public void call(RxBusEvent event) {
        // Event ids that are not listed here are ignored.
        switch (event.getId()) {
            case 1009:
                AccountBookNode mb = (AccountBookNode) event.getObject();
                // The payload must be an AccountBookNode, because the cast fails otherwise.
                presenter.deleteNode(mb.getId());
                break;

            case 1011:
            // Each of these ids causes the same list requery with the true flag.
            case 1024:
            case 1038:
            case 1039:
            case 1040:
                // 通知页面刷新账本列表
                presenter.queryBookNodes(true);
                break;


            case 1001:
                // Unboxes the payload, so it must be an Integer. Types 0 and 2 requery both the
                // list and the totals, while every type still calls pinkMarket and finishes the
                // refresh.
                int type = (int) event.getObject();
                if (type == 0 || type == 2) {
                    //是收入或支出
                    presenter.queryBookNodes(true);
                    presenter.queryRoleAccount();
                }
                presenter.pinkMarket();
                finishRefresh();
                break;

            case 1002:
                finishRefresh();
                break;

            case 1010:
                AccountBookNode mb2 = (AccountBookNode) event.getObject();
                presenter.updateNode(mb2);
                break;

            case 1013:
                AccountTypeNode typeNode = (AccountTypeNode) event.getObject();
                presenter.updateTypeNode(typeNode);
                break;

            case 1066:
                // 数据刷新信息
                presenter.queryRoleAccount();
                break;

            case 1065:
                // Skips scrolling when the adapter reports no items.
                if (0 == adapter.getItemCount()) {
                    return;
                }

                recyclerView.smoothScrollToPosition(0);
                break;

            //背景的更改
            case 1030:
                // Applies the background change on the same path used at creation.
                updateSkin();
                break;
        }
    }

    @Override
    public void updateAdapter(List<HomeAccountNode> beans) {

        // Replaces the bill list; the overload below applies a changed AccountTypeNode instead.
        adapter.setParams(beans);
    }

    @Override
    public void updateAdapter(AccountTypeNode node) {
        adapter.setParams(node);
    }

    @Override
    public void updateEmpty() {
        adapter.updateEmpty();
    }

    /**
     * 对账单的ICON点击事件进行响应
     */
    @Override
    public void typeIconClick(int layoutPosition) {
        // Forwards the adapter position unchanged; any header offset is handled by the presenter.
        presenter.onTypeIconClick(layoutPosition);
    }


    /**
     * 对主页的列表进行点击操作事件响应响应
     */
    @Override
    public void onViewClicked(int layoutPosition) {
        presenter.onItemClick(layoutPosition);
    }


    /**
     * 月度添加账单
     */
    @Override
    public void eventDayAddBill(int year) {
        presenter.eventDayAddBill(year);
    }

    /**
     * 月度账单移除
     */
    @Override
    public void eventDayDeleteClick(int year) {
        presenter.eventDayDeleteClick(year);
    }

    /**
     * 更新广告图片
     */
    @Override
    public void updatePromosImg(BaseLaunchNode node) {
        // Stores the node and makes the promo view visible before loading its image.
        promoNode = node;
        promoImageView.setVisibility(View.VISIBLE);
        ImageLoadUtil.load(this, node.getImage(), promoImageView);
    }

    /**
     * Starts the same sync as at creation; the refresh animation is ended when event 1001 or 1002
     * arrives in call.
     */
    @Override
    public void onRefresh() {
        // 同步数据
        SyncClient.getInstance().startSync();
    }

    @Override
    public void onLoadmore() {

    }

    private void finishRefresh() {
        refreshView.onFinishFreshAndLoad();
    }
}
