/*
 * A ListView that passes every touch to a GestureDetector before its own handling. A long press
 * opens the context menu for the row under the finger, a fast horizontal fling calls showNext or
 * showPrevious on the registered GestureListener, and a touch-down marks the row pressed. A fling
 * is consumed only when a listener is set; other gestures fall through to normal ListView touch
 * handling.
 */
package net.alvirix.wallet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import net.alvirix.wallet.util.LogUtil;

/**
 * listview手势滑动重写类(点击item高亮/左右滑动/长按显示上下文菜单)
 */
public class GestureListView extends ListView{

	private GestureDetector gestureDetector;
	private GestureListener listener;

	public GestureListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.gestureDetector = new GestureDetector(new MyGestureDetector());
	}

	public GestureListView(Context context) {
		super(context);
		this.gestureDetector = new GestureDetector(new MyGestureDetector());
	}

	public void setGestureListener(GestureListener listener){
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When the detector returns true (a handled fling), super.onTouchEvent is skipped for that
		// event.
		return (gestureDetector.onTouchEvent(event) || super.onTouchEvent(event));
	}

	class MyGestureDetector implements GestureDetector.OnGestureListener{

		/**
		 * Thresholds in pixels and pixels per second, checked against horizontal movement only.
		 */
		private static final int MIN_FLING_DISTANCE = 200;
		private static final int MIN_FLING_VELOCITY = 120;

		@Override
		public boolean onDown(final MotionEvent event) {
			// Returns false so the ListView still receives the down event and can scroll or click
			// as usual; the row under the finger only gets its pressed state.
			int position = pointToPosition((int)event.getX(), (int)event.getY());

			if (position != AdapterView.INVALID_POSITION){
				View view = getChildAt(position - getFirstVisiblePosition());
				if(view != null){
					view.setPressed(true);
				}
			}
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
							   float velocityY) {
			// Right-to-left motion over 200px calls showNext, and left-to-right calls
			// showPrevious. For example, moving from x 500 to 250 at 800px/s gives 250 > 200 and
			// 800 > 120, so showNext runs.
			if(e1.getX() - e2.getX() > MIN_FLING_DISTANCE && Math.abs(velocityX) > MIN_FLING_VELOCITY){
				if (listener != null){
					LogUtil.d("GestureDemo","ListView left");
					listener.showNext();

					return true;
				}
			}else if(e2.getX() - e1.getX() > MIN_FLING_DISTANCE && Math.abs(velocityX) > MIN_FLING_VELOCITY){
				if (listener != null){
					LogUtil.d("GestureDemo","ListView left");
					listener.showPrevious();

					return true;
				}
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent event) {
			System.out.println("Listview long press");
			// Maps the touch to an adapter position, then to the visible child by subtracting the
			// first visible position, as onDown does.
			int position = pointToPosition((int) event.getX(), (int) event.getY());
			if (position != AdapterView.INVALID_POSITION) {
				View view = getChildAt(position - getFirstVisiblePosition());
				if (view != null) {
					showContextMenuForChild(view);
				}
			}
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
								float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	}

	public interface GestureListener {
		void showPrevious();
		void showNext();
	}
}
