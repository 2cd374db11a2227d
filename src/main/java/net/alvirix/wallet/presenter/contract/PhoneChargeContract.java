/*
 * Pairs a phone top-up presenter, which listens to an EditText and loads a price list, with a view
 * that is told the outcome of checking the typed number.
 */
package net.alvirix.wallet.presenter.contract;

import android.widget.EditText;

import java.util.List;

import net.alvirix.wallet.net.node.PhoneChargeNode;

public class PhoneChargeContract {

    public interface IPhoneChargePresenter {

        void inputListener(EditText editText);

        void getChargeList();

        void itemClick(String phoneNumber, PhoneChargeNode.PriceListBean bean);

    }

    public interface IPhoneChargeView {

        void regularPhoneSuccess(String phoneNumber);

        void regularPhoneError();

        void regularPhoneGone();

        void updateEmpty();

        void updateDefaultPhone(String phoneNumber);

        /**
         * Gets the price list together with a separate isEmpty flag.
         */
        void updatePhoneCharge(List<PhoneChargeNode.PriceListBean> data, boolean isEmpty);

    }

}
