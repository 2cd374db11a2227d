/*
 * Generic holder that keeps a context and a view of type T for a presenter.
 */
package net.alvirix.wallet.presenter;

import android.content.Context;

public class BasePresenter<T> {

    private Context context;
    private T view;

    public BasePresenter(Context context, T view) {
        this.context = context;
        this.view = view;
    }
}
