/*
 * Has the same view shape as the skin list contract, but this presenter only loads themes and
 * declares no click method.
 */
package net.alvirix.wallet.presenter.contract;

import java.util.List;

import net.alvirix.wallet.node.Theme;

public class SkinMineContract {

    public interface ISkinView {

        void updateAdapter(List<Theme> data);

    }

    public interface ISkinPresenter {

        void getThemeList();

    }

}
