/*
 * Turns raw RecyclerView touches into item-level callbacks through a gesture detector. Every event
 * goes to the detector from both onInterceptTouchEvent and onTouchEvent, but intercept always
 * returns false, so the list and its children still receive the touches. A single tap calls
 * onItemClick with the holder under the finger, or onTouchEmpty when no child is there. A long
 * press calls onItemLongPress only over a child, and nothing over empty space.
 */
package net.alvirix.wallet.listener;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class OnItemTouchListener implements RecyclerView.OnItemTouchListener {

    private RecyclerView recyclerView;
    private GestureDetectorCompat gestureDetector;

    public OnItemTouchListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The detector and GestureListener both use the list given here, not the one passed to
        // each touch callback, so one instance serves a single RecyclerView.
        gestureDetector = new GestureDetectorCompat(this.recyclerView.getContext(), new GestureListener());
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        gestureDetector.onTouchEvent(motionEvent);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        gestureDetector.onTouchEvent(motionEvent);
        return false;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public void onItemLongPress(RecyclerView.ViewHolder vh) {

    }

    public void onTouchEmpty(){

    }

    public abstract void onItemClick(RecyclerView.ViewHolder vh);

    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        private GestureListener() {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
                onItemClick(vh);
            }else{
                onTouchEmpty();
            }

            // Returning true tells the detector the tap was handled; the intercept result stays
            // false either way.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
                onItemLongPress(vh);
            }
        }
    }

}
