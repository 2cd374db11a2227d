/*
 * Takes the budget node the view currently holds and stores it, either as a new record or as an
 * update, through a BudgetStorage built from the given context on each call. Both methods return
 * the same node object they passed to storage.
 */
package net.alvirix.wallet.presenter;

import android.content.Context;

import net.alvirix.wallet.node.db.BudgetNode;
import net.alvirix.wallet.presenter.contract.BudgetContract;
import net.alvirix.wallet.storage.BudgetStorage;

public class BudgetPresenter implements BudgetContract.IBudgetPresenter{

    private BudgetContract.IBudgetView view;

    public BudgetPresenter(BudgetContract.IBudgetView view){
        this.view = view;
    }
    @Override
    public BudgetNode addBudget(Context context) {
        BudgetNode budgetNode = view.getNode();
        BudgetStorage budgetStorage = new BudgetStorage(context);
        budgetStorage.create(budgetNode);
        return budgetNode;
    }

    @Override
    public BudgetNode updateBudget(Context context){
        BudgetNode budgetNode = view.getNode();
        BudgetStorage budgetStorage = new BudgetStorage(context);
        budgetStorage.update(budgetNode);
        return budgetNode;
    }
}
