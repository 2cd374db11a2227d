/*
 * Feeds a photo grid where an empty-string entry stands for the add button and every other entry
 * is an image path. setParams and isEmpty build a fresh list for setNewData, and convert draws
 * either the add drawable or the loaded image into the same ImageView.
 */
package net.alvirix.wallet.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.multiimageselector.utils.ImageLoadUtil;

public class PhotoAddAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private int model = 0;
    private Activity activity;

    public PhotoAddAdapter(Activity activity, List<String> list) {
        super(R.layout.item_add_photo, list);
        this.activity = activity;
    }

    public void setModel(int model) {
        this.model = model;
        notifyDataSetChanged();
    }


    /**
     * Replaces the data with a single empty entry, so the grid shows only the add button.
     */
    public void isEmpty() {
        List<String> list = new ArrayList<>();
        list.add("");
        setNewData(list);
    }

    public void setParams(List<String> paths) {
        if (paths == null) {
            isEmpty();
        } else {
            // Copies into a new list, so inserting the add entry leaves the caller's list
            // unchanged.
            List<String> list = new ArrayList<>();
            list.addAll(paths);
            // With 2 paths, for example, the list has 3 items and the add button comes first; with
            // 4 or more paths there is no add button.
            if (paths.size() < 4) { // 图片少于4张时在首位显示添加按钮
                list.add(0, "");
            }
            setNewData(list);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        if (TextUtils.isEmpty(item)) {
            helper.setImageResource(R.id.add_photo_select2, R.drawable.add_photo);
        } else {
            ImageLoadUtil.load(activity, item, (ImageView) helper.getView(R.id.add_photo_select2));
        }
    }
}
