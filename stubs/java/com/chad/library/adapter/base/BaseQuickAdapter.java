/*
 * Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (not the real library): a RecyclerView
 * adapter over a data list with one item layout, bound by convert(); an optional header and footer row,
 * a load-more row, a fade-in for new rows, and expanding/collapsing of AbstractExpandableItem rows.
 */
package com.chad.library.adapter.base;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private static final int ALPHAIN = 1;

    private static final int HEADER_VIEW = 0x111;
    private static final int LOADING_VIEW = 0x222;
    private static final int FOOTER_VIEW = 0x333;

    private static final int LOAD_MORE_DEFAULT = 0;
    private static final int LOAD_MORE_LOADING = 1;
    private static final int LOAD_MORE_FAIL = 2;
    private static final int LOAD_MORE_END = 3;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    protected List<T> mData;
    protected Context mContext;
    private final int layoutResId;

    private LinearLayout headerLayout;
    private LinearLayout footerLayout;

    private RequestLoadMoreListener loadMoreListener;
    private boolean loadMoreEnable = false;
    private int loadMoreStatus = LOAD_MORE_DEFAULT;

    private int animationType;
    private int duration = 300;
    private int lastAnimatedPosition = -1;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        loadMoreStatus = LOAD_MORE_DEFAULT;
        lastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        mData.addAll(newData);
        notifyItemRangeInserted(getHeaderLayoutCount() + mData.size() - newData.size(), newData.size());
    }

    public void remove(int position) {
        mData.remove(position);
        notifyItemRemoved(getHeaderLayoutCount() + position);
    }

    // header and footer

    public int getHeaderLayoutCount() {
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    public int getFooterLayoutCount() {
        return footerLayout == null || footerLayout.getChildCount() == 0 ? 0 : 1;
    }

    public void setHeaderView(View header) {
        boolean shown = getHeaderLayoutCount() == 1;
        if (headerLayout == null) {
            headerLayout = newFixedLayout(header);
        }
        headerLayout.removeAllViews();
        headerLayout.addView(header);
        if (!shown) {
            notifyItemInserted(0);
        }
    }

    public void setFooterView(View footer) {
        if (getFooterLayoutCount() == 1) {
            // This replaces every footer view, including any added by addFooterView. The library's
            // setFooterView swaps only the first one and keeps the rest.
            footerLayout.removeAllViews();
            footerLayout.addView(footer);
        } else {
            addFooterView(footer);
        }
    }

    public void addFooterView(View footer) {
        boolean shown = getFooterLayoutCount() == 1;
        if (footerLayout == null) {
            footerLayout = newFixedLayout(footer);
        }
        footerLayout.addView(footer);
        if (!shown) {
            notifyItemInserted(getHeaderLayoutCount() + mData.size());
        }
    }

    public void removeAllFooterView() {
        if (getFooterLayoutCount() == 1) {
            footerLayout.removeAllViews();
            notifyItemRemoved(getHeaderLayoutCount() + mData.size());
        }
    }

    private LinearLayout newFixedLayout(View child) {
        LinearLayout layout = new LinearLayout(child.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    // load more

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        loadMoreListener = listener;
        // This keeps the current enable flag, so load more stays off until setEnableLoadMore(true)
        // is called. The library turns load more on as soon as a listener is set.
        setEnableLoadMore(loadMoreEnable);
    }

    public void setEnableLoadMore(boolean enable) {
        int oldCount = getLoadMoreViewCount();
        loadMoreEnable = enable;
        loadMoreStatus = LOAD_MORE_DEFAULT;
        int newCount = getLoadMoreViewCount();
        int position = getHeaderLayoutCount() + mData.size() + getFooterLayoutCount();
        if (oldCount == 1 && newCount == 0) {
            notifyItemRemoved(position);
        } else if (oldCount == 0 && newCount == 1) {
            notifyItemInserted(position);
        }
    }

    public void loadMoreComplete() {
        setLoadMoreStatus(LOAD_MORE_DEFAULT);
    }

    public void loadMoreEnd() {
        setLoadMoreStatus(LOAD_MORE_END);
    }

    public void loadMoreFail() {
        setLoadMoreStatus(LOAD_MORE_FAIL);
    }

    private void setLoadMoreStatus(int status) {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        loadMoreStatus = status;
        notifyItemChanged(getHeaderLayoutCount() + mData.size() + getFooterLayoutCount());
    }

    private int getLoadMoreViewCount() {
        return loadMoreListener != null && loadMoreEnable && !mData.isEmpty() ? 1 : 0;
    }

    private void bindLoadMore(final BaseViewHolder holder) {
        // The load-more row is a plain TextView with fixed texts. The library inflates a
        // LoadMoreView layout for this row instead.
        TextView textView = (TextView) holder.itemView;
        textView.setOnClickListener(null);
        switch (loadMoreStatus) {
            case LOAD_MORE_FAIL:
                textView.setText("加载失败，点击重试");
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadMoreStatus(LOAD_MORE_DEFAULT);
                    }
                });
                break;
            case LOAD_MORE_END:
                textView.setText("没有更多了");
                break;
            case LOAD_MORE_DEFAULT:
                loadMoreStatus = LOAD_MORE_LOADING;
                textView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadMoreListener.onLoadMoreRequested();
                    }
                });
                // fall through: the row shows the request under way
            default:
                textView.setText("正在加载...");
                break;
        }
    }

    // animation

    public void openLoadAnimation(int animationType) {
        this.animationType = animationType;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        // Header, footer and load-more rows are not given a full span in a staggered grid here,
        // while the library does this for them when they attach.
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (animationType == ALPHAIN && !isFixedViewType(holder.getItemViewType()) && position > lastAnimatedPosition) {
            // This fade-in uses the animator's default easing, while the library sets a linear
            // interpolator on it.
            ObjectAnimator.ofFloat(holder.itemView, "alpha", 0f, 1f).setDuration(duration).start();
            lastAnimatedPosition = position;
        }
    }

    // expandable rows

    public void expandAll(int position, boolean animate, boolean shouldNotify) {
        int index = position - getHeaderLayoutCount();
        int count = expandAll(index);
        if (shouldNotify) {
            if (animate) {
                notifyItemChanged(position);
                notifyItemRangeInserted(position + 1, count);
            } else {
                notifyDataSetChanged();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private int expandAll(int index) {
        AbstractExpandableItem<?> item = (AbstractExpandableItem<?>) mData.get(index);
        int count = 0;
        if (!item.isExpanded()) {
            List<T> subItems = (List<T>) item.getSubItems();
            mData.addAll(index + 1, subItems);
            item.setExpanded(true);
            count = subItems.size();
        }
        for (int i = index + count; i > index; i--) {
            if (mData.get(i) instanceof AbstractExpandableItem) {
                count += expandAll(i);
            }
        }
        return count;
    }

    public void collapse(int position) {
        int index = position - getHeaderLayoutCount();
        int count = collapse((AbstractExpandableItem<?>) mData.get(index));
        mData.subList(index + 1, index + 1 + count).clear();
        notifyItemChanged(position);
        notifyItemRangeRemoved(position + 1, count);
    }

    /** Marks the item and its open descendants collapsed; returns how many rows they showed. */
    private int collapse(AbstractExpandableItem<?> item) {
        if (!item.isExpanded()) {
            return 0;
        }
        item.setExpanded(false);
        int count = item.getSubItems().size();
        for (Object sub : item.getSubItems()) {
            if (sub instanceof AbstractExpandableItem) {
                count += collapse((AbstractExpandableItem<?>) sub);
            }
        }
        return count;
    }

    // RecyclerView.Adapter

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = getHeaderLayoutCount();
        if (position < headerCount) {
            return HEADER_VIEW;
        }
        int index = position - headerCount;
        if (index < mData.size()) {
            return getDefItemViewType(index);
        }
        return index - mData.size() < getFooterLayoutCount() ? FOOTER_VIEW : LOADING_VIEW;
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    public boolean isFixedViewType(int type) {
        return type == HEADER_VIEW || type == FOOTER_VIEW || type == LOADING_VIEW;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        switch (viewType) {
            case HEADER_VIEW:
                return createBaseViewHolder(detach(headerLayout));
            case FOOTER_VIEW:
                return createBaseViewHolder(detach(footerLayout));
            case LOADING_VIEW:
                TextView loadMoreView = new TextView(parent.getContext());
                loadMoreView.setGravity(Gravity.CENTER);
                int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
                loadMoreView.setPadding(0, padding, 0, padding);
                loadMoreView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return createBaseViewHolder(loadMoreView);
            default:
                return onCreateDefViewHolder(parent, viewType);
        }
    }

    private View detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        return view;
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        // This always builds a plain BaseViewHolder. The library creates the adapter's own K
        // subclass by reflection.
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
            case FOOTER_VIEW:
                break;
            case LOADING_VIEW:
                bindLoadMore(holder);
                break;
            default:
                convert(holder, mData.get(position - getHeaderLayoutCount()));
                break;
        }
    }
}
