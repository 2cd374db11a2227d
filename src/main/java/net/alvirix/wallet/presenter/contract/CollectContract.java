/*
 * Contract whose view side declares nothing; the presenter only sets a TabLayout's indicator
 * width.
 */
package net.alvirix.wallet.presenter.contract;

import android.support.design.widget.TabLayout;

public class CollectContract {

    public interface ICollectView {

    }

    public interface ICollectPresenter {
        void setTabLayoutIndicatorWidth(TabLayout tabLayout);
    }

}
