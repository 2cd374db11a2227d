/*
 * Loads the user's phone charge history once on create through HttpClient and the request from
 * ApiBuild.getChargeHistoryList. A non-empty result goes into PhoneChargeHistoryAdapter; an empty
 * result or a failure shows the empty view instead. A tap on a row opens
 * PhoneChargeSuccessActivity for that order.
 */
package net.alvirix.wallet.activity.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.adapter.PhoneChargeHistoryAdapter;
import net.alvirix.wallet.net.ChargeListNode;
import net.alvirix.wallet.net.ErrorNode;
import net.alvirix.wallet.net.HttpResponse;
import net.alvirix.wallet.net.build.ApiBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.util.TitleBarBuilder;

/**
 * 话费充值记录，点一条看订单详情
 */
public class ChargeListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private View emptyView;
    /**
     * Starts with null data and is filled only by setNewData in onSuccess.
     */
    private PhoneChargeHistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        initView();
        initData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_charge_list;
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        new TitleBarBuilder(this).setTitle(R.string.charge_history);
    }

    @Override
    public void initView() {
        super.initView();
        emptyView = findViewById(R.id.emptyLin);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PhoneChargeHistoryAdapter(this, null);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The position indexes adapter.getData(), which is the list set on success.
                PhoneChargeSuccessActivity.startActivityOrder(ChargeListActivity.this, adapter.getData().get(position));
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // The request is asynchronous; the handler parses the body as ChargeListNode and the
        // callbacks update the views.
        HttpClient.getInstance().enqueue(ApiBuild.getChargeHistoryList(), new BaseResponseHandler<ChargeListNode>(this, ChargeListNode.class) {
            @Override
            public void onSuccess(HttpResponse response) {
                super.onSuccess(response);
                ChargeListNode node = (ChargeListNode) response.getObject();
                // A null node, a null list and an empty list all fall through to the empty view.
                if (node != null && node.getList() != null && node.getList().size() != 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter.setNewData(node.getList());
                } else {
                    showEmpty();
                }
            }

            @Override
            public void onFailure(int statusCode, ErrorNode errorNode) {
                super.onFailure(statusCode, errorNode);
                // A failure also shows the empty view; this screen makes no retry.
                showEmpty();
            }
        });
    }

    /**
     * The inverse of the success branch: it hides the list and shows the empty layout.
     */
    private void showEmpty() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }
}
