/*
 * Lists the user's account books and lets them switch to one, or start creating or joining one.
 * The presenter loads the books and passes them back through updateAdapter, which also keeps the
 * list that row taps are resolved against. Tapping a row hands that book's AccountNode to the
 * presenter and closes the screen. The add options sit in a layout that every choice hides, and
 * the listed bus events rerun the query.
 */
package net.alvirix.wallet.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.adapter.AccountBookAdapter;
import net.alvirix.wallet.adapter.recyclerview.SpaceItemDecoration;
import net.alvirix.wallet.node.AccountTotalNode;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.presenter.AccountBookPresenter;
import net.alvirix.wallet.presenter.contract.AccountBookContract;
import net.alvirix.wallet.util.TitleBarBuilder;

/**
 * 账本切换页面
 */
public class AccountBookActivity extends BaseActivity implements View.OnClickListener,AccountBookContract.IAccountBookView{
    private RecyclerView recyclerView;
    private LinearLayout addAccountLayout;
    /**
     * Last list received from updateAdapter. onPagerItemClick indexes into it, and it is set from
     * the same list given to the adapter, so positions in both line up.
     */
    private List<AccountTotalNode> accountTotals;

    private AccountBookPresenter presenter;
    private AccountBookAdapter adapter;
    private int selectedIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initPresenter must run before initRMethod, which calls the presenter. initView must run
        // before both so the adapter exists when results arrive.
        initView();
        initTitleBar();
        initPresenter();
        initRMethod();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_account_book;
    }

    @Override
    public void initView() {
        super.initView();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceItemDecoration(this));
        // Starts with no data; rows appear only after updateAdapter supplies the list.
        adapter = new AccountBookAdapter(this,null);
        recyclerView.setAdapter(adapter);

        // Taps are caught by an item-touch listener on the RecyclerView, and the raw position is
        // passed on as the index into accountTotals.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                onPagerItemClick(position);
            }
        });
        addAccountLayout = (LinearLayout) findViewById(R.id.add_account);
        findViewById(R.id.create_self).setOnClickListener(this);
        findViewById(R.id.join_intimate).setOnClickListener(this);
        findViewById(R.id.empty).setOnClickListener(this);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // Clicks on the right-hand title image are routed to onClick, where R.id.title_right is
        // handled the same way as create_self.
        new TitleBarBuilder(this,TitleBarBuilder.TitleBar_Model.RIGHT_IMAGE)
                .setTitle(R.string.book_switch_title)
                .setRightImage(R.drawable.top_bar_add)
                .setRightText(R.string.add)
                .setRightImageClick(this);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = new AccountBookPresenter(this,this);
    }

    @Override
    public void initRMethod() {
        super.initRMethod();
        presenter.queryAccountBooks();
    }

    @Override
    public void updateAdapter(List<AccountTotalNode> data,int selectedIndex) {
        this.selectedIndex = selectedIndex;
            this.accountTotals = data;
            adapter.setNewData(data);
    }

    @Override
    public void onClick(View v) {
        // Every option first hides the add-account layout, so it closes whether the user creates a
        // book, joins one or taps the empty area.
        switch (v.getId()) {
            case R.id.create_self:
            case R.id.title_right:
                addAccountLayout.setVisibility(View.GONE);
                MobclickAgent.onEvent(this, "account_click_add_account");
                startActivity(new Intent(this, AccountSceneActivity.class));
                break;
            case R.id.join_intimate:
                addAccountLayout.setVisibility(View.GONE);
                presenter.showIntimateDialog();
                break;
            case R.id.empty:
                addAccountLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Events 1001, 1023 and 1059 rerun the account-book query so the list is reloaded. Every
     * event, including these, is then passed to the base class.
     */
    @Override
    public void call(RxBusEvent event) {
        switch (event.getId()) {
            case 1001:
            case 1023:
            case 1059:
                initRMethod();
                break;
        }
        super.call(event);
    }

    public void onPagerItemClick(final int pos) {
        MobclickAgent.onEvent(this, "account_switch_account");
        this.selectedIndex = pos;
        // This lookup depends on updateAdapter having run. The presenter performs the switch, and
        // the screen closes at once without waiting for any result.
        final AccountNode object = accountTotals.get(pos).getAccountNode();
        presenter.selectAccountBook(object);
        finish();
    }

    /**
     * Flips the add-account layout between VISIBLE and GONE. A layout that is INVISIBLE counts as
     * not visible, so it becomes VISIBLE.
     */
    private void toggleAddAccount() {
        addAccountLayout.setVisibility(addAccountLayout.getVisibility() == View.VISIBLE ?
                View.GONE : View.VISIBLE);
    }
}
