/*
 * Shows a list of image location strings, one per item_home_photo row. Each string and the row's
 * item_photo view are passed to ImageLoadUtil.load, using the context given at construction.
 */
package net.alvirix.wallet.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.multiimageselector.utils.ImageLoadUtil;

public class HomePhotoAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    private Context context;

    public HomePhotoAdapter(Context context, List<String> data) {
        super(R.layout.item_home_photo, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        ImageView photoIv = helper.getView(R.id.item_photo);
        ImageLoadUtil.load(context,item,photoIv);
    }
}
