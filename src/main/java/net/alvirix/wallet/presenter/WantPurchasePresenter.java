/*
 * Drives the wish-list screen, where planned purchases are listed, filtered by type, sorted and
 * turned into bookkeeping records. queryWantPurchaseNode loads unfinished items followed by
 * finished ones into wantPurchases. Both updateSummary and filterTypeSuccess read that list to
 * compute the pending count and money total. addAccount stores the chosen item and opens the
 * record-entry screen, and addSuccess, called afterwards, marks that stored item complete.
 * queryRoleAccount separately totals the balances of wallet accounts of one type.
 */
package net.alvirix.wallet.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.alvirix.wallet.activity.account.AddAccountActivity;
import net.alvirix.wallet.node.BaseLaunchNode;
import net.alvirix.wallet.node.LaunchNode;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.SelectTypeNode;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.node.db.WalletAccountNode;
import net.alvirix.wallet.node.db.WantPurchaseNode;
import net.alvirix.wallet.presenter.contract.WantPurchaseContract;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.storage.WalletAccountStorage;
import net.alvirix.wallet.storage.WantPurchaseStorage;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.PinkJSON;
import net.alvirix.wallet.util.SPUtils;

public class WantPurchasePresenter implements WantPurchaseContract.IWantPurchasePresenter {
    private Context context;
    private WantPurchaseContract.IWantPurchaseView view;
    private WantPurchaseStorage wantPurchaseStorage;
    /**
     * Full list from the last queryWantPurchaseNode; filterTypeSuccess iterates it, so that query
     * must have run first.
     */
    private List<WantPurchaseNode> wantPurchases;
    /**
     * Reused between filter calls: cleared rather than replaced.
     */
    private List<WantPurchaseNode> filterTypes;
    private String totalMoney = "0";
    private int totalTips = 0;
    /**
     * Item passed to addAccount, kept so that addSuccess knows which one to complete.
     */
    private WantPurchaseNode wantPurchaseNode;

    public WantPurchasePresenter(Context context, WantPurchaseContract.IWantPurchaseView view) {
        this.context = context;
        this.view = view;
        wantPurchaseStorage = new WantPurchaseStorage(context);
    }

    @Override
    public void queryWantPurchaseNode() {

        wantPurchases = wantPurchaseStorage.queryNotCompleteNode();
        List<WantPurchaseNode> cmpted = wantPurchaseStorage.queryCompleteNode();
        // In the combined list, unfinished items come first and finished ones after.
        if (wantPurchases != null ) {
            wantPurchases.addAll(cmpted);
        }
        if (wantPurchases != null && wantPurchases.size() != 0) {
            updateSummary();
        } else {
            view.updateEmpty();
        }
    }

    private void updateSummary() {
        // The totals are fields shared across calls, so each summary starts them from zero.
        totalMoney = "0";
        totalTips = 0;
        List<SelectTypeNode> typeNodes = new ArrayList<>();

        HashMap<String, Integer> typeTotal = new HashMap<>();
        for (WantPurchaseNode purchase : wantPurchases) {
            // Only unfinished items count toward the pending number and money; an item with blank
            // money counts as pending but adds nothing.
            if (purchase.getComplete() == 0) {
                totalTips += 1;
                if (!TextUtils.isEmpty(purchase.getMoney())) {
                    totalMoney = "" + ArithUtil.add(totalMoney, purchase.getMoney(), 2);
                }
            }

            // Type counts include finished items too. typeNodes gets one entry per identifier in
            // first-seen order; for example, types A, B, A give nodes [A, B] and counts A=2, B=1.
            if (purchase.getTypeNode() != null) {
                if (typeTotal.get(purchase.getTypeNode().getIdentifier()) == null) {
                    typeNodes.add(new SelectTypeNode(purchase.getTypeNode()));
                    typeTotal.put(purchase.getTypeNode().getIdentifier(), 1);
                } else {
                    int total = typeTotal.get(purchase.getTypeNode().getIdentifier());
                    typeTotal.put(purchase.getTypeNode().getIdentifier(), ++total);
                }
            }
        }
        view.updateTypeAdapter(typeNodes, typeTotal);
        view.updateAdapter(wantPurchases, ArithUtil.showMoney(totalMoney), totalTips);
    }

    @Override
    public void filterTypeSuccess(List<AccountTypeNode> accountTypeNodes) {
        // An empty or null selection means no filter, so the full summary is shown instead.
        if (accountTypeNodes != null && accountTypeNodes.size() != 0) {
            if (filterTypes == null) {
                filterTypes = new ArrayList<>();
            } else {
                filterTypes.clear();
            }

            List<String> tempTypeFilters = new ArrayList<>();
            for (AccountTypeNode node : accountTypeNodes) {
                tempTypeFilters.add(node.getIdentifier());
            }

            // An item is kept when its identifier is among the selected types' identifiers, and
            // wantPurchases order is preserved.
            for (WantPurchaseNode node : wantPurchases) {
                if (tempTypeFilters.contains(node.getIdentifier())) {
                    filterTypes.add(node);
                }
            }

            String ftTotalMoney = "0";
            int ftTotalTips = 0;
            List<SelectTypeNode> typeNodes = new ArrayList<>();
            HashMap<String, Integer> typeTotal = new HashMap<>();
            // Pending count and money follow the same rules as updateSummary, but over the
            // filtered items only.
            for (WantPurchaseNode purchase : filterTypes) {
                if (purchase.getComplete() == 0) {
                    ftTotalTips += 1;
                    if (!TextUtils.isEmpty(purchase.getMoney())) {
                        ftTotalMoney = "" + ArithUtil.add(ftTotalMoney, purchase.getMoney(), 2);
                    }
                }
            }
            for (WantPurchaseNode purchase : wantPurchases) {
                if (purchase.getTypeNode() != null) {
                    if (typeTotal.get(purchase.getIdentifier()) == null) {
                        if (tempTypeFilters.contains(purchase.getIdentifier())) {
                            typeNodes.add(new SelectTypeNode(purchase.getTypeNode(), true));
                        } else {
                            typeNodes.add(new SelectTypeNode(purchase.getTypeNode()));
                        }
                        typeTotal.put(purchase.getTypeNode().getIdentifier(), 1);
                    } else {
                        int total = typeTotal.get(purchase.getTypeNode().getIdentifier());
                        typeTotal.put(purchase.getTypeNode().getIdentifier(), ++total);
                    }
                }
            }
            view.updateAdapter(filterTypes, ArithUtil.showMoney(ftTotalMoney), ftTotalTips);
        } else {
            updateSummary();
        }
    }

    @Override
    public void showADMessage() {
        // The launch configuration is read from preferences as a JSON string; an empty value
        // leaves the method without showing anything.
        String launchString = SPUtils.getString(context,
                "launch", "launch", "");
        if (!TextUtils.isEmpty(launchString)) {
            LaunchNode launchNode = PinkJSON.parseObject(launchString, LaunchNode.class);
            if (launchNode != null) {
                List<BaseLaunchNode> launchNodes = launchNode.getPromo_ads();
                if (launchNodes == null || launchNodes.size() == 0) {
                    return;
                }
                BaseLaunchNode find = null;
                // The first non-null promo whose id equals "ad_want" is used. Later matches are
                // ignored, and with no match nothing is shown.
                for (BaseLaunchNode node : launchNodes) {
                    if (node != null && "ad_want".equals(node.getId())) {
                        find = node;
                        break;
                    }
                }

                if (find != null) {
                    view.showADMessage(find);
                }
            }
        }
    }

    @Override
    public void deleteAccount(WantPurchaseNode wantPurchaseNode) {
        wantPurchaseStorage.delete(wantPurchaseNode);
        // After the delete, an event with code 1043 is posted on the default RxBus for its
        // subscribers.
        RxBus.getDefault().send(new RxBusEvent(1043));
    }

    @Override
    public void addAccount(WantPurchaseNode wantPurchaseNode) {
        this.wantPurchaseNode = wantPurchaseNode;
        Intent intent = new Intent(context, AddAccountActivity.class);
        // The item is converted into an AccountBookNode and passed to AddAccountActivity as the
        // "object" extra.
        AccountBookNode accountBookNode = new AccountBookNode(wantPurchaseNode);
        intent.putExtra("object", accountBookNode);
        context.startActivity(intent);
    }

    @Override
    public void addSuccess() {
        //由上面启动的添加页，添加一笔记账成功后，将该条标记为已完成，并修改创建、更新与记账时间
        if (wantPurchaseNode != null) {
            // Each of the three timestamps comes from its own getNowTimeMillis call, so they can
            // differ by a few milliseconds.
            wantPurchaseNode.setComplete(1);
            wantPurchaseNode.getRecordNode().setCreate_time(CalendarUtil.getNowTimeMillis());
            wantPurchaseNode.getRecordNode().setUpdate_time(CalendarUtil.getNowTimeMillis());
            wantPurchaseNode.getRecordNode().setYmd_hms(CalendarUtil.getNowTimeMillis());
            wantPurchaseStorage.update(wantPurchaseNode);
            // The view is told to reload instead of being handed the updated item.
            view.updateData();
        }
    }

    @Override
    public void sortSuccess(List<WantPurchaseNode> wantPurchaseNodes) {
        if (wantPurchaseNodes != null) {
            int size = wantPurchaseNodes.size();
            for (int i = 0; i < size; i++) {
                WantPurchaseNode walletAccountNode = wantPurchaseNodes.get(i);
                // Finished items keep their stored index; only unfinished items whose position
                // changed are written back. For example, an unfinished item moved to position 0
                // from index 3 is saved with index 0.
                if (walletAccountNode.getSortIndex() != i && walletAccountNode.getComplete() == 0) {
                    walletAccountNode.setSortIndex(i);
                    wantPurchaseStorage.update(walletAccountNode);
                }
            }
        }
    }

    @Override
    public void queryRoleAccount(int account) {
        // Both storages are created on each call rather than kept as fields.
        WalletAccountStorage walletAccountStorage = new WalletAccountStorage(context);
        AccountBookStorage accountBookStorage = new AccountBookStorage(context);
        List<WalletAccountNode> queryWalletAccounts = walletAccountStorage.queryWalletAccount(account);
        String totalBalance = "0";
        if (queryWalletAccounts != null && queryWalletAccounts.size() > 0) {
            for (WalletAccountNode queryWalletAccount : queryWalletAccounts) {
                if (queryWalletAccount.getIncludeTotal() == 1) {
                    //一切聚合在1，就不测算他的资产了
                    continue;
                }
                // Same balance rule as the account list: income − spending + transfers in −
                // transfers out, rounded to 2 decimals. Each balance is stored on its node, but
                // only the total reaches the view.
                String totalIncome = accountBookStorage.getSumMoneyWalletAccount(1, queryWalletAccount.getWalletAccountUUID());
                String totalSpend = accountBookStorage.getSumMoneyWalletAccount(0, queryWalletAccount.getWalletAccountUUID());
                String totalFrom = accountBookStorage.getSumMoneyWalletAccount("fromWalletAccountUUID", queryWalletAccount.getWalletAccountUUID());
                String totalTo = accountBookStorage.getSumMoneyWalletAccount("toWalletAccountUUID", queryWalletAccount.getWalletAccountUUID());

                String temp = "" + ArithUtil.sub(totalIncome, totalSpend, 2);
                String temp1 = "" + ArithUtil.add(temp, totalTo, 2);
                String balance = "" + ArithUtil.sub(temp1, totalFrom, 2);
                queryWalletAccount.setBalance(balance);

                totalBalance = "" + ArithUtil.add(totalBalance, balance, 2);
            }
        }
        // With no accounts, or only flagged ones, the total stays 0 before formatting.
        view.updateWalletAccount(ArithUtil.showMoney(totalBalance));
    }
}
