/*
 * Lists account books in a draggable list, showing each book's name, list icon, scene icon and
 * total expense and income. editMode decides whether the sort and edit icons appear on every row.
 * setEdit rebinds all rows, and when edit mode turns on it also removes the footer views. Taps on
 * the edit icon go to the adapter's item-child click listener.
 */
package net.alvirix.wallet.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.node.AccountTotalNode;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.type.ImgColorResArray;

public class AccountBookDialogAdapter extends BaseItemDraggableAdapter<AccountTotalNode, BaseViewHolder> {
    private Context context;
    /**
     * This flag is read on every bind, so changing it only takes effect after
     * notifyDataSetChanged, which setEdit calls.
     */
    private boolean editMode = false;//编辑模式

    public AccountBookDialogAdapter(Context context, List<AccountTotalNode> dataList) {
        super(R.layout.item_account_book_dialog, dataList);
        this.context = context;
    }

    public void setEdit(boolean is) {
        editMode = is;
        // Footers are removed only when edit mode turns on. Turning it off does not add them back.
        if (is) {
            removeAllFooterView();
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, AccountTotalNode node) {
        AccountNode accountNode = node.getAccountNode();
        holder.setText(R.id.bookNameTv, accountNode.getAccount_name());
        holder.setImageResource(R.id.bookIconImg, ImgColorResArray.getBookListIcon(accountNode.getAccount_icon()));
        holder.setImageResource(R.id.bookSceneImg, ImgColorResArray.getAccountSceneIcon(accountNode.getAccount_type()));
        holder.setText(R.id.bookOutTv, context.getResources().getString(R.string.book_total_cost) + ArithUtil.showMoney(node.getOut()));
        holder.setText(R.id.bookInTv, context.getResources().getString(R.string.book_total_income) + ArithUtil.showMoney(node.getIn()));
        // Both icons are set on every bind in both branches, so recycled rows always match the
        // current mode.
        if (editMode) {
            holder.setVisible(R.id.bookSortImg, true);
            holder.setVisible(R.id.bookEditImg, true);
        } else {
            holder.setVisible(R.id.bookSortImg, false);
            holder.setVisible(R.id.bookEditImg, false);
        }
        // Registering bookEditImg sends its taps to the item-child click listener together with
        // this row's position.
        holder.addOnClickListener(R.id.bookEditImg);
    }
}
