/*
 * Shows the user's bean balance above a three-tab pager of task, welfare and flow pages, opening
 * on the tab index passed in the launching intent. onCreate runs its init steps in a fixed order:
 * the intent is read and the presenter built before initData uses the start index and the
 * presenter, and the views are found before the balance is written into them. The balance is read
 * from the shared user node in PeopleNodeManager, and it is read again whenever the bus delivers
 * event 1021. The title-bar help icon opens a web page, while the store button only logs an
 * analytics event and shows a toast.
 */
package net.alvirix.wallet.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.activity.web.BaseWebViewActivity;
import net.alvirix.wallet.fragment.BeansFlowFragment;
import net.alvirix.wallet.fragment.BeansTaskFragment;
import net.alvirix.wallet.fragment.BeansWelfareFragment;
import net.alvirix.wallet.net.node.UserNode;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.presenter.BeansCenterPresenter;
import net.alvirix.wallet.presenter.contract.BeansCenterContract;
import net.alvirix.wallet.util.TitleBarBuilder;
import net.alvirix.wallet.util.ToastUtil;

public class BeansCenterActivity extends BaseActivity implements View.OnClickListener, BeansCenterContract.IBeansCenterView {

    private TabLayout tabLayout;

    private ViewPager viewPager;

    private TextView beansNumView;

    private BeansCenterPresenter presenter;

    /**
     * Tab to show first, read from the "object" int extra with 0 as the default; 0 is the task
     * tab, 1 welfare and 2 the flow list, matching the adapter's order.
     */
    private int startIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntent();
        initPresenter();
        initTitleBar();
        initView();
        initData();
        updateViewData();
        updateSkin();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_beans_center;
    }

    @Override
    public void initIntent() {
        super.initIntent();
        startIndex = getIntent().getIntExtra("object", 0);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = new BeansCenterPresenter(this, this);
    }

    @Override
    public void initView() {
        super.initView();
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        beansNumView = (TextView) findViewById(R.id.beans_num);
        findViewById(R.id.beans_store).setOnClickListener(this);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // RIGHT_IMAGE mode adds the help icon, and its click is delivered to this activity's
        // onClick.
        new TitleBarBuilder(this, TitleBarBuilder.TitleBar_Model.RIGHT_IMAGE)
                .setPinkBg()
                .setTitle(R.string.mine_beans)
                .setLeftImage(R.drawable.top_bar_back_white)
                .setTitleColor(R.color.white)
                .setRightImage(R.drawable.top_bar_help)
                .setRightText(R.string.title_help)
                .setRightImageClick(this);
    }

    @Override
    public void initData() {
        super.initData();
        // The adapter must be set before setupWithViewPager so the tabs are built from its page
        // titles; setCurrentItem comes last so it selects a tab that already exists.
        viewPager.setAdapter(new BeansPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        //设置宽度
        presenter.setTabLayoutIndicatorWidth(tabLayout);
        // ViewPager clamps an out-of-range index, so an extra of 5 lands on the last tab (index 2)
        // and a negative one lands on the first.
        viewPager.setCurrentItem(startIndex);
    }

    @Override
    public void updateViewData() {
        super.updateViewData();
        UserNode userNode = PeopleNodeManager.getInstance().getUserNode();
        // TextUtils.isEmpty treats both null and "" as empty, so a user with no beans value sees 0
        // instead of a blank field.
        String beans = TextUtils.isEmpty(userNode.getBeans()) ? "0" : userNode.getBeans();
        beansNumView.setText(beans);
    }

    @Override
    public void updateSkin() {
        super.updateSkin();
        // Registers R.id.skin against the "color5" key in the inherited skin map before it is
        // applied, so that view is recolored with the current skin.
        mapSkin.put(R.id.skin, "color5");
        skinResourceUtil.changeSkin(mapSkin);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.beans_store:
                // The store is not opened here: the tap is only counted as the "beans_store"
                // analytics event and a toast is shown.
                MobclickAgent.onEvent(this, "beans_store");
                ToastUtil.makeToast(this, R.string.beans_store_forward);
                break;
            case R.id.title_right:
                BaseWebViewActivity.startActivity(this, getString(R.string.beans_help),
                        "http://help.example/beans/index.html");
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to UMShareAPI so that share flows started from this screen receive
        // their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void call(RxBusEvent event) {
        // Event 1021 re-reads the balance from the user node; every event, handled or not, is then
        // passed on to the base class.
        switch (event.getId()) {
            case 1021:
                updateViewData();
                break;
            default:
                break;
        }
        super.call(event);
    }

    /**
     * A non-static inner class, so it can call the activity's getResources for the titles. The
     * fragments are created once in the constructor, and FragmentPagerAdapter keeps attached
     * fragments in the FragmentManager, calling getItem only for a position it has not added yet.
     */
    class BeansPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        /**
         * Parallel to fragments, so index i titles page i; both lists must be extended together
         * because getCount reads only the size of fragments.
         */
        private List<String> titles;

        public BeansPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<>();
            fragments.add(new BeansTaskFragment());
            fragments.add(new BeansWelfareFragment());
            fragments.add(new BeansFlowFragment());
            titles = new ArrayList<>();
            titles.add(getResources().getString(R.string.beans_task));
            titles.add(getResources().getString(R.string.beans_welfare));
            titles.add(getResources().getString(R.string.beans_list));
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in the constructor for positions 0 to 2; any other index
            // throws from the list.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
