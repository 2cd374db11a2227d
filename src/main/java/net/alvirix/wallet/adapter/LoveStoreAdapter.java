/*
 * Binds store love-list entries into item_store_love rows through BaseQuickAdapter, which calls
 * convert for each visible item. Each row gets a title, a formatted price prefixed with the yuan
 * sign, a cover image and, when user info exists, the poster's avatar and name.
 */
package net.alvirix.wallet.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.multiimageselector.utils.ImageLoadUtil;
import net.alvirix.wallet.net.node.KomoiStoreLoveNode;
import net.alvirix.wallet.util.ArithUtil;

public class LoveStoreAdapter extends BaseQuickAdapter<KomoiStoreLoveNode.ListBean, BaseViewHolder> {

    private Activity activity;

    public LoveStoreAdapter(Activity activity, List<KomoiStoreLoveNode.ListBean> data) {
        super(R.layout.item_store_love, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, KomoiStoreLoveNode.ListBean item) {
        helper.setText(R.id.titleTv, item.getTitle());
        helper.setText(R.id.moneyTv, "￥" + ArithUtil.showMoney(item.getShop_price()));
        // Avatar and name are set only when user info is present, so getAvatar and getUsername are
        // never called on a null object.
        if (item.getUser_info() != null) {
            ImageLoadUtil.load(activity, item.getUser_info().getAvatar(), (ImageView) helper.getView(R.id.avatarImg));
            helper.setText(R.id.userNameTv, item.getUser_info().getUsername());
        }
        ImageLoadUtil.load(activity, item.getCover_img(), (ImageView) helper.getView(R.id.iconImg));
    }
}
