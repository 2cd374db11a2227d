/*
 * Shows the wish list with its money total, completed count, wallet balance, an optional ad image
 * and a category filter panel. onCreate runs title bar, views, presenter and initial data in that
 * order, because initViewData needs the presenter. WantPurchasePresenter answers through the view
 * callbacks, which fill the totals and both adapters. Each user action (row tap, swipe button,
 * drag reorder, filter confirm) goes back to the presenter. Rows of view type
 * VIEW_TYPE_NOT_COMPLETE get the fullest swipe menu and are the only rows that can be moved.
 */
package net.alvirix.wallet.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import java.util.HashMap;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.adapter.WantPurchaseAdapter;
import net.alvirix.wallet.adapter.WantPurchaseTypeNumAdapter;
import net.alvirix.wallet.intface.CommonListener;
import net.alvirix.wallet.multiimageselector.utils.ImageLoadUtil;
import net.alvirix.wallet.node.BaseLaunchNode;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.SelectTypeNode;
import net.alvirix.wallet.node.db.WantPurchaseNode;
import net.alvirix.wallet.presenter.WantPurchasePresenter;
import net.alvirix.wallet.presenter.contract.WantPurchaseContract;
import net.alvirix.wallet.util.ActionUtil;
import net.alvirix.wallet.util.DensityUtils;
import net.alvirix.wallet.util.TitleBarBuilder;

/**
 * 心愿单：未买的在前可拖动排序，左滑“买了”记一笔或删除，点一条修改；可按类别筛选
 */
public class WantPurchaseListActivity extends BaseActivity implements View.OnClickListener, WantPurchaseContract.IWantPurchaseView,
        CommonListener.OnItemClickListener, SwipeMenuCreator, SwipeMenuItemClickListener, OnItemMoveListener, OnItemStateChangedListener {
    /**
     * Adapter view type whose rows get both "bought" and delete swipe buttons and can be
     * reordered. Larger types get only delete, and smaller ones get no swipe menu.
     */
    private static final int VIEW_TYPE_NOT_COMPLETE = 2;

    private TextView totalMoneyView, totalCountView, walletView;
    private View filterLayout;
    private ImageView adImage;
    private SwipeMenuRecyclerView recyclerView;
    private WantPurchaseAdapter adapter;
    private WantPurchaseTypeNumAdapter typeNumAdapter;
    private WantPurchasePresenter presenter;
    /**
     * Ad received in showADMessage, which is also where adImage is made visible; the adImg click
     * reads its type, link and title.
     */
    private BaseLaunchNode adNode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        initView();
        initPresenter();
        initViewData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_want_purchase_list;
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // Clicks on the right image are delivered to this activity's onClick.
        new TitleBarBuilder(this, TitleBarBuilder.TitleBar_Model.RIGHT_IMAGE)
                .setTitle(R.string.want_purchase_list)
                .setRightImage(R.drawable.top_bar_add)
                .setRightText(R.string.add)
                .setRightImageClick(this);
    }

    @Override
    public void initView() {
        super.initView();
        totalMoneyView = (TextView) findViewById(R.id.total_money);
        totalCountView = (TextView) findViewById(R.id.total_count);
        walletView = (TextView) findViewById(R.id.wallet_balance);
        filterLayout = findViewById(R.id.filter_layout);
        adImage = (ImageView) findViewById(R.id.adImg);
        adImage.setOnClickListener(this);
        findViewById(R.id.filter).setOnClickListener(this);
        findViewById(R.id.filter_ok).setOnClickListener(this);

        // Category grid inside the filter panel; its selected nodes are sent to the presenter when
        // filter_ok is pressed.
        GridView typeGrid = (GridView) findViewById(R.id.type_grid);
        typeNumAdapter = new WantPurchaseTypeNumAdapter(this);
        typeGrid.setAdapter(typeNumAdapter);

        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Swipe buttons are built per view type in onCreateMenu and handled in
        // onItemClick(SwipeMenuBridge).
        recyclerView.setSwipeMenuCreator(this);
        recyclerView.setSwipeMenuItemClickListener(this);
        // Long-press drag: each step is checked in onItemMove, and the final order is sent on in
        // onSelectedChanged.
        recyclerView.setLongPressDragEnabled(true);
        recyclerView.setOnItemMoveListener(this);
        recyclerView.setOnItemStateChangedListener(this);
        adapter = new WantPurchaseAdapter(this);
        adapter.setRecyclerViewClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = new WantPurchasePresenter(this, this);
    }

    @Override
    public void initViewData() {
        super.initViewData();
        // The ad and the list data are requested separately, and each arrives through its own
        // callback.
        presenter.showADMessage();
        updateData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                startActivity(new Intent(this, AddWantPurchaseActivity.class));
                break;
            case R.id.filter:
                // The filter button toggles the panel open and shut.
                filterLayout.setVisibility(filterLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.filter_ok:
                filterLayout.setVisibility(View.GONE);
                // Confirming closes the panel and filters by the types ticked in the grid.
                presenter.filterTypeSuccess(typeNumAdapter.getSelectNodes());
                break;
            case R.id.adImg:
                new ActionUtil(this).startActionType(adNode.getType(), adNode.getLink(), adNode.getTitle());
                break;
        }
    }

    // 点一条未买的：修改
    @Override
    public void onItemClick(int position) {
        // The position indexes the adapter's list directly, so that list's order must match the
        // rows shown.
        WantPurchaseNode node = adapter.getParams().get(position);
        // Only items with complete 0 open the editor, which receives the node as the "object"
        // extra; taps on other items do nothing.
        if (node.getComplete() == 0) {
            Intent intent = new Intent(this, AddWantPurchaseActivity.class);
            intent.putExtra("object", node);
            startActivity(intent);
        }
    }

    @Override
    public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
        // Each swipe button is 70 dp wide, converted to pixels for this screen.
        int width = DensityUtils.dp2px(this, 70);
        if (viewType == VIEW_TYPE_NOT_COMPLETE) {
            rightMenu.addMenuItem(new SwipeMenuItem(this).setText(R.string.want_purchase_bought)
                    .setBackgroundColorResource(R.color.color5).setTextColorResource(R.color.white)
                    .setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (viewType >= VIEW_TYPE_NOT_COMPLETE) {
            rightMenu.addMenuItem(new SwipeMenuItem(this).setText(R.string.delete)
                    .setBackgroundColorResource(R.color.cost_tv).setTextColorResource(R.color.white)
                    .setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onItemClick(SwipeMenuBridge menuBridge) {
        // The menu is closed before acting, so the row slides back whatever the presenter then
        // does.
        menuBridge.closeMenu();
        WantPurchaseNode node = adapter.getParams().get(menuBridge.getAdapterPosition());
        // Position 0 means "bought" only when the item has complete 0. Any other position, or any
        // button on an item with another complete value, deletes. Example: position 1 on a
        // complete-0 item deletes it.
        if (node.getComplete() == 0 && menuBridge.getPosition() == 0) {
            presenter.addAccount(node);
        } else {
            presenter.deleteAccount(node);
        }
    }

    // 只有未买的之间可以拖动
    @Override
    public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        // Returning false refuses the step if either row is not VIEW_TYPE_NOT_COMPLETE, so
        // draggable rows never swap with the others.
        if (srcHolder.getItemViewType() != VIEW_TYPE_NOT_COMPLETE || targetHolder.getItemViewType() != VIEW_TYPE_NOT_COMPLETE) {
            return false;
        }
        // Only the adapter is updated here; the presenter hears of the new order when the drag
        // ends.
        adapter.onItemDragMoving(srcHolder.getAdapterPosition(), targetHolder.getAdapterPosition());
        return true;
    }

    @Override
    public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Idle marks the end of a drag or swipe, so the whole current order is sent once rather
        // than after every step.
        if (actionState == OnItemStateChangedListener.ACTION_STATE_IDLE) {
            presenter.sortSuccess(adapter.getParams());
        }
    }

    @Override
    public void updateEmpty() {
        // The empty state resets the totals to zero and clears both adapters.
        totalMoneyView.setText("0");
        totalCountView.setText(getString(R.string.want_purchase_count, 0));
        typeNumAdapter.setParams(null);
        adapter.setParamsNull();
    }

    @Override
    public void updateTypeAdapter(List<SelectTypeNode> data, HashMap<String, Integer> map) {
        // The map gives a count per type key for the grid.
        typeNumAdapter.setTypeNum(map);
        typeNumAdapter.setParams(data);
    }

    @Override
    public void updateAdapter(List<WantPurchaseNode> data, String countValue, int countAchieve) {
        totalMoneyView.setText(countValue);
        // countAchieve fills the count placeholder of the want_purchase_count string.
        totalCountView.setText(getString(R.string.want_purchase_count, countAchieve));
        adapter.setParams(data);
    }

    @Override
    public void updateData() {
        presenter.queryWantPurchaseNode();
        // The wallet balance query uses the logged-in user's role from PeopleNodeManager.
        presenter.queryRoleAccount(PeopleNodeManager.getInstance().getUserNode().getRole());
    }

    @Override
    public void updateWalletAccount(String walletAccount) {
        walletView.setText(getString(R.string.want_purchase_wallet, walletAccount));
    }

    @Override
    public void showADMessage(BaseLaunchNode node) {
        adNode = node;
        adImage.setVisibility(View.VISIBLE);
        ImageLoadUtil.load(this, node.getImage(), adImage);
    }

    @Override
    public void call(RxBusEvent event) {
        switch (event.getId()) {
            // Bus events 1042 and 1043 reload both the list and the wallet, and 1011 is handed to
            // the presenter.
            case 1042:
            case 1043:
                updateData();
                break;
            case 1011:
                presenter.addSuccess();
                break;
        }
        // Every event, handled here or not, is also passed to the base activity.
        super.call(event);
    }
}
