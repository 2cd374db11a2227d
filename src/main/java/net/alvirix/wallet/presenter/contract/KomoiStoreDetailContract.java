/*
 * Contract where the presenter fetches a store detail by an id string, and the view receives it as
 * a KomoiStoreDetailNode.
 */
package net.alvirix.wallet.presenter.contract;

import net.alvirix.wallet.net.node.KomoiStoreDetailNode;

public class KomoiStoreDetailContract {

    public interface IKomoiStoreDetailView {
        void updateStoreDetail(KomoiStoreDetailNode storeDetailNode);
    }

    public interface IKomoiStoreDetailPresenter {
        void getStoreDetail(String id);
    }

}
