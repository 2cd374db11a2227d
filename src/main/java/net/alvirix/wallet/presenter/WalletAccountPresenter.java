/*
 * Backs the wallet account list screen. queryRoleAccount fetches the accounts of one type and
 * drops those flagged includeTotal == 1. It computes each remaining account's balance from four
 * stored sums, then sends the list and the formatted total to the view. sortSuccess saves a
 * reordered list's positions, and getFooterView supplies a footer that opens account selection.
 */
package net.alvirix.wallet.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.account.WalletAccountSelectActivity;
import net.alvirix.wallet.node.db.WalletAccountNode;
import net.alvirix.wallet.presenter.contract.WalletAccountContract;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.storage.WalletAccountStorage;
import net.alvirix.wallet.util.ArithUtil;

public class WalletAccountPresenter implements WalletAccountContract.IWalletAccountPresenter {
    private Context context;
    private WalletAccountContract.IWalletAccountView view;
    private WalletAccountStorage walletAccountStorage;
    private AccountBookStorage accountBookStorage;

    public WalletAccountPresenter(Context context, WalletAccountContract.IWalletAccountView view) {
        this.context = context;
        this.view = view;
        walletAccountStorage = new WalletAccountStorage(context);
        accountBookStorage = new AccountBookStorage(context);
    }

    @Override
    public void queryRoleAccount(int type) {
        List<WalletAccountNode> queryWalletAccounts = walletAccountStorage.queryWalletAccount(type);
        String totalBalance = "0";
        if (queryWalletAccounts != null && queryWalletAccounts.size() > 0) {
            List<WalletAccountNode> include = new ArrayList<>();
            for (WalletAccountNode queryWalletAccount : queryWalletAccounts) {
                // Flagged accounts are collected and removed after the loop, because removing them
                // inside a for-each over the same list would throw
                // ConcurrentModificationException.
                if (queryWalletAccount.getIncludeTotal() == 1) {
                    include.add(queryWalletAccount);
                } else {
                    //这里计算的资产不包括总资产里面的资产
                    String totalIncome = accountBookStorage.getSumMoneyWalletAccount(1, queryWalletAccount.getWalletAccountUUID());
                    String totalSpend = accountBookStorage.getSumMoneyWalletAccount(0, queryWalletAccount.getWalletAccountUUID());
                    String totalFrom = accountBookStorage.getSumMoneyWalletAccount("fromWalletAccountUUID", queryWalletAccount.getWalletAccountUUID());
                    String totalTo = accountBookStorage.getSumMoneyWalletAccount("toWalletAccountUUID", queryWalletAccount.getWalletAccountUUID());
                    // Balance = income − spending + transfers in − transfers out, rounded to 2
                    // decimals at each step. For example, 500, 120, 50 and 30 give 400, which is
                    // also added into totalBalance.
                    String temp = "" + ArithUtil.sub(totalIncome, totalSpend, 2);
                    String temp1 = "" + ArithUtil.add(temp, totalTo, 2);
                    String balance = "" + ArithUtil.sub(temp1, totalFrom, 2);
                    queryWalletAccount.setBalance(balance);
                    totalBalance = "" + ArithUtil.add(totalBalance, balance, 2);
                }
            }
            queryWalletAccounts.removeAll(include);
        }
        // On a null or empty result, the view receives the list as returned and a total of 0.
        view.updateAdapter(queryWalletAccounts, ArithUtil.showMoney(totalBalance));
    }

    @Override
    public void sortSuccess(List<WalletAccountNode> walletAccounts) {
        if (walletAccounts != null) {
            int size = walletAccounts.size();
            for (int i = 0; i < size; i++) {
                WalletAccountNode walletAccountNode = walletAccounts.get(i);
                // Only accounts whose stored index differs from their position are written, so an
                // unchanged order causes no updates. Swapping the first two rows updates just
                // those two.
                if (walletAccountNode.getSortIndex() != i) {
                    walletAccountNode.setSortIndex(i);
                    walletAccountStorage.update(walletAccountNode);
                }
            }
        }
    }

    @Override
    public View getFooterView() {
        View footerView = View.inflate(context, R.layout.footerview_add_wallet, null);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the footer opens WalletAccountSelectActivity from the presenter's
                // context.
                context.startActivity(new Intent(context, WalletAccountSelectActivity.class));
            }
        });
        return footerView;
    }
}
