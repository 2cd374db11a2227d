/*
 * Supplies City objects to an Android list view, showing each city's name in a recycled
 * item_location_text row. setList only replaces the list reference. The count and each row are
 * read from that list on every call. Row title color comes from the current skin through
 * SkinResourceUtil, and the row's arrow is hidden.
 */
package net.alvirix.wallet.util.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.util.skin.SkinResourceUtil;
import net.alvirix.wallet.view.RectangleView;

/**
 * 地点适配器
 */
public class CitysAdapter extends BaseAdapter {

    private List<City> list;
    private LayoutInflater inflater;
    private Context context;
    private SkinResourceUtil skinUtil;


    public CitysAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        skinUtil = new SkinResourceUtil(context);

    }


    public void setList(List<City> list) {
        this.list = list;

    }


    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setList is called.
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
        // The row position doubles as the item id.
        return position;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        CitysViewHolder holder;
        // A recycled row already carries its holder, skin color and hidden arrow from its first
        // inflation. Only the title is refreshed for the new position.
        if (convertView != null) {
            holder = (CitysViewHolder) convertView.getTag();
        } else {
            holder = new CitysViewHolder();
            convertView = inflater.inflate(R.layout.item_location_text, null);
            holder.content = (RectangleView) convertView.findViewById(R.id.content);
            //换肤
            holder.content.setTitleColor(skinUtil.getNewColor1());
            holder.content.hideArrow();
            convertView.setTag(holder);
        }
        City city = list.get(position);
        holder.content.setTitle(city.getName());
        return convertView;
    }


    static class CitysViewHolder {
        public RectangleView content;
    }

}
