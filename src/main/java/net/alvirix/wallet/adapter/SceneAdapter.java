/*
 * Binds each scene row to an icon and name looked up by scene id. It adds a line listing the
 * account books already in that scene, made of a prefix string followed by comma-separated account
 * names.
 */
package net.alvirix.wallet.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.node.SceneNode;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.util.BookSceneUtil;
import net.alvirix.wallet.util.type.ImgColorResArray;

public class SceneAdapter extends BaseQuickAdapter<SceneNode, BaseViewHolder> {

    private Context context;

    public SceneAdapter(Context context, List<SceneNode> data) {
        super(R.layout.item_scene, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SceneNode item) {
        helper.setImageResource(R.id.scene_icon, ImgColorResArray.getAccountListSceneIcon(item.getScene_id()));
        helper.setText(R.id.scene_name, new BookSceneUtil(context).getSceneForId(item.getScene_id()));
        List<AccountNode> lists = item.getmList();
        // Accounts A and B, for example, give the prefix followed by A,B once the trailing comma
        // is deleted. An empty or null list clears the text, so a recycled row does not show
        // another scene's accounts.
        if (lists != null && lists.size() > 0) {
            StringBuilder str = new StringBuilder();
            str.append(mContext.getResources().getString(R.string.existing_account_book));
            for (AccountNode accountBookNode : lists) {
                str.append(accountBookNode.getAccount_name()).append(",");
            }
            // 删除末尾的逗号
            str.deleteCharAt(str.length() - 1);
            String builderStr = str.toString();
            helper.setText(R.id.scene_account, builderStr);
        } else {
            helper.setText(R.id.scene_account, "");
        }
    }
}
