/*
 * Contract where the view supplies the BudgetNode, and the presenter adds or updates a budget with
 * a Context and returns the resulting node.
 */
package net.alvirix.wallet.presenter.contract;

import android.content.Context;

import net.alvirix.wallet.node.db.BudgetNode;

public class BudgetContract {

    public interface IBudgetView {
        BudgetNode getNode();
    }

    public interface IBudgetPresenter {
        BudgetNode addBudget(Context context);

        BudgetNode updateBudget(Context context);
    }

}
