/*
 * Grid of purchase types. The type whose identifier equals the selected one shows its colour icon,
 * and every other type shows its grey icon, each with its name. The row root is registered as a
 * child click target for the owner's child-click listener. setSelectUid only stores the id, so the
 * caller must refresh the grid for the icons to change.
 */
package net.alvirix.wallet.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.util.type.ImgColorResArray;

public class WantPurchaseTypeAdapter extends BaseQuickAdapter<AccountTypeNode, BaseViewHolder> {
    private String selectedIdentifier;//被选中的id

    public WantPurchaseTypeAdapter(List<AccountTypeNode> data) {
        super(R.layout.item_want_purchase_type, data);
    }

    public void setSelectUid(String identifier) {
        selectedIdentifier = identifier;
    }

    @Override
    protected void convert(BaseViewHolder helper, AccountTypeNode item) {

        // equals is called on the item's identifier, so a null selection matches no type and every
        // icon is grey.
        if (item.getIdentifier().equals(selectedIdentifier)) {
            helper.setImageResource(R.id.type_icon, ImgColorResArray.getResTypeIcon(item.getMoneyType(), item.getTypeIcon()));
        } else {
            helper.setImageResource(R.id.type_icon, ImgColorResArray.getResTypeGrayIcon(item.getMoneyType(), item.getTypeIcon()));
        }
        helper.setText(R.id.type_text, item.getTypeName());
        helper.addOnClickListener(R.id.root);
    }
}
