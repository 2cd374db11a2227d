/*
 * Shows one wallet account's bills for a chosen year, with income and expense totals and its
 * balance, and opens the transfer, edit, year and balance-edit actions. The account arrives as a
 * Serializable intent extra, and initTitleBar, initView, initPresenter and initData must all run
 * before updateViewData, which uses the account, title bar, views, presenter and year.
 * updateViewData shows a progress indicator and asks the presenter for the balance and the year's
 * bills. The presenter replies through updateBalance, updateTotal and updateAdapter, and a new
 * year or one of the listed RxBus events reruns updateViewData.
 */
package net.alvirix.wallet.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.math.BigDecimal;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.adapter.WalletAccountDetailAdapter;
import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.dialog.WalletBalanceEditDialog;
import net.alvirix.wallet.net.RequestClient;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.db.WalletAccountNode;
import net.alvirix.wallet.presenter.WalletAccountDetailPresenter;
import net.alvirix.wallet.presenter.contract.WalletAccountDetailContract;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.TitleBarBuilder;

public class WalletAccountDetailActivity extends BaseActivity implements View.OnClickListener, WalletAccountDetailContract.IWalletAccountDetailView {

    private TextView incomeText, expenseText, balanceText, balanceAmountText, emptyText, yearText, transferText;
    private RecyclerView recyclerView;
    private WalletAccountDetailAdapter adapter;
    private int year;
    private WalletAccountNode account;
    private WalletAccountDetailPresenter presenter;
    private TitleBarBuilder titleBar;
    private RequestClient requestClient;//加载中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntent();
        initTitleBar();
        initView();
        initPresenter();
        initData();
        updateViewData();
        updateSkin();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_wallet_account_detail;
    }

    @Override
    public void initIntent() {
        super.initIntent();
        // Every other method reads this account node, so a missing "object" extra would make
        // initTitleBar fail on account.getName().
        account = (WalletAccountNode) getIntent().getSerializableExtra("object");
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // The builder is kept so that updateViewData can clear the right text and its click, and
        // so that the 1038 event can retitle the screen.
        titleBar = new TitleBarBuilder(this, TitleBarBuilder.TitleBar_Model.RIGHT_TEXT)
                .setTitle(account.getName())
                .setRightText(R.string.setting)
                .hideLine()
                .setRightTextClick(this);

        // Accounts of type 0 get the wallet_none_list string appended to their name in the title.
        if (account.getWalletAccountType() == 0) {
            titleBar.setTitle(account.getName() + getResources().getString(R.string.wallet_none_list));
        }
    }

    @Override
    public void initView() {
        super.initView();

        balanceText = (TextView) findViewById(R.id.wallet_balance);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WalletAccountDetailAdapter(this, null);
        recyclerView.setAdapter(adapter);

        incomeText = (TextView) findViewById(R.id.wallet_account_in);
        expenseText = (TextView) findViewById(R.id.wallet_account_out);
        emptyText = (TextView) findViewById(R.id.wallet_account_empty);

        yearText = (TextView) findViewById(R.id.wallet_year);

        findViewById(R.id.detail_bottom_edit).setOnClickListener(this);
        findViewById(R.id.date_root).setOnClickListener(this);

        balanceAmountText = (TextView) findViewById(R.id.wallet_balance_tv);

        FApplication.setTypeface(incomeText, expenseText, balanceAmountText);

        findViewById(R.id.wallet_balance).setOnClickListener(this);
        findViewById(R.id.wallet_balance_edit).setOnClickListener(this);
        transferText = (TextView) findViewById(R.id.wallet_transfer);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = new WalletAccountDetailPresenter(this, this);
    }

    @Override
    public void initData() {
        super.initData();

        // Defaults to the current calendar year; updateDate replaces it later.
        year = CalendarUtil.getYear();
    }

    @Override
    public void updateViewData() {
        super.updateViewData();

        yearText.setText(year + getString(R.string.year));

        // The literal "none" UUID hides the balance row, the bottom edit button and the settings
        // text and its click, and skips the balance query. Bills are still loaded below.
        if ("none".equals(account.getWalletAccountUUID())) {
            findViewById(R.id.wallet_balance_rela).setVisibility(View.GONE);
            titleBar.setRightText("").setRightTextClick(null);
            findViewById(R.id.detail_bottom_edit).setVisibility(View.GONE);
        } else {
            presenter.queryNodeBalance(account);

            // Type 3 labels the action as repayments, type 5 as recharge, and every other type as
            // transfer.
            if (account.getWalletAccountType() == 3) {
                transferText.setText(R.string.wallet_account_repayments);
            } else if (account.getWalletAccountType() == 5) {
                transferText.setText(R.string.wallet_account_recharge);
            } else {
                transferText.setText(R.string.wallet_account_transfer);
            }
        }
        // A new progress indicator is created and shown on every call, and updateAdapter dismisses
        // it once the bills arrive.
        requestClient = new RequestClient(this, true);
        requestClient.showProgress();
        presenter.queryWalletAccountBill(year, account);
    }

    /**
     * Shows the stored balance as is, except for type 3, where it is overwritten with the negated
     * amount and the label switches to arrears_current. For example, 120.5 is shown through
     * showMoney as -120.5, and a negative balance is shown as positive.
     */
    private void updateBalanceText() {
        balanceText.setText(ArithUtil.showMoney(account.getBalance()));

        if (account.getWalletAccountType() == 3) {
            BigDecimal f = new BigDecimal(account.getBalance()).negate();

            balanceText.setText(ArithUtil.showMoney(f.toPlainString()));

            balanceAmountText.setText(R.string.arrears_current);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_bottom_edit://编辑
                // The transfer screen receives this same account under "object".
                Intent intent = new Intent(this, WalletAccountTransferActivity.class);
                intent.putExtra("object", account);
                startActivity(intent);
                break;
            case R.id.title_right://编辑账户
                Intent intent1 = new Intent(this, CreateWalletAccountActivity.class);
                // CreateWalletAccountActivity gets start_type true together with the whole
                // account. WalletAccountSelectActivity opens that same screen with only an int
                // under "object".
                intent1.putExtra("start_type", true);
                intent1.putExtra("object", account);
                startActivity(intent1);
                break;
            case R.id.date_root://时间
                View arrow = findViewById(R.id.arrow);
                // The presenter gets the current year, the tapped view and the arrow image.
                // updateDate is the view method that takes a newly chosen year.
                presenter.showDateDialog(year, v, (ImageView) arrow);
                break;
            case R.id.wallet_balance:
            case R.id.wallet_balance_edit:
                // Both the balance text and its edit icon open the same dialog, set up with this
                // account.
                WalletBalanceEditDialog dialog = new WalletBalanceEditDialog(this);
                dialog.setParam(account);
                dialog.show();
                break;
        }
    }

    @Override
    public void updateTotal(final String income, final String expense) {
        // The update is posted to the UI thread, so the presenter may call this method from any
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                incomeText.setText(ArithUtil.showMoney(income));
                expenseText.setText(ArithUtil.showMoney(expense));
            }
        });
    }

    @Override
    public void updateAdapter(final List<MultiItemEntity> list, final List<WalletAccountNode> walletAccounts, final WalletAccountNode currentSelectNode) {
        // Dismisses the indicator created in updateViewData before the list update is posted.
        requestClient.dismissProgress();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty list shows the empty text, using the type-0 message for those
                // accounts. Otherwise the adapter gets the bills along with all accounts and the
                // selected node.
                if (list == null || list.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);

                    if (account.getWalletAccountType() == 0) {
                        emptyText.setText(R.string.empty_wallet_detail_none);
                    }
                } else {
                    emptyText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    adapter.setParams(list, walletAccounts, currentSelectNode);
                }
            }
        });
    }

    @Override
    public void updateDate(int year) {
        // The field must be set first, because updateViewData reads it for both the label and the
        // bill query.
        this.year = year;
        updateViewData();
    }

    @Override
    public void updateBalance() {
        updateBalanceText();
    }

    @Override
    public void call(RxBusEvent event) {
        // Ids 1009, 1010 and 1039 reload with the current account. 1038 first swaps in the account
        // carried by the event, if there is one, and retitles the screen, then reloads. 1040
        // closes the screen. The base class still sees every event.
        switch (event.getId()) {
            case 1009:
            case 1010:
            case 1039:
                updateViewData();
                break;
            case 1038:
                if (event.getObject() != null) {
                    account = (WalletAccountNode) event.getObject();
                    titleBar.setTitle(account.getName());
                }
                updateViewData();
                break;
            case 1040:
                this.finish();
                break;
        }
        super.call(event);
    }
}
