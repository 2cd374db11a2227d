/*
 * Dialog that edits the label attached to an AccountBookNode: title, expense or income, amount and
 * category. onCreate fills the fields from the node, so setParams must supply a node before show.
 * The expense and income toggles and the category picker change that node in place. The OK button
 * validates the input, writes title, position and amount back, hands the node to the listener and
 * closes. The listener has to be set before OK is pressed.
 */
package net.alvirix.wallet.activity.account.wonderful;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import net.alvirix.wallet.R;
import net.alvirix.wallet.dialog.WonderfulTypeDialog;
import net.alvirix.wallet.intface.CommonListener;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.util.KeyBoardUtils;
import net.alvirix.wallet.util.ToastUtil;
import net.alvirix.wallet.util.type.ImgColorResArray;

/**
 * 精彩账单的标签：标签文字、收支、金额、账本与类别
 */
public class LabelDialog extends Dialog implements View.OnClickListener {
    /**
     * Owning activity. It supplies resources and toast context and is the parent of the category
     * picker.
     */
    private Activity activity;
    private AccountBookNode bookNode;
    /**
     * Horizontal and vertical position of the label on the image, as given to setParams. They are
     * written into the label node only when the label is saved.
     */
    private double xPercent, yPercent;
    private CommonListener.OnLabelSuccessListener listener;

    private EditText titleInput, moneyInput;
    private TextView costView, incomeView, typeNameView;
    private ImageView typeIconView;

    public LabelDialog(Activity activity) {
        super(activity, R.style.dialog_transparent);
        this.activity = activity;
    }

    /**
     * @param isFromDB 是否已存过的账单（此时各项已有内容）
     * @param xPercent 标签在图上的横向位置百分比
     * @param yPercent 标签在图上的纵向位置百分比
     */
    public void setParams(boolean isFromDB, AccountBookNode bookNode, double xPercent, double yPercent) {
        this.bookNode = bookNode;
        this.xPercent = xPercent;
        this.yPercent = yPercent;
    }

    public void setListener(CommonListener.OnLabelSuccessListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_label);
        titleInput = (EditText) findViewById(R.id.label_title);
        moneyInput = (EditText) findViewById(R.id.money);
        KeyBoardUtils.setInputFilter(moneyInput);
        costView = (TextView) findViewById(R.id.cost);
        incomeView = (TextView) findViewById(R.id.income);
        typeNameView = (TextView) findViewById(R.id.typeNameTv);
        typeIconView = (ImageView) findViewById(R.id.typeIconImg);
        costView.setOnClickListener(this);
        incomeView.setOnClickListener(this);
        findViewById(R.id.type_root).setOnClickListener(this);
        findViewById(R.id.dialog_ok).setOnClickListener(this);
        findViewById(R.id.closeImg).setOnClickListener(this);

        // The node must already carry a label node. Its title and the stored amount become the
        // starting input values.
        titleInput.setText(bookNode.getLabelNode().getLabelTitle());
        moneyInput.setText(bookNode.getMoney());
        // Runs after the views are bound, so the colours and category reflect the node passed to
        // setParams.
        updateMoneyType();
        updateType();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cost:
                // 0 marks expense and 1 marks income, the same values updateMoneyType compares
                // against.
                selectMoneyType(0);
                break;
            case R.id.income:
                selectMoneyType(1);
                break;
            case R.id.type_root:
                WonderfulTypeDialog typeDialog = new WonderfulTypeDialog(activity);
                // The picker edits this same node. Refreshing on dismiss therefore shows whichever
                // category was chosen, or the old one if the picker was simply closed.
                typeDialog.setAccountBookNode(bookNode);
                typeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        updateType();
                    }
                });
                typeDialog.show();
                break;
            case R.id.dialog_ok:
                saveLabel();
                break;
            case R.id.closeImg:
                dismiss();
                break;
        }
    }

    // 换了收支，原来的类别不再适用
    private void selectMoneyType(int moneyType) {
        // Tapping the type that is already set keeps the category. A real switch clears the
        // identifier and the type node, so saving stays blocked until a new category is picked.
        if (bookNode.getMoney_type() != moneyType) {
            bookNode.setMoney_type(moneyType);
            bookNode.setIdentifier("");
            bookNode.setTypeNode(null);
            updateMoneyType();
            updateType();
        }
    }

    private void updateMoneyType() {
        // The selected option gets color5 and the other gets color4. Any money type other than 0
        // is shown as income.
        boolean cost = bookNode.getMoney_type() == 0;
        costView.setTextColor(activity.getResources().getColor(cost ? R.color.color5 : R.color.color4));
        incomeView.setTextColor(activity.getResources().getColor(cost ? R.color.color4 : R.color.color5));
    }

    private void updateType() {
        AccountTypeNode typeNode = bookNode.getTypeNode();
        // With no category, the default icon (type 0, icon 0) and the type_error text are shown.
        // This is also the state right after a money-type switch.
        if (typeNode == null) {
            typeIconView.setImageResource(ImgColorResArray.getResTypeIcon(0, 0));
            typeNameView.setText(R.string.type_error);
        } else {
            typeIconView.setImageResource(ImgColorResArray.getResTypeIcon(typeNode.getMoneyType(), typeNode.getTypeIcon()));
            typeNameView.setText(typeNode.getTypeName());
        }
    }

    private void saveLabel() {
        // Both inputs are trimmed, so entries that are only whitespace count as empty.
        String title = titleInput.getText().toString().trim();
        String money = moneyInput.getText().toString().trim();
        // Checks run in the order title, amount, category, and only the first failure is toasted.
        // For example, an empty title with no category shows only label_title_empty.
        if (TextUtils.isEmpty(title)) {
            ToastUtil.makeToast(activity, R.string.label_title_empty);
        } else if (TextUtils.isEmpty(money)) {
            ToastUtil.makeToast(activity, R.string.label_money_empty);
        } else if (bookNode.getTypeNode() == null) {
            ToastUtil.makeToast(activity, R.string.type_error);
        } else {
            bookNode.getLabelNode().setLabelTitle(title);
            bookNode.getLabelNode().setLabelX(xPercent);
            bookNode.getLabelNode().setLabelY(yPercent);
            // The amount is stored as the trimmed text with no number parsing here. Any format
            // limit comes from the input filter set on moneyInput.
            bookNode.setMoney(money);
            listener.onLabelSuccess(bookNode);
            dismiss();
        }
    }
}
