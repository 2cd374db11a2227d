/*
 * Renders message rows from item_message and chooses per item between a plain text block and an
 * image card. The constructor computes one image height from the screen width, and convert applies
 * it to every image card, so all covers share one aspect ratio. Each row also shows the creation
 * time formatted as a message date.
 */
package net.alvirix.wallet.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.multiimageselector.utils.ImageLoadUtil;
import net.alvirix.wallet.net.node.message.MessageNode;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.DensityUtils;
import net.alvirix.wallet.util.ScreenUtils;

public class MessageAdapter extends BaseQuickAdapter<MessageNode.ListBean, BaseViewHolder> {

    private Activity activity;
    private int imageHeight;

    public MessageAdapter(Activity activity, List<MessageNode.ListBean> data) {
        super(R.layout.item_message, data);
        this.activity = activity;
        // Screen width minus 38dp of side margins, scaled by 365/648; e.g. a 1080px screen at 3x
        // density gives (1080 - 114) * 365 / 648, about 544px.
        imageHeight = (int) ((ScreenUtils.getScreenWidth(activity) - DensityUtils.dp2px(activity, 19 + 19)) * 365 * 1.0f / 648);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageNode.ListBean item) {
        helper.setText(R.id.message_date, CalendarUtil.timeMillis2MessageDate(activity, item.getCreated_time()));
        if (item.getType() == 2) { // 简单消息，TextView 显示
            helper.setVisible(R.id.messageData, false);
            helper.setVisible(R.id.messageSimpleData, true);
            helper.setText(R.id.messageSimpleTitle, item.getSummary());
        } else {
            // Any type other than 2 takes the image branch, which reads item.getData().getImage(),
            // so such items need data present.
            helper.setVisible(R.id.messageData, true);
            helper.setVisible(R.id.messageSimpleData, false);
            final ImageView imageView = helper.getView(R.id.iconImg);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // Only the height is overridden on the existing params; the width stays as the layout
            // defines it.
            layoutParams.height = imageHeight;
            ImageLoadUtil.loadCenterCrop(activity, item.getData().getImage(), imageView);
            helper.setText(R.id.titleTv, item.getSummary());
        }
    }
}
