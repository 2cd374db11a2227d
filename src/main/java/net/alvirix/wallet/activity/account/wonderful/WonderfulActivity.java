/*
 * Three-tab screen hosting camera, album and template fragments, shown one at a time. It also
 * intercepts startActivity: when opened with a "selector" extra, any intent carrying "path"
 * becomes a result holding the earlier and new paths, instead of launching the next screen. Bus
 * events 1011 and 1068 close it.
 */
package net.alvirix.wallet.activity.account.wonderful;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.fragment.CameraFragment;
import net.alvirix.wallet.fragment.PhotoFragment;
import net.alvirix.wallet.fragment.TemplateFragment;
import net.alvirix.wallet.multiimageselector.bean.SelectedImages;
import net.alvirix.wallet.multiimageselector.utils.ImageSelector;
import net.alvirix.wallet.node.RxBusEvent;

/**
 * 精彩瞬间：拍照、相册、模板三页，选好照片后进入 PhotoFilterActivity 加工。
 * 由 MultiSelectorUtils 打开（带 "selector"）时是账单的选图：拍好或选中的照片不去加工，以 "select_result" 交回
 */
public class WonderfulActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Fragments indexed by tab: 0 camera, 1 album, 2 template. Each stays null until its tab is
     * first selected.
     */
    private Fragment[] fragments = new Fragment[3];
    private TextView[] tabs = new TextView[3];
    /**
     * Starts at -1 so the first selectTab(0) in onCreate is not skipped as a repeat.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        selectTab(0);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_wonderful;
    }

    @Override
    public void initView() {
        super.initView();
        tabs[0] = (TextView) findViewById(R.id.camera_tab);
        tabs[1] = (TextView) findViewById(R.id.photo_tab);
        tabs[2] = (TextView) findViewById(R.id.template_tab);
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_tab:
                selectTab(0);
                break;
            case R.id.photo_tab:
                selectTab(1);
                break;
            case R.id.template_tab:
                selectTab(2);
                break;
        }
    }

    private void selectTab(int index) {
        // Tapping the tab that is already current does nothing.
        if (currentTab == index) {
            return;
        }
        currentTab = index;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.color5 : R.color.color4));
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hides every fragment created so far, then adds the target the first time or shows it
        // again. Fragments are hidden rather than removed, so they stay attached between tab
        // switches.
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
            transaction.add(R.id.content, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        // commitAllowingStateLoss lets the switch go through even after the activity's state has
        // been saved, at the risk of the change not being restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void startActivity(Intent intent) {
        // Covers every startActivity(Intent) call made on this activity.
        ImageSelector selector = (ImageSelector) getIntent().getSerializableExtra("selector");
        // Without a selector, or for an intent with no "path", the launch proceeds normally.
        if (selector == null || !intent.hasExtra("path")) {
            super.startActivity(intent);
            return;
        }
        List<String> paths = new ArrayList<>();
        if (selector.getSelectedImages() != null) {
            paths.addAll(selector.getSelectedImages());
        }
        // The new path is appended after the selector's earlier selection. For example, two
        // selected images plus a new photo give a three-item result.
        paths.add(intent.getStringExtra("path"));
        setResult(RESULT_OK, new Intent().putExtra("select_result", new SelectedImages(paths)));
        finish();
    }

    private Fragment createFragment(int index) {
        // Any index other than 1 or 2 yields the camera fragment.
        switch (index) {
            case 1:
                return new PhotoFragment();
            case 2:
                return new TemplateFragment();
            default:
                return new CameraFragment();
        }
    }

    @Override
    public void call(RxBusEvent event) {
        switch (event.getId()) {
            // Both event ids close the screen, and every event is still passed on to the base
            // class.
            case 1011:
            case 1068:
                finish();
                break;
        }
        super.call(event);
    }
}
