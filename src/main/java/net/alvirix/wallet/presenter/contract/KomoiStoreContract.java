/*
 * Contract for a paged store list. The presenter fetches, refreshes and loads more, and supplies a
 * header view, an empty view and a sticky decoration. The view gets the list plus separate
 * success, end and failure callbacks for refresh and load-more.
 */
package net.alvirix.wallet.presenter.contract;

import android.view.View;

import java.util.List;

import net.alvirix.wallet.net.node.KomoiStoreItemEntity;
import net.alvirix.wallet.view.sticky.PowerfulStickyDecoration;

public class KomoiStoreContract {

    public interface IKomoiStoreView {
        void updateStoreList(List<KomoiStoreItemEntity> storeItemEntities);

        void updateEmptyView();

        void loadMoreSuccess();

        void loadMoreEnd();

        void loadMoreFailed();

        void refreshSuccess();

        void refreshFailed();
    }

    public interface IKomoiStorePresenter {

        void getStoreList();

        void onItemClickStore(int position);

        void onRefresh();

        void loadMoreData();

        View getHeadView();

        View getEmptyView();

        PowerfulStickyDecoration getDecoration();
    }
}
