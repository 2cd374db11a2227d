/*
 * Lists the account-book entries of one group member and loads more as the list scrolls. The
 * member comes from a serialized MemberNode extra. If none is given, or its id is 0, the signed-in
 * user is used instead. The presenter loads entries by userId and answers through updateAdapter or
 * updateEmpty. Row and icon clicks are forwarded to it by position. Bus events 1009 and 1010 ask
 * it to delete or update an AccountBookNode.
 */
package net.alvirix.wallet.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.adapter.homeline.HomeRecyclerAdapter;
import net.alvirix.wallet.intface.CommonListener;
import net.alvirix.wallet.listener.RecyclerOnNextListener;
import net.alvirix.wallet.net.node.UserNode;
import net.alvirix.wallet.node.HomeAccountNode;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.MemberNode;
import net.alvirix.wallet.presenter.GroupUserPresenter;
import net.alvirix.wallet.presenter.contract.GroupUserContract;
import net.alvirix.wallet.util.TitleBarBuilder;

/**
 * Description: 成员详情
 */

public class GroupUserActivity extends BaseActivity implements CommonListener.RecyclerViewClickListener, GroupUserContract.IGroupUserView {

    private RecyclerView recyclerView;
    private HomeRecyclerAdapter adapter;
    private TextView emptyView;
    private GroupUserPresenter presenter;
    /**
     * Stays 0 until initIntent; 0 is treated as "no member given".
     */
    private int userId;
    private String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntent();
        initTitleBar();
        initPresenter();
        initView();
        initRMethod();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_group_user;
    }

    @Override
    public void initIntent() {
        super.initIntent();
        Intent intent = getIntent();
        MemberNode member = (MemberNode) intent.getSerializableExtra("object");
        if (null != member) {
            userId = member.getUser_id();
            username = member.getUsername();
        }
        // Covers both a missing extra and a member whose id is 0.
        if (userId == 0) {
            UserNode user = PeopleNodeManager.getInstance().getUserNode();
            userId = user.getId();
            username = user.getUsername();
        }
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // Concatenating with "" turns a null username into the text "null" instead of passing
        // null.
        new TitleBarBuilder(this).setTitle("" + username);
    }

    @Override
    public void initView() {
        super.initView();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HomeRecyclerAdapter(this, false);
        recyclerView.setAdapter(adapter);
        emptyView = (TextView) findViewById(R.id.home_empty);
        // Each next-page request queries the presenter again with the same userId; the call
        // carries no page number.
        recyclerView.addOnScrollListener(new RecyclerOnNextListener() {
            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);
                presenter.queryBookNodes(userId);
            }
        });
        adapter.setRecyclerViewClickListener(this);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = new GroupUserPresenter(this, this);
    }

    @Override
    public void initRMethod() {
        super.initRMethod();
        // First load; the presenter already exists because onCreate runs initPresenter before
        // this.
        presenter.queryBookNodes(userId);
    }

    /**
     * Hides the list and shows the empty text; updateAdapter reverses both.
     */
    @Override
    public void updateEmpty() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateAdapter(List<HomeAccountNode> list) {
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        adapter.setParams(list);
    }

    @Override
    public void onViewClicked(int pos) {
        presenter.onItemClick(pos);
    }

    @Override
    public void typeIconClick(int position) {
        presenter.onTypeIconClick(position);
    }

    /**
     * No action for these adapter callbacks on this screen.
     */
    @Override
    public void eventDayDeleteClick(int position) {

    }

    @Override
    public void eventDayAddBill(int position) {

    }

    @Override
    public void call(RxBusEvent event) {
        super.call(event);
        // For both ids the event object is cast to AccountBookNode; 1009 passes only its id, while
        // 1010 passes the whole node.
        switch (event.getId()) {
            case 1009:
                AccountBookNode node = (AccountBookNode) event.getObject();
                presenter.deleteNode(node.getId());
                break;
            case 1010:
                AccountBookNode accountBookNode = (AccountBookNode) event.getObject();
                presenter.updateNode(accountBookNode);
                break;
        }
    }
}
