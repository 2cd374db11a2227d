/*
 * Shows the user's themes in a grid and keeps the grid in step with theme events. A
 * SkinMinePresenter built with this activity as its view loads the list through getThemeList, and
 * the list reaches the SkinAdapter through updateAdapter. Bus events either refresh which skin is
 * marked in use or reload the whole list.
 */
package net.alvirix.wallet.activity.user;

import android.os.Bundle;
import android.widget.GridView;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.adapter.SkinAdapter;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.Theme;
import net.alvirix.wallet.presenter.SkinMinePresenter;
import net.alvirix.wallet.presenter.contract.SkinMineContract;
import net.alvirix.wallet.util.TitleBarBuilder;

/**
 * 皮肤列表界面
 */
public class SkinMineActivity extends BaseActivity implements SkinMineContract.ISkinView {


    private SkinMinePresenter presenter;

    private SkinAdapter adapter;

    private GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // The presenter must exist before initRMethod asks it for themes, and the adapter from
        // initView should exist before any list is handed back to updateAdapter.
        initPresenter();
        initView();
        initTitleBar();
        initRMethod();
    }

    @Override
    protected int getLayoutResId(){
        return R.layout.activity_skin_mine;
    }

    @Override
    public void initView(){
        super.initView();

        gridView = (GridView) findViewById(R.id.skin_gridview);
        adapter = new SkinAdapter(this);
        gridView.setAdapter(adapter);
    }

    @Override
    public void initPresenter(){
        super.initPresenter();

        presenter = new SkinMinePresenter(this, this);
    }

    @Override
    public void initTitleBar(){
        super.initTitleBar();

        new TitleBarBuilder(this).setTitle(R.string.mine);
    }

    @Override
    public void initRMethod(){
        super.initRMethod();
        presenter.getThemeList();
    }

    @Override
    public void updateAdapter(List<Theme> themesList){
        adapter.setParams(themesList);
    }

    @Override
    public void call(RxBusEvent event) {
        switch (event.getId()) {
            // skin changed
            case 1030:
                updateSkin();
                adapter.updateSkinUse();
                break;
            // skin info changed
            case 1033:
                // Reloading goes through initRMethod, so the presenter fetches the list again
                // instead of the adapter being patched here.
                initRMethod();
                break;
        }
        super.call(event);
    }
}
