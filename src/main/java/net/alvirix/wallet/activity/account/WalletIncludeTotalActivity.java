/*
 * Lists the current user's wallet accounts, each with a balance worked out from stored entries.
 * loadBalances fills the accounts list, and initView hands that list to the adapter. Some bus
 * events reload the list and replace the adapter data. On pause, any items in the adapter are
 * saved back to storage and bus event 1066 is sent.
 */
package net.alvirix.wallet.activity.account;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.adapter.WalletIncludeTotalAdapter;
import net.alvirix.wallet.adapter.recyclerview.SpaceItemDecoration;
import net.alvirix.wallet.net.node.UserNode;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.db.WalletAccountNode;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.storage.WalletAccountStorage;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.TitleBarBuilder;

public class WalletIncludeTotalActivity extends BaseActivity
{
    private RecyclerView recyclerView;
    private WalletIncludeTotalAdapter totalAdapter;

    private List<WalletAccountNode> accounts;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initTitleBar();
        // Runs before initView because it fills accounts, which the adapter constructor needs.
        initIntent();
        initView();
    }

    @Override protected int getLayoutResId()
    {
        return R.layout.activity_wallet_include_total;
    }

    @Override public void initTitleBar()
    {
        super.initTitleBar();
        new TitleBarBuilder(this).setTitle(R.string.wallet_setting);
    }

    @Override public void initIntent()
    {
        super.initIntent();
        loadBalances();
    }

    @Override public void initRMethod()
    {
        super.initRMethod();
    }

    @Override public void initView()
    {
        super.initView();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceItemDecoration(this, 14));
        totalAdapter = new WalletIncludeTotalAdapter(this, accounts);
        recyclerView.setAdapter(totalAdapter);
    }

    /**
     * Saves the adapter's items each time the screen pauses. An empty or null list skips the save
     * and the event.
     */
    @Override protected void onPause()
    {
        super.onPause();
        List<WalletAccountNode> datas = totalAdapter.getData();
        if (datas == null || datas.size() == 0)
        {
            return;
        }

        WalletAccountStorage walletAccountStorage = new WalletAccountStorage(this);
        walletAccountStorage.update(datas);

        RxBus.getDefault().send(new RxBusEvent(1066));
    }

    @Override public void call(RxBusEvent event)
    {
        super.call(event);
        switch (event.getId())
        {
            // Each of these events can change balances, so the list is rebuilt from storage, not
            // patched in place.
            case 1009:
            case 1010:
            case 1038:
            case 1039:
            case 1040:
                loadBalances();
                totalAdapter.setNewData(accounts);
                break;
        }
    }

    /**
     * Queries accounts by the user's role. For each account it sums four things: type-0 entries,
     * type-1 entries, entries naming it as source, and entries naming it as destination. It leaves
     * accounts null or empty when the query returns nothing.
     */
    private void loadBalances()
    {
        UserNode userNode = PeopleNodeManager.getInstance().getUserNode();
        WalletAccountStorage walletAccountStorage = new WalletAccountStorage(this);
        AccountBookStorage accountBookStorage = new AccountBookStorage(this);
        accounts = walletAccountStorage.queryWalletAccount(userNode.getRole());
        if (accounts != null && accounts.size() > 0)
        {
            for (WalletAccountNode accountNode : accounts)
            {
                String costMoney = accountBookStorage.getSumMoneyWalletAccount(0, accountNode.getWalletAccountUUID());
                String incomeMoney = accountBookStorage.getSumMoneyWalletAccount(1, accountNode.getWalletAccountUUID());
                String fromMoney = accountBookStorage.getSumMoneyWalletAccount("fromWalletAccountUUID", accountNode.getWalletAccountUUID());
                String toMoney = accountBookStorage.getSumMoneyWalletAccount("toWalletAccountUUID", accountNode.getWalletAccountUUID());
                // 余额 = 收入 - 支出 + 转入 - 转出
                String balance = ArithUtil.sub(incomeMoney, costMoney, 2) + "";
                balance = ArithUtil.add(balance, toMoney, 2) + "";
                balance = ArithUtil.sub(balance, fromMoney, 2) + "";
                accountNode.setBalance(balance);
            }
        }
    }
}
