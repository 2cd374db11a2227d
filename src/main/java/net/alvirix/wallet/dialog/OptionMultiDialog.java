/*
 * Lets the user tick any subset of accounts and returns the ticked entries to an
 * OptionMultiListener. setParams turns the full account list into SelectNode rows. It pre-ticks
 * those whose account id appears in the current selection, or all of them when the selection is
 * empty. Checkbox changes write straight into the shared selectNodes, and OK filters them, sending
 * null when the result is all or none. setParams must run before the list is first drawn, since
 * the adapter reads selectNodes directly and nothing notifies it of later changes.
 */
package net.alvirix.wallet.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.intface.CommonListener;
import net.alvirix.wallet.node.SelectNode;
import net.alvirix.wallet.node.db.AccountNode;

/**
 * Describe    [多重选择的 dialog ]
 */
public class OptionMultiDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Built by setParams with one node per account, in allAccounts order, and changed by the row
     * checkboxes. The adapter and onClick both read this same list.
     */
    private List<SelectNode> selectNodes;
    private ListView listView;
    private CommonListener.OptionMultiListener listener;

    public OptionMultiDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_option_multi;
    }

    @Override
    protected View getDataView() {
        return findViewById(R.id.selector_root);
    }

    @Override
    protected View getEmptyView() {
        return findViewById(R.id.empty);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adjustWidth();
    }

    /**
     * onClick calls the listener without a null check, so it has to be set before OK is pressed.
     */
    public void setListener(CommonListener.OptionMultiListener listener) {
        this.listener = listener;
    }

    /**
     * 设置参数
     * @param allAccounts
     * @param selectAccounts
     */
    public void setParams(List<AccountNode> allAccounts, List<AccountNode> selectAccounts) {
        // A new list replaces any earlier one, so calling this again discards the previous ticks.
        selectNodes = new ArrayList<>();
        List<String> code_ids = new ArrayList<>();

        boolean selectAll = false;
        // A null or empty selection means every account starts ticked.
        if (selectAccounts == null || selectAccounts.size() == 0) {
            selectAll = true;
        }
        else {
            for(AccountNode accountNode : selectAccounts) {
                code_ids.add(accountNode.getRecordNode().getAccount_id());
            }
        }

        for (int i = 0; i < allAccounts.size(); i++) {
            AccountNode accountNode = allAccounts.get(i);
            SelectNode selectNode = new SelectNode();
            selectNode.setName(accountNode.getAccount_name());
            // The position records the row's index within allAccounts.
            selectNode.setPosition(i);
            if (selectAll) {
                selectNode.setSelect(true);
            }
            else {
                // Matching is by account id through List.contains, which uses equals. With three
                // accounts and a selection holding only the second one's id, only position 1
                // starts ticked.
                if (code_ids.contains(accountNode.getRecordNode().getAccount_id())) {
                    selectNode.setSelect(true);
                }
            }
            selectNodes.add(selectNode);
        }
    }

    /**
     * 初始化确认按钮和列表
     */
    private void adjustWidth() {
        findViewById(R.id.dialog_ok).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listview);
        OptionMultiAdapter adapter = new OptionMultiAdapter();
        // The adapter takes its rows from selectNodes and has no setData call, so it shows
        // whatever setParams built by the time the list lays out.
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_ok:
                List<SelectNode> selectNodes2 = new ArrayList<>();
                for (SelectNode node : selectNodes) {
                    if (node.isSelect()) {
                        selectNodes2.add(node);
                    }
                }
                // An all-ticked or a none-ticked result reports null. For example, 3 of 3 or 0 of
                // 3 gives null, while 2 of 3 gives those two nodes.
                if (selectNodes2.size() == selectNodes.size() || selectNodes2.size() == 0) {
                    listener.onOptionMultiSuccess(null);
                }
                else {
                    listener.onOptionMultiSuccess(selectNodes2);
                }

                // Here the listener runs before closeDialog, unlike the OK handlers of the date
                // and wheel dialogs.
                this.closeDialog();
                break;
        }
    }


    class OptionMultiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return selectNodes == null ? 0 : selectNodes.size();
        }

        @Override
        public Object getItem(int position) {
            return selectNodes == null ? null : selectNodes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MultiItemHolder viewHolder;
            if (convertView == null) {
                viewHolder = new MultiItemHolder();
                convertView = View.inflate(context, R.layout.item_option_multi, null);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MultiItemHolder) convertView.getTag();
            }

            // Declared final so the checkbox listener below captures this row's node.
            final SelectNode node = selectNodes.get(position);
            viewHolder.title.setText(node.getName());
            // The old listener is cleared before setChecked. On a recycled row it still points at
            // the previous node, and setChecked would fire it and overwrite that node's state.
            viewHolder.checkbox.setOnCheckedChangeListener(null);
            viewHolder.checkbox.setChecked(node.isSelect());
            viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                    // The tick is written straight into the shared node, so OK sees it without any
                    // copy being made.
                    node.setSelect(isCheck);
                }
            });

            return convertView;
        }

        class MultiItemHolder {
            TextView title;
            CheckBox checkbox;
        }
    }
}
