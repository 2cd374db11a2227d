/*
 * Shows the theme catalogue in a grid and delegates loading, item taps and buying to a
 * SkinListPresenter, which hands lists back through updateAdapter. The title bar's right text
 * opens SkinMineActivity. RxBus events drive the rest. Event 1031 calls the buy API and, on a true
 * result, sends 1034 with the same id. Event 1034 passes the id to presenter.buyTheme, 1033 toasts
 * the download result and reloads the list, and 1030 refreshes the skin and the adapter's in-use
 * marks.
 */
package net.alvirix.wallet.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.umeng.socialize.UMShareAPI;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.adapter.SkinAdapter;
import net.alvirix.wallet.net.ErrorNode;
import net.alvirix.wallet.net.HttpResponse;
import net.alvirix.wallet.net.build.SkinBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.Theme;
import net.alvirix.wallet.node.ThemeBuyNode;
import net.alvirix.wallet.presenter.SkinListPresenter;
import net.alvirix.wallet.presenter.contract.SkinListContract;
import net.alvirix.wallet.util.TitleBarBuilder;
import net.alvirix.wallet.util.ToastUtil;

public class SkinListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SkinListContract.ISkinView {

    private SkinListPresenter presenter;

    private GridView skinGrid;
    private SkinAdapter skinAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before initRMethod asks it for the list, and the adapter must
        // be set in initViewData before the presenter can call updateAdapter.
        initTitleBar();
        initPresenter();
        initView();
        initViewData();
        initRMethod();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_skin_list;
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        new TitleBarBuilder(this, TitleBarBuilder.TitleBar_Model.RIGHT_TEXT).setTitle(R.string.mine_skin).setRightText(R.string.mine).setRightTextClick(this);
    }

    @Override
    public void initView() {
        super.initView();
        skinGrid = (GridView) findViewById(R.id.skin_gridview);
        skinGrid.setOnItemClickListener(this);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = new SkinListPresenter(this, this);
    }

    @Override
    public void initRMethod() {
        super.initRMethod();
        presenter.getThemeList();
    }

    @Override
    public void initViewData() {
        super.initViewData();
        skinAdapter = new SkinAdapter(this);
        skinGrid.setAdapter(skinAdapter);
    }

    @Override
    public void updateAdapter(List<Theme> themeList) {
        // Replaces the adapter's data with the list the presenter delivers.
        skinAdapter.setParams(themeList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right://我的皮肤
                Intent intent = new Intent(SkinListActivity.this, SkinMineActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void call(RxBusEvent event) {
        switch (event.getId()) {
            case 1030://更新皮肤
                updateSkin();
                skinAdapter.updateSkinUse();
                break;
            case 1031:
                // Declared final so the response handler can send the same id back out in event
                // 1034.
                final int themeId = (int) event.getObject();
                HttpClient.getInstance().enqueue(SkinBuild.buyTheme(themeId), new BaseResponseHandler<ThemeBuyNode>(this, ThemeBuyNode.class) {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        super.onSuccess(response);
                        ThemeBuyNode node = (ThemeBuyNode) response.getObject();
                        // A response counts as a purchase only when isResult is true; a false
                        // result and a failed request both show the same buy-fail toast.
                        if (node.isResult()) {
                            RxBus.getDefault().send(new RxBusEvent(1034, themeId));

                        } else {
                            ToastUtil.makeToast(context, R.string.skin_buy_fail);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, ErrorNode errorNode) {
                        super.onFailure(errorCode, errorNode);
                        ToastUtil.makeToast(context, R.string.skin_buy_fail);
                    }
                });
                break;
            case 1033://下载皮肤
                boolean downResult = (boolean) event.getObject();
                if (downResult) {
                    ToastUtil.makeToast(this, R.string.skin_down_success);
                } else {
                    ToastUtil.makeToast(this, R.string.skin_down_fail);
                }
                // The list is reloaded after either outcome so that each item's state reflects the
                // download.
                initRMethod();
                break;
            case 1034:
                int themeId1 = (int) event.getObject();
                presenter.buyTheme(themeId1);
                break;
        }
        // Every event, including unhandled ones, is also passed to the base class.
        super.call(event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the position is passed; the presenter resolves which theme it refers to.
        presenter.clickItem(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMShareAPI in addition to the base class.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
