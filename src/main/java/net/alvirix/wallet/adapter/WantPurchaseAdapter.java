/*
 * Swipeable list of planned purchases with two modes. List mode shows one row per node.
 * Placeholder mode shows a single row whose tap logs an analytics event and opens the add screen.
 * setParams enters list mode and setParamsNull enters placeholder mode. The empty flag decides the
 * view type, layout, holder class, binding and count together, so it should change only with a
 * data refresh. Removal and drag-reordering change the list in place and send fine-grained
 * notifications.
 */
package net.alvirix.wallet.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.user.AddWantPurchaseActivity;
import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.intface.CommonListener;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.node.db.WantPurchaseNode;
import net.alvirix.wallet.util.ScreenUtils;
import net.alvirix.wallet.util.type.ImgColorResArray;

public class WantPurchaseAdapter extends SwipeMenuAdapter<RecyclerView.ViewHolder> {
    private CommonListener.OnItemClickListener itemClickListener;

    private Context context;
    private List<WantPurchaseNode> nodes;

    /**
     * While true, the adapter shows exactly one placeholder row, whatever nodes holds.
     */
    private boolean empty;

    public WantPurchaseAdapter(Context context) {
        this.context = context;
    }

    public void setParams(List<WantPurchaseNode> nodes) {
        empty = false;
        this.nodes = nodes;
        notifyDataSetChanged();
    }

    public void setParamsNull() {
        empty = true;
        nodes = null;
        notifyDataSetChanged();
    }

    /**
     * Returns the same list this adapter changes, so callers see removals and reorders.
     */
    public List<WantPurchaseNode> getParams() {
        return nodes;
    }

    /**
     * Set this before holders are created, because each PurchaseHolder copies the listener in its
     * constructor; holders built earlier keep the one they copied.
     */
    public void setRecyclerViewClickListener(CommonListener.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Removes from the backing list and notifies only that position; the position must be within
     * the list.
     */
    public void onItemRemove(int position) {
        nodes.remove(position);
        notifyItemRemoved(position);
    }

    public void onItemDragMoving(int fromPosition, int toPosition) {
        if (fromPosition == toPosition)
            return;

        // Moves the item with adjacent swaps, so the other items keep their order. For example,
        // moving from 1 to 3 in [a,b,c,d] swaps (1,2) then (2,3), which gives [a,c,d,b].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(nodes, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(nodes, i, i - 1);
            }
        }
        // A single move notification describes the whole shift, matching the result of the swaps.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the placeholder, 3 a completed purchase (complete equals 1), and 2 any other
        // purchase. The layout is chosen from the empty flag, not from the type, so types 2 and 3
        // share one layout.
        return empty ? 1 : nodes.get(position).getComplete() == 1 ? 3 : 2;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return empty ? LayoutInflater.from(parent.getContext()).inflate(R.layout.item_want_purchase_empty, parent, false) : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_want_purchase, parent, false);
    }

    @Override
    public RecyclerView.ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return empty ? new EmptyHolder(context, realContentView) : new PurchaseHolder(realContentView, itemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The placeholder needs no binding; EmptyHolder wires its click.
        if (!empty) {
            PurchaseHolder h = (PurchaseHolder) holder;
            WantPurchaseNode node = nodes.get(position);
            h.nameTv.setText(node.getTitle());

            FApplication.setTypeface(h.moneyTv);
            // An empty money string is shown as "-" in the muted colour.
            if (TextUtils.isEmpty(node.getMoney())) {
                h.moneyTv.setText("-");
                h.moneyTv.setTextColor(context.getResources().getColor(R.color.color5_tv));
            } else {
                h.moneyTv.setText("" + node.getMoney());
                h.moneyTv.setTextColor(context.getResources().getColor(R.color.color2));
            }

            // Completion then overrides the colours. An unfinished item uses the normal colour
            // unless its amount is empty or parses to zero, so "0.00" is muted. A completed item
            // mutes both name and amount. new BigDecimal throws NumberFormatException on
            // non-numeric text.
            if (node.getComplete() == 0) {
                h.nameTv.setTextColor(context.getResources().getColor(R.color.color2));
                h.moneyTv.setTextColor(context.getResources().getColor(R.color.color2));
                if (TextUtils.isEmpty(node.getMoney()) || new BigDecimal(node.getMoney()).floatValue() == 0.0f) {
                    h.moneyTv.setTextColor(context.getResources().getColor(R.color.color5_tv));
                }
            } else {
                h.nameTv.setTextColor(context.getResources().getColor(R.color.color5_tv));
                h.moneyTv.setTextColor(context.getResources().getColor(R.color.color5_tv));
            }

            AccountTypeNode typeNode = node.getTypeNode();
            // Without a type node, the icon falls back to getResTypeIcon(0, 0).
            if (typeNode != null) {
                h.typeIconImg.setImageResource(ImgColorResArray.getResTypeIcon(typeNode.getMoneyType(), typeNode.getTypeIcon()));
            } else {
                h.typeIconImg.setImageResource(ImgColorResArray.getResTypeIcon(0, 0));
            }

        }
    }

    @Override
    public int getItemCount() {
        // Placeholder mode reports exactly one row, and a null list in list mode reports none.
        return empty ? 1 : (nodes == null ? 0 : nodes.size());
    }

    static class PurchaseHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView nameTv;
        protected TextView moneyTv;
        protected ImageView typeIconImg;
        protected CommonListener.OnItemClickListener itemClickListener;

        public PurchaseHolder(View itemView, CommonListener.OnItemClickListener itemClickListener) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.name);
            moneyTv = (TextView) itemView.findViewById(R.id.money);
            itemView.setOnClickListener(this);
            this.itemClickListener = itemClickListener;
            typeIconImg = (ImageView) itemView.findViewById(R.id.typeIconImg);
        }

        @Override
        public void onClick(View v) {
            // Taps are dropped while ScreenUtils.isFastClick reports a rapid repeat. The layout
            // position is read at tap time, so it stays correct after moves and removals.
            if (itemClickListener != null && !ScreenUtils.isFastClick()) {
                itemClickListener.onItemClick(getLayoutPosition());
            }
        }
    }

    static class EmptyHolder extends RecyclerView.ViewHolder {
        public EmptyHolder(final Context context, View itemView) {
            super(itemView);
            itemView.findViewById(R.id.empty).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs the "preOrder_click_add" event through MobclickAgent, then opens the
                    // add-purchase screen.
                    MobclickAgent.onEvent(context, "preOrder_click_add");
                    context.startActivity(new Intent(context, AddWantPurchaseActivity.class));
                }
            });
        }
    }
}
