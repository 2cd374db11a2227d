/*
 * Shows a dialog of income and expense category grids where the user picks categories, then
 * reports the picks to a listener. The caller sets the mode, account books, preselected nodes and
 * listener before the dialog is shown, because onCreate reads them only once. First adjustWidth
 * binds the views, then loadData fills one PieTypeAdapter for each visible section from
 * AccountTypeStorage. On the OK button, onClick merges the selections of both adapters, works out
 * whether the choice means everything, passes both to OnTypeSelectListener and closes the dialog.
 */
package net.alvirix.wallet.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.adapter.PieTypeAdapter;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.storage.AccountTypeStorage;
import net.alvirix.wallet.util.DensityUtils;
import net.alvirix.wallet.view.ScroGridView;

public class TypeSelectorDialog extends BaseDialog implements View.OnClickListener {

    private RelativeLayout selectorRoot;
    private LinearLayout incomeLayout, expenseLayout;
    private ScroGridView incomeGrid, expenseGrid;
    private TextView expensesTv,incomeTv;
    /**
     * Defaults to 2, which shows both sections. loadData treats 0 as expense only and 1 as income
     * only; any other value leaves both adapters unset.
     */
    private int type = 2;
    private OnTypeSelectListener listener;
    private PieTypeAdapter incomeAdapter, expenseAdapter;

    private AccountTypeStorage accountTypeStorage;

    /**
     * Each list stays null when its section is not shown, and loadData and onClick count a null
     * list as zero items.
     */
    private List<AccountTypeNode> incomeTypeNodes, expenseTypeNodes;

    /**
     * These nodes start out selected, and both sections receive the same list unchanged.
     */
    private List<AccountTypeNode> initTypeNodes;
    private List<AccountNode> accountBooks;

    public TypeSelectorDialog(Activity context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_type_selector;
    }

    @Override
    protected View getDataView() {
        return findViewById(R.id.selector_root);
    }

    @Override
    protected View getEmptyView() {
        return findViewById(R.id.empty);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adjustWidth();
        // Must run after adjustWidth, because loadData uses the views that adjustWidth looks up.
        loadData();
    }

    /**
     * Passed to both storage queries to scope the category lists. Like the other setters, it only
     * takes effect if called before the dialog is created.
     */
    public void setAccountBooks(List<AccountNode> accountBooks) {
        this.accountBooks = accountBooks;
    }

    /**
     * 设置对话框类型
     *
     * @param type 0 仅支出 1 仅收入 2 支出和收入
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setInitTypeNodes(List<AccountTypeNode> typeNodes) {
        this.initTypeNodes = typeNodes;
    }

    public void setOnTypeSelectListener(OnTypeSelectListener listener) {
        this.listener = listener;
    }

    private void adjustWidth() {
        selectorRoot = (RelativeLayout) findViewById(R.id.selector_root);
        findViewById(R.id.dialog_ok).setOnClickListener(this);
        incomeLayout = (LinearLayout) findViewById(R.id.type_income);
        expenseLayout = (LinearLayout) findViewById(R.id.type_expense);
        incomeTv = (TextView) findViewById(R.id.income_tv);
        expensesTv = (TextView) findViewById(R.id.expenses_tv);
        incomeGrid = (ScroGridView) findViewById(R.id.type_grid_income);
        expenseGrid = (ScroGridView) findViewById(R.id.type_grid_expense);

    }

    /**
     * Each visible section gets its own adapter, which is attached to its grid before setParams
     * hands it the queried nodes and the preselected ones.
     */
    private void loadData() {
        accountTypeStorage = new AccountTypeStorage(context);
        if (type == 1 || type == 2) {
            incomeLayout.setVisibility(View.VISIBLE);
            incomeAdapter = new PieTypeAdapter(context);
            incomeGrid.setAdapter(incomeAdapter);
            incomeTypeNodes = accountTypeStorage.queryIncomeAll(accountBooks);
            incomeAdapter.setParams(incomeTypeNodes, initTypeNodes);
        }

        if (type == 0 || type == 2) {
            expenseLayout.setVisibility(View.VISIBLE);
            expenseAdapter = new PieTypeAdapter(context);
            expenseGrid.setAdapter(expenseAdapter);
            expenseTypeNodes = accountTypeStorage.queryExpenseAll(accountBooks);
            expenseAdapter.setParams(expenseTypeNodes, initTypeNodes);
        }


        // The section titles appear only when both sections are shown.
        if (type == 2) {
            incomeTv.setVisibility(View.VISIBLE);
            expensesTv.setVisibility(View.VISIBLE);
        }
        int expenseSize = expenseTypeNodes == null ? 0 : expenseTypeNodes.size();

        int incomeSize = incomeTypeNodes == null ? 0 : incomeTypeNodes.size();
        // More than ten categories in total pins the root to a fixed 340dp height at the bottom of
        // the parent, so the grids scroll instead of making the dialog taller. For example, 6
        // expense and 5 income types give 11 and trigger this, while 10 do not.
        if (expenseSize + incomeSize > 10) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 340));
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            selectorRoot.setLayoutParams(lp);

        }
        final ScrollView sclView = (ScrollView) findViewById(R.id.scrollView);
        sclView.smoothScrollTo(0, 10);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_ok:
                // Expense picks come first in the merged list, then income picks. An adapter that
                // was never created adds nothing.
                List<AccountTypeNode> typeNodeList = new ArrayList<>();
                if (expenseAdapter != null) {
                    typeNodeList.addAll(expenseAdapter.getSelectList());
                }
                if (incomeAdapter != null) {
                    typeNodeList.addAll(incomeAdapter.getSelectList());
                }

                int expenseSize = expenseTypeNodes == null ? 0 : expenseTypeNodes.size();

                int incomeSize = incomeTypeNodes == null ? 0 : incomeTypeNodes.size();
                // An empty choice counts the same as picking every category. With 4 expense and 3
                // income types, selecting 0 or 7 gives true, and selecting 5 gives false.
                boolean allSelected = typeNodeList.size() == 0 || typeNodeList.size() == expenseSize + incomeSize;
                if (listener != null) {
                    listener.onTypeSelectClick(allSelected, typeNodeList);
                }
                // The dialog closes even when no listener is set.
                closeDialog();
                break;
        }
    }

    /**
     * Receives the merged selection and the all-selected flag when OK is pressed.
     */
    public interface OnTypeSelectListener {
        void onTypeSelectClick(boolean allSelected, List<AccountTypeNode> selectList);
    }
}
