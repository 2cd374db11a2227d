/*
 * Feeds touch sequences to a 300 by 300 Lock9View and collects the string its CallBack reports for
 * each finished pattern. Nodes are numbered 1 to 9 row by row, centred at 50, 150 and 250 on each
 * axis. Two strokes are drawn: the first shows a node is added once however often the finger
 * touches it, the second that a node lying between two joined nodes is added too.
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

@RunWith(RobolectricTestRunner.class)
public class Lock9ViewTest {

    private Lock9View lockView;
    private final List<String> patterns = new ArrayList<>();

    @Before
    public void setUp() {
        lockView = new Lock9View(RuntimeEnvironment.getApplication());
        lockView.setCallBack(new Lock9View.CallBack() {
            @Override
            public void onFinish(String password) {
                patterns.add(password);
            }
        });
        // node centers at 50, 150, 250
        lockView.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        lockView.layout(0, 0, 300, 300);
    }

    @Test
    public void drawnNodesAreReportedInOrderAndANodePassedOverIsJoined() {
        // Stroke one visits node 1, then node 2 twice; the touch at y 55 is still inside node 2
        // and adds nothing. It then visits node 3, passes (100,100), which is on no node, then
        // nodes 6 and 8, giving 12368.
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        touch(MotionEvent.ACTION_MOVE, 150, 50);
        touch(MotionEvent.ACTION_MOVE, 150, 55);
        touch(MotionEvent.ACTION_MOVE, 250, 50);
        touch(MotionEvent.ACTION_MOVE, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 250, 150);
        touch(MotionEvent.ACTION_MOVE, 150, 250);
        touch(MotionEvent.ACTION_UP, 150, 250);
        // Stroke two jumps straight from node 1 to node 9. Node 5 at the centre lies on that line
        // and is joined between them, giving 159.
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        touch(MotionEvent.ACTION_MOVE, 250, 250);
        touch(MotionEvent.ACTION_UP, 250, 250);
        assertEquals("[12368, 159]", patterns.toString());
    }

    private void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        // Each event goes through dispatchTouchEvent as a real touch would and is recycled
        // afterwards.
        lockView.dispatchTouchEvent(event);
        event.recycle();
    }
}
