package net.alvirix.wallet.activity.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.Callable;

import net.alvirix.wallet.AppHost;

/** What a user's finger and the screen do: taps and drags on the rows of a list, frames drawn while views move. */
final class UserActions {
    private UserActions() {
    }

    /** Scrolls the list to the row of this adapter position, lays it out and returns the row's view. */
    static View row(RecyclerView list, int position) {
        // A row has no view holder until it is scrolled into view and laid out.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the middle of a row (scrolled to), or of the view with the given id in that row. */
    static void tap(RecyclerView list, int position, int viewId) {
        View view = row(list, position);
        // viewId 0 means the row itself rather than a view inside it.
        Rect rect = bounds(list, viewId == 0 ? view : view.findViewById(viewId));
        long down = SystemClock.uptimeMillis();
        touch(list, down, 0, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY());
        // The up comes 10 ms after the down, well short of a long press, so this is a tap.
        touch(list, down, 10, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY());
    }

    /** Presses (and holds) the handle of a row, drags the row over another row's place and lets go. */
    static void drag(RecyclerView list, int from, int to, int handleId) {
        shadowOf(Looper.getMainLooper()).idle();
        View handle = list.findViewHolderForAdapterPosition(from).itemView.findViewById(handleId);
        Rect start = bounds(list, handle);
        Rect source = bounds(list, list.findViewHolderForAdapterPosition(from).itemView);
        Rect target = bounds(list, list.findViewHolderForAdapterPosition(to).itemView);
        // Going 1.2 times the distance between row centres carries the dragged row past the
        // target's centre, so the two rows swap.
        float dx = (target.centerX() - source.centerX()) * 1.2f;
        float dy = (target.centerY() - source.centerY()) * 1.2f;
        float x = start.centerX();
        float y = start.centerY();
        long down = SystemClock.uptimeMillis();
        touch(list, down, 0, MotionEvent.ACTION_DOWN, x, y);
        // Dragging starts on the handle's long click; the moves that follow go to the list as the
        // drag.
        handle.performLongClick();
        // Four moves, each 10 ms apart, each a quarter of the way, then the up at 50 ms where the
        // last move ended.
        for (int i = 1; i <= 4; i++) {
            touch(list, down, 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4);
        }
        touch(list, down, 50, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    /** Runs the app and draws the activity's frames (which move sliding views on) until the condition holds. */
    static boolean drawUntil(Activity activity, final Callable<Boolean> condition) throws Exception {
        final View decor = activity.getWindow().getDecorView();
        // The decor view must already be laid out; a width or height of 0 makes createBitmap
        // throw.
        final Canvas canvas = new Canvas(
                Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        return AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                decor.draw(canvas);
                return condition.call();
            }
        });
    }

    private static void touch(RecyclerView list, long down, long after, int action, float x, float y) {
        // x and y are in the list's own coordinates, the ones bounds() returns.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + after, action, x, y, 0));
    }

    private static Rect bounds(RecyclerView list, View view) {
        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        // Converts the view's own rectangle into the list's coordinates, taking in scrolling and
        // nesting.
        list.offsetDescendantRectToMyCoords(view, rect);
        return rect;
    }
}
