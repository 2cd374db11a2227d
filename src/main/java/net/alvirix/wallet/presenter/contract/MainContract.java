/*
 * Pairs the main screen presenter with a view that selects or clears a tab given by its integer
 * index.
 */
package net.alvirix.wallet.presenter.contract;

public class MainContract {

    public interface IMainPresenter {

        void shareAPPSuccess();

        void isShowMineNew();

    }

    public interface IMainView {

        void setTabSelection(int index);

        void clearSelection(int index);

    }

}
