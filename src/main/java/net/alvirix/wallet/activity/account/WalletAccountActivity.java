/*
 * Shows the user's wallet accounts as a draggable list with a total balance, and sends taps to the
 * detail, type-selection and ledger screens. onCreate builds the presenter first, then the views,
 * then asks the presenter to query accounts for the current user's role. The presenter answers
 * through updateAdapter, which fills the list or shows the empty layout, sets the total and
 * rebroadcasts it on RxBus. The listed RxBus events rerun that query, and onPause hands the
 * adapter's current order back to the presenter.
 */
package net.alvirix.wallet.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.adapter.WalletAccountAdapter;
import net.alvirix.wallet.adapter.recyclerview.SpaceItemDecoration;
import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.net.node.UserNode;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.db.WalletAccountNode;
import net.alvirix.wallet.presenter.WalletAccountPresenter;
import net.alvirix.wallet.presenter.contract.WalletAccountContract;
import net.alvirix.wallet.util.BillTypeUtil;
import net.alvirix.wallet.util.TitleBarBuilder;

/**
 * <p>
 * Description  : 账户
 */
public class WalletAccountActivity extends BaseActivity implements View.OnClickListener, WalletAccountContract.IWalletAccountView {

    private TextView moneyText, titleText;
    private RecyclerView recyclerView;
    private WalletAccountAdapter adapter;
    private ItemTouchHelper itemTouchHelper;
    private ItemDragAndSwipeCallback dragCallback;
    private RelativeLayout emptyLayout;
    private WalletAccountPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initPresenter must run before initView, because initView calls
        // presenter.getFooterView(); swapping the two calls would leave presenter null there.
        initPresenter();
        initTitleBar();
        initView();
        updateViewData();
        updateSkin();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_wallet_account;
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        new TitleBarBuilder(this, TitleBarBuilder.TitleBar_Model.RIGHT_TEXT)
                .setTitle(R.string.wallet_account_title)
                .setRightText(R.string.wallet_setting)
                .hideLine()
                .setRightTextClick(this);
    }

    @Override
    public void initView() {
        super.initView();

        emptyLayout = (RelativeLayout) findViewById(R.id.empty);
        titleText = (TextView) findViewById(R.id.title_textview);

        findViewById(R.id.bottomRela).setOnClickListener(this);
        moneyText = (TextView) findViewById(R.id.money);
        FApplication.setTypeface(moneyText);

        findViewById(R.id.emptyAddWalletRela).setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        SpaceItemDecoration decoration = new SpaceItemDecoration(this);
        recyclerView.addItemDecoration(decoration);

        // The adapter starts with no data; rows arrive later through setNewData in updateAdapter.
        adapter = new WalletAccountAdapter(this, null);

        // The drag callback and the ItemTouchHelper wrap the same adapter, so dragging reorders
        // adapter.getData(). onPause passes that same list to the presenter.
        dragCallback = new ItemDragAndSwipeCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        adapter.enableDragItem(itemTouchHelper);

        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's data list. The tapped node travels as a
                // Serializable extra, which WalletAccountDetailActivity reads back under the same
                // "object" key.
                WalletAccountNode node = (WalletAccountNode) adapter.getData().get(position);
                Intent intent = new Intent(WalletAccountActivity.this, WalletAccountDetailActivity.class);
                intent.putExtra("object", node);
                startActivity(intent);
            }
        });

        // Needs the presenter built by initPresenter, which is why onCreate calls it first.
        adapter.setFooterView(presenter.getFooterView());
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = new WalletAccountPresenter(this, this);
    }

    @Override
    public void updateViewData() {
        super.updateViewData();
        PeopleNodeManager peopleNodeManager = PeopleNodeManager.getInstance();
        UserNode userNode = peopleNodeManager.getUserNode();

        // The query is scoped by the role of the singleton's current user node, and the results
        // come back through updateAdapter.
        presenter.queryRoleAccount(userNode.getRole());
    }

    @Override
    public void updateSkin() {
        super.updateSkin();

        // Registers the root view against skin key color5 before the whole map is applied.
        mapSkin.put(R.id.coffers_root, "color5");

        skinResourceUtil.changeSkin(mapSkin);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.emptyAddWalletRela://添加账户
                startActivity(new Intent(this, WalletAccountSelectActivity.class));
                break;
            case R.id.title_right://总账本
                startActivity(new Intent(this, WalletIncludeTotalActivity.class));
                break;
            case R.id.bottomRela://未归账项
                Intent intent = new Intent(this, WalletAccountDetailActivity.class);
                // The detail screen gets a node built by BillTypeUtil instead of a stored account,
                // under the same "object" extra.
                intent.putExtra("object", BillTypeUtil.getNoneWalletNode(this));
                startActivity(intent);
                break;
        }
    }

    @Override
    public void updateAdapter(List<WalletAccountNode> list, String totalBalance) {
        // A null or empty list swaps the list for the empty layout. Either way the total text
        // below is still set.
        if (list == null || list.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setNewData(list);
            emptyLayout.setVisibility(View.GONE);
        }

        moneyText.setText(totalBalance);

        // Rebroadcasts the total on the default bus under id 1041, so other subscribers receive
        // the same string that is shown here.
        RxBus.getDefault().send(new RxBusEvent(1041, totalBalance));
    }

    /**
     * rx callback
     */
    @Override
    public void call(RxBusEvent event) {
        // Each listed id triggers a fresh query through updateViewData. Every event, matched or
        // not, is still passed to the base class afterwards.
        switch (event.getId()) {
            case 1009:
            case 1037:
            case 1038:
            case 1039:
            case 1040:
            case 1066:
                updateViewData();
                break;
        }
        super.call(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each time the screen pauses, the presenter gets the adapter's current list, including
        // any order changes made by dragging.
        presenter.sortSuccess(adapter.getData());
    }
}
