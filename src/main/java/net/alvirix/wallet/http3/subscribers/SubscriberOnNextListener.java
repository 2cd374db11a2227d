/*
 * Receives each item that a ProgressSubscriber passes on from onNext.
 */
package net.alvirix.wallet.http3.subscribers;

public interface SubscriberOnNextListener<T> {

    void onNext(T t);
}
