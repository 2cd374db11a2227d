/*
 * Two no-argument callbacks that switch or dismiss a keyboard.
 */
package net.alvirix.wallet.listener;

public interface KeboardStatusListener {
    void switchKeyboard();

    void dismissKeyboard();
}
