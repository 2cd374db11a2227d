/*
 * Adds and renames custom bill types while keeping one visible name per money type. A name clash
 * with a visible type stops the change with a toast. A hidden type with the wanted name is revived
 * instead of creating a second row. Successful changes post RxBus event 1013 and ask the view to
 * refresh.
 */
package net.alvirix.wallet.presenter;

import android.content.Context;
import android.text.TextUtils;

import net.alvirix.wallet.R;
import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.presenter.contract.AddAccountTypeContract;
import net.alvirix.wallet.storage.AccountTypeStorage;
import net.alvirix.wallet.util.ToastUtil;

public class AddAccountTypePresenter implements AddAccountTypeContract.IAddAccountTypePresenter {

    private AccountTypeStorage accountTypeStorage;
    private AddAccountTypeContract.IAddAcountTypeView view;
    private Context context;

    public AddAccountTypePresenter(Context context, AddAccountTypeContract.IAddAcountTypeView view) {
        this.view = view;
        accountTypeStorage = new AccountTypeStorage(context);
        this.context = context;
    }

    /**
     * 新增自定义类型
     */
    @Override
    public void addAccountType(AccountTypeNode accountTypeNode) {
        // A visible type with the same money type and name already exists, so nothing is written
        // and no event is sent.
        AccountTypeNode typeNode = accountTypeStorage.queryTypeNodeNotHide(accountTypeNode.getMoneyType(), accountTypeNode.getTypeName());
        if (typeNode != null) {
            ToastUtil.makeToast(context, context.getString(R.string.add_type_error));
        } else {
            AccountTypeNode hideAccountTypeNode = accountTypeStorage.queryTypeNodeHide(accountTypeNode.getMoneyType(), accountTypeNode.getTypeName());
            // With no hidden match, the new type is inserted with sort -1 and the application-wide
            // group id if it has none. With a hidden match, that row is unhidden, given sort -1
            // and takes the new icon.
            if (hideAccountTypeNode == null) {
                accountTypeNode.setSort(-1);
                if (TextUtils.isEmpty(accountTypeNode.getRecordNode().getGroup_id())) {
                    accountTypeNode.getRecordNode().setGroup_id(FApplication.group_id);
                }
                accountTypeStorage.create(accountTypeNode);
            } else {
                hideAccountTypeNode.setHide(0);
                hideAccountTypeNode.setSort(-1);
                hideAccountTypeNode.setTypeIcon(accountTypeNode.getTypeIcon());
                accountTypeStorage.update(hideAccountTypeNode);
            }
            RxBus.getDefault().send(new RxBusEvent(1013));
            view.refreshAccountType();
        }
    }

    @Override
    public void updateAccountType(AccountTypeNode preAccountTypeNode, AccountTypeNode newTypeNode, boolean isMainType) {
        if (isMainType) {
            accountTypeStorage.update(newTypeNode);
        } else {
            AccountTypeNode typeNodeNotHide = accountTypeStorage.queryTypeNodeNotHide(newTypeNode.getMoneyType(), newTypeNode.getTypeName());
            if (typeNodeNotHide != null) {
                ToastUtil.makeToast(context, context.getString(R.string.add_type_error));
                return;
            }
            AccountTypeNode hideAT = accountTypeStorage.queryTypeNodeHide(newTypeNode.getMoneyType(), newTypeNode.getTypeName());
            if (hideAT != null) {
                hideAT.setHide(0);
                hideAT.setTypeIcon(newTypeNode.getTypeIcon());
                accountTypeStorage.update(hideAT);
                preAccountTypeNode.setHide(1);
                accountTypeStorage.update(preAccountTypeNode);
            } else {
                accountTypeStorage.update(newTypeNode);
            }
        }
        // The event carries newTypeNode even when a hidden row was revived instead.
        RxBus.getDefault().send(new RxBusEvent(1013, newTypeNode));
        view.refreshAccountType();
    }


}
