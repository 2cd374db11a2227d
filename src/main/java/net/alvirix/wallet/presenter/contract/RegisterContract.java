/*
 * Pairs a sign-up presenter with a view that runs a code countdown and supplies the phone number,
 * password and SMS code through getters, so the presenter reads that input from the view instead
 * of taking it as arguments.
 */
package net.alvirix.wallet.presenter.contract;

import android.app.Activity;
import android.content.Context;

public class RegisterContract {

    public interface IRegisterView {

        void startCountTime();

        void finishCountTime();

        void loginSuccess();

        String getPhoneNumber();

        String getPassword();

        String getSmsCode();

        void switchUserContract();

        void goUserContract();

    }

    public interface RegisterPresenter {

        void validation(Activity context);

        void validation2(Activity context);

        void singUp(Activity context);

        void sendCode(Activity context, String ZoneCode);

        void loginSuccess(Context context);

    }

}
