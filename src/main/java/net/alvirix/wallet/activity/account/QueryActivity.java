/*
 * Collects search filters (income or expense kind, a set of categories, a time range, a set of
 * accounts and a keyword) and opens QueryResultActivity with them packed into intent extras. Taps
 * on the filter rows go to QueryPresenter. The presenter reports each choice back through
 * typeSelectResult, timeSelectResult or updateSelectAccount, which store it in a field and refresh
 * that row's right-hand title. onCreate creates the presenter before the views are bound and loads
 * the default range before drawing titles, because updateViewData reads those fields.
 */
package net.alvirix.wallet.activity.account;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.presenter.QueryPresenter;
import net.alvirix.wallet.presenter.contract.QueryContract;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.TitleBarBuilder;
import net.alvirix.wallet.view.RectangleView;

public class QueryActivity extends BaseActivity implements View.OnClickListener, QueryContract.IQueryView {

    /**
     * ieViews is filled in the order expense, income, all, so each of these values is also the
     * index of its view in that list.
     */
    private final static int IE_ALL = 2;
    private final static int IE_EXPENSES = 0;
    private final static int IE_INCOME = 1;

    private TextView allView, expenseView, incomeView, noteLengthView;
    private RectangleView typeView, timeView, accountView;
    private EditText queryEdit;

    private int ieType = IE_ALL;
    private List<TextView> ieViews;
    /**
     * When true, no category filter applies: the title shows the "all" label and selectedTypes is
     * not read for it. It is sent to the result screen as "object4".
     */
    private boolean allTypesSelected = true;
    private List<AccountTypeNode> selectedTypes;

    /**
     * Only picks the label drawn by updateTimeTitle; the range itself lives in startTime and
     * endTime.
     */
    private int timeType = 1;//0：年 1：月  2：周   其他：自定义
    private long startTime;
    private long endTime;
    /**
     * Pair from CalendarUtil.getMonthBudgetDay2; initData widens it into startTime and endTime.
     */
    private int[] monthBudgetDay;

    private QueryPresenter presenter;

    /**
     * Null means every account, and updateAccountTitle then shows the "all" label.
     */
    private List<AccountNode> selectedAccounts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
        initView();
        initTitleBar();
        initData();
        updateViewData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pie_query;
    }

    @Override
    public void initView() {
        super.initView();
        allView = (TextView) findViewById(R.id.ie_all);
        expenseView = (TextView) findViewById(R.id.ie_expense);
        incomeView = (TextView) findViewById(R.id.ie_income);
        allView.setOnClickListener(this);
        expenseView.setOnClickListener(this);
        incomeView.setOnClickListener(this);
        ieViews = new ArrayList<>();
        ieViews.add(expenseView);
        ieViews.add(incomeView);
        ieViews.add(allView);

        typeView = (RectangleView) findViewById(R.id.query_type);
        typeView.setOnClickListener(this);
        timeView = (RectangleView) findViewById(R.id.query_time);
        timeView.setOnClickListener(this);
        queryEdit = (EditText) findViewById(R.id.edit_query);
        findViewById(R.id.query).setOnClickListener(this);

        noteLengthView = (TextView) findViewById(R.id.note_max_length);
        queryEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts characters against a limit of 6 but does not cut the text; seven
                // characters show "(7/6)" in pink.
                noteLengthView.setText("(" + s.length() + "/6)");
                if (s.length() > 6)
                    noteLengthView.setTextColor(getResources().getColor(R.color.color_pink));
                else
                    noteLengthView.setTextColor(getResources().getColor(R.color.color5_tv));
            }
        });

        accountView = (RectangleView) findViewById(R.id.query_account);
        accountView.setOnClickListener(this);
        // The account filter row is hidden whenever FApplication.childAccountId is non-empty.
        if (!TextUtils.isEmpty(FApplication.childAccountId))
            accountView.setVisibility(View.GONE);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = new QueryPresenter(this, this);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        new TitleBarBuilder(this).setTitle(R.string.query_title);
    }

    @Override
    public void initData() {
        super.initData();
        // Gives the default range; timeType starts at 1, so the row shows the month label for it.
        monthBudgetDay = CalendarUtil.getMonthBudgetDay2(this);
        startTime = monthBudgetDay[0];
        endTime = monthBudgetDay[1];
    }

    @Override
    public void updateViewData() {
        super.updateViewData();
        updateTypeTitle();
        updateTimeTitle();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ie_all:
                MobclickAgent.onEvent(QueryActivity.this, "search_type_all");
                switchIeType(IE_ALL);
                break;
            case R.id.ie_expense:
                MobclickAgent.onEvent(QueryActivity.this, "search_type_expend");
                switchIeType(IE_EXPENSES);
                break;
            case R.id.ie_income:
                MobclickAgent.onEvent(QueryActivity.this, "search_type_income");
                switchIeType(IE_INCOME);
                break;

            case R.id.query_time:
                // The presenter gets the current range and returns the new one through
                // timeSelectResult.
                presenter.clickTimeItem(startTime, endTime);
                break;
            case R.id.query_type:
                // Passes the current kind, account choice and selected categories; the result
                // comes back through typeSelectResult.
                presenter.clickTypeItem(ieType, selectedAccounts, selectedTypes);
                break;
            case R.id.query:
                // The presenter gets the trimmed keyword, while startQuery reads the field again
                // and sends the text as typed.
                presenter.clickQuery(queryEdit.getText().toString().trim(), queryEdit);
                break;

            case R.id.query_account:
                presenter.clickAccountItem(selectedAccounts);
                break;
        }
    }

    @Override
    public void startQuery() {
        // QueryResultActivity reads these same keys. The lists go in as Serializable, and a null
        // list arrives as null.
        Intent intent = new Intent(this, QueryResultActivity.class);
        intent.putExtra("type", ieType);
        intent.putExtra("object", startTime);
        intent.putExtra("object2", endTime);
        intent.putExtra("object3", (Serializable) selectedTypes);
        intent.putExtra("object4", allTypesSelected);
        intent.putExtra("object5", queryEdit.getText().toString());
        intent.putExtra("object6", (Serializable) selectedAccounts);
        startActivity(intent);
    }

    private void updateTypeTitle() {
        if (allTypesSelected) {
            typeView.updateRightTitle(getString(R.string.ie_all));
        } else {
            if (selectedTypes == null || selectedTypes.size() == 0) {
                typeView.updateRightTitle("");
            } else {
                // Joins names with a trailing comma and then removes the last character, so [Food,
                // Rent] gives "Food,Rent," and then "Food,Rent".
                StringBuffer stringBuffer = new StringBuffer();
                for (AccountTypeNode node : selectedTypes) {
                    stringBuffer.append(node.getTypeName()).append(",");
                }
                stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
                typeView.updateRightTitle(stringBuffer.toString());
            }
        }
    }

    private void updateTimeTitle() {
        // 0, 1 and 2 show fixed labels; any other value shows both ends formatted with ymd_pattern
        // and joined by "~".
        if (timeType == 0)
            timeView.updateRightTitle(getString(R.string.time_year));
        else if (timeType == 1)
            timeView.updateRightTitle(getString(R.string.time_month));
        else if (timeType == 2)
            timeView.updateRightTitle(getString(R.string.time_week));
        else
            timeView.updateRightTitle(CalendarUtil.getStringYMD(startTime, getString(R.string.ymd_pattern))
                    + "~" + CalendarUtil.getStringYMD(endTime, getString(R.string.ymd_pattern)));
    }

    private void updateAccountTitle() {
        if (selectedAccounts == null) {
            accountView.updateRightTitle(getString(R.string.ie_all));
        } else {
            // Same join-and-trim as the category title, using account names.
            StringBuffer buffer = new StringBuffer();
            for (AccountNode node : selectedAccounts)
                buffer.append(node.getAccount_name()).append(",");
            buffer.delete(buffer.length() - 1, buffer.length());
            accountView.updateRightTitle(buffer.toString());
        }
    }

    /**
     * Changing the kind resets the category filter to "all" before the presenter restyles the
     * three kind views.
     */
    private void switchIeType(int type) {
        ieType = type;
        typeSelectResult(true, null);
        presenter.clickIEItem(type, ieViews);
    }

    @Override
    public void typeSelectResult(boolean all, List<AccountTypeNode> selectedTypes) {
        this.allTypesSelected = all;
        this.selectedTypes = selectedTypes;
        updateTypeTitle();
    }

    @Override
    public void timeSelectResult(int timeType, long startTime, long endTime) {
        this.timeType = timeType;
        this.startTime = startTime;
        this.endTime = endTime;
        updateTimeTitle();
    }

    @Override
    public void updateSelectAccount(List<AccountNode> selectedAccounts) {
        this.selectedAccounts = selectedAccounts;
        updateAccountTitle();
    }

    /**
     * Backgrounds handed to the presenter through the view contract for unselected and selected
     * items.
     */
    @Override
    public Drawable getDrawableNormal() {
        return getResources().getDrawable(R.drawable.query_time_normal_bg);
    }

    @Override
    public Drawable getDrawableSelect() {
        return getResources().getDrawable(R.drawable.query_time_select_bg);
    }
}
