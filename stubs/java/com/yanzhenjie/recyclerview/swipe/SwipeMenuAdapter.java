/*
 * Stand-in for SwipeMenuAdapter of yanzhenjie's SwipeRecyclerView (not the real library): the served 1.1.4 no longer
 * has this class. SwipeMenuRecyclerView 1.1.4 adds the swipe menus itself, so this adapter only splits view holder
 * creation into the content view and its holder, as WantPurchaseAdapter overrides them.
 */
package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCompatCreateViewHolder(onCreateContentView(parent, viewType), viewType);
    }
}
