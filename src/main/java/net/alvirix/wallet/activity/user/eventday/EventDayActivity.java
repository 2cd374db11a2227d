/*
 * Lists event days from EventDayPresenter and switches between the list and an empty placeholder.
 * onCreate builds title bar, views and presenter before the first query, which needs the
 * presenter. A row tap opens EventDayEditActivity with that entry as the "object" extra. The title
 * bar's right image opens EventDayTypeDialog to start a new entry, and bus event 1062 re-runs the
 * query.
 */
package net.alvirix.wallet.activity.user.eventday;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.adapter.EventDayAdapter;
import net.alvirix.wallet.dialog.EventDayTypeDialog;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.db.EventDayNode;
import net.alvirix.wallet.presenter.EventDayPresenter;
import net.alvirix.wallet.presenter.contract.EventDayContract;
import net.alvirix.wallet.util.TitleBarBuilder;

/**
 * 周期提醒列表，右上角选类型新建，点一条修改
 */
public class EventDayActivity extends BaseActivity implements View.OnClickListener, EventDayContract.IEventDayView {
    private RecyclerView recyclerView;
    private View emptyView;
    private EventDayAdapter adapter;
    private EventDayPresenter presenter;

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
        return R.layout.activity_event_day;
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        new TitleBarBuilder(this, TitleBarBuilder.TitleBar_Model.RIGHT_IMAGE)
                .setTitle(R.string.mine_event_day)
                .setRightImage(R.drawable.top_bar_add)
                .setRightText(R.string.add)
                .setRightImageClick(this);
    }

    @Override
    public void initView() {
        super.initView();
        emptyView = findViewById(R.id.emptyLin);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data; rows arrive through updateEventDayNodes.
        adapter = new EventDayAdapter(this, null);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                Intent intent = new Intent(EventDayActivity.this, EventDayEditActivity.class);
                // The position indexes the adapter's current data, as last set by setNewData.
                intent.putExtra("object", adapter.getData().get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = new EventDayPresenter(this, this);
    }

    @Override
    public void initViewData() {
        super.initViewData();
        presenter.queryEventDayNodes();
    }

    @Override
    public void onClick(View v) {
        // Only the title bar registers this listener, so any click here means add.
        new EventDayTypeDialog(this).show();
    }

    @Override
    public void updateEventDayNodes(List<EventDayNode> eventDays) {
        // Both views are reset because an earlier updateEmptyData may have hidden the list.
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        adapter.setNewData(eventDays);
    }

    @Override
    public void updateEmptyData() {
        // The adapter keeps its previous rows; they are only hidden.
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void call(RxBusEvent event) {
        switch (event.getId()) {
            case 1062:
                // The result of the reload comes back through one of the two update callbacks
                // above.
                presenter.queryEventDayNodes();
                break;
        }
        // Every event also reaches the base activity.
        super.call(event);
    }
}
