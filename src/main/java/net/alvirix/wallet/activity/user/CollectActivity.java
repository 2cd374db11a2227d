/*
 * Shows the user's collections in two tabs: saved articles (LoveArticleFragment) and liked items
 * (LoveStoreFragment). Tab titles come from string resources at the same index as each fragment.
 * The presenter is used only to adjust the tab indicator width after the tabs exist.
 */
package net.alvirix.wallet.activity.user;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.fragment.LoveArticleFragment;
import net.alvirix.wallet.fragment.LoveStoreFragment;
import net.alvirix.wallet.presenter.CollectPresenter;
import net.alvirix.wallet.presenter.contract.CollectContract;
import net.alvirix.wallet.util.TitleBarBuilder;

/**
 * 我的收藏：收藏的文章、喜欢的好物
 */
public class CollectActivity extends BaseActivity implements CollectContract.ICollectView {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CollectPresenter presenter;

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
        return R.layout.activity_collect;
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        new TitleBarBuilder(this).setTitle(R.string.love_title);
    }

    @Override
    public void initView() {
        super.initView();
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = new CollectPresenter(this, this);
    }

    @Override
    public void initViewData() {
        super.initViewData();
        // setupWithViewPager builds the tabs from the adapter's page titles, so the adapter must
        // be set first. The indicator width can only be adjusted after that.
        viewPager.setAdapter(new CollectPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        presenter.setTabLayoutIndicatorWidth(tabLayout);
    }

    /**
     * A non-static inner class, so getPageTitle can call the activity's getString.
     */
    class CollectPagerAdapter extends FragmentPagerAdapter {
        /**
         * fragments and titles are matched by index and must stay the same length. getCount uses
         * fragments.length, so a missing title would fail in getPageTitle.
         */
        private Fragment[] fragments = {new LoveArticleFragment(), new LoveStoreFragment()};
        private int[] titles = {R.string.collect_article, R.string.collect_store};

        public CollectPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance made with this adapter instead of creating a new one per call.
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(titles[position]);
        }
    }
}
