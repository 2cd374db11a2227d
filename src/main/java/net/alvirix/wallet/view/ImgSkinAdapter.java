/*
 * Adapter that shows each string in a list as an image in an inflated item_skin_img row, loading
 * it through ImageLoadUtil with skin_default also passed. A null list counts as empty, and
 * inflated rows are reused through a ViewHolder stored as the row's tag.
 */
package net.alvirix.wallet.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.multiimageselector.utils.ImageLoadUtil;

public class ImgSkinAdapter extends BaseAdapter {

    private Context context;
    private List<String> images;
    private LayoutInflater inflater;

    public ImgSkinAdapter(Context context, List<String> params) {
        this.context = context;
        this.images = params;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Keeps the given list reference itself, then asks the attached view to redraw with the new
     * items.
     */
    public void setParams(List<String> params) {
        this.images = params;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null != images ? images.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null != images ? images.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder as a tag, so only new rows are inflated and
        // have their ImageView looked up.
        if (null != convertView) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_skin_img, null);
            holder.img = (ImageView) convertView.findViewById(R.id.skin_img);
            convertView.setTag(holder);
        }
        // Rows are requested only for positions below getCount, which is 0 when images is null.
        String url = images.get(position);
        ImageLoadUtil.load(context, url, holder.img, R.drawable.skin_default);
        return convertView;
    }

    public class ViewHolder {
        public ImageView img;
    }

}
