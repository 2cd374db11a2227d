/*
 * Pairs a profile edit presenter, which sends a JSONObject of fields, changes sex and location and
 * binds third-party accounts, with a view that is told of success, failure and the list of bound
 * accounts.
 */
package net.alvirix.wallet.presenter.contract;

import android.content.Context;

import java.util.List;

import net.alvirix.wallet.net.node.AuthData;
import net.alvirix.wallet.net.node.BindThirdNode;

import org.json.JSONObject;

public class UpdateUserInfoContract {

    public interface IUpdateUserInfoView {

        void updateFailed();

        void updateSuccess();

        void updateBindData(List<BindThirdNode> data);

    }

    public interface IUpdateUserInfoPresenter {

        void updateUserInfo(Context context, JSONObject params);

        void getUserInfo(Context context);

        void updateSex(int checkedId);

        void updateLocation(int provinceId, int cityId);

        void bindAuthData(AuthData authData);

        /**
         * Takes the bind list together with the phone number to show.
         */
        void showBindData(List<BindThirdNode> data, String phoneNumber);

        void itemClickBind(int position);

    }

}
