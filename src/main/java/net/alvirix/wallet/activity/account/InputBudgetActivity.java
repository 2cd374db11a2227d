/*
 * Edits the monthly budget amount of a BudgetNode passed in as the "object" extra and returns the
 * updated node as the activity result. The field is filled from the node's money. Confirming
 * rejects empty or zero input with a toast; otherwise getNode writes the text into the node, which
 * is sent back with RESULT_OK. initIntent runs after initView but before updateViewData, the first
 * place that reads budgetNode.
 */
package net.alvirix.wallet.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.node.db.BudgetNode;
import net.alvirix.wallet.presenter.BudgetPresenter;
import net.alvirix.wallet.presenter.contract.BudgetContract;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.KeyBoardUtils;
import net.alvirix.wallet.util.TitleBarBuilder;
import net.alvirix.wallet.util.ToastUtil;

/**
 * Description: 月预算
 */

public class InputBudgetActivity extends BaseActivity implements View.OnClickListener, BudgetContract.IBudgetView {

    private EditText budgetInput;
    private BudgetNode budgetNode;
    private BudgetPresenter presenter;
    private boolean inputChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initTitleBar();
        initPresenter();
        initIntent();
        updateViewData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_input_budget;
    }

    @Override
    public void initView() {
        super.initView();
        budgetInput = (EditText) findViewById(R.id.budget_input);
        KeyBoardUtils.setInputFilter(budgetInput, 9, 2);
        // The keyboard opens on the budget field as soon as the view is found.
        KeyBoardUtils.openKeyboard(this, budgetInput);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        new TitleBarBuilder(this, TitleBarBuilder.TitleBar_Model.RIGHT_IMAGE).setTitle(R.string.budget_input_title)
                .setRightImage(R.drawable.top_bar_right).setRightText(R.string.dialog_ok).setRightTextClick(this);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = new BudgetPresenter(this);
    }

    @Override
    public void initIntent() {
        super.initIntent();
        Intent intent = getIntent();
        budgetNode = (BudgetNode) intent.getSerializableExtra("object");
    }

    @Override
    public void updateViewData() {
        super.updateViewData();
        budgetInput.setText(ArithUtil.showMoneyAdd(budgetNode.getMoney()));
        // Puts the cursor after the prefilled amount.
        budgetInput.setSelection(budgetInput.getText().length());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_right:
                String input = budgetInput.getText().toString().trim();
                if (TextUtils.isEmpty(input)) {
                    ToastUtil.makeToast(this, "预算金额不能为空");
                } else {
                    // Parsed through BigDecimal, so "0.00" becomes 0.0 and triggers the zero toast
                    // just like "0".
                    float value = new BigDecimal(input).floatValue();
                    if (value == 0) {
                        ToastUtil.makeToast(this, "预算金额不能为0");
                    } else {
                        // Records an analytics event before returning the result.
                        MobclickAgent.onEvent(this, "budget_input_success");
                        Intent intent = new Intent();
                        intent.putExtra("object", getNode());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public BudgetNode getNode() {
        String input = budgetInput.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            budgetNode.setMoney("0");
        } else {
            budgetNode.setMoney(input);
        }
        return budgetNode;
    }
}
