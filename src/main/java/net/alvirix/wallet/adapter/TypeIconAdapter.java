/*
 * Grid adapter for choosing a category icon: each TypeIconNode's position is turned into a
 * drawable by ImgColorResArray using the iconType fixed at construction, and nodes flagged as
 * selected show a mark. setParams replaces the list and redraws; until it is called, the grid is
 * empty.
 */
package net.alvirix.wallet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.node.TypeIconNode;
import net.alvirix.wallet.util.type.ImgColorResArray;

public class TypeIconAdapter extends BaseAdapter{
	private Context context;
	private List<TypeIconNode> nodes;
	private int iconType;
	public void setParams(List<TypeIconNode> nodes){
		this.nodes = nodes;
		notifyDataSetChanged();
	}
	public TypeIconAdapter(Context context, int iconType) {
		super();
		this.context = context;
		this.iconType = iconType;
	}
	@Override
	public int getCount() {
		return nodes == null? 0 : nodes.size();
	}
	
	@Override
	public Object getItem(int position) {
		return nodes == null? null : nodes.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		TypeIconViewHolder viewHolder = null;
		// Inflates only for new cells; recycled cells reuse the holder kept in the view tag.
		if(convertView == null){
			viewHolder = new TypeIconViewHolder();
			convertView = View.inflate(context, R.layout.view_type_icon, null);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.type_icon);
			viewHolder.selectMark = (ImageView) convertView.findViewById(R.id.type_select);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (TypeIconViewHolder) convertView.getTag();
		}
		
		TypeIconNode node = nodes.get(position);
		
		// The same position maps to different drawables depending on iconType.
		viewHolder.icon.setImageResource(ImgColorResArray.getResTypeIcon(iconType, node.getPosition()));
		// INVISIBLE rather than GONE keeps each cell's layout the same whether or not it is
		// selected.
		viewHolder.selectMark.setVisibility(node.isSelect()? View.VISIBLE :View.INVISIBLE);
		
		return convertView;
	}
	
	static class TypeIconViewHolder{
		public ImageView icon;
		public ImageView selectMark;
	}
}
