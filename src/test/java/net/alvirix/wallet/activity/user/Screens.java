package net.alvirix.wallet.activity.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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
import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.MainActivity;

/** What the tests of the Mine tab's screens do as a user: open the tab, tap rows, follow links. */
public final class Screens {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private Screens() {
    }

    /** Shows home's Mine tab. */
    public static void mine(MainActivity main) {
        main.findViewById(R.id.right).performClick();
        // Runs the tab switch's pending work so the tab's views are in place.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity started, also one asked for by an action or a link (AppHost resolves it as Android does). */
    public static Activity next(AppHost host) throws Exception {
        return host.next();
    }

    /** Waits until the list shows at least that many rows. */
    public static boolean rows(final RecyclerView list, final int count) throws Exception {
        return AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A list with no adapter yet counts as not ready. More rows than asked for also
                // pass.
                return list.getAdapter() != null && list.getAdapter().getItemCount() >= count;
            }
        });
    }

    /** The view of a row, scrolled into sight. */
    public static View row(RecyclerView list, int position) {
        // Scrolls and then idles so the row is laid out. Otherwise the holder lookup returns null
        // for an off-screen position.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Closes a dialog by a tap on its empty area, drawing it until its closing animation has run; whether it closed. */
    public static boolean closeOutside(final Dialog dialog) throws Exception {
        dialog.findViewById(R.id.empty).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final View decor = dialog.getWindow().getDecorView();
        // A canvas the size of the window. Each draw lets the closing animation step on.
        final Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        return AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                decor.draw(canvas);
                return !dialog.isShowing();
            }
        });
    }

    /** Taps the middle of a row, as a finger does. */
    public static void tap(RecyclerView list, int position) {
        View view = row(list, position);
        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        // Events go to the list, so the row's bounds are moved into the list's coordinates.
        list.offsetDescendantRectToMyCoords(view, rect);
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 10 ms apart make a tap, not a scroll.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
    }
}
