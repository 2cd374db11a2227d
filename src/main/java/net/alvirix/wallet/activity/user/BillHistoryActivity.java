/*
 * Shows a year's bill history as a pager of month summaries, with a page indicator, above a list
 * of the selected month's weeks. initData asks BillHistoryPresenter for the history, and the
 * presenter answers through the view callbacks, which either fill the month adapter or show the
 * empty text. Selecting a month page calls the presenter's changeMonth, which answers with week
 * data or the empty week state, and the title bar is set to that month's year. Tapping a week
 * opens WeekBillActivity for that week's time.
 */
package net.alvirix.wallet.activity.user;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.activity.account.WeekBillActivity;
import net.alvirix.wallet.adapter.BillMonthAdapter;
import net.alvirix.wallet.adapter.BillWeekAdapter;
import net.alvirix.wallet.net.node.BillMessageNode;
import net.alvirix.wallet.net.node.WeekBillDateNode;
import net.alvirix.wallet.presenter.BillHistoryPresenter;
import net.alvirix.wallet.presenter.contract.BillHistoryContract;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.TitleBarBuilder;
import net.alvirix.wallet.view.pageIndicator.RoundCornerIndicaor;

public class BillHistoryActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, BillHistoryContract.IBillHistoryView {
    private ViewPager monthPager;
    private RoundCornerIndicaor indicator;
    private BillMonthAdapter monthAdapter;

    private RecyclerView weekRecyclerView;
    private BillWeekAdapter weekAdapter;

    private BillHistoryPresenter presenter;
    /**
     * Kept as a field so onPageSelected can change the title to the selected month's year.
     */
    private TitleBarBuilder titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
        initTitleBar();
        initView();
        initData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bill_history;
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = new BillHistoryPresenter(this, this);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        titleBar = new TitleBarBuilder(this)
                .setTitle(CalendarUtil.getYear() + getResources().getString(R.string.year));
    }

    @Override
    public void initView() {
        super.initView();
        monthPager = (ViewPager) findViewById(R.id.viewpager);
        monthAdapter = new BillMonthAdapter(this);
        monthPager.setAdapter(monthAdapter);
        indicator = (RoundCornerIndicaor) findViewById(R.id.indicator_round_rectangle);
        // Ties the indicator to the pager through the adapter before this activity adds its own
        // page listener.
        monthAdapter.setIndicaor(indicator, monthPager);
        monthPager.addOnPageChangeListener(this);

        weekRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        weekRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; rows arrive through updateWeekAdapter.
        weekAdapter = new BillWeekAdapter(this, null);
        weekRecyclerView.setAdapter(weekAdapter);
        weekRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Data items are cast to WeekBean, so only lists from updateWeekAdapter may be
                // placed in this adapter; WeekBillActivity receives the week's week_time.
                WeekBillDateNode.WeekBean weekBean = (WeekBillDateNode.WeekBean) adapter.getData().get(position);
                WeekBillActivity.startActivity(BillHistoryActivity.this, weekBean.getWeek_time());
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        presenter.getBillHistoryData();
    }

    @Override
    public void updateEmptyView() {
        // Used when there are no months: it hides the month block and shows the empty text, while
        // the week area is handled separately by updateEmptyWeekView.
        findViewById(R.id.monthData).setVisibility(View.GONE);
        findViewById(R.id.emptyTv).setVisibility(View.VISIBLE);
    }

    @Override
    public void updateEmptyWeekView() {
        findViewById(R.id.emptyLin).setVisibility(View.VISIBLE);
        // Passing null clears the week rows that sit under the empty layout.
        weekAdapter.setNewData(null);
    }

    @Override
    public void updateMonthAdapter(List<BillMessageNode.ListBean> listBeans) {
        findViewById(R.id.monthData).setVisibility(View.VISIBLE);
        findViewById(R.id.emptyTv).setVisibility(View.GONE);
        // Makes the month block visible again in case an earlier empty result hid it.
        monthAdapter.setParams(listBeans);
    }

    @Override
    public void updateWeekAdapter(List<WeekBillDateNode.WeekBean> weekBeanList) {
        findViewById(R.id.emptyLin).setVisibility(View.GONE);
        weekAdapter.setNewData(weekBeanList);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        BillMessageNode.ListBean monthBean = (BillMessageNode.ListBean) monthAdapter.getParams().get(position);
        // Every page except the last asks the presenter for that month's weeks, and the last page
        // gets the empty week view with no request. With five months, positions 0 to 3 trigger
        // changeMonth and position 4 clears the list.
        if (position != (monthAdapter.getParams().size() - 1)) {
            presenter.changeMonth(monthBean.getDate());
        } else {
            updateEmptyWeekView();
        }
        // The title year comes from the selected month's date, so paging across a year boundary
        // changes it.
        titleBar.setTitle(CalendarUtil.timeMilis2Year(monthBean.getDate()) + getResources().getString(R.string.year));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            default:
                break;
        }
    }

}
