/*
 * Lays out banner cards that are each forced to half the screen width and filled with the first
 * image, title and description of a banner entry. The width is computed once in the constructor
 * and reapplied on every bind, and a divider view appears on every card except the first.
 */
package net.alvirix.wallet.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.multiimageselector.utils.ImageLoadUtil;
import net.alvirix.wallet.node.LaunchNode;
import net.alvirix.wallet.util.ScreenUtils;

public class MineBannerAdapter extends BaseQuickAdapter<LaunchNode.BannerBean, BaseViewHolder> {

    private Context context;
    private int bannerWidth;

    public MineBannerAdapter(Context context, List<LaunchNode.BannerBean> data) {
        super(R.layout.item_mine_banner, data);
        this.context = context;
        // E.g. a 1080px-wide screen gives 540px cards, so two cards span the screen.
        bannerWidth = ScreenUtils.getScreenWidth(context) / 2;
    }

    @Override
    protected void convert(BaseViewHolder helper, LaunchNode.BannerBean item) {
        RelativeLayout relativeLayout = helper.getView(R.id.root);
        // New params on each bind replace whatever the layout set, fixing the width while the
        // height matches the parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bannerWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(layoutParams);
        // Only the first image is shown; a null or empty image list skips loading.
        if (item.getImgs() != null && item.getImgs().size() >= 1) {
            ImageLoadUtil.load(context, item.getImgs().get(0), (ImageView) helper.getView(R.id.bannerImg));
        }
        helper.setText(R.id.titleTv, item.getTitle());
        helper.setText(R.id.contentTv, item.getDesc());
        // The divider is hidden at position 0 and shown at every later position.
        helper.setVisible(R.id.lineView, helper.getLayoutPosition() != 0);
    }
}
