/*
 * Builds the account book list for the view. It loads accounts from AccountStorage and moves the
 * "default_account" entry to the front. For each account it adds income and expense totals from
 * AccountBookStorage and, if the account has a group id, the group from IntimateGroupStorage. The
 * three storages are created once in the constructor from the activity and reused on every query.
 */
package net.alvirix.wallet.presenter;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.dialog.InputIntimateDialog;
import net.alvirix.wallet.node.AccountTotalNode;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.presenter.contract.AccountBookContract;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.storage.AccountStorage;
import net.alvirix.wallet.storage.IntimateGroupStorage;

/**
 * @desc: 说明：账本Presenter类<br>
 */

public class AccountBookPresenter implements AccountBookContract.IAccountBookPresenter {

    private AccountStorage accountStorage;
    private AccountBookStorage accountBookStorage;
    private IntimateGroupStorage intimateGroupStorage;

    private AccountBookContract.IAccountBookView view;
    private Activity activity;

    public AccountBookPresenter(Activity activity, AccountBookContract.IAccountBookView view) {
        this.view = view;
        this.accountStorage = new AccountStorage(activity);
        this.accountBookStorage = new AccountBookStorage(activity);
        this.intimateGroupStorage = new IntimateGroupStorage(activity);
        this.activity = activity;
    }

    @Override
    public void queryAccountBooks() {
        // If the query returns null, updateAdapter is never called, so the view keeps whatever it
        // showed before.
        List<AccountNode> list = accountStorage.queryNotSyncDelete();
        if (list != null) {
            // index stays 0 when no "default_account" is found or it is already first, so no swap
            // happens.
            int index = 0;
            for(int i = 0;i < list.size();i++){
                if("default_account".equals(list.get(i).getRecordNode().getAccount_id())){
                    index = i;
                    break;
                }
            }
            // A swap, not a shift: with the default at position 3, positions 0 and 3 trade places
            // and every other account stays where it was.
            if(index != 0){
                AccountNode accountNode = list.get(0);
                list.set(0,list.get(index));
                list.set(index,accountNode);
            }

            List<AccountTotalNode> totals = new ArrayList<AccountTotalNode>();

            for(AccountNode accountNode : list){
                AccountTotalNode totalNode = new AccountTotalNode();
                totalNode.setAccountNode(accountNode);
                // The flag 1 is passed to getSumMoneyAccount for the value given to setIn, and 0
                // for the value given to setOut.
                totalNode.setIn(accountBookStorage.getSumMoneyAccount(accountNode.getRecordNode().getAccount_id(),1));
                totalNode.setOut(accountBookStorage.getSumMoneyAccount(accountNode.getRecordNode().getAccount_id(),0));
                String group_id = accountNode.getRecordNode().getGroup_id();
                // Accounts with a null or empty group id get no group node, so the view must
                // handle a missing group.
                if(!TextUtils.isEmpty(group_id)){
                    totalNode.setGroupNode(intimateGroupStorage.queryForObjectId(group_id));
                }
                totals.add(totalNode);
            }
            view.updateAdapter(totals, 0);
        }
    }

    @Override
    public void selectAccountBook(AccountNode node) {

    }


    @Override
    public void showIntimateDialog() {
        new InputIntimateDialog(activity).show();
    }

}
