/*
 * Pairs a search result presenter with a view that gets a BaseExpandableAdapter with income and
 * cost strings.
 */
package net.alvirix.wallet.presenter.contract;

import android.content.Context;

import com.chad.library.adapter.base.BaseExpandableAdapter;

import java.util.List;

import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.node.db.AccountTypeNode;

public class QueryResultContract {

    public interface IQueryResultView {

        void updateAdapter(BaseExpandableAdapter adapter, String income, String cost);

    }

    public interface IQueryResultPresenter {

        /**
         * Returns the AccountBookNode list for the given criteria: a type, a start and end time,
         * account types or all types as set by isAllType, remark text, and accounts.
         */
        List<AccountBookNode> queryBookNodes(Context context, int type, long startTime, long endTime,
                                             List<AccountTypeNode> typeList, boolean isAllType, String remarks, List<AccountNode> accountList);

        void updateNode(List<AccountBookNode> list, AccountBookNode node);

        void deleteNode(List<AccountBookNode> list, int position);

    }

}
