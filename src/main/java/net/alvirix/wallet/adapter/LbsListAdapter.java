/*
 * Feeds a RecyclerView of location rows, each a GeoNode built from a map POI item, an input tip,
 * or a fallback tag. The caller seeds the list with setInitGeo or setLastSelectNode, appends
 * nearby results through addParams, or replaces everything with setQueryParams for search input,
 * and each of these refreshes the view. lastSelectNode is shared state: when set, it sits at row
 * 0, appended POIs with the same name are skipped, and binding shows the select icon on rows whose
 * name matches it. queryEmpty switches binding to a single not-found row.
 */
package net.alvirix.wallet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Tip;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.node.GeoNode;

public class LbsListAdapter extends RecyclerView.Adapter<LbsListAdapter.LbsViewHolder> {
    private Context context;
    private List<GeoNode> nodes;
    /**
     * The previously chosen location; rows are matched against it by name, not by object identity.
     */
    private GeoNode lastSelectNode;
    private boolean selectionCleared;
    /**
     * Set by setQueryParams when no tips came back; onBindViewHolder then shows only the address
     * line, carrying the not-found text.
     */
    private boolean queryEmpty = false;

    public LbsListAdapter(Context context) {
        this.context = context;
        nodes = new ArrayList<>();
    }

    public void setLastSelectNode(GeoNode lastSelectNode) {
        this.lastSelectNode = lastSelectNode;
        if (lastSelectNode == null) {
            selectionCleared = true;
        } else {
            // Inserted at the head so the selection becomes the first row; a null argument leaves
            // the list untouched.
            nodes.add(0, lastSelectNode);
            notifyDataSetChanged();
        }
    }

    public void setInitGeo(GeoNode geoNode) {
        // Seeds the list only while no selection is set, so after a non-null setLastSelectNode
        // this call does nothing; otherwise all existing rows are discarded.
        if (lastSelectNode == null) {
            nodes.clear();
            nodes.add(0, geoNode);
            notifyDataSetChanged();
        }
    }

    public void addParams(List<PoiItem> poiItems) {
        // Null or empty input leaves both the list and the display unchanged.
        if (poiItems != null && poiItems.size() != 0) {
            for (PoiItem item : poiItems) {
                GeoNode node = new GeoNode(item);
                if (lastSelectNode != null) {
                    // Name equality drops a POI that duplicates the selection already shown at row
                    // 0.
                    if (!lastSelectNode.getName().equals(node.getName())) {
                        nodes.add(node);
                    }
                } else {
                    nodes.add(node);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void setQueryParams(String query, List<Tip> tips, String tag) {
        // Earlier rows, including an inserted selection, are cleared before the query results go
        // in.
        nodes.clear();
        if (tips != null && tips.size() != 0) {
            queryEmpty = false;
            for (Tip tip : tips) {
                GeoNode node = new GeoNode(tip, query);
                nodes.add(node);
            }
            notifyDataSetChanged();
        } else {
            // With null or empty tips the list becomes one node built from tag, and queryEmpty
            // makes binding render it as a not-found message.
            queryEmpty = true;
            GeoNode node = new GeoNode(tag);
            nodes.add(node);
            notifyDataSetChanged();
        }
    }

    public GeoNode getGeoNode(int position) {
        // Bounds-checked lookup: positions such as -1 or size() return null instead of throwing.
        if (nodes != null && position >= 0 && position < nodes.size()) {
            return nodes.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return nodes != null ? nodes.size() : 0;
    }

    @Override
    public LbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_lbs, null);
        return new LbsViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(LbsViewHolder holder, int position) {
        GeoNode node = nodes.get(position);
        if (lastSelectNode != null) {
            // Visibility is set in every branch because holders are recycled and may still show an
            // icon from an earlier row.
            if (lastSelectNode.getName().equals(node.getName())) {
                holder.selectIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectIcon.setVisibility(View.GONE);
            }
        } else {
            holder.selectIcon.setVisibility(View.GONE);
        }

        if (!queryEmpty) {
            holder.titleTv.setVisibility(View.VISIBLE);
            holder.titleTv.setText(node.getName());
            // Reset to single line, since a recycled holder may still have the multi-line setting
            // from the empty-query branch.
            holder.addressTv.setSingleLine(true);
            if (TextUtils.isEmpty(node.getAddress())) {
                holder.addressTv.setVisibility(View.GONE);
            } else {
                holder.addressTv.setVisibility(View.VISIBLE);
                holder.addressTv.setText(node.getAddress());
            }
        } else {
            // The not-found string is prefixed to the node name and allowed to wrap, while the
            // title is hidden.
            holder.addressTv.setText(context.getResources().getString(R.string.lbs_query_null) + node.getName());
            holder.addressTv.setSingleLine(false);
            holder.titleTv.setVisibility(View.GONE);
        }
    }

    static class LbsViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTv;
        private TextView addressTv;
        private ImageView selectIcon;

        public LbsViewHolder(Context context, View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.lbs_title);
            addressTv = (TextView) itemView.findViewById(R.id.lbs_address);
            selectIcon = (ImageView) itemView.findViewById(R.id.lbs_select);
        }
    }
}
