/*
 * Binds each Theme to an item_photo cell by loading its trimmed getImg_s() value into a
 * SquareImageView through ImageLoadUtil, with photo_gray as the placeholder; the stored activity
 * only serves as the loader's context.
 */
package net.alvirix.wallet.adapter;

import android.support.v4.app.FragmentActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.multiimageselector.utils.ImageLoadUtil;
import net.alvirix.wallet.node.Theme;
import net.alvirix.wallet.view.SquareImageView;

public class TemplateAdapter extends BaseQuickAdapter<Theme, BaseViewHolder> {


    private FragmentActivity activity;

    public TemplateAdapter(FragmentActivity activity, List<Theme> data) {
        super(R.layout.item_photo, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, Theme item) {

        SquareImageView imageView = helper.getView(R.id.imageView);
        // getImg_s() must not be null, since trim is called on it directly.
        ImageLoadUtil.load(activity, item.getImg_s().trim(), imageView, R.drawable.photo_gray);
    }

}
