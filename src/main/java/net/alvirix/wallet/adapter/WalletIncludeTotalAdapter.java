/*
 * Lists wallets with their name, formatted balance and a background chosen by wallet type. Each
 * row has a switch for whether the wallet counts toward a total. Toggling the switch only changes
 * includeTotal on the in-memory node; nothing here saves it. Tapping a row opens that wallet's
 * detail screen with the node attached.
 */
package net.alvirix.wallet.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.account.WalletAccountDetailActivity;
import net.alvirix.wallet.node.db.WalletAccountNode;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.type.ImgColorResArray;
import net.alvirix.wallet.view.SwitchButton;

public class WalletIncludeTotalAdapter extends BaseQuickAdapter<WalletAccountNode, BaseViewHolder> {
    private Context context;
    private int[] bgColors;

    public WalletIncludeTotalAdapter(Context context, List<WalletAccountNode> data) {
        super(R.layout.item_wallet_include_total, data);
        this.context = context;
        bgColors = context.getResources().getIntArray(R.array.wallet_account_set_bg);
    }

    @Override
    protected void convert(BaseViewHolder holder, final WalletAccountNode node) {
        holder.setText(R.id.walletNameTv, node.getName());

        holder.setText(R.id.walletMoneyTv, ArithUtil.showMoney(node.getBalance()));

        int account_set_name = node.getWalletAccountType();

        // The row background resource is chosen from the wallet type number by ImgColorResArray.
        holder.setBackgroundRes(R.id.root, ImgColorResArray.getWalletAccountSetIcon(account_set_name));

        SwitchButton switchButton = holder.getView(R.id.switch_button);

        if (account_set_name >= 1 && account_set_name > bgColors.length) {

        }
        // An includeTotal of 0 means the wallet is included and shows the switch on; any other
        // value shows it off. The state is set without animation so that rebinding does not
        // animate.
        if (node.getIncludeTotal() == 0) {
            switchButton.setCheckedNotAnimate(true);
        } else {
            switchButton.setCheckedNotAnimate(false);
        }
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Checked writes 0 and unchecked writes 1, which matches the mapping used when the
                // switch state is set.
                if (isChecked) {
                    node.setIncludeTotal(0);
                } else {
                    node.setIncludeTotal(1);
                }
            }

        });
        holder.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WalletAccountDetailActivity.class);
                // The whole node is passed under the "object" key for the detail screen to read.
                intent.putExtra("object", node);
                context.startActivity(intent);
            }
        });
    }
}
