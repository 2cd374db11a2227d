/*
 * Lists the current user's wallet accounts with computed balances, plus extra action rows, and
 * reports the account the user taps. onCreate first sets up the RecyclerView and its click
 * handling in adjustWidth. Then loadData queries the accounts for the user's role, computes each
 * balance from bill sums and hands the list to the inner adapter. The adapter draws each row
 * according to its account type and marks the row whose UUID matches selectNode. Tapping a row
 * closes the dialog and then either opens the account selection screen or calls the item listener.
 */
package net.alvirix.wallet.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.account.WalletAccountSelectActivity;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.db.WalletAccountNode;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.storage.WalletAccountStorage;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.BillTypeUtil;
import net.alvirix.wallet.util.type.ImgColorResArray;

public class WalletAccountDialog extends BaseDialog {
    private RecyclerView recyclerView;
    private WalletAccountAdapter2 adapter;
    private WalletAccountNode selectNode;
    private OnWalletAccountItemListener itemListener;
    /**
     * Any value other than 0 or 1 appends no extra rows.
     */
    private int model = 0;//0:附加“无账户”和“添加账户”项，1：仅附加“添加账户”项

    public WalletAccountDialog(Activity context) {
        super(context);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_wallet_account;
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
        loadData();
    }

    public void setModel(int model) {
        this.model = model;
    }

    /**
     * Compared by UUID while rows are bound, so it must be set before the rows are drawn for the
     * selection mark to appear.
     */
    public void setSelectNode(WalletAccountNode selectNode) {
        this.selectNode = selectNode;
    }

    public void setItemListener(OnWalletAccountItemListener itemListener) {
        this.itemListener = itemListener;
    }

    private void adjustWidth() {
        recyclerView = (RecyclerView) findViewById(R.id.book_type_listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Starts with no data; loadData supplies the list later through setNewData.
        adapter = new WalletAccountAdapter2(null);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The dialog closes before the click is handled, in both branches.
                closeDialog();
                // The row is taken by position from the dialog's own typed adapter.
                WalletAccountNode node = WalletAccountDialog.this.adapter.getData().get(position);
                // Rows of type -1 open WalletAccountSelectActivity. Every other row goes to
                // itemListener, which is called without a null check and so must be set before a
                // row is tapped.
                if (node.getWalletAccountType() == -1) {
                    context.startActivity(new Intent(context, WalletAccountSelectActivity.class));
                } else {
                    itemListener.clickItem(node);
                }
            }
        });
    }

    private void loadData() {
        // The account query is filtered by the role of the user currently held in
        // PeopleNodeManager.
        int userRole = PeopleNodeManager.getInstance().getUserNode().getRole();
        WalletAccountStorage walletAccountStorage = new WalletAccountStorage(context);
        AccountBookStorage storage = new AccountBookStorage(context);
        List<WalletAccountNode> walletNodes = walletAccountStorage.queryWalletAccount(userRole);
        if (walletNodes != null && walletNodes.size() > 0) {
            for (WalletAccountNode node : walletNodes) {
                // Four sums are taken per account from the bill storage: one for money type 0, one
                // for money type 1, and one each for the account as transfer source and as
                // transfer target.
                String outSum = storage.getSumMoneyWalletAccount(0, node.getWalletAccountUUID());
                String inSum = storage.getSumMoneyWalletAccount(1, node.getWalletAccountUUID());
                String fromWalletAccountUUIDSum = storage.getSumMoneyWalletAccount("fromWalletAccountUUID", node.getWalletAccountUUID());
                String toWalletAccountUUIDSum = storage.getSumMoneyWalletAccount("toWalletAccountUUID", node.getWalletAccountUUID());
                // Balance = (in - out) + transfers in - transfers out, with each step rounded to 2
                // decimals. With in 100, out 30, to 20 and from 10, this gives 70 + 20 - 10 = 80.
                String moneySum = "" + ArithUtil.sub("" + ArithUtil.add("" + ArithUtil.sub(inSum, outSum, 2), toWalletAccountUUIDSum, 2), fromWalletAccountUUIDSum, 2);
                node.setBalance(moneySum + "");
            }
        }

        // A null query result becomes an empty list, so the action rows can still be appended.
        if (walletNodes == null) {
            walletNodes = new ArrayList<>();
        }
        if (model == 0) {
            walletNodes.add(BillTypeUtil.getNoneWalletNode(context));
            walletNodes.add(BillTypeUtil.getAddWalletNode(context));
        }
        if (model == 1) {
            walletNodes.add(BillTypeUtil.getAddWalletNode(context));
        }
        adapter.setNewData(walletNodes);
    }


    /**
     * Row adapter; the text and marker of each row depend on that node's walletAccountType and on
     * the dialog's selectNode.
     */
    class WalletAccountAdapter2 extends BaseQuickAdapter<WalletAccountNode, BaseViewHolder> {

        public WalletAccountAdapter2(List<WalletAccountNode> data) {
            super(R.layout.item_dialog_wallet_account, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, WalletAccountNode item) {
            bindAccountItem(helper, item);
        }

        /**
         * Type 0 shows the none-account hint and type -1 hides the subtitle. Every other type
         * shows its type name and balance, and for type 3 that text is then replaced with
         * credit-limit text.
         */
        protected void bindAccountItem(BaseViewHolder viewHolder, WalletAccountNode walletAccountNode) {
            int walletAccountType = walletAccountNode.getWalletAccountType();
            if (walletAccountType == 0) {
                viewHolder.setVisible(R.id.account_type, true);
                viewHolder.setText(R.id.account_type, context.getString(R.string.none_account_hint));
            } else {
                if (walletAccountType == -1) {
                    viewHolder.setVisible(R.id.account_type, false);
                } else {
                    viewHolder.setVisible(R.id.account_type, true);
                    viewHolder.setText(R.id.account_type, BillTypeUtil.getWalletAccountName(context, walletAccountType) + "余额:" + ArithUtil.showMoney(walletAccountNode.getBalance()));
                    // With no credit limit, only the balance is shown. Otherwise the remaining
                    // limit is limit plus balance, and a negative balance also shows its absolute
                    // value as the amount owed: a limit of 5000 and a balance of -1200 give 3800
                    // left and 1200 owed.
                    if (walletAccountType == 3) {//信用卡显示
                        if (TextUtils.isEmpty(walletAccountNode.getCreditLimit())) {
                            viewHolder.setText(R.id.account_type, "余额:" + ArithUtil.showMoney(walletAccountNode.getBalance()));
                        } else {
                            BigDecimal rv = new BigDecimal(walletAccountNode.getBalance());
                            // The sign test and the owed amount use a float read from the balance,
                            // while the remaining limit is added with two-decimal arithmetic.
                            float f = rv.floatValue();
                            if (f >= 0) {
                                //值大于等于0
                                viewHolder.setText(R.id.account_type, "剩余额度:" + ArithUtil.showMoney("" + ArithUtil.add(walletAccountNode.getCreditLimit(), walletAccountNode.getBalance(), 2)));
                            } else {
                                //值小于零
                                viewHolder.setText(R.id.account_type, "剩余额度:" + ArithUtil.showMoney("" + ArithUtil.add(walletAccountNode.getCreditLimit(), walletAccountNode.getBalance(), 2)) + " 欠款:" + ArithUtil.showMoney(Math.abs(f) + ""));
                            }
                        }
                    }
                }
            }

            viewHolder.setImageResource(R.id.account_icon, ImgColorResArray.getWalletAccountSelectIcon(walletAccountNode.getWalletAccountType()));
            viewHolder.setText(R.id.account_name, walletAccountNode.getName());
            // Type -1 rows carry no selection marker. All other rows show the selected or
            // unselected image, depending on whether their UUID matches selectNode.
            if (walletAccountType == -1) {
                viewHolder.setVisible(R.id.light, false);
            } else {
                viewHolder.setVisible(R.id.light, true);
                if (selectNode != null && selectNode.getWalletAccountUUID().equals(walletAccountNode.getWalletAccountUUID())) {
                    viewHolder.setImageResource(R.id.light, R.drawable.option_select);
                } else {
                    viewHolder.setImageResource(R.id.light, R.drawable.option_unselect);
                }
            }
        }
    }


    public interface OnWalletAccountItemListener {
        void clickItem(WalletAccountNode walletAccountNode);
    }
}
