/*
 * Stand-in for BaseRecyclerViewAdapterHelper's OnItemClickListener (not the real library): reports item
 * clicks to onSimpleItemClick. Made with true, taps on the views a row registered with
 * BaseViewHolder.addOnClickListener go to onItemChildClick instead.
 */
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemClickListener extends SimpleClickListener {

    public OnItemClickListener() {
        this(false);
    }

    public OnItemClickListener(boolean childClickEnabled) {
        super(childClickEnabled);
    }

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        onSimpleItemClick(adapter, view, position);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }
}
