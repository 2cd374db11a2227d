/*
 * Lets the user type a new balance for one wallet account on a numeric keyboard, saves it and
 * records the change as an adjusting bill. setParam must run before the dialog is shown: it keeps
 * the original node and edits a copy, so the old balance is still available for comparison.
 * onCreate shows the current value, and type 3 accounts are shown as a debt with the sign flipped.
 * okClick stores the input, writes an income or cost bill for the difference, posts the edited
 * node on RxBus and closes the dialog.
 */
package net.alvirix.wallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;

import net.alvirix.wallet.R;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.WalletAccountNode;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.storage.WalletAccountStorage;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.view.KeyBoardView;

public class WalletBalanceEditDialog extends Dialog implements View.OnClickListener, KeyBoardView.NumClickListener {

    private Context context;
    private TextView balanceDescTv, inputTv;

    private KeyBoardView keyBoardView;
    /**
     * originalNode keeps the balance from before the edit. editingNode receives the input and is
     * the node that gets saved.
     */
    private WalletAccountNode originalNode, editingNode;

    public WalletBalanceEditDialog(Context context) {
        this(context, R.style.dialog_transparent);
    }

    public WalletBalanceEditDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public void setParam(WalletAccountNode node) {
        this.originalNode = node;
        this.editingNode = originalNode.copy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wallet_balance_edit);
        initViews();
        showBalance();
    }

    private void initViews() {
        balanceDescTv = (TextView) findViewById(R.id.editDescTv);
        inputTv = (TextView) findViewById(R.id.inputTv);
        keyBoardView = (KeyBoardView) findViewById(R.id.keyBoardView);
        keyBoardView.updateModel(2);
        keyBoardView.setNumClickListener(this);
        findViewById(R.id.root).setOnClickListener(this);
    }

    private void showBalance() {
        if (editingNode.getWalletAccountType() == 3) {
            balanceDescTv.setText(context.getResources().getString(R.string.modification) + context.getResources().getString(R.string.arrears_current));
            BigDecimal rv = new BigDecimal(editingNode.getBalance());
            // For type 3, the stored balance is negated for display, so a balance of -200 shows as
            // 200 owed.
            inputTv.setText(ArithUtil.showMoneyAdd(rv.negate().toPlainString()));
        } else {
            balanceDescTv.setText(context.getResources().getString(R.string.modification) + context.getResources().getString(R.string.wallet_account_balance));
            inputTv.setText(ArithUtil.showMoneyAdd(editingNode.getBalance()));
        }

    }

    @Override
    public void numClick(String value) {
        // The keyboard passes the whole current input, which replaces the text instead of being
        // appended to it.
        inputTv.setText(value);
    }

    @Override
    public void okClick() {
        String inputV = inputTv.getText().toString().trim();
        // The trimmed input is stored as the balance exactly as typed, with no sign change.
        editingNode.setBalance(inputV);
        WalletAccountStorage walletAccountStorage = new WalletAccountStorage(context);
        editingNode.setRoles("0");
        walletAccountStorage.update(editingNode);


        // An empty original balance counts as 0. For type 3, the original is negated so it matches
        // the sign the user saw and typed.
        String originV = "0";
        if (!TextUtils.isEmpty(originalNode.getBalance())) {
            originV = originalNode.getBalance();
            if (editingNode.getWalletAccountType() == 3) {
                BigDecimal rv = new BigDecimal(originV);
                originV = rv.negate().toPlainString();
            }
        }
        // Difference = new minus old, rounded to 2 decimals, with an empty new balance read as 0.
        // Changing 100 to 150 gives 50.
        double differ = ArithUtil.subDouble(!TextUtils.isEmpty(editingNode.getBalance()) ? editingNode.getBalance() : "0", originV, 2);

        // No bill is written when the value did not change.
        if (differ != 0) {
            AccountBookNode node = new AccountBookNode();
            node.setMoney(Math.abs(differ) + "");
            node.getRecordNode().setWalletAccountType(1);
            node.getRecordNode().setWalletAccountUUID(editingNode.getWalletAccountUUID());
            node.getRecordNode().setWalletAccountInnerBill(1);
            // A rise counts as income for normal accounts but as a cost for type 3, where the
            // figure is a debt. Raising a debt from 200 to 300 gives a difference of 100, money
            // type 0 and the cost note.
            if (editingNode.getWalletAccountType() == 3) {
                node.setMoney_type(differ > 0 ? 0 : 1);
            } else {
                node.setMoney_type(differ > 0 ? 1 : 0);
            }
            if (node.getMoney_type() == 0) {
                node.setNote(context.getResources().getString(R.string.balance_cost));
            } else {
                node.setNote(context.getResources().getString(R.string.balance_income));
            }
            AccountBookStorage storage = new AccountBookStorage(context);
            storage.create(node);
        }
        // The edited node is broadcast with event code 1038 whether or not a bill was written.
        RxBus.getDefault().send(new RxBusEvent(1038, editingNode));
        dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root:
                this.dismiss();
                break;
            default:
                break;
        }
    }

}
