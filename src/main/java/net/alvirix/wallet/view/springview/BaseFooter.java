/*
 * Footer base for SpringView drag handling that answers 0 for the limit, spring and max drag
 * heights, so subclasses override only what they need.
 */
package net.alvirix.wallet.view.springview;

import android.view.View;

public abstract class BaseFooter implements SpringView.DragHander {
    @Override
    public int getDragLimitHeight(View rootView) {
        return 0;
    }

    @Override
    public int getDragSpringHeight(View rootView) {
        return 0;
    }

    @Override
    public int getDragMaxHeight(View rootView) {
        return 0;
    }
}
