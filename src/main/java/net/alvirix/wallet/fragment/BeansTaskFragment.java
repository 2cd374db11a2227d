/*
 * Shows the bean task list supplied by BeansTaskPresenter, which calls back updateBeansTaskList
 * with the loaded node. The view is built once on the first onCreateView and reused, and several
 * bus events ask the presenter to reload the list.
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

import net.alvirix.wallet.R;
import net.alvirix.wallet.adapter.BeansTaskAdapter;
import net.alvirix.wallet.adapter.recyclerview.SpaceItemDecoration;
import net.alvirix.wallet.net.node.BeansTaskNode;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.presenter.BeansTaskPresenter;
import net.alvirix.wallet.presenter.contract.BeansTaskContract;

/**
 * 描述: 哔豆任务Fragment
 */

public class BeansTaskFragment extends BaseFragment implements BeansTaskContract.IBeansTaskView {

    private Context context;
    private RecyclerView recyclerView;
    private View rootView;
    private BeansTaskPresenter presenter;
    private BeansTaskAdapter adapter;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_beans, container, false);
            // The presenter is created before initViewData because the adapter receives it and the
            // first load goes through it.
            initPresenter();
            initView();
            initViewData();
        }
        // Detach the cached view from its old parent so it can be returned again.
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
    public void initPresenter() {
        super.initPresenter();
        this.presenter = new BeansTaskPresenter(getActivity(), this);
    }

    @Override
    public void initView() {
        super.initView();
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new SpaceItemDecoration(context, 5));
    }

    @Override
    public void initViewData() {
        super.initViewData();
        adapter = new BeansTaskAdapter(context, null, presenter);
        recyclerView.setAdapter(adapter);
        presenter.getBeansTaskList();
    }

    @Override
    public void updateBeansTaskList(BeansTaskNode node) {
        // Replaces the adapter rows with the job list from the reply.
        adapter.setNewData(node.getJob_list());
    }

    @Override
    public void updateEmptyView() {

    }

    @Override
    public void call(RxBusEvent event) {
        switch (event.getId()) {
            // Events 1021, 1034 and 1051 each trigger a fresh load of the task list.
            case 1021:
            case 1034:
                // 更新一次哔豆任务列表
                presenter.getBeansTaskList();
                break;
            // Event 1050 carries a Boolean. True, as sent after beans are claimed, reloads the
            // tasks through the presenter; false only redraws the existing rows.
            case 1050:
                boolean isUpdateBeans = (Boolean) event.getObject();
                if (isUpdateBeans) {
                    // 领取完哔豆后，刷新任务列表
                    presenter.getBeansTaskList();
                } else {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 1051:
                presenter.getBeansTaskList();
                break;
        }
        super.call(event);
    }
}
