/*
 * Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity (not the real library): an item that
 * names its row type for BaseMultiItemQuickAdapter.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    int getItemType();
}
