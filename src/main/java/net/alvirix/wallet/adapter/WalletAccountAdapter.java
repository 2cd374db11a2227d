/*
 * Binds wallet accounts into a draggable list. An entry whose UUID is the string "add" shows only
 * the empty add-wallet layout and hides the content. Every other entry shows its icon, name, type
 * label and balance, with the balance in the app's typeface. For accounts of type 3, the type
 * label is replaced by a note that no credit limit is set or by the remaining limit.
 */
package net.alvirix.wallet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.node.db.WalletAccountNode;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.BillTypeUtil;
import net.alvirix.wallet.util.type.ImgColorResArray;

public class WalletAccountAdapter extends BaseItemDraggableAdapter<WalletAccountNode, BaseViewHolder> {


    private Context context;

    public WalletAccountAdapter(Context context, List<WalletAccountNode> data) {
        super(R.layout.item_wallet_account, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, WalletAccountNode item) {

        // The literal comes first, so a null UUID compares false instead of throwing.
        if ("add".equals(item.getWalletAccountUUID())) {
            helper.setVisible(R.id.content, false);
            helper.setVisible(R.id.emptyAddWalletRela, true);
        } else {
            helper.setVisible(R.id.content, true);
            helper.setVisible(R.id.emptyAddWalletRela, false);
            FApplication.setTypeface((TextView) helper.getView(R.id.account_balance));
            helper.setImageResource(R.id.account_icon, ImgColorResArray.getWalletAccountSelectIcon(item.getWalletAccountType()));
            helper.setText(R.id.account_name, item.getName());
            // The label is set here for every account and then overwritten below when the type is
            // 3.
            helper.setText(R.id.account_type, BillTypeUtil.getWalletAccountName(context, item.getWalletAccountType()) + "余额");
            if (item.getWalletAccountType() == 3) {
                if (TextUtils.isEmpty(item.getCreditLimit())) {
                    helper.setText(R.id.account_type, "未设置信用额度");
                } else {
                    // The remaining limit is creditLimit plus balance, rounded to 2 places; for
                    // example, a limit of "5000" and a balance of "-1200.5" give 3799.5 before
                    // showMoney formats it.
                    helper.setText(R.id.account_type, "剩余额度:" + ArithUtil.showMoney(ArithUtil.add(item.getCreditLimit(), item.getBalance(), 2) + ""));
                }
            }

            helper.setText(R.id.account_balance, ArithUtil.showMoney(item.getBalance()));
        }
    }


}
