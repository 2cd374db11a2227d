/*
 * Pauses and resumes Glide requests for one Context as a RecyclerView changes scroll state; two
 * flags choose whether dragging, flinging or both cause the pause.
 */
package net.alvirix.wallet.multiimageselector;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;

/**
 * 列表滚动（拖动/惯性滑动）时暂停图片加载，停下后恢复
 */
public class RecyclerViewPauseOnScrollListener extends RecyclerView.OnScrollListener {

    private Context context;
    private boolean pauseOnScroll;
    private boolean pauseOnFling;

    public RecyclerViewPauseOnScrollListener(Context context, boolean pauseOnScroll, boolean pauseOnFling) {
        this.context = context;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    /**
     * Idle always resumes, whatever the flags say. Other states can only pause, so a pause set by
     * a fling stays in force if the user then drags with pauseOnScroll false, until the list goes
     * idle.
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            Glide.with(context).resumeRequests();
        } else if ((newState == RecyclerView.SCROLL_STATE_DRAGGING && pauseOnScroll)
                || (newState == RecyclerView.SCROLL_STATE_SETTLING && pauseOnFling)) {
            Glide.with(context).pauseRequests();
        }
    }
}
