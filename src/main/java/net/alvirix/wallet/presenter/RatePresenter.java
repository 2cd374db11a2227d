/*
 * Fetches exchange rates from the server and caches them in SharedPreferences through SPUtils. The
 * JSON text of the rate list is stored under the key "exchange_rate", overwriting any earlier
 * value. Nothing is written when the response has no object or an empty list, so the last good
 * rates stay in the cache. Failures are left to BaseResponseHandler.
 */
package net.alvirix.wallet.presenter;

import android.content.Context;

import java.util.List;

import net.alvirix.wallet.net.ErrorNode;
import net.alvirix.wallet.net.HttpResponse;
import net.alvirix.wallet.net.build.ApiBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.node.ExchangeRateNode;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.presenter.contract.RateContract;
import net.alvirix.wallet.util.PinkJSON;
import net.alvirix.wallet.util.SPUtils;

public class RatePresenter implements RateContract.IRatePresenter {
    private Context context;
    private RateContract.IRateView rateView;

    public RatePresenter(Context context, RateContract.IRateView rateView) {
        this.context = context;
        this.rateView = rateView;
    }

    @Override
    public void getExchangeRateData() {
        HttpClient.getInstance().enqueue(ApiBuild.getExchangeRate(), new BaseResponseHandler<ExchangeRateNode>(context, ExchangeRateNode.class) {
            @Override
            public void onSuccess(HttpResponse response) {
                // The base handler runs first, and then the parsed ExchangeRateNode is read from
                // the response.
                super.onSuccess(response);
                ExchangeRateNode node = (ExchangeRateNode) response.getObject();
                if (node != null && node.getLists() != null) {
                    List<ExchangeRateNode.ListsBean> lists = node.getLists();
                    // An empty list is skipped so that it does not overwrite rates cached earlier.
                    if (lists.size() != 0) {
                        SPUtils.put(context, "exchange_rate", PinkJSON.toJSON(lists));
                    }
                }
            }

            @Override
            public void onFailure(int errorType, ErrorNode node) {
                super.onFailure(errorType, node);
            }
        });
    }
}
