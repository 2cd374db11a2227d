/*
 * Lists account-book scenes for the current user's role. Tapping a scene either starts creating a
 * book from it or, in pick mode, returns the scene id to the caller. The presenter queries scenes
 * by role and delivers them to updateAdapter with a footer view, and loadMoreAdapter appends more
 * scenes and removes that footer. Bus event 1023 closes the screen.
 */
package net.alvirix.wallet.activity.account;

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
import net.alvirix.wallet.adapter.SceneAdapter;
import net.alvirix.wallet.adapter.recyclerview.SpaceItemDecoration;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.SceneNode;
import net.alvirix.wallet.presenter.ScenePresenter;
import net.alvirix.wallet.presenter.contract.SceneContract;
import net.alvirix.wallet.util.TitleBarBuilder;

/**
 *
 * 账本创建
 */

public class AccountSceneActivity extends BaseActivity implements SceneContract.IAccountTypeView {

    private RecyclerView recyclerView;
    private ScenePresenter presenter;
    private SceneAdapter adapter;
    /**
     * Role passed to the scene query. It is taken from the logged-in user's node, with 0 replaced
     * by 2.
     */
    private int role;
    private boolean pickMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntent();
        initTitleBar();
        initPresenter();
        initView();
        // initData must run before initRMethod because the query uses role. initView must run
        // earlier still so recyclerView exists when updateAdapter is called.
        initData();
        initRMethod();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_account_scene;
    }

    @Override
    public void initIntent() {
        super.initIntent();
        //为true时把所选场景id返回给调用方
        pickMode = getIntent().getBooleanExtra("start_type",false);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        new TitleBarBuilder(this).setTitle(R.string.book_scene_title);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = new ScenePresenter(this, this);
    }

    @Override
    public void initView() {
        super.initView();
        recyclerView = (RecyclerView) findViewById(R.id.listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceItemDecoration(this,15));
    }

    @Override
    public void initData() {
        super.initData();
        role = PeopleNodeManager.getInstance().getUserNode().getRole();
        // A stored role of 0 is queried as 2, and any other role is sent unchanged.
        if(role==0){
            role = 2;
        }
    }

    @Override
    public void initRMethod() {
        super.initRMethod();
        presenter.queryCharactarBook(role);
    }

    @Override
    public void updateAdapter(List<SceneNode> lists, View footerView) {
        // Each call builds a new adapter and assigns it to the field. The tap listener reads that
        // field when a row is tapped, so it looks up the adapter that is current at that moment.
        adapter = new SceneAdapter(this,lists);
        adapter.openLoadAnimation(1);
        adapter.addFooterView(footerView);
        adapter.setDuration(1000);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter _adapter, View view, int position) {
                // In pick mode, the scene id is returned as the object extra with RESULT_OK and
                // the screen closes. Otherwise the presenter handles the chosen scene.
                if (pickMode) {
                    Intent intent = new Intent();
                    intent.putExtra("object",adapter.getData().get(position).getScene_id());
                    setResult(RESULT_OK,intent);
                    finish();
                } else {
                    presenter.itemClick(adapter.getData().get(position));
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadMoreAdapter(List<SceneNode> lists) {
        // New scenes are appended after the existing ones and the footer is removed, so no footer
        // remains after the first load-more.
        adapter.addData(lists);
        adapter.removeAllFooterView();
    }

    @Override
    public void call(RxBusEvent event) {
        super.call(event);
        switch (event.getId()) {
            // Event 1023 closes the screen after the base class has handled it.
            case 1023:
                finish();
                break;
        }
    }

}
