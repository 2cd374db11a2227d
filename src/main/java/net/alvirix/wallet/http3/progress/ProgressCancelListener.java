/*
 * Callback run when the user cancels a progress dialog.
 */
package net.alvirix.wallet.http3.progress;

public interface ProgressCancelListener {

    void onCancelProgress();

}
