/*
 * Shows the records that match the filters QueryActivity sends under "type" and "object" through
 * "object6", with totals for expense, income and balance. onCreate binds the views, reads the
 * extras, then creates the presenter and runs the query in initRMethod. The presenter delivers a
 * list adapter and the totals through updateAdapter. The record list returned by the query is kept
 * so that RxBus delete and update events can be applied to it by the presenter.
 */
package net.alvirix.wallet.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseExpandableAdapter;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.presenter.QueryResultPresenter;
import net.alvirix.wallet.presenter.contract.QueryResultContract;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.TitleBarBuilder;

public class QueryResultActivity extends BaseActivity implements QueryResultContract.IQueryResultView {

	private RecyclerView recyclerView;
	private TextView expensesView, incomeView, balanceView, emptyText;
	private QueryResultPresenter presenter;

	private long startDate, endDate;
	private boolean allTypesSelected;
	private int ieType;
	private String keyword;
	private List<AccountTypeNode> typeList;
	private List<AccountBookNode> bookNodes;
	private List<AccountNode> accountList;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initIntent();
		initPresenter();
		initTitleBar();
		initRMethod();
	}

	@Override
	public void initView() {
		super.initView();
		emptyText = (TextView) findViewById(R.id.empty_text);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		expensesView = (TextView) findViewById(R.id.expenses_values);
		incomeView = (TextView) findViewById(R.id.income_values);
		balanceView = (TextView) findViewById(R.id.balance_values);
		FApplication.setTypeface(expensesView, incomeView, balanceView);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_query_result;
	}

	@Override
	public void initIntent() {
		super.initIntent();
		Intent intent = getIntent();
		// A missing kind defaults to 0, which QueryActivity uses for expenses. A missing date
		// falls back to the field's current value, zero at this point.
		ieType = intent.getIntExtra("type", 0);
		startDate = intent.getLongExtra("object", startDate);
		endDate = intent.getLongExtra("object2", endDate);
		// Unchecked cast; the value is null when the extra was absent or null.
		typeList = (List<AccountTypeNode>) intent.getSerializableExtra("object3");
		allTypesSelected = intent.getBooleanExtra("object4", false);
		keyword = intent.getStringExtra("object5");
		accountList = (List<AccountNode>) intent.getSerializableExtra("object6");
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		// Titles the screen with the searched range, for example "start~end" in ymd_pattern.
		new TitleBarBuilder(this).setTitle(CalendarUtil.getStringYMD(startDate, getString(R.string.ymd_pattern))
				+ "~" + CalendarUtil.getStringYMD(endDate, getString(R.string.ymd_pattern)));
	}

	@Override
	public void initPresenter() {
		super.initPresenter();
		presenter = new QueryResultPresenter(this, this);
	}

	@Override
	public void initRMethod() {
		super.initRMethod();
		// The returned list is the one that later delete and update events are applied to.
		bookNodes = presenter.queryBookNodes(this, ieType, startDate, endDate, typeList, allTypesSelected, keyword, accountList);
	}

	@Override
	public void updateAdapter(BaseExpandableAdapter adapter, String expenses, String income) {
		// A null adapter means no matches: the empty text is shown and the list is cleared, but
		// the totals below are still written.
		if (adapter == null) {
			emptyText.setVisibility(View.VISIBLE);
			recyclerView.setAdapter(null);
		} else {
			emptyText.setVisibility(View.GONE);
			recyclerView.setAdapter(adapter);
		}

		expensesView.setText(ArithUtil.showMoney(expenses));
		incomeView.setText(ArithUtil.showMoney(income));
		// Balance is income minus expenses at scale 2, made into a string before formatting;
		// income "100" and expenses "30.5" give 69.5.
		balanceView.setText(ArithUtil.showMoney(ArithUtil.sub(income, expenses, 2) + ""));
	}

	@Override
	public void call(RxBusEvent event) {
		switch (event.getId()) {
			// Carries the deleted record; only its id is passed on.
			case 1009:
				AccountBookNode deletedNode = (AccountBookNode) event.getObject();
				presenter.deleteNode(bookNodes, deletedNode.getId());
				break;
			// Carries the edited record, passed whole for the presenter to put in the kept list.
			case 1010:
				AccountBookNode bookNode = (AccountBookNode) event.getObject();
				presenter.updateNode(bookNodes, bookNode);
				break;
		}
		// Every event, handled here or not, also goes to the base class.
		super.call(event);
	}
}
