/*
 * Renders collected messages with a title, an optional source line and read count, and an optional
 * icon loaded from the message's data image.
 */
package net.alvirix.wallet.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.multiimageselector.utils.ImageLoadUtil;
import net.alvirix.wallet.net.node.message.MessageNode;

public class CollectMessageAdapter extends BaseQuickAdapter<MessageNode.ListBean, BaseViewHolder> {
    private Activity activity;
    public CollectMessageAdapter(Activity activity, List<MessageNode.ListBean> data) {
        super(R.layout.item_collect_message, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageNode.ListBean item) {
        helper.setText(R.id.titleTv, item.getTitle());
        // Messages of type -1 skip the source line and the read count. Every other type shows the
        // app name as the source and the has_read value followed by the read-count suffix.
        if(item.getType() != -1) {
            helper.setText(R.id.fromTv, activity.getResources().getString(R.string.message_from) + "  " + activity.getResources().getString(R.string.app_name));
            helper.setText(R.id.readNumTv, item.getHas_read() + activity.getString(R.string.collect_num_read));
        }
        // The icon is loaded only when the message carries a data object. Otherwise the image view
        // is left untouched.
        if(item.getData() != null){
            ImageLoadUtil.load(activity, item.getData().getImage(), (ImageView) helper.getView(R.id.iconImg));
        }
    }


}
