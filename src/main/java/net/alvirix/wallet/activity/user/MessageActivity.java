/*
 * Message list screen. MessagePresenter loads pages and pushes them back through the view methods,
 * while this activity only wires gestures to the presenter and toggles views. Pull-to-refresh and
 * load-more exclude each other: starting one disables the other, and the matching completion
 * callback enables it again. Tapping an item reports it as read before the presenter acts on it.
 * Collect and praise changes arrive as bus events and are applied against the current adapter
 * list.
 */
package net.alvirix.wallet.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.adapter.MessageAdapter;
import net.alvirix.wallet.multiimageselector.utils.ImageLoadUtil;
import net.alvirix.wallet.net.node.message.MessageNode;
import net.alvirix.wallet.node.BaseLaunchNode;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.presenter.MessagePresenter;
import net.alvirix.wallet.presenter.contract.MessageContract;
import net.alvirix.wallet.util.ActionUtil;
import net.alvirix.wallet.util.TitleBarBuilder;

/**
 * 消息列表：下拉刷新、上拉加载更多，右上角进入收藏
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener, MessageContract.IMessageView,
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private SwipeRefreshLayout swipeLayout;
    private RecyclerView recyclerView;
    private View emptyView;
    private ImageView adImage;
    private MessageAdapter adapter;
    private MessagePresenter presenter;
    /**
     * Set by showADMessage; the ad image click reads its type, link and title.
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
        return R.layout.activity_message;
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        new TitleBarBuilder(this, TitleBarBuilder.TitleBar_Model.RIGHT_TEXT)
                .setTitle(R.string.message_title)
                .setRightText(R.string.message_collect)
                .setRightTextClick(this);
    }

    @Override
    public void initView() {
        super.initView();
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setColorSchemeResources(R.color.color5);
        swipeLayout.setOnRefreshListener(this);
        emptyView = findViewById(R.id.emptyLin);
        adImage = (ImageView) findViewById(R.id.adImg);
        adImage.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; updateMessage(List) supplies the first page.
        adapter = new MessageAdapter(this, null);
        adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The position from the touch listener is used directly as the data index.
                MessageNode.ListBean bean = adapter.getData().get(position);
                // Read is reported before itemClick, passing the full adapter list and the message
                // id.
                presenter.readMessage(adapter.getData(), bean.getId());
                presenter.itemClick(bean);
            }
        });
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = new MessagePresenter(this, this);
    }

    @Override
    public void initViewData() {
        super.initViewData();
        presenter.showADMessage();
        presenter.getMessageList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                startActivity(new Intent(this, CollectActivity.class));
                break;
            case R.id.adImg:
                // The ad click hands adNode's type, link and title to ActionUtil, which starts the
                // matching action.
                new ActionUtil(this).startActionType(adNode.getType(), adNode.getLink(), adNode.getTitle());
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off during a refresh so a page append cannot interleave with the
        // list being replaced; updateMessage(List) switches it back on.
        adapter.setEnableLoadMore(false);
        presenter.onRefresh();
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh stays blocked until loadMoreSuccess, loadMoreFailed or loadMoreEnd
        // re-enables it.
        swipeLayout.setEnabled(false);
        presenter.loadMoreData();
    }

    @Override
    public void updateEmptyView() {
        // Hides the list and shows the empty placeholder; updateMessage(List) reverses both.
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefreshSuccess() {
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void loadMoreFailed() {
        // Marks the load-more footer as failed and lets refresh run again.
        adapter.loadMoreFail();
        swipeLayout.setEnabled(true);
    }

    @Override
    public void loadMoreSuccess() {
        adapter.loadMoreComplete();
        swipeLayout.setEnabled(true);
    }

    @Override
    public void loadMoreEnd() {
        // loadMoreEnd tells the adapter there are no more pages, so it stops asking for them.
        adapter.loadMoreEnd();
        swipeLayout.setEnabled(true);
    }

    @Override
    public void addMessage(List<MessageNode.ListBean> data) {
        adapter.addData(data);
    }

    @Override
    public void updateMessage(List<MessageNode.ListBean> data) {
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        adapter.setNewData(data);
        adapter.setEnableLoadMore(true);
    }

    @Override
    public void updateMessage(int position, MessageNode.ListBean bean) {
        // Adapter positions count header views. With one header, data position 3 becomes adapter
        // item 4.
        adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
    }

    @Override
    public void showADMessage(BaseLaunchNode node) {
        // Stored before the image is shown, so a click on the visible ad uses the node that
        // produced it.
        adNode = node;
        adImage.setVisibility(View.VISIBLE);
        ImageLoadUtil.load(this, node.getImage(), adImage);
    }

    @Override
    public void call(RxBusEvent event) {
        switch (event.getId()) {
            case 1057:
                // Event 1057 carries the message id as a String in object and the new state as a
                // Boolean in object2. The casts fail for any other payload types.
                presenter.collectMessage(adapter.getData(), (String) event.getObject(), (Boolean) event.getObject2());
                break;
            case 1058:
                // Event 1058 uses the same payload shape as 1057, for praise.
                presenter.praiseMessage(adapter.getData(), (String) event.getObject(), (Boolean) event.getObject2());
                break;
        }
        // Passed on after local handling, so BaseActivity still sees every event.
        super.call(event);
    }
}
