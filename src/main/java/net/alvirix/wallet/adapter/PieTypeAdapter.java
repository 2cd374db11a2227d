/*
 * Shows all account types as toggleable items and keeps the chosen ones in selectedTypes, which
 * callers read back through getSelectList. setParams seeds that selection from an earlier list.
 * getView brings each item's check animation in line with membership in the list. A click adds or
 * removes the type and animates the item directly.
 */
package net.alvirix.wallet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.util.type.ImgColorResArray;
import net.alvirix.wallet.view.TypeItemView;

public class PieTypeAdapter extends BaseAdapter {

    private Context context;
    /**
     * Entries added to selectedTypes in this class come from allTypes rather than from the
     * caller's selects list, so the lookups in getView find the row's own node.
     */
    private List<AccountTypeNode> allTypes, selectedTypes;

    public PieTypeAdapter(Context context) {
        this.context = context;
        selectedTypes = new ArrayList<>();
    }


    public void setParams(List<AccountTypeNode> alls, List<AccountTypeNode> selects) {
        this.allTypes = alls;
        if (allTypes != null) {
            if (selects != null) {
                // Equal sizes are treated as everything being selected. Otherwise each selected
                // type is matched against allTypes by money type, icon and name, and the first
                // match is added.
                if (selects.size() == alls.size()) {
                    selectedTypes.addAll(allTypes);
                } else {
                    for (AccountTypeNode node : selects) {
                        for (AccountTypeNode newnode : allTypes) {
                            if (node.getMoneyType() == newnode.getMoneyType() && node.getTypeIcon() == newnode.getTypeIcon() && node.getTypeName().equals(newnode.getTypeName())) {
                                selectedTypes.add(newnode);
                                break;
                            }
                        }
                    }
                }
            }

            // Rows refresh only when a non-null type list was given.
            notifyDataSetChanged();
        }
    }


    /**
     * Returns the live list rather than a copy, so later clicks keep changing what the caller
     * holds.
     */
    public List<AccountTypeNode> getSelectList() {
        return selectedTypes;
    }


    @Override
    public int getCount() {
        return allTypes != null ? allTypes.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return allTypes != null ? allTypes.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return allTypes != null ? i : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        PieTypeViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_query_type, null);
            holder = new PieTypeViewHolder();
            holder.typeItem = (TypeItemView) convertView.findViewById(R.id.type_item);

            convertView.setTag(holder);
        } else {
            holder = (PieTypeViewHolder) convertView.getTag();
        }

        AccountTypeNode node = allTypes.get(position);
        holder.typeItem.setIcon(ImgColorResArray.getResTypeIcon(node.getMoneyType(), node.getTypeIcon()));
        holder.typeItem.setTypeName(node.getTypeName());


        // A recycled item view can carry another row's check state, so the animation starts or
        // ends only where it disagrees with the selection.
        if (selectedTypes.contains(node) && !holder.typeItem.isCheck) {
            holder.typeItem.startCheckDelayed();
        }

        if (!selectedTypes.contains(node) && holder.typeItem.isCheck) {
            holder.typeItem.endCheck();
        }

        // A new listener is attached on every bind and captures this row's position, so a recycled
        // view acts on its current row.
        holder.typeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedTypes.contains(allTypes.get(position))) {
                    selectedTypes.remove(allTypes.get(position));
                    ((TypeItemView) view).endCheck();
                } else {
                    selectedTypes.add(allTypes.get(position));
                    ((TypeItemView) view).startCheck();
                }
            }
        });

        return convertView;
    }

    static class PieTypeViewHolder {
        private TypeItemView typeItem;
    }
}
