/*
 * Feeds a list of selected images into a grid, loading each Image's path into the item's
 * SquareImageView through ImageLoadUtil.
 */
package net.alvirix.wallet.view.wonderful;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.multiimageselector.bean.Image;
import net.alvirix.wallet.multiimageselector.utils.ImageLoadUtil;
import net.alvirix.wallet.view.SquareImageView;

public class PhotoAdapter extends BaseQuickAdapter<Image, BaseViewHolder> {
    private Activity activity;
    public PhotoAdapter(Activity activity, List<Image> data) {
        super(R.layout.item_photo, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, Image item) {
        // The Activity passed in is the load context; the photo_gray drawable is handed over
        // together with the path.
        ImageLoadUtil.load(activity, item.path, (SquareImageView) helper.getView(R.id.imageView), R.drawable.photo_gray);
    }
}
