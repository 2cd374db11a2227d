package net.alvirix.wallet.view.timeinterval;

/**
 * Receives a picked cell with its tab type and grid position.
 */
public interface TimeIntervalListener {

    public void onValueSelect(int type, int position, TimeIntervalNode node);

}
