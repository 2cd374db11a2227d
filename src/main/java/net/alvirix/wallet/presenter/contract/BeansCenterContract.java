/*
 * Contract whose view side declares nothing; the presenter only sets a TabLayout's indicator
 * width.
 */
package net.alvirix.wallet.presenter.contract;

import android.support.design.widget.TabLayout;

public class BeansCenterContract {

    public interface IBeansCenterView {

    }

    public interface IBeansCenterPresenter {
        void setTabLayoutIndicatorWidth(TabLayout tabLayout);
    }

}
