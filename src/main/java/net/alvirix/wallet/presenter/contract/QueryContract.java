/*
 * Pairs the bill search form presenter with its view. The presenter takes clicks on the form. The
 * view receives results such as a type with a start and end time as longs, or the chosen account
 * types and accounts, supplies selected and normal drawables, and is asked to start the search.
 */
package net.alvirix.wallet.presenter.contract;

import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.node.db.AccountTypeNode;

public class QueryContract {

    public interface IQueryView {

        void timeSelectResult(int type, long startTime, long endTime);

        void typeSelectResult(boolean isAll, List<AccountTypeNode> list);

        void updateSelectAccount(List<AccountNode> list);

        Drawable getDrawableSelect();

        Drawable getDrawableNormal();

        void startQuery();

    }

    public interface IQueryPresenter {

        void clickIEItem(int type, List<TextView> list);

        void clickTimeItem(long startTime, long endTime);

        void clickTypeItem(int type, List<AccountNode> accountList, List<AccountTypeNode> typeList);

        void clickAccountItem(List<AccountNode> list);

        void clickQuery(String remarks, EditText view);

    }

}
