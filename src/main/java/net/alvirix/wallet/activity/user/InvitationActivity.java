/*
 * Shows the user's invitation code, the beans earned and the list of invited users.
 * presenter.getInvitationData fetches the data and answers through updateInvitationCode,
 * updateInvitationData or updateEmptyData. The copy button copies whatever codeView shows, and the
 * share button goes to ShareUtil.shareInvitation.
 */
package net.alvirix.wallet.activity.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.adapter.InvitationUserAdapter;
import net.alvirix.wallet.net.node.InvitationNode;
import net.alvirix.wallet.presenter.InvitationPresenter;
import net.alvirix.wallet.presenter.contract.InvitationContract;
import net.alvirix.wallet.third.share.ShareUtil;
import net.alvirix.wallet.util.TitleBarBuilder;

/**
 * 邀请好友：我的邀请码（可复制）、分享邀请，已邀请的好友及获得的豆豆
 */
public class InvitationActivity extends BaseActivity implements View.OnClickListener, InvitationContract.IInvitationView {
    private TextView codeView, beansView;
    private RecyclerView recyclerView;
    private View emptyView;
    private InvitationUserAdapter adapter;
    private InvitationPresenter presenter;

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
        return R.layout.activity_invitation;
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        new TitleBarBuilder(this).setTitle(R.string.mine_invitation);
    }

    @Override
    public void initView() {
        super.initView();
        codeView = (TextView) findViewById(R.id.invitation_code);
        beansView = (TextView) findViewById(R.id.invitation_beans);
        emptyView = findViewById(R.id.emptyLin);
        findViewById(R.id.copy_code).setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with null data; updateInvitationData fills it.
        adapter = new InvitationUserAdapter(this, null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = new InvitationPresenter(this, this);
    }

    @Override
    public void initViewData() {
        super.initViewData();
        // The only request for data; results arrive through the three update callbacks.
        presenter.getInvitationData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.copy_code:
                // Copies the text on screen, so before the code arrives it copies the layout's
                // text.
                presenter.clipboardCode(codeView.getText().toString());
                break;
            case R.id.share_btn:
                ShareUtil.shareInvitation(this);
                break;
        }
    }

    @Override
    public void updateInvitationCode(String code, boolean hasData) {
        codeView.setText(code);
    }

    @Override
    public void updateInvitationData(List<InvitationNode.ListBean> beanList, String myConCode) {
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        // myConCode is the format argument of the invitation_beans string.
        beansView.setText(getString(R.string.invitation_beans, myConCode));
        adapter.setNewData(beanList);
    }

    @Override
    public void updateEmptyData() {
        // Hides the list and shows the empty layout, the inverse of updateInvitationData.
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }
}
