/*
 * Tests WheelView with a NumericWheelAdapter for 1990 to 2030, recording each change the listener
 * reports as old>new. setCurrentItem is checked for repeats and for out-of-range indices, with and
 * without cyclic mode. Drags are simulated with timed touch events at x 100 on a 200 by 250 view.
 */
package net.alvirix.wallet.view;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.alvirix.wallet.view.wheel.NumericWheelAdapter;
import net.alvirix.wallet.view.wheel.OnWheelChangedListener;
import net.alvirix.wallet.view.wheel.WheelView;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    private WheelView wheel;
    private final List<String> changes = new ArrayList<>();

    @Before
    public void setUp() {
        wheel = new WheelView(RuntimeEnvironment.getApplication());
        // 1990 to 2030 inclusive is 41 items, so 40 is the last index and 41 is out of range.
        wheel.setAdapter(new NumericWheelAdapter(1990, 2030, "年"));
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                changes.add(oldValue + ">" + newValue);
            }
        });
        // 5 visible items of 50px
        wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 200, 250);
    }

    @Test
    public void settingAnItemReportsTheChangeOnce() {
        wheel.setCurrentItem(5);
        // Setting the same item again reports no second change.
        wheel.setCurrentItem(5);
        assertEquals("[0>5]", changes.toString());
    }

    @Test
    public void outOfRangeIsIgnoredUnlessCyclic() {
        // Index 41 is one past the end and is ignored while not cyclic. With cyclic on, -1 wraps
        // to the last index, 40.
        wheel.setCurrentItem(41);
        assertEquals(0, changes.size());
        wheel.setCyclic(true);
        wheel.setCurrentItem(-1);
        assertEquals("[0>40]", changes.toString());
    }

    @Test
    public void draggingMovesByTheItemsDraggedAndStopsAtTheFirstWhenNotCyclic() {
        wheel.setCurrentItem(5);
        changes.clear();
        // The finger moves up from y 125 to 25, which is 100px or two 50px items. The wheel goes
        // from 5 to 7 and reports each one-item step.
        touch(MotionEvent.ACTION_DOWN, 0, 125);
        touch(MotionEvent.ACTION_MOVE, 100, 75);
        touch(MotionEvent.ACTION_MOVE, 200, 25);
        // The last move keeps y at 25 at a much later time, so there is no more movement before
        // the touch ends.
        touch(MotionEvent.ACTION_MOVE, 1000, 25);
        touch(MotionEvent.ACTION_UP, 1000, 25);
        assertEquals("[5>6, 6>7]", changes.toString());
        assertEquals(7, wheel.getCurrentItem());

        wheel.setCurrentItem(1);
        changes.clear();
        // From item 1 the finger moves down 200px, which is four items. Without cyclic mode the
        // wheel stops at item 0 and reports only 1>0.
        touch(MotionEvent.ACTION_DOWN, 2000, 0);
        touch(MotionEvent.ACTION_MOVE, 2100, 200);
        touch(MotionEvent.ACTION_MOVE, 3000, 200);
        touch(MotionEvent.ACTION_UP, 3000, 200);
        assertEquals("[1>0]", changes.toString());
    }

    private void touch(int action, long time, float y) {
        // The second parameter is used as the event time; the down time stays 0 and x stays 100.
        MotionEvent event = MotionEvent.obtain(0, time, action, 100, y, 0);
        wheel.dispatchTouchEvent(event);
        event.recycle();
    }
}
