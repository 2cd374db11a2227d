/*
 * Stand-in for the expandable-adapter AbstractAdapterItem kept with BaseRecyclerViewAdapterHelper (not the
 * real library): the view of one row of a BaseExpandableAdapter. The adapter inflates getLayoutResId(),
 * calls onBindViews and onSetViews once per row view, and onUpdateViews for each item shown in it.
 */
package com.chad.library.adapter.base.listener.expand;

import android.view.View;

public abstract class AbstractAdapterItem<T> {

    public abstract int getLayoutResId();

    public abstract void onBindViews(View root);

    public abstract void onSetViews();

    public abstract void onUpdateViews(T model, int position);
}
