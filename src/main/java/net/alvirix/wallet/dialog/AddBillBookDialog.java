/*
 * Shows a list of SelectNode rows and reports which row was tapped, but only after the dialog has
 * finished closing. The caller sets the title, the rows and the listener before the first show,
 * because onCreate reads title and wheelData once to set the title and fill the adapter. A row tap
 * stores its position and a picked flag, then starts BaseDialog's closing animation. When that
 * animation ends it calls dismiss, which passes the position and the row name to the listener.
 */
package net.alvirix.wallet.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.node.SelectNode;
import net.alvirix.wallet.util.type.ImgColorResArray;

public class AddBillBookDialog extends BaseDialog implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	
	private OnSuccessSelectorListener selectorListener;
	private ListView listView;
	private String title;
	private List<SelectNode> wheelData;
	private TextView titleTv;
	/**
	 * Row position passed to the listener; getView also overwrites it with the position of any row
	 * whose node is marked selected.
	 */
	private int selectedIndex;
	/**
	 * Only a row tap sets this, so closing through the empty area or the back key reaches dismiss
	 * with it false and makes no callback.
	 */
	private boolean itemPicked;
	
	public AddBillBookDialog(Activity activity) {
		super(activity);
	}
	
	@Override
	public int getLayoutResId() {
		return R.layout.dialog_option_list;
	}
	
	@Override
	public View getDataView() {
		return findViewById(R.id.selector_root);
	}
	
	@Override
	public View getEmptyView() {
		return findViewById(R.id.empty);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adjustWidth();
	}
	
	private void adjustWidth() {
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		BillBookAdapter addBookAdapter = new BillBookAdapter();
		listView.setAdapter(addBookAdapter);
		// Items reach the adapter after it is attached; a null list gives a count of zero and an
		// empty list.
		addBookAdapter.setItems(wheelData);
		titleTv = (TextView) findViewById(R.id.title);
		titleTv.setText(title);
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setWheelData(List<SelectNode> wheelData) {
		this.wheelData = wheelData;
	}
	
	public void setSelector(OnSuccessSelectorListener selectorListener) {
		this.selectorListener = selectorListener;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.empty:// close
				closeDialog();
				break;
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// The flag is copied and cleared before the callback, so a second dismiss for the same
		// pick does not report it again. Example: tapping row 2 ends with successSelector(2,
		// wheelData.get(2).getName()).
		boolean picked = itemPicked;
		itemPicked = false;
		if (selectorListener != null && picked) {
			selectorListener.successSelector(selectedIndex, wheelData.get(selectedIndex).getName());
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.selectedIndex = position;
		this.itemPicked = true;
		closeDialog();
	}
	
	public interface OnSuccessSelectorListener {
		public void successSelector(int pos, String value);
	}
	
	class BillBookAdapter extends BaseAdapter {
		
		private List<SelectNode> items;
		
		private BillBookAdapter() {}
		
		public void setItems(List<SelectNode> items) {
			this.items = items;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}
		
		@Override
		public Object getItem(int position) {
			return items != null ? items.get(position) : position;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row reuses the holder stored in its tag instead of looking up its four
			// child views again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_add_bill_book, null);
				holder.titleTv = (TextView) convertView.findViewById(R.id.title);
				holder.iconImg = (ImageView) convertView.findViewById(R.id.icon);
				holder.hintTv = (TextView) convertView.findViewById(R.id.hint);
				holder.bookImg = (ImageView) convertView.findViewById(R.id.bookImg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SelectNode node = items.get(position);
			// The book image is picked by the node's icon index, the same value that decides below
			// whether the selection marker shows.
			holder.bookImg.setImageResource(ImgColorResArray.getAddBillIcon(node.getIconIndex()));
			holder.titleTv.setText(items.get(position).getName());
			// icon index -2 shows no selection marker
			if (node.getIconIndex() == -2) {
				holder.iconImg.setVisibility(View.GONE);
			} else {
				holder.iconImg.setVisibility(View.VISIBLE);
				// A node marked selected shows the filled marker and records its row as
				// selectedIndex; any other node shows the empty marker.
				if (node.isSelect()) {
					holder.iconImg.setImageResource(R.drawable.option_select);
					selectedIndex = position;
				} else {
					holder.iconImg.setImageResource(R.drawable.option_unselect);
				}
			}
			String hint = node.getHint();
			// Each branch sets visibility both ways, so a recycled row never keeps the hidden hint
			// or marker of the row it showed before.
			if (TextUtils.isEmpty(hint)) {
				holder.hintTv.setVisibility(View.GONE);
			} else {
				holder.hintTv.setVisibility(View.VISIBLE);
				holder.hintTv.setText(hint);
			}
			return convertView;
		}
		
		class ViewHolder {
			public TextView titleTv;
			public ImageView iconImg;
			public TextView hintTv;
			public ImageView bookImg;
		}
	}
}
