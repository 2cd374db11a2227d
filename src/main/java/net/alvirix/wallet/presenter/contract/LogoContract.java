/*
 * Pairs the launch screen presenter with a view that shows a network logo either as a Bitmap or as
 * an animated GifDrawable, and then starts the main screen.
 */
package net.alvirix.wallet.presenter.contract;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.RelativeLayout;

import pl.droidsonroids.gif.GifDrawable;

public class LogoContract {

    public interface ILogoPresenter {

        void updateVersion();

        void getMessageList();

        /**
         * Returns a boolean, while the view's method of the same name takes the Bitmap to show.
         */
        boolean showNetLogoImage();

        void saveLogoImage(String path);

        void showGuide(Handler handler);

        void updateVersionData(RelativeLayout rl_install, RelativeLayout rl_update_data);

        void clickNetLogo();

    }

    public interface ILogoView {

        void showNetLogoImage(Bitmap bitmap);

        void showNetLogoGif(GifDrawable drawable);

        void startMainScreen();

    }

}
