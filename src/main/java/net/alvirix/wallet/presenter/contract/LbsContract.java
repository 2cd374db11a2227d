/*
 * Contract where the presenter starts location, and the view receives a GeoNode or a
 * no-permissions call.
 */
package net.alvirix.wallet.presenter.contract;

import net.alvirix.wallet.node.GeoNode;

public class LbsContract {

    public interface ILbsView {
        void onLocationChanged(GeoNode node);

        void noPermissions();
    }

    public interface ILbsPresenter {
        void startLocation();
    }

}
