/*
 * Lets the user create a wallet account or edit an existing one, chosen by the boolean
 * "start_type" extra. onCreate runs the intent read first because the title and the view filling
 * both depend on accountType, editedNode and isEditMode set there. updateViewData also needs the
 * views found in initView. Form values are collected into editedNode, which is obtained from
 * walletAccountNode.copy(). On save, checkInput writes the inputs into editedNode, and the
 * presenter then either updates (original node plus edited node) or creates (edited node only).
 * The presenter reports back through setRepaymentDate and through bus events that close the
 * screen.
 */
package net.alvirix.wallet.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.db.WalletAccountNode;
import net.alvirix.wallet.presenter.CreateWalletAccountPresenter;
import net.alvirix.wallet.presenter.contract.CreateAccountContract;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.BillTypeUtil;
import net.alvirix.wallet.util.KeyBoardUtils;
import net.alvirix.wallet.util.TitleBarBuilder;
import net.alvirix.wallet.util.ToastUtil;
import net.alvirix.wallet.view.RectangleView;

/**
 * Description: 账户创建
 */

public class CreateWalletAccountActivity extends BaseActivity implements View.OnClickListener, CreateAccountContract.ICreateAccountView {

    /**
     * Account type number, taken from the passed node in edit mode or from the int "object" extra
     * (default 1) otherwise. Types 2 and 3 show the card section, and only type 3 adds the credit
     * limit and repayment date fields.
     */
    private int accountType;
    private RelativeLayout cardLayout, moneyLayout, creditLimitLayout;
    private RectangleView accountNameView, repaymentDateView;
    private EditText balanceInput, creditLimitInput;
    private TextView deleteButton;
    /**
     * walletAccountNode is the node received, or a fresh one in create mode; editedNode is the
     * node that receives the form values and is saved.
     */
    private WalletAccountNode walletAccountNode, editedNode;
    private boolean isEditMode = false;
    /**
     * Day picked in the repayment dialog; 0 means none picked, and 32 is displayed with the
     * end-of-month string.
     */
    private int repaymentDate = 0;
    private CreateWalletAccountPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntent();
        initTitleBar();
        initPresenter();
        initView();
        updateViewData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_create_wallet_account;
    }

    @Override
    public void initIntent() {
        super.initIntent();
        Intent intent = getIntent();
        // The "object" key holds a serialized node in edit mode but an int type otherwise, so each
        // read must stay inside its branch.
        isEditMode = intent.getBooleanExtra("start_type", false);
        if (isEditMode) {
            walletAccountNode = (WalletAccountNode) intent.getSerializableExtra("object");
            accountType = walletAccountNode.getWalletAccountType();
        } else {
            accountType = intent.getIntExtra("object", 1);
        }
        // Reached in create mode, where a blank node is made and given the type so that copy()
        // below has a node to work on.
        if (walletAccountNode == null) {
            walletAccountNode = new WalletAccountNode();
            walletAccountNode.setWalletAccountType(accountType);
        }
        editedNode = walletAccountNode.copy();
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        String newStr = isEditMode ? getString(R.string.setting) : getString(R.string.new_);
        // The title joins a mode prefix, the type's name and, except for type 4, the
        // wallet-account suffix.
        new TitleBarBuilder(this, TitleBarBuilder.TitleBar_Model.RIGHT_TEXT).setTitle(newStr + BillTypeUtil.getWalletAccountName(this, accountType) + (accountType == 4 ? "" : getString(R.string.wallet_account)))
                .setRightText(R.string.event_day_save).setRightTextClick(this);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = new CreateWalletAccountPresenter(this, this);
    }

    @Override
    public void initView() {
        super.initView();
        cardLayout = (RelativeLayout) findViewById(R.id.card);
        accountNameView = (RectangleView) findViewById(R.id.account_name);
        moneyLayout = (RelativeLayout) findViewById(R.id.account_money);
        creditLimitLayout = (RelativeLayout) findViewById(R.id.credit_limit);
        repaymentDateView = (RectangleView) findViewById(R.id.repayment_date);
        repaymentDateView.setOnClickListener(this);
        balanceInput = (EditText) findViewById(R.id.input_key);
        KeyBoardUtils.setInputFilter(balanceInput, 9, 2);
        creditLimitInput = (EditText) findViewById(R.id.input_money);
        KeyBoardUtils.setInputFilter(creditLimitInput, 9, 2);
        deleteButton = (TextView) findViewById(R.id.delete_btn);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void updateViewData() {
        super.updateViewData();
        // Type 3 also relabels the balance title with the arrears string.
        if (accountType == 2 || accountType == 3) {
            cardLayout.setVisibility(View.VISIBLE);
            if (accountType == 3) {
                creditLimitLayout.setVisibility(View.VISIBLE);
                repaymentDateView.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.title_textview_tv)).setText(getResources().getString(R.string.arrears));
            }
        }
        if (isEditMode) {
            // A stored credit limit of exactly "0" leaves the field empty; any other value is
            // shown with the cursor moved to its end.
            if (!"0".equals(editedNode.getCreditLimit())) {
                creditLimitInput.setText(editedNode.getCreditLimit());
                creditLimitInput.setSelection(creditLimitInput.getText().length());
            }
            accountNameView.setRightEdit(editedNode.getName());
            String moneyStr = ArithUtil.showMoneyAdd(editedNode.getBalance());
            if (!"0".equals(moneyStr)) {
                balanceInput.setText(moneyStr);
            }

            // For type 3 the stored balance is shown negated, overwriting the text set just above;
            // for example, a stored "-250.5" is formatted from "250.5". A zero balance is skipped
            // here.
            if (editedNode.getWalletAccountType() == 3) {
                BigDecimal balance = new BigDecimal(editedNode.getBalance());
                if (balance.signum() != 0) {
                    balanceInput.setText(ArithUtil.showMoneyAdd(balance.negate().toPlainString()));
                }
            }
            repaymentDate = editedNode.getRepaymentDate();
            if (repaymentDate > 0) {
                // 32 shows the end-of-month string; any other positive day shows the number
                // followed by the day suffix, such as 15 plus that suffix.
                if (repaymentDate == 32) {
                    repaymentDateView.setRightTitle(getString(R.string.end_month));
                } else {
                    repaymentDateView.setRightTitle(repaymentDate + getString(R.string.day));
                }
            }
            deleteButton.setVisibility(View.VISIBLE);
        }
        presenter.addListenerForNameRect(accountNameView);
        // Only a new account opens the keyboard on the name field at start.
        if (!isEditMode) {
            View editText = accountNameView.findViewById(R.id.right_edit);
            KeyBoardUtils.openKeyboard(this, editText);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete_btn:
                // Delete is given the original node, not the edited one.
                presenter.deleteWalletNode(walletAccountNode);
                break;
            case R.id.repayment_date:
                // The dialog is seeded with the current day, and the chosen value comes back
                // through setRepaymentDate.
                presenter.showRepaymentDateDialog(repaymentDate);
                break;
            case R.id.title_right:
                // Save goes ahead only when checkInput returns true.
                if (checkInput()) {
                    if (isEditMode) {
                        presenter.updateWalletNode(walletAccountNode, editedNode);
                    } else {
                        presenter.createWalletNode(editedNode);
                    }
                }
                break;
        }
    }

    /**
     * Copies the form into editedNode and returns whether saving may proceed. Only an empty name
     * fails: a toast is shown, and the name and balance are not copied, although for type 3 the
     * credit limit has already been written. The balance is stored as the trimmed text as typed,
     * with no sign change.
     */
    private boolean checkInput() {
        boolean isInput = true;
        if (accountType == 3) {
            String input = creditLimitInput.getText().toString().trim();
            editedNode.setCreditLimit(input);
            if (editedNode.getRepaymentDate() == 0) {
            }
        }

        String name = accountNameView.getEditString();
        if (TextUtils.isEmpty(name)) {
            isInput = false;
            ToastUtil.makeToast(this, getResources().getString(R.string.name_not_empty));
        } else {
            editedNode.setName(name);
            String money = balanceInput.getText().toString().trim();
            editedNode.setBalance(money);
        }
        return isInput;
    }

    @Override
    public void call(RxBusEvent event) {
        switch (event.getId()) {
            // Any of these three event ids closes the screen; the base class still receives every
            // event afterwards.
            case 1037:
            case 1038:
            case 1040:
                finish();
                break;
        }
        super.call(event);
    }

    @Override
    public void setRepaymentDate(int num, String name) {
        repaymentDate = num;
        editedNode.setRepaymentDate(num);
        repaymentDateView.setRightTitle(name);
    }
}
