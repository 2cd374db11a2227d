/*
 * Shows one month's account-book entries of a single type, expense or income, with the month's
 * total above a list. The year, month and type come from the launching intent and default to the
 * current month and expense. The presenter runs the query and hands a ready adapter and total to
 * updateAdapter. Tapping the title opens a month selector through the presenter, and selectDate
 * takes a new year and month, reruns the query and refreshes the title. Bus events carrying an
 * AccountBookNode are passed to the presenter to delete or update that entry.
 */
package net.alvirix.wallet.activity.account;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseExpandableAdapter;
import com.umeng.analytics.MobclickAgent;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.presenter.MonthDetailPresenter;
import net.alvirix.wallet.presenter.contract.MonthDetailContract;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.CalendarUtil;

public class MonthDetailActivity extends BaseActivity implements View.OnClickListener, MonthDetailContract.IMonthDetailView {
    private RecyclerView recyclerView;
    private TextView costView;

    /**
     * 0 代表支出   1 代表收入
     */
    private int type;

    private RelativeLayout topBar;
    private TextView titleView, expenseView;
    private TextView emptyView;

    private int year;
    private int month;

    private Drawable arrowUp, arrowDown;

    private MonthDetailPresenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must exist before updateViewData writes to them, and year,
        // month, type and the presenter must be set before initRMethod runs the query.
        super.onCreate(savedInstanceState);
        initView();
        initIntent();
        initPresenter();
        initRMethod();
        updateViewData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_month_detail;
    }


    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.title_left_image).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        costView = (TextView) findViewById(R.id.month_detail_cost);
        FApplication.setTypeface(costView);
        topBar = (RelativeLayout) findViewById(R.id.top_bar);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setOnClickListener(this);
        emptyView = (TextView) findViewById(R.id.empty_come);
        arrowUp = this.getResources().getDrawable(R.drawable.arrow_up_black);
        arrowDown = this.getResources().getDrawable(R.drawable.arrow_down_black);
        // setCompoundDrawables draws with each drawable's bounds, so both arrows get their minimum
        // size once here instead of at every swap in the popup callbacks.
        arrowUp.setBounds(0, 0, arrowUp.getMinimumWidth(), arrowUp.getMinimumHeight());
        arrowDown.setBounds(0, 0, arrowDown.getMinimumWidth(), arrowDown.getMinimumHeight());
        expenseView = (TextView) findViewById(R.id.month_expense_tv);
    }

    @Override
    public void initIntent() {
        super.initIntent();
        Intent intent = getIntent();
        year = intent.getIntExtra("object", CalendarUtil.getYear());
        month = intent.getIntExtra("object2", CalendarUtil.getMonth());
        // Only 0 is treated as expense: any other value shows the income label, and only 1 gets
        // the income empty message.
        type = intent.getIntExtra("object3", 0);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = new MonthDetailPresenter(this, this);
    }

    @Override
    public void initRMethod() {
        super.initRMethod();
        // Queries the currently held year, month and type, so selectDate calls this again after
        // changing year and month.
        presenter.queryBookNodes(year, month, type);
    }

    @Override
    public void updateViewData() {
        super.updateViewData();
        String year_m;
        // The year is dropped when it equals the current year, so the title is just the month
        // followed by 月; any other year gives year + 年 + month + 月.
        if (year == CalendarUtil.getYear()) {
            year_m = "";
        } else {
            year_m = year + "年";
        }
        titleView.setText(year_m + month + "月");
        String month_expense_month = getString(R.string.time_month);
        expenseView.setText(type == 0 ? month_expense_month + getString(R.string.type_cost) : month_expense_month + getString(R.string.type_income));
    }


    @Override
    public void updateAdapter(BaseExpandableAdapter adapter, String cost) {
        costView.setText(ArithUtil.showMoney(cost));
        // A null adapter marks an empty result: the list is detached so entries from a previously
        // shown month don't linger, and the empty view is shown instead.
        if (adapter == null) {
            // Only income replaces the empty text and image; for expense the layout's own empty
            // content stays.
            if (1 == type) {
                emptyView.setText(R.string.month_detail_empty_income);
                Drawable drawable = this.getResources().getDrawable(R.drawable.empty_data);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                emptyView.setCompoundDrawables(null, drawable, null, null);
            }
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(null);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.title:
                presenter.showMonthSelector(year, month);
                break;

        }
    }

    @Override
    public void showPopupWindow(PopupWindow popupWindow) {
        // The up arrow marks the open selector and is swapped back in dismissPopupWindow; the
        // popup drops down under the whole top bar, not just the title.
        titleView.setCompoundDrawables(null, null, arrowUp, null);
        popupWindow.showAsDropDown(topBar);
    }

    @Override
    public void dismissPopupWindow() {
        titleView.setCompoundDrawables(null, null, arrowDown, null);
    }

    @Override
    public void selectDate(int year, int month) {
        // type is kept, so switching months stays on the same expense or income view.
        this.year = year;
        this.month = month;
        initRMethod();
        updateViewData();
        MobclickAgent.onEvent(this, "monthDetail_switch_month");
    }

    @Override
    public void call(RxBusEvent event) {
        switch (event.getId()) {
            // Event 1009 carries the node to delete, and only its id goes to the presenter; 1010
            // passes the whole node on for updating.
            case 1009:
                AccountBookNode toDeleteNode = (AccountBookNode) event.getObject();
                presenter.deleteBookNodes(toDeleteNode.getId());
                break;

            case 1010:
                AccountBookNode toUpdateNode = (AccountBookNode) event.getObject();
                presenter.updateBookNodes(toUpdateNode);
                break;
            default:
                break;
        }
        // Every event, handled here or not, still reaches the base class.
        super.call(event);
    }
}
