/*
 * Shows the bean flow list as pages of 20 fetched from the server, appending each page to
 * beansList and showing an empty text when nothing has loaded. initData requests the page at
 * pageIndex, and showBeans updates the paging state and the view. loadMore, triggered by the
 * scroll listener, asks for the next page while hasMore is true. Event 1050 clears the list and
 * reloads from page 0.
 */
package net.alvirix.wallet.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.adapter.BeansFlowAdapter;
import net.alvirix.wallet.adapter.recyclerview.SpaceItemDecoration;
import net.alvirix.wallet.listener.RecyclerOnNextListener;
import net.alvirix.wallet.net.ErrorNode;
import net.alvirix.wallet.net.HttpResponse;
import net.alvirix.wallet.net.build.OrderBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.node.BeansFlowNode;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.node.RxBusEvent;

/**
 * 描述: 哔豆流水 Fragment
 */

public class BeansFlowFragment extends BaseFragment {

    private Context context;
    private View rootView;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private BeansFlowAdapter adapter;
    private List<BeansFlowNode.BeansListBean> beansList;

    /**
     * Next page to request; advanced only after a full page arrives.
     */
    private int pageIndex = 0;
    private int pageSize = 20;
    /**
     * Whether another page may exist. It is also held false while a request is in flight, so
     * scrolling cannot fire duplicate requests.
     */
    private boolean hasMore = true;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and loaded once and then reused. It is detached from any old parent
        // first, because Android refuses to add a view that already has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_beans, container, false);
            initView();
            initData();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void initView() {
        super.initView();

        emptyText = (TextView) rootView.findViewById(R.id.empty);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new SpaceItemDecoration(context, 5));
        adapter = new BeansFlowAdapter(context, null);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerOnNextListener() {
            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);
                loadMore();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        HttpClient.getInstance().enqueue(OrderBuild.getBeansFlow(pageIndex, pageSize), new BaseResponseHandler<BeansFlowNode>(context, BeansFlowNode.class) {
            @Override
            public void onSuccess(HttpResponse response) {
                super.onSuccess(response);
                BeansFlowNode node  = (BeansFlowNode) response.getObject();
                if (node != null && node.getBeans_list() != null && node.getBeans_list().size() != 0) {
                    showBeans(node.getBeans_list());
                } else {
                    showBeans(null);
                }
            }

            @Override
            public void onFailure(int statusCode, ErrorNode errorNode) {
                super.onFailure(statusCode, errorNode);
                showBeans(null);
            }
        });
    }

    private void showEmpty() {
        hasMore = false;
        emptyText.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    private void showBeans(List<BeansFlowNode.BeansListBean> list) {
        // A page of exactly pageSize items suggests more remain. For example, a first reply of 20
        // moves pageIndex to 1 and keeps hasMore; a second reply of 7 sets hasMore false and stops
        // paging. A null list, from a failure or an empty reply, also ends paging.
        if (list != null && list.size() == pageSize) {
            hasMore = true;
            pageIndex++;
        } else {
            hasMore = false;
        }

        if (beansList == null) beansList = new ArrayList<>();
        if (list != null) beansList.addAll(list);

        if (beansList.size() == 0) {
            showEmpty();
        } else {
            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The adapter gets the whole accumulated list, not just the new page; a null page
            // leaves the shown rows untouched.
            if (list != null) adapter.setNewData(beansList);
        }
    }

    private void loadMore() {
        if (hasMore) {
            // Cleared before the request and set again by showBeans when the reply arrives.
            hasMore = false;
            initData();
        }
    }

    @Override
    public void call(RxBusEvent event) {
        switch (event.getId()) {
            case 1050:
                // hasMore is not reset here; showBeans sets it from the first page's reply.
                if (beansList != null) beansList.clear();
                pageIndex = 0;
                initData();
                break;
        }
        super.call(event);
    }
}
