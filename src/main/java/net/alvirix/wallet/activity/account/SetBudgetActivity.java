/*
 * Lets the user switch the current account's budget on or off and set its amount and repeat cycle,
 * then stores the result when the screen closes. initRMethod loads the account for
 * FApplication.childAccountId and keeps its budget as a baseline, while every edit goes to
 * budgetCopy. Amount edits go to InputBudgetActivity and back under request code 6014, and cycle
 * edits come from an OptionListDialog. finish compares budgetCopy with the baseline and acts only
 * on a difference: it writes the budget and the account, posts RxBus event 1004 and starts an
 * account sync.
 */
package net.alvirix.wallet.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.dialog.OptionListDialog;
import net.alvirix.wallet.net.sync.SyncClient;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.SelectNode;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.node.db.BudgetNode;
import net.alvirix.wallet.storage.AccountStorage;
import net.alvirix.wallet.storage.BudgetStorage;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.TitleBarBuilder;
import net.alvirix.wallet.view.RectangleView;

/***************************************
 *       功能:设置预算界面
 ***************************************
 */

public class SetBudgetActivity extends BaseActivity  implements View.OnClickListener{
    private RelativeLayout budgetOpenLayout, budgetBalanceLayout;
    private RectangleView budgetMoneyView, budgetCycleView, balanceCycleView;
    private RadioButton budgetRadio, balanceRadio;
    private AccountStorage accountStorage;
    /**
     * accountCopy and budgetCopy are the working copies; account and budget stay as loaded so
     * saveBudgetIfChanged can detect edits.
     */
    private AccountNode accountCopy, account;
    private BudgetNode budgetCopy, budget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        initView();
        // Must run before updateViewData, which reads budgetCopy.
        initRMethod();
        updateViewData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_budget;
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        new TitleBarBuilder(this).setTitle(R.string.budget_title);
    }

    @Override
    public void initView() {
        super.initView();
        budgetOpenLayout = (RelativeLayout)findViewById(R.id.budget_open);
        budgetOpenLayout.setOnClickListener(this);
        budgetBalanceLayout = (RelativeLayout)findViewById(R.id.budget_balance);
        budgetBalanceLayout.setOnClickListener(this);
        budgetMoneyView = (RectangleView)findViewById(R.id.budget_money);
        budgetMoneyView.setOnClickListener(this);
        budgetCycleView = (RectangleView)findViewById(R.id.budget_cycle);
        balanceCycleView = (RectangleView)findViewById(R.id.balance_cycle);
        budgetCycleView.setOnClickListener(this);
        balanceCycleView.setOnClickListener(this);
        budgetRadio = (RadioButton)findViewById(R.id.radio_budget);
        balanceRadio = (RadioButton)findViewById(R.id.radio_balance);
    }

    @Override
    public void initRMethod() {
        super.initRMethod();
        accountStorage = new AccountStorage(this);
        account = accountStorage.queryForAccountId(FApplication.childAccountId);
        budget = account.getBudgetNode();
        accountCopy = (AccountNode)account.copy();
        // The copies keep edits off budget, which stays the comparison baseline until finish.
        budgetCopy = (BudgetNode)budget.copy();
    }

    @Override
    public void updateViewData() {
        super.updateViewData();
        refreshBudgetViews();
        String showMoney = budgetCopy.getMoney();
        budgetMoneyView.updateRightTitle(ArithUtil.showMoneyAdd(showMoney));
        // repeat_type is used directly as an index into the two-entry option list, so it must be 0
        // or 1; any other value throws IndexOutOfBoundsException.
        String cycleString = buildRepeatOptions().get(budgetCopy.getRepeat_type()).getName();
        budgetCycleView.updateRightTitle(cycleString);
        // Both cycle views show the same value; refreshBudgetViews decides which of the two is
        // visible.
        balanceCycleView.updateRightTitle(cycleString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.budget_open:
                // Tapping the row that is already selected does nothing, so the analytics event
                // fires only on a real change of state.
                if (!budgetCopy.isOpen_budget()) {
                    MobclickAgent.onEvent(this,"budget_open");
                    budgetCopy.setOpen_budget(true);
                    refreshBudgetViews();
                }
                break;
            case R.id.budget_balance:
                if (budgetCopy.isOpen_budget()) {
                    MobclickAgent.onEvent(this,"budget_close");
                    budgetCopy.setOpen_budget(false);
                    refreshBudgetViews();
                }
                break;
            case R.id.budget_money:
                MobclickAgent.onEvent(this,"budget_go_input");
                Intent intent = new Intent(this, InputBudgetActivity.class);
                // The working copy is sent along so the input screen starts from the current
                // amount, even if that amount is not yet saved.
                intent.putExtra("object", budgetCopy);
                startActivityForResult(intent, 6014);
                break;
            case R.id.budget_cycle:
            case R.id.balance_cycle:
                showRepeatDialog();
                break;
        }
    }

    /**
     * When the budget is open, shows the amount and budget-cycle rows; otherwise shows only the
     * balance-cycle row. It keeps the two radio buttons mutually exclusive.
     */
    private void refreshBudgetViews(){
        if(budgetCopy.isOpen_budget()){
            budgetRadio.setChecked(true);
            budgetMoneyView.setVisibility(View.VISIBLE);
            budgetCycleView.setVisibility(View.VISIBLE);
            balanceRadio.setChecked(false);
            balanceCycleView.setVisibility(View.GONE);
        }else {
            budgetRadio.setChecked(false);
            budgetMoneyView.setVisibility(View.GONE);
            budgetCycleView.setVisibility(View.GONE);
            balanceRadio.setChecked(true);
            balanceCycleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case 6014:
                    // The returned object replaces budgetCopy entirely, so earlier toggles and
                    // cycle picks survive only because they travelled in the request extra.
                    budgetCopy = (BudgetNode)data.getSerializableExtra("object");
                    budgetMoneyView.updateRightTitle(ArithUtil.showMoneyAdd(budgetCopy.getMoney()));
                    break;
            }
        }
    }

    @Override
    public void finish() {
        // The save runs after super.finish(), which only asks the system to close the activity, so
        // the fields are still usable here.
        super.finish();
        saveBudgetIfChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Back is routed through finish so the save runs; returning true stops the default back
        // handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            flag = true;
        }else{
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private void showRepeatDialog(){
        OptionListDialog optionListDialog=new OptionListDialog(this);
        optionListDialog.setTitle(getString(R.string.budget_repeat));
        List<SelectNode> cycleOptions = buildRepeatOptions();
        // Preselects the current cycle; the same 0-or-1 index rule as in updateViewData applies.
        cycleOptions.get(budgetCopy.getRepeat_type()).setSelect(true);
        optionListDialog.setWheelData(cycleOptions);
        optionListDialog.setSelector(new OptionListDialog.OnSuccessSelectorListener() {

            @Override
            public void successSelector(int position, String content) {
                // The dialog position is stored as the new repeat_type, so the option order in
                // buildRepeatOptions defines the stored values.
                budgetCopy.setRepeat_type(position);
                budgetCycleView.updateRightTitle(content);
                balanceCycleView.updateRightTitle(content);
            }
        });
        optionListDialog.show();
    }

    /**
     * Builds a fresh list on each call, so selection flags set on one list never carry over to
     * another.
     */
    private List<SelectNode> buildRepeatOptions(){
        List<SelectNode> cycleOptions = new ArrayList<>();
        cycleOptions.add(new SelectNode(getString(R.string.budget_month)));
        cycleOptions.add(new SelectNode(getString(R.string.budget_no_limit)));
        return cycleOptions;
    }

    private void saveBudgetIfChanged(){
        // A change means a different repeat type, a different open state, or a non-empty amount
        // that differs from the original. An amount that was emptied does not trigger a save on
        // its own.
        if(budgetCopy.getRepeat_type() != budget.getRepeat_type()
                || budgetCopy.isOpen_budget() != budget.isOpen_budget()
                || (!TextUtils.isEmpty(budgetCopy.getMoney()) && !budgetCopy.getMoney().equals(budget.getMoney()))){
            BudgetStorage budgetStorage = new BudgetStorage(this);
            // An id of 0 marks a budget not yet stored, so it is inserted instead of updated.
            if(budgetCopy.getId() == 0){
                budgetStorage.create(budgetCopy);
            }else{
                budgetStorage.update(budgetCopy);
            }
            // The account copy is written back too; then listeners get event 1004 and an
            // account-model sync is started.
            accountStorage.update(accountCopy);
            RxBus.getDefault().send(new RxBusEvent(1004));
            SyncClient.getInstance().model(SyncClient.SyncModel.ACCOUNT).startSync();
        }
    }
}
