/*
 * Binds invited users into rows showing the username, the creation date in the birthday pattern, a
 * bean count with a localized suffix, a circular avatar with the logo as fallback, and a separator
 * line. The separator is hidden on the last row.
 */
package net.alvirix.wallet.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.multiimageselector.utils.ImageLoadUtil;
import net.alvirix.wallet.net.node.InvitationNode;
import net.alvirix.wallet.util.CalendarUtil;

public class InvitationUserAdapter extends BaseQuickAdapter<InvitationNode.ListBean,BaseViewHolder> {

    private Activity activity;
    /**
     * Row count taken once from the constructor's list; it only decides which row loses its
     * separator. For example, five users give 5, which hides the line at layout position 4.
     */
    private int itemCount = 0;

    public InvitationUserAdapter(Activity activity, List<InvitationNode.ListBean> data) {
        super(R.layout.item_invitation_user, data);
        this.activity = activity;
        if (data != null){
            itemCount = data.size();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, InvitationNode.ListBean item) {
        helper.setText(R.id.user_nick, item.getUsername());

        String date = CalendarUtil.format2String(item.getCreated_time(), activity.getString(R.string.birthday_pattern));
        helper.setText(R.id.user_date, date);

        String num = item.getBeans() + activity.getResources().getString(R.string.beans);
        helper.setText(R.id.num, num);

        String headImg = item.getAvatar();
        // Non-empty avatar values that do not start with "http" are treated as relative paths and
        // get a fixed host prefix. Empty values are passed on unchanged.
        if (!TextUtils.isEmpty(headImg) && !headImg.startsWith("http")) {
            headImg = "http://icons.example" + headImg;
        }

        ImageView imageView = helper.getView(R.id.user_icon);
        ImageLoadUtil.loadCircleImageView(activity, headImg, imageView, R.drawable.logo_70);

        if (itemCount - 1 == helper.getLayoutPosition()){
            helper.setVisible(R.id.line,false);
        } else {
            helper.setVisible(R.id.line,true);
        }
    }
}
