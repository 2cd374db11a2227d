/*
 * Binds each AccountTotalNode to an account-book row showing the scene icon, the book name, and
 * the total expense and income formatted by ArithUtil. When the book's intimate group has more
 * than one member, the first two members' avatars are loaded as circles; otherwise the
 * intimate_mine view is hidden. Tapping intimate_add opens AccountIntimateActivity unless the
 * group has exactly two members. The edit button opens AddBookActivity with start_type true and
 * the AccountNode attached.
 */
package net.alvirix.wallet.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.account.AccountIntimateActivity;
import net.alvirix.wallet.activity.account.AddBookActivity;
import net.alvirix.wallet.multiimageselector.utils.ImageLoadUtil;
import net.alvirix.wallet.net.up_yun.UpYunClient;
import net.alvirix.wallet.node.AccountTotalNode;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.node.db.IntimateGroupNode;
import net.alvirix.wallet.node.db.MemberNode;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.type.ImgColorResArray;

public class AccountBookAdapter extends BaseQuickAdapter<AccountTotalNode, BaseViewHolder> {
    private Activity activity;
    private String avatarUrl;

    public AccountBookAdapter(Activity activity, List<AccountTotalNode> dataList) {
        super(R.layout.item_account_book, dataList);
        this.activity = activity;
        // The logged-in user's avatar is resolved once per adapter and passed through
        // UpYunClient.getAvatar.
        avatarUrl = PeopleNodeManager.getInstance().getUserNode().getAvatar();
        avatarUrl = UpYunClient.getAvatar(avatarUrl);
    }

    @Override
    protected void convert(BaseViewHolder holder, final AccountTotalNode node) {
        final AccountNode accountNode = node.getAccountNode();
        holder.setImageResource(R.id.account_scene_icon, ImgColorResArray.getAccountSceneIcon(accountNode.getAccount_type()));
        holder.setText(R.id.account_name, accountNode.getAccount_name());
        holder.setText(R.id.account_total_out, activity.getString(R.string.book_total_cost) + ArithUtil.showMoney(node.getOut()));
        holder.setText(R.id.account_total_in, activity.getString(R.string.book_total_income) + ArithUtil.showMoney(node.getIn()));

        IntimateGroupNode groupNode = node.getGroupNode();
        // Avatars are shown only for groups of two or more members. Index 0 fills the
        // intimate_mine slot and index 1 fills intimate_add; any further members are not shown.
        if (groupNode != null && groupNode.getMemberNodes() != null && groupNode.getMemberNodes().size() > 1) {
            List<MemberNode> memberNodes = groupNode.getMemberNodes();
                    /* 成员 */
            if (memberNodes.get(0) != null) {//我的
                ImageLoadUtil.loadCircleImageView(activity, UpYunClient.getAvatar(memberNodes.get(0).getAvatar()), (ImageView) holder.getView(R.id.intimate_mine), R.drawable.logo_70);
            }

            if (memberNodes.get(1) != null) {//添加一人
                ImageLoadUtil.loadCircleImageView(activity, UpYunClient.getAvatar(memberNodes.get(1).getAvatar()), (ImageView) holder.getView(R.id.intimate_add), R.drawable.logo_70);
            }
        } else {
            // Without a group of at least two members, only intimate_mine is hidden.
            holder.setVisible(R.id.intimate_mine, false);
        }
        holder.setOnClickListener(R.id.intimate_add, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The group is read again at click time. The screen opens when the group or its
                // member list is missing, or when the member count is anything but 2, so a full
                // pair makes the tap do nothing.
                if (node.getGroupNode() == null || node.getGroupNode().getMemberNodes() == null ||
                        node.getGroupNode().getMemberNodes().size() != 2) {
                    Intent intent = new Intent(activity, AccountIntimateActivity.class);
                    intent.putExtra("object", accountNode);
                    activity.startActivity(intent);
                }
            }
        });
        holder.setOnClickListener(R.id.account_edit, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, AddBookActivity.class);
                intent.putExtra("start_type", true);
                // The AccountNode travels as the "object" extra, the same key used for
                // AccountIntimateActivity.
                intent.putExtra("object", accountNode);
                activity.startActivity(intent);
            }
        });
    }
}
