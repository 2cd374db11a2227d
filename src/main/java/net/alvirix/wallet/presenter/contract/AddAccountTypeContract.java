/*
 * Contract where the presenter adds a type, or updates one from two nodes and an isEdit flag, and
 * the view only refreshes its type list.
 */
package net.alvirix.wallet.presenter.contract;

import net.alvirix.wallet.node.db.AccountTypeNode;

/**
 * 记一笔-参数设置-分类管理-编辑
 */
public class AddAccountTypeContract {

    public interface IAddAcountTypeView {
        void refreshAccountType();
    }

    public interface IAddAccountTypePresenter {
        void addAccountType(AccountTypeNode node);

        void updateAccountType(AccountTypeNode node, AccountTypeNode node2, boolean isEdit);
    }

}
