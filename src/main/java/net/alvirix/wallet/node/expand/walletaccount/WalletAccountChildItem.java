/*
 * Draws one bill row in a single wallet account's history and opens that bill's detail page on
 * tap. onBindViews looks up the row views once and makes the row its own click listener.
 * onUpdateViews then fills the views from an AccountBookNode on every bind and keeps that node for
 * onClick. Ordinary bills show their category icon, name, note and photo count. Account-internal
 * bills, such as balance adjustments and transfers, get an icon and label chosen by account type,
 * plus a generated note. The owning account and the full account list, both given at construction,
 * decide a transfer's direction and name the other account.
 */
package net.alvirix.wallet.node.expand.walletaccount;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.listener.expand.AbstractAdapterItem;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.account.BillDetailActivity;
import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.WalletAccountNode;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.BillTypeUtil;
import net.alvirix.wallet.util.type.ImgColorResArray;

public class WalletAccountChildItem extends AbstractAdapterItem implements View.OnClickListener {

    private Context context;

    private TextView typeNameView;//分类名称
    private ImageView typeIconView;//分类图标
    private TextView moneyView;//金额
    private RelativeLayout expertLayout;//备注布局
    private TextView noteView;//备注
    private TextView photoSizeView;//凭证张数

    /**
     * Bill bound by the latest onUpdateViews call; onClick reads it again, so a tap opens the bill
     * currently shown in this row.
     */
    private AccountBookNode accountBook;

    /**
     * Account whose history is listed; its UUID is compared with a transfer's from and to UUIDs to
     * choose the sign and the wording.
     */
    private WalletAccountNode walletAccount;
    /**
     * Every wallet account, searched by UUID to find the account on the other side of a transfer.
     */
    private List<WalletAccountNode> walletAccounts;

    public WalletAccountChildItem(Context context, List<WalletAccountNode> walletAccounts, WalletAccountNode walletAccount) {
        this.context = context;
        this.walletAccounts = walletAccounts;
        this.walletAccount = walletAccount;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_wallet_account_child;
    }

    @Override
    public void onBindViews(View root) {
        typeNameView = (TextView) root.findViewById(R.id.child_type_name);
        typeIconView = (ImageView) root.findViewById(R.id.child_type_icon);
        moneyView = (TextView) root.findViewById(R.id.child_money);
        noteView = (TextView) root.findViewById(R.id.item_type_note);
        expertLayout = (RelativeLayout) root.findViewById(R.id.expertData);
        photoSizeView = (TextView) root.findViewById(R.id.photoSizeTv);
        FApplication.setTypeface(moneyView);
        // Taps anywhere on the row go to onClick below.
        root.setOnClickListener(this);
    }

    @Override
    public void onSetViews() {
    }

    @Override
    public void onUpdateViews(Object model, int position) {
        onSetViews();
        accountBook = (AccountBookNode) model;
        int moneyType = accountBook.getMoney_type();
        // Money type 0 is shown as spending with a minus sign, and any other value with a plus.
        // For example, type 0 gives "-" followed by the text from showMoney.
        if (moneyType == 0) {
            moneyView.setText("-" + ArithUtil.showMoney(accountBook.getMoney()));
        } else {
            moneyView.setText("+" + ArithUtil.showMoney(accountBook.getMoney()));
        }
        // A non-zero inner-bill flag marks a bill produced by the wallet account itself rather
        // than a categorised entry. The flag switches the icon, label and note logic below.
        int walletAccountInnerBill = accountBook.getRecordNode().getWalletAccountInnerBill();
        int walletAccountType = accountBook.getRecordNode().getWalletAccountType();
        if (walletAccountInnerBill == 0) {
            if (accountBook.getTypeNode() != null) {
                int typeIcon = accountBook.getTypeNode().getTypeIcon();
                // The category icon is picked from both the money type and the category's icon
                // index.
                typeIconView.setImageResource(ImgColorResArray.getResTypeIcon(moneyType, typeIcon));
                typeNameView.setText(accountBook.getTypeNode().getTypeName());
            }
        } else {
            // Inner bills take their icon and label from the wallet account type instead of a
            // category.
            typeIconView.setImageResource(BillTypeUtil.getWalletAccountTypeIcon(walletAccountType));
            typeNameView.setText(BillTypeUtil.getWalletAccountTypeValue(context, walletAccountType));
        }

        if (walletAccountInnerBill == 0) {
            // The extra line is hidden only when the bill has neither a note nor a selected photo.
            if (TextUtils.isEmpty(accountBook.getNote()) && !accountBook.hasSelectPhoto()) {
                expertLayout.setVisibility(View.GONE);
            } else {
                expertLayout.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(accountBook.getNote())) {
                    noteView.setText("");
                } else {
                    noteView.setText(accountBook.getNote());
                }
                if (accountBook.hasSelectPhoto()) {
                    photoSizeView.setVisibility(View.VISIBLE);
                    // The photo count is the number of stored photo paths.
                    photoSizeView.setText(accountBook.getPhotoPaths().size() + "");
                } else {
                    photoSizeView.setVisibility(View.GONE);
                }
            }
        } else {
            // Inner bills always show the extra line without a photo count. The note is cleared
            // first, so any type other than 1 or 4, or a transfer that touches neither side of
            // this account, ends up blank.
            expertLayout.setVisibility(View.VISIBLE);
            photoSizeView.setVisibility(View.GONE);
            noteView.setText("");
            // Type 1 is a balance adjustment; its note says cost or income according to the money
            // type.
            if (walletAccountType == 1) {//余额调整
                if (moneyType == 0) {
                    noteView.setText(context.getString(R.string.balance_cost));
                } else {
                    noteView.setText(context.getString(R.string.balance_income));
                }
            } else if (walletAccountType == 4) {//余额转移
                // Type 4 is a transfer, and the sign here replaces the one set from the money
                // type. If the from UUID is this account, the row shows "-" and names the
                // destination. If the destination is not found in walletAccounts, the note stays
                // empty.
                if (walletAccount.getWalletAccountUUID().equals(accountBook.getRecordNode().getFromWalletAccountUUID())) {//转出
                    moneyView.setText("-" + ArithUtil.showMoney(accountBook.getMoney()));
                    WalletAccountNode toWalletAccount = BillTypeUtil.getWalletAccountNode(accountBook.getRecordNode().getToWalletAccountUUID(), walletAccounts);
                    if (toWalletAccount != null) {
                        noteView.setText("转出到" + toWalletAccount.getName());
                    }
                } else if (walletAccount.getWalletAccountUUID().equals(accountBook.getRecordNode().getToWalletAccountUUID())) {//转入
                    moneyView.setText("+" + ArithUtil.showMoney(accountBook.getMoney()));
                    WalletAccountNode fromWalletAccount = BillTypeUtil.getWalletAccountNode(accountBook.getRecordNode().getFromWalletAccountUUID(), walletAccounts);
                    if (fromWalletAccount != null) {
                        noteView.setText("从" + fromWalletAccount.getName() + "转入");
                    }
                }
            }
            // The generated text is written back into the bill's note, so the detail page opened
            // by onClick shows the same text.
            accountBook.setNote(noteView.getText().toString());
        }
    }

    @Override
    public void onClick(View v) {
        // The bill always goes in as the "object" extra. For transfers, this account fills its own
        // side, and the other side is looked up by UUID and passed as returned.
        Intent intent = new Intent(context, BillDetailActivity.class);
        intent.putExtra("object", accountBook);
        if (accountBook.getRecordNode().getWalletAccountType() == 4) {
            if (walletAccount.getWalletAccountUUID().equals(accountBook.getRecordNode().getFromWalletAccountUUID())) {
                intent.putExtra("from", walletAccount);
                intent.putExtra("to", BillTypeUtil.getWalletAccountNode(accountBook.getRecordNode().getToWalletAccountUUID(), walletAccounts));
            } else if (walletAccount.getWalletAccountUUID().equals(accountBook.getRecordNode().getToWalletAccountUUID())) {
                intent.putExtra("from", BillTypeUtil.getWalletAccountNode(accountBook.getRecordNode().getFromWalletAccountUUID(), walletAccounts));
                intent.putExtra("to", walletAccount);
            }
        }
        context.startActivity(intent);
    }
}
