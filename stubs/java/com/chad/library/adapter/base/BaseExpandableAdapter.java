/*
 * Stand-in for the expandable-adapter BaseExpandableAdapter kept with BaseRecyclerViewAdapterHelper (not
 * the real library): a RecyclerView adapter over a list of groups (ExpandableListItem) that shows each
 * expanded group's children under it. Subclasses name a type for each item (getItemViewType(Object))
 * and give the row view for a type (getItemView).
 */
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.ExpandableListItem;
import com.chad.library.adapter.base.listener.expand.AbstractAdapterItem;
import com.chad.library.adapter.base.listener.expand.AbstractExpandableAdapterItem;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseExpandableAdapter extends RecyclerView.Adapter<BaseExpandableAdapter.ItemViewHolder> {

    private List<?> groups;
    private final List<Object> rows = new ArrayList<>();
    private final List<Object> itemTypes = new ArrayList<>();

    public BaseExpandableAdapter(List<?> data) {
        updateRows(data);
    }

    public abstract AbstractAdapterItem<Object> getItemView(Object type);

    public abstract Object getItemViewType(Object t);

    public void updateData(List<?> data) {
        updateRows(data);
        notifyDataSetChanged();
    }

    public void expandAllParents() {
        for (Object group : groups) {
            if (group instanceof ExpandableListItem) {
                ((ExpandableListItem) group).setExpanded(true);
            }
        }
        updateRows(groups);
        notifyDataSetChanged();
    }

    private void updateRows(List<?> data) {
        groups = data == null ? new ArrayList<>() : data;
        rows.clear();
        for (Object group : groups) {
            rows.add(group);
            if (group instanceof ExpandableListItem && ((ExpandableListItem) group).isExpanded()) {
                rows.addAll(children((ExpandableListItem) group));
            }
        }
    }

    private List<?> children(ExpandableListItem group) {
        List<?> children = group.getChildItemList();
        return children == null ? new ArrayList<>() : children;
    }

    public void expandGroup(ExpandableListItem group) {
        int index = rows.indexOf(group);
        List<?> children = children(group);
        rows.addAll(index + 1, children);
        group.setExpanded(true);
        notifyItemRangeInserted(index + 1, children.size());
    }

    public void collapseGroup(ExpandableListItem group) {
        int index = rows.indexOf(group);
        int count = children(group).size();
        rows.subList(index + 1, index + 1 + count).clear();
        group.setExpanded(false);
        notifyItemRangeRemoved(index + 1, count);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object type = getItemViewType(rows.get(position));
        int viewType = itemTypes.indexOf(type);
        if (viewType < 0) {
            itemTypes.add(type);
            viewType = itemTypes.size() - 1;
        }
        return viewType;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AbstractAdapterItem<Object> item = getItemView(itemTypes.get(viewType));
        if (item instanceof AbstractExpandableAdapterItem) {
            ((AbstractExpandableAdapterItem) item).setAdapter(this);
        }
        View root = LayoutInflater.from(parent.getContext()).inflate(item.getLayoutResId(), parent, false);
        item.onBindViews(root);
        item.onSetViews();
        return new ItemViewHolder(root, item);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.item.onUpdateViews(rows.get(position), position);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        final AbstractAdapterItem<Object> item;

        ItemViewHolder(View itemView, AbstractAdapterItem<Object> item) {
            super(itemView);
            this.item = item;
        }
    }
}
