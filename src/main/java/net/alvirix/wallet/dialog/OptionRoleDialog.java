/*
 * Shows a titled single-choice list whose rows add a per-entry image beside the name, the
 * selection mark and an optional hint. It reports the choice through the listener interface
 * declared in OptionListDialog. The title, nodes and listener are set before creation and read
 * once in onCreate. While binding, the adapter writes the position of any pre-selected node into
 * the dialog's selectedIndex, and a tap overwrites it. dismiss then passes that index and its name
 * to the listener.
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

/**
 * Describe    [带图标的列表选择器]
 */
public class OptionRoleDialog extends BaseDialog implements AdapterView.OnItemClickListener {

    private List<SelectNode> selectNodes;
    private ListView listView;
    private TextView titleView;
    private String title;
    /**
     * Index reported on dismiss. It stays 0 unless binding a selected node or a row tap sets it.
     */
    private int selectedIndex;

    private OptionListDialog.OnSuccessSelectorListener listener;

    public OptionRoleDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adjustWidth();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Held by reference and bound only when onCreate runs, so set it first.
     */
    public void setWheelData(List<SelectNode> selectNodes) {
        this.selectNodes = selectNodes;
    }

    public void setSelector(OptionListDialog.OnSuccessSelectorListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_option_role;
    }

    @Override
    protected View getDataView() {
        return findViewById(R.id.selector_root);
    }

    @Override
    protected View getEmptyView() {
        return findViewById(R.id.empty);
    }

    /**
     * 初始化列表和标题
     */
    private void adjustWidth() {
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        OptionRoleAdapter adapter = new OptionRoleAdapter();
        listView.setAdapter(adapter);
        adapter.setData(selectNodes);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The tapped position is saved before closeDialog so that the dismiss callback reports
        // that row rather than a pre-selected one.
        selectedIndex = i;
        this.closeDialog();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            // The callback fires on every dismiss, tap or not, and indexes selectNodes. The list
            // must be non-null and long enough for selectedIndex.
            listener.successSelector(selectedIndex, selectNodes.get(selectedIndex).getName());
        }
    }

    class OptionRoleAdapter extends BaseAdapter {
        private List<SelectNode> nodes;

        public void setData(List<SelectNode> nodes) {
            this.nodes = nodes;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return nodes == null ? 0 : nodes.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position when there is no data.
            return nodes == null ? Integer.valueOf(position) : nodes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RoleItemHolder viewHolder;
            // The row holder is cached in the view's tag, so a recycled row skips the four
            // findViewById lookups.
            if (convertView == null) {
                viewHolder = new RoleItemHolder();
                convertView = View.inflate(context, R.layout.item_option_role, null);
                viewHolder.roleImage = (ImageView) convertView.findViewById(R.id.roleImg);
                viewHolder. title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
                viewHolder.hint = (TextView) convertView.findViewById(R.id.hint);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (RoleItemHolder) convertView.getTag();
            }

            // getIconIndex is passed straight to setImageResource, so each node must carry a valid
            // drawable resource id.
            viewHolder.roleImage.setImageResource(nodes.get(position).getIconIndex());

            viewHolder.title.setText(nodes.get(position).getName());

            // Binding a selected node writes its position into the dialog's selectedIndex. If
            // several nodes are flagged, the last one bound is kept.
            if (nodes.get(position).isSelect()) {
                viewHolder.icon.setImageResource(R.drawable.option_select);
                selectedIndex = position;
            }
            else {
                viewHolder.icon.setImageResource(R.drawable.option_unselect);
            }

            String hint = nodes.get(position).getHint();
            // A null or empty hint collapses the hint view with GONE. Otherwise it is made visible
            // again, which matters for recycled rows.
            if (TextUtils.isEmpty(hint)) {
                viewHolder.hint.setVisibility(View.GONE);
            }
            else {
                viewHolder.hint.setVisibility(View.VISIBLE);
                viewHolder.hint.setText(hint);
            }

            return convertView;
        }

        class RoleItemHolder {
            public ImageView roleImage;
            public TextView title, hint;
            public ImageView icon;
        }
    }
}
