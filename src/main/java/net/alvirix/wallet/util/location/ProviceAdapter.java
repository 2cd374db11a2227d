/*
 * Supplies Provice objects to an Android list view, showing each province's name in a recycled
 * item_location_text row. setList only swaps the list reference. Count and rows read that list on
 * every call. Unlike the city adapter, no skin color is applied here.
 */
package net.alvirix.wallet.util.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.view.RectangleView;

/**
 * 省份适配器
 */
public class ProviceAdapter extends BaseAdapter {

    private List<Provice> list;
    private LayoutInflater inflater;
    private Context context;


    public ProviceAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

    }


    public void setList(List<Provice> list) {
        this.list = list;

    }


    public int getCount() {
        // A null list counts as empty, so the view can be shown before setList is called.
        return list != null ? list.size() : 0;
    }


    public Object getItem(int position) {
        if (position < list.size()) {
            return list.get(position);
        } else {
            return null;
        }
    }


    public long getItemId(int position) {
        // The position is used as the item id.
        return position;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        ProviceViewHolder holder;
        // Reuses the holder stored in the tag when the row is recycled, so findViewById runs once
        // per inflated row.
        if (convertView != null) {
            holder = (ProviceViewHolder) convertView.getTag();
        } else {
            holder = new ProviceViewHolder();
            convertView = inflater.inflate(R.layout.item_location_text, null);
            holder.content = (RectangleView) convertView.findViewById(R.id.content);
            convertView.setTag(holder);
        }
        Provice provice = list.get(position);
        holder.content.setTitle(provice.getName());
        return convertView;
    }


    static class ProviceViewHolder {
        public RectangleView content;
    }

}
