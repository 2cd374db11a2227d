/*
 * Shows the store list in a RecyclerView with swipe-to-refresh and load-more paging. Every request
 * goes to KomoiStorePresenter, and results come back through the KomoiStoreContract view
 * callbacks. The root view is built once and reused across onCreateView calls, with the presenter,
 * the views and the first list request set up in that order. Refresh and load-more are kept apart:
 * starting one disables the other, and each success, end or failure callback turns it back on.
 */
package net.alvirix.wallet.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.adapter.KomoiStoreAdapter;
import net.alvirix.wallet.net.node.KomoiStoreItemEntity;
import net.alvirix.wallet.presenter.KomoiStorePresenter;
import net.alvirix.wallet.presenter.contract.KomoiStoreContract;
import net.alvirix.wallet.util.statusbar.StatusBarFontUtil;
import net.alvirix.wallet.util.statusbar.StatusBarUtil;

public class KomoiStoreFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener ,BaseQuickAdapter.RequestLoadMoreListener, KomoiStoreContract.IKomoiStoreView {

    private View rootView;

    private SwipeRefreshLayout swipeLayout;
    private RecyclerView recyclerView;
    private KomoiStoreAdapter adapter;
    private View emptyView;

    private KomoiStorePresenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept and reused, so setup and the first request run only once per
        // fragment instance.
        if(rootView==null){
            rootView = inflater.inflate(R.layout.fragment_komoi_store,container,false);

            // The presenter must exist before initView, which asks it for the list decoration, and
            // before initData, which asks it for the list.
            initPresenter();
            initView();
            initData();
        }
        // A reused root may still sit in the container from an earlier view. Android throws
        // IllegalStateException when a view that has a parent is added again, so it is detached
        // first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if(parent!=null){
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = new KomoiStorePresenter(activity,this);
    }

    @Override
    public void initView() {
        super.initView();
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.color5);
        // When the status-bar helper reports a known system version, the list is pushed down by
        // the status-bar height. The cast needs the swipe layout to sit inside a RelativeLayout.
        if (StatusBarFontUtil.SYSTEM_VERSION != -1) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) swipeLayout.getLayoutParams();
            layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(activity);
            swipeLayout.setLayoutParams(layoutParams);
        }
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(presenter.getDecoration());

        // Starts with no data. updateStoreList replaces the whole data set each time the presenter
        // delivers a list.
        adapter = new KomoiStoreAdapter(activity, null);
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(this);
        emptyView = rootView.findViewById(R.id.emptyView);

        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the clicked position is passed; the presenter resolves which store it is.
                presenter.onItemClickStore(position);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        presenter.getStoreList();
    }

    @Override
    public void updateViewData() {
        super.updateViewData();
    }

    //商家数据绑定完毕
    @Override
    public void updateStoreList(List<KomoiStoreItemEntity> list) {
        adapter.setNewData(list);
    }

    @Override
    public void updateEmptyView() {

    }

    //加载更多

    @Override
    public void onLoadMoreRequested() {
        // Swipe refresh stays off while a page loads; loadMoreSuccess, loadMoreEnd and
        // loadMoreFailed each turn it back on.
        swipeLayout.setEnabled(false);
        presenter.loadMoreData();
    }

    @Override
    public void loadMoreSuccess() {
        adapter.loadMoreComplete();
        swipeLayout.setEnabled(true);
    }

    @Override
    public void loadMoreEnd() {
        // Tells the adapter there is nothing more to load, unlike loadMoreComplete, which allows
        // further requests.
        adapter.loadMoreEnd();
        swipeLayout.setEnabled(true);
    }

    @Override
    public void loadMoreFailed() {
        adapter.loadMoreFail();
        swipeLayout.setEnabled(true);
    }
    //刷新

    @Override
    public void onRefresh() {
        // Load-more stays off during a refresh. refreshSuccess and refreshFailed stop the spinner
        // and turn it back on.
        adapter.setEnableLoadMore(false);
        presenter.onRefresh();
    }

    @Override
    public void refreshSuccess() {
        swipeLayout.setRefreshing(false);
        adapter.setEnableLoadMore(true);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void refreshFailed() {
        swipeLayout.setRefreshing(false);
        adapter.setEnableLoadMore(true);
        // After a failed refresh, the empty view appears only if the adapter holds no items, so an
        // earlier list stays visible.
        if(adapter.getData()==null||adapter.getData().size()==0){
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
