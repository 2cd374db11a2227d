/*
 * Contract where the view updates a scene value, clicks an item by position and refreshes, and the
 * presenter saves, deletes and checks account books.
 */
package net.alvirix.wallet.presenter.contract;

import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.presenter.AddBookPresenter;

/**
 * 记一笔-参数设置-账本管理-添加新账本
 */
public class AddBookContract {

    public interface IAddBookView {
        void updateScene(int scene);

        void clickItem(int position);

        void refresh();
    }

    public interface IAddBookPresenter {
        void optionSceneDialog(int style);

        boolean saveAccountBook(boolean isEdit, AccountNode node, AccountNode node2);

        /**
         * Returns an adapter class nested in AddBookPresenter, so this contract depends on that
         * concrete presenter class.
         */
        AddBookPresenter.BookIconAdapter getIconAdapter();

        void initSelectIndex(int position);

        boolean isLastBook();

        void deleteAccountBook(AccountNode node);
    }

}
