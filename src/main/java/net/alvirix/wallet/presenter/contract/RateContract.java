/*
 * Pairs an exchange rate presenter with a view interface that declares no methods.
 */
package net.alvirix.wallet.presenter.contract;

public class RateContract {

    public interface IRateView {

    }

    public interface IRatePresenter {

        void getExchangeRateData();

    }

}
