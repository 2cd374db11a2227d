/*
 * Fills one page of the category-picking grid with SelectTypeNode cells, which TypePagerAdapter
 * creates per page along with the page index, both listeners and that page's nodes. Selected cells
 * get colored text, the full-color icon and a click animation; the others get gray text and a gray
 * icon. A tap reports the page and cell index to the adapter listener, so the pager can rebuild
 * its pages with the new selection, and hands the tapped AccountTypeNode to the type listener.
 */
package net.alvirix.wallet.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.intface.CommonListener;
import net.alvirix.wallet.node.SelectTypeNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.util.AnimatorUtil;
import net.alvirix.wallet.util.type.ImgColorResArray;

/**
 * 选择类别的gridview adapter
 */

public class TypeBaseAdapter extends BaseAdapter {

	private Activity context;

	private List<SelectTypeNode> nodes;
	/**
	 * Index of the pager page this grid shows; it is sent back with every click so the owner knows
	 * which page the position belongs to.
	 */
	private int pagerPosition;
	private CommonListener.OptionTypeListener typeListener;

	public TypeBaseAdapter(Activity context){
		this.context = context;
	}

	public void setPager(int pagerPosition){
		this.pagerPosition = pagerPosition;
	}


	/**
	 * Replaces the whole list and redraws; while nodes is null, getCount returns 0 and the grid
	 * stays empty.
	 */
	public void setParams(List<SelectTypeNode> nodes){
		this.nodes = nodes;
		notifyDataSetChanged();
	}

	public void setOptionTypeListener(CommonListener.OptionTypeListener typeListener){
		this.typeListener = typeListener;
	}

	public void setOptionTypeAdapterListener(CommonListener.OptionTypeAdapterListener adapterListener){
		this.adapterListener = adapterListener;
	}

	private CommonListener.OptionTypeAdapterListener adapterListener;


	@Override
	public int getCount() {
		return nodes == null ? 0 : nodes.size();
	}

	@Override
	public Object getItem(int position) {
		return nodes == null ? null : nodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		TypeBaseViewHolder viewHolder = null;
		// Inflates the cell and caches its child views only for a new cell; recycled cells reuse
		// the holder stored in the view tag.
		if(convertView == null){
			viewHolder = new TypeBaseViewHolder();
			convertView = View.inflate(context, R.layout.item_add_bill_grid, null);
			viewHolder.typeText = (TextView) convertView.findViewById(R.id.type_text);
			viewHolder.typeIcon = (ImageView) convertView.findViewById(R.id.type_icon);
			viewHolder.root = (LinearLayout) convertView.findViewById(R.id.root);
			convertView.setTag(viewHolder);
		}else{
			viewHolder =  (TypeBaseViewHolder)convertView.getTag();
		}

		// Only reached when nodes is non-null, because getCount returns 0 otherwise.
		SelectTypeNode node = nodes.get(position);
		final AccountTypeNode typeNode = node.typeNode;
		viewHolder.typeText.setText(typeNode.getTypeName());

		if(node.isSelect){
			viewHolder.typeText.setTextColor(context.getResources().getColor(R.color.color2));
			viewHolder.typeIcon.setImageResource(ImgColorResArray.getResTypeIcon(typeNode.getMoneyType(), typeNode.getTypeIcon()));
			// The animation runs on every bind of a selected cell, so the redraw that follows a
			// selection change animates the new pick.
			AnimatorUtil.clickTypeItemAnimator(viewHolder.typeIcon, null);
		}else{
			viewHolder.typeText.setTextColor(context.getResources().getColor(R.color.color5_tv));
			viewHolder.typeIcon.setImageResource(ImgColorResArray.getResTypeGrayIcon(typeNode.getMoneyType(), typeNode.getTypeIcon()));
		}

		viewHolder.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if(adapterListener != null){
					// A typeIcon of -1 skips the adapter listener, so that entry never moves the
					// selection; the type listener below is still called for it.
					if(typeNode.getTypeIcon() != -1){
						adapterListener.onTypeClickListener(pagerPosition, position);
					}
				}

				if(typeListener != null){
					// Looks the node up in the current list at click time rather than using the
					// captured typeNode.
					typeListener.onTypeClickListener(nodes.get(position).typeNode);
				}
			}
		});

		return convertView;
	}


	static class TypeBaseViewHolder{
		private TextView typeText;
		private ImageView typeIcon;
		private LinearLayout root;
	}
}
