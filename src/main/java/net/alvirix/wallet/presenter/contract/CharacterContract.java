/*
 * Contract where the presenter animates a top RelativeLayout and an ImageView in from the left or
 * right or to the center, and selects a mode. The view reports when animations end and exposes
 * that top layout.
 */
package net.alvirix.wallet.presenter.contract;

import android.widget.ImageView;
import android.widget.RelativeLayout;

public class CharacterContract {

    public interface ICharacterView {
        void animEnd();

        void upAnimEnd();

        RelativeLayout getTopCharacter();
    }

    public interface ICharacterPresenter {

        void leftToCenter(boolean isUp, RelativeLayout topCharacter, ImageView img);

        void rightToCenter(boolean isUp, RelativeLayout topCharacter, ImageView img);

        void startAnimLeftIn(RelativeLayout topCharacter, ImageView img);

        void startAnimRightIn(RelativeLayout topCharacter, ImageView img);

        void selectCharacter(int mode);
    }
}
