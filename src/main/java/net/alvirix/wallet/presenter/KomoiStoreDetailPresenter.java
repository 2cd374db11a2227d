/*
 * Fetches the detail of one store item by its id through HttpClient and passes it to the view. The
 * callback runs asynchronously, and the view is updated only when the response reports success and
 * carries data.
 */
package net.alvirix.wallet.presenter;

import android.content.Context;

import net.alvirix.wallet.net.ErrorNode;
import net.alvirix.wallet.net.HttpResponse;
import net.alvirix.wallet.net.build.KomoiStoreBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.node.KomoiStoreDetailNode;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.presenter.contract.KomoiStoreDetailContract;

public class KomoiStoreDetailPresenter implements KomoiStoreDetailContract.IKomoiStoreDetailPresenter {

    private Context context;
    private KomoiStoreDetailContract.IKomoiStoreDetailView storeDetailView;

    public KomoiStoreDetailPresenter(Context context,
                                     KomoiStoreDetailContract.IKomoiStoreDetailView storeDetailView) {
        this.context = context;
        this.storeDetailView = storeDetailView;
    }

    @Override
    public void getStoreDetail(String item_id) {
        HttpClient.getInstance().enqueue(KomoiStoreBuild.getStoreDetail(item_id), new BaseResponseHandler<KomoiStoreDetailNode>(context,
                KomoiStoreDetailNode.class) {
            @Override
            public void onSuccess(HttpResponse httpResponse) {
                super.onSuccess(httpResponse);
                KomoiStoreDetailNode komoiStoreDetailNode = (KomoiStoreDetailNode) httpResponse.getObject();
                // When the result flag is false or data is null, the view is not updated and
                // nothing else tells it.
                if (komoiStoreDetailNode.isResult() && komoiStoreDetailNode.getData() != null) {
                    storeDetailView.updateStoreDetail(komoiStoreDetailNode);
                }
            }

            // Failure is left to the base handler; the view is not told.
            @Override
            public void onFailure(int status, ErrorNode errorNode) {
                super.onFailure(status, errorNode);
            }
        });
    }
}
