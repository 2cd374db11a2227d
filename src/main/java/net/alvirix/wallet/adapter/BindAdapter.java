/*
 * Lists the account's five login bindings with a fixed label and icon per row. Each row shows the
 * bound username and an arrow, or an "unbound" label. The rows are identified purely by position:
 * row i always uses the i-th label and icon.
 */
package net.alvirix.wallet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.net.node.BindThirdNode;

public class BindAdapter extends BaseQuickAdapter<BindThirdNode, BaseViewHolder> {

    private List<String> labels;
    private List<Integer> icons;
    private Context context;

    public BindAdapter(Context context, List<BindThirdNode> data) {
        super(R.layout.item_bind, data);
        this.context = context;
        initData();
    }

    /**
     * The two lists run in parallel and in the same order, so adding a method means adding to both
     * at the same index.
     */
    private void initData() {
        labels = new ArrayList<>();
        labels.add(context.getString(R.string.phone_login));
        labels.add(context.getString(R.string.qq_login));
        labels.add(context.getString(R.string.weibo_login));
        labels.add(context.getString(R.string.wechat_login));
        labels.add(context.getString(R.string.pink_login));

        icons = new ArrayList<>();
        icons.add(R.drawable.bind_phone);
        icons.add(R.drawable.bind_qq);
        icons.add(R.drawable.bind_sina);
        icons.add(R.drawable.bind_wx);
        icons.add(R.drawable.bind_pink);
    }

    @Override
    protected void convert(BaseViewHolder helper, BindThirdNode item) {
        // The layout position indexes the fixed lists. A sixth data entry would throw
        // IndexOutOfBoundsException.
        helper.setImageResource(R.id.bind_icon, icons.get(helper.getLayoutPosition()));
        helper.setText(R.id.bind_tv, labels.get(helper.getLayoutPosition()));
        // A null entry in the data list stands for an unbound method. It gets the unbound text and
        // no arrow.
        if (item == null) {
            helper.setVisible(R.id.arrow, false);
            helper.setText(R.id.right_title, R.string.user_unbind);
            helper.setTextColor(R.id.right_title, context.getResources().getColor(R.color.cost_tv));
        } else {
            if (!TextUtils.isEmpty(item.getUsername())) {
                // An empty or null username falls back to the unknown-info string.
                helper.setText(R.id.right_title, item.getUsername() + "");
            } else {
                helper.setText(R.id.right_title, context.getString(R.string.info_unknown));
            }
            // A def of 0 shows the name greyed and without an arrow. Any other value shows the
            // arrow and the colour2 text.
            if (item.getDef() == 0) {
                helper.getView(R.id.arrow).setVisibility(View.GONE);
                helper.setTextColor(R.id.right_title, context.getResources().getColor(R.color.color5_tv));
            } else {
                helper.getView(R.id.arrow).setVisibility(View.VISIBLE);
                helper.setTextColor(R.id.right_title, context.getResources().getColor(R.color.color2));
            }
        }
        // Only the fifth row, at position 4 when labels.size() is 5, hides its bottom divider.
        if (helper.getLayoutPosition() == labels.size() - 1) {
            helper.setVisible(R.id.lineView, false);
        } else {
            helper.setVisible(R.id.lineView, true);
        }
    }
}
