/*
 * Maps an AppBarLayout's vertical offset to three states and calls onStateChanged only when the
 * state changes: offset 0 is EXPANDED, an absolute offset reaching the total scroll range is
 * COLLAPSED, and anything between is IDLE.
 */
package net.alvirix.wallet.view.springview;

import android.support.design.widget.AppBarLayout;

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

     public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Starts at IDLE, so an opening in-between offset reports nothing; the first report comes at
     * full expansion or full collapse.
     */
    private State currentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0) {
            if (currentState != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            currentState = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (currentState != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            currentState = State.COLLAPSED;
        } else {
            if (currentState != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE);
            }

            currentState = State.IDLE;
        }
    }

     public abstract void onStateChanged(AppBarLayout appBarLayout, State state) ;
}
