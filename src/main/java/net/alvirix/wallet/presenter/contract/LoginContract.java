/*
 * Pairs the login presenter, which takes user actions such as a login with a name and password,
 * with the view it reports back to.
 */
package net.alvirix.wallet.presenter.contract;

public class LoginContract {

    public interface ILoginPresenter {

        void getLastTimeUser();

        void login(String userName, String password);

        void loginSuccess();

        void register();

        void forgetPassword(String userName);

        void pinkMarket();

        void validation(String phone, String password);

    }

    public interface ILoginView {

        void loginSuccess();

        void gotoCharacter();

        void loginFirstTime();

        /**
         * Takes a phone number and its country code as separate strings.
         */
        void setLastTimePhone(String phone, String countryCode);

        void setLastTimeThird(String name, String type);

    }

}
