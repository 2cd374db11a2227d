/*
 * Pairs a per-type bill presenter with a view that gets a year and month, and a
 * BaseExpandableAdapter with a double total.
 */
package net.alvirix.wallet.presenter.contract;

import android.app.Activity;

import com.chad.library.adapter.base.BaseExpandableAdapter;

import java.util.List;

import net.alvirix.wallet.node.db.AccountBookNode;

public class TypeAccountContract {

    public interface ITypeAccountView {

        void updateYm(int year, int month);

        void setAdapter(BaseExpandableAdapter adapter, double total);

    }

    public interface ITypeAccountPresenter {

        void showTimeDialog(Activity context, int type);

        List<AccountBookNode> queryBookNodes(int year, int month, int type);

        /**
         * Overload that adds a type id and a keyword string to the year, month and type of the
         * three-argument query.
         */
        List<AccountBookNode> queryBookNodes(int year, int month, int type, int typeId, String keyWords);

        void deleteNode(List<AccountBookNode> data, int position);

        void updateNode(List<AccountBookNode> data, AccountBookNode node);

        void handBookNodes(List<AccountBookNode> data);

    }

}
