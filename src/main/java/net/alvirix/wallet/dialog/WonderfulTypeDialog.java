/*
 * Dialog that lets the user pick an account book from a horizontal strip and then an entry type
 * from a five-column grid, writing the choice back into the AccountBookNode given to
 * setAccountBookNode. onCreate sets up both RecyclerViews, then loads the books, works out which
 * one starts selected, and fills the type grid for it through refreshTypes. Picking a book reloads
 * the types and highlights the first one. Picking a type stores the book id, identifier and type
 * node on the AccountBookNode and closes the dialog. setAccountBookNode must be called before
 * onCreate runs, since initAdapters reads that node.
 */
package net.alvirix.wallet.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.adapter.recyclerview.SpaceItemDecoration;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.storage.AccountStorage;
import net.alvirix.wallet.storage.AccountTypeStorage;
import net.alvirix.wallet.util.SPUtils;
import net.alvirix.wallet.util.type.ImgColorResArray;
import net.alvirix.wallet.util.type.NodeUtil;

public class WonderfulTypeDialog extends BaseDialog {

    private Context context;
    private AccountNode accountNode;
    /**
     * Type already on the AccountBookNode, taken in setAccountBookNode and used to preselect its
     * grid cell on the first load.
     */
    private AccountTypeNode typeNode;
    private AccountBookNode accountBookNode;

    private List<AccountNode> accounts;
    /**
     * Account id of the highlighted book. Both adapters and refreshTypes read it, and the book
     * adapter compares every row against it, so it is set before that adapter is built.
     */
    private String selectedAccountId;
    /**
     * Position of the starting book in accounts, used only to scroll the strip to it; stays 0 when
     * no id matches.
     */
    private int selectedBookIndex = 0;
    /**
     * Highlighted grid position; -1 means no type chosen yet, which makes refreshTypes look up the
     * current type's cell instead of using the first.
     */
    private int selectedTypeIndex = -1;

    private RecyclerView typeRecyclerView, bookRecyclerView;
    private AccountTypeAdapter typeAdapter;
    private AccountBookAdapter2 bookAdapter;
    private AccountTypeStorage typeStorage;
    private AccountStorage accountStorage;

    public WonderfulTypeDialog(Activity context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_wonderful_type;
    }

    @Override
    protected View getDataView() {
        return findViewById(R.id.dataRela);
    }

    @Override
    protected View getEmptyView() {
        return findViewById(R.id.emptyView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initAdapters dereferences the RecyclerView fields that adjustWidth assigns, so this
        // order is required.
        adjustWidth();
        initAdapters();
    }

    public void setAccountBookNode(AccountBookNode accountBookNode) {
        this.accountBookNode = accountBookNode;
        this.typeNode = accountBookNode.getTypeNode();
    }

    private void adjustWidth() {
        bookRecyclerView = (RecyclerView) findViewById(R.id.bookRecyclerView);
        bookRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        bookRecyclerView.addItemDecoration(new SpaceItemDecoration(context, 32, 0));
        typeRecyclerView = (RecyclerView) findViewById(R.id.typeRecycler);
        typeRecyclerView.setLayoutManager(new GridLayoutManager(context, 5));
    }

    private void initAdapters() {
        typeAdapter = new AccountTypeAdapter(null);
        typeRecyclerView.setAdapter(typeAdapter);
        typeRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Repaint only the old and new cells so the highlight moves without rebinding the
                // whole grid; a repeat tap on the same cell skips this.
                if (selectedTypeIndex != position) {
                    int tempPosition = selectedTypeIndex;
                    selectedTypeIndex = position;
                    typeAdapter.notifyItemChanged(tempPosition);
                    typeAdapter.notifyItemChanged(selectedTypeIndex);
                }
                AccountTypeNode node = (AccountTypeNode) adapter.getData().get(position);
                // 刷新记账本的ID
                accountBookNode.getRecordNode().setAccount_id(selectedAccountId);
                accountBookNode.setIdentifier(node.getIdentifier());
                accountBookNode.setTypeNode(node);

                // 关闭页面
                closeDialog();
            }
        });

        // 账本Recycler
        accountStorage = new AccountStorage(context);
        accounts = accountStorage.queryNotSyncDelete();
        // 区分不记账条目,放到它显示在第一位
        int noChooseAccountIndex = 0;
        for (int i = 0; i < accounts.size(); i++) {
            String accountId = accounts.get(i).getRecordNode().getAccount_id();
            if ("no_choose_account".equals(accountId)) {
                noChooseAccountIndex = i;
                accounts.get(i).setAccount_name(context.getResources().getString(R.string.no_choose_account2));
                break;
            }
        }
        if (noChooseAccountIndex != 0) {
            AccountNode temp = accounts.get(0);
            accounts.set(0, accounts.get(noChooseAccountIndex));
            accounts.set(noChooseAccountIndex, temp);
        }

        // Starting book: the record's own account id, else the value saved in SharedPreferences
        // under account_book_ plus the user id (default no_choose_account), else the first book's
        // id if the stored value is empty.
        selectedAccountId = accountBookNode.getRecordNode().getAccount_id();
        if (TextUtils.isEmpty(selectedAccountId)) {
            selectedAccountId = SPUtils.getString(context,
                    "account_book_" + PeopleNodeManager.getInstance().getUid(), "no_choose_account");
            if (TextUtils.isEmpty(selectedAccountId)) {
                selectedAccountId = accounts.get(0).getRecordNode().getAccount_id();
            }
        }
        // Map the chosen id to its position; no match leaves selectedBookIndex at 0.
        for (int i = 0; i < accounts.size(); i++) {
            if (selectedAccountId.equals(accounts.get(i).getRecordNode().getAccount_id())) {
                selectedBookIndex = i;
                break;
            }
        }

        bookAdapter = new AccountBookAdapter2(accounts);
        bookRecyclerView.setAdapter(bookAdapter);
        bookRecyclerView.scrollToPosition(selectedBookIndex);
        bookRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Switching books redraws every book row, because the old and new highlight can be
                // anywhere. It then sets the type index to 0, so refreshTypes highlights the new
                // book's first type instead of searching for the old one.
                selectedAccountId = accounts.get(position).getRecordNode().getAccount_id();
                bookAdapter.notifyDataSetChanged();

                selectedTypeIndex = 0;
                refreshTypes();
            }
        });
        refreshTypes();
    }

    /**
     * Passes the selected book id to NodeUtil.switchChildBook, then loads the visible types for
     * the node's money type and hands them to the grid; it does nothing when no book id is set. On
     * the first load (index -1) it highlights the cell whose identifier matches typeNode,
     * defaulting to 0. The loop has no break, so with duplicate identifiers the last match wins.
     */
    private void refreshTypes() {
        if (!TextUtils.isEmpty(selectedAccountId)) {
            if (typeStorage == null) typeStorage = new AccountTypeStorage(context);
            NodeUtil.switchChildBook(context, selectedAccountId);
            List<AccountTypeNode> nodes = typeStorage.queryNotHideType(accountBookNode.getMoney_type());
            if (selectedTypeIndex == -1) {
                selectedTypeIndex = 0;

                if (nodes != null && typeNode != null) {
                    for (int i = 0; i < nodes.size(); i++) {
                        if (typeNode.getIdentifier().equals(nodes.get(i).getIdentifier())) {
                            selectedTypeIndex = i;
                        }
                    }
                }
            }
            typeAdapter.setNewData(nodes);
        }
    }

    /**
     * Grid cells: the cell at selectedTypeIndex gets the colored icon and color2 text, all others
     * the gray icon and color5_tv text, with both icons looked up by money type and icon.
     */
    class AccountTypeAdapter extends BaseQuickAdapter<AccountTypeNode, BaseViewHolder> {

        public AccountTypeAdapter(List<AccountTypeNode> data) {
            super(R.layout.item_wonderful_type, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AccountTypeNode item) {
            convertType(helper, item);
        }

        protected void convertType(BaseViewHolder holder, AccountTypeNode node) {
            if (holder.getLayoutPosition() == selectedTypeIndex) {
                holder.setImageResource(R.id.iconImg, ImgColorResArray.getResTypeIcon(node.getMoneyType(), node.getTypeIcon()));
                holder.setTextColor(R.id.nameTv, context.getResources().getColor(R.color.color2));
            } else {
                holder.setImageResource(R.id.iconImg, ImgColorResArray.getResTypeGrayIcon(node.getMoneyType(), node.getTypeIcon()));
                holder.setTextColor(R.id.nameTv, context.getResources().getColor(R.color.color5_tv));
            }
            holder.setText(R.id.nameTv, node.getTypeName());
        }
    }

    /**
     * Book strip rows are highlighted by comparing each row's account id with selectedAccountId,
     * not by position, so the swap of the no_choose_account entry does not matter. The selected
     * row gets color2 text and a visible underline view.
     */
    class AccountBookAdapter2 extends BaseQuickAdapter<AccountNode, BaseViewHolder> {

        public AccountBookAdapter2(List<AccountNode> data) {
            super(R.layout.item_wonderful_book, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AccountNode item) {
            convertBook(helper, item);
        }

        protected void convertBook(BaseViewHolder holder, AccountNode node) {
            if (selectedAccountId.equals(node.getRecordNode().getAccount_id())) {
                holder.setTextColor(R.id.nameTv, context.getResources().getColor(R.color.color2));
                holder.setVisible(R.id.lineView, true);
            } else {
                holder.setTextColor(R.id.nameTv, context.getResources().getColor(R.color.color5_tv));
                holder.setVisible(R.id.lineView, false);
            }
            holder.setText(R.id.nameTv, node.getAccount_name());
        }
    }

}
