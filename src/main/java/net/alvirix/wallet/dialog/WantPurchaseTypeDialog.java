/*
 * Shows the non-hidden categories in a five-column grid and passes the tapped one to a listener
 * before dismissing. onCreate builds the grid in adjustWidth and then fills it from
 * AccountTypeStorage in loadData. The same list is kept in typeNodes, so a click position maps
 * back to its node.
 */
package net.alvirix.wallet.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.adapter.WantPurchaseTypeAdapter;
import net.alvirix.wallet.adapter.recyclerview.SpaceItemDecoration;
import net.alvirix.wallet.intface.CommonListener;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.storage.AccountTypeStorage;

public class WantPurchaseTypeDialog extends BaseDialog {

    private RecyclerView recyclerView;
    private WantPurchaseTypeAdapter adapter;

    private CommonListener.OnTypeClickListener typeClickListener;
    private List<AccountTypeNode> typeNodes;
    private String selectUid;

    public WantPurchaseTypeDialog(Activity context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_want_purchase_type;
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
        loadData();
    }

    private void adjustWidth() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        recyclerView.addItemDecoration(new SpaceItemDecoration(context));
        adapter = new WantPurchaseTypeAdapter(null);
        // selectUid is read only here, so setSelectUid must be called before the dialog is created
        // for a category to be highlighted.
        adapter.setSelectUid(selectUid);
        recyclerView.setAdapter(adapter);
        // Reacts to clicks on child views inside an item, not to clicks on the whole item.
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (typeClickListener != null) {
                    typeClickListener.onItemClick(typeNodes.get(position));
                }
                // The dialog closes whether or not a listener is set.
                dismiss();
            }
        });
    }

    private void loadData() {
        AccountTypeStorage storage = new AccountTypeStorage(context);
        // typeNodes and the adapter share this list, so positions from the click handler index the
        // same items.
        typeNodes = storage.queryNotHideType("no_choose_account", 0);
        adapter.setNewData(typeNodes);
    }

    public void setOnTypeClickListener(CommonListener.OnTypeClickListener listener) {
        this.typeClickListener = listener;
    }

    public void setSelectUid(String selectUid) {
        this.selectUid = selectUid;
    }
}
