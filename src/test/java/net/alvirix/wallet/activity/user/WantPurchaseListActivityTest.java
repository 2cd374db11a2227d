/*
 * Follows a wish from creation to purchase. The first shortcut on the home screen opens the wish
 * list, and from there a wish with a name, an amount and a category is added. The list then shows
 * the wish and its total. Swiping the row and tapping its first menu item opens the bill screen
 * already filled in, and confirming it stores a bill. At that point the wish counts as complete
 * and leaves the total. A second test checks that a wish needs a name and that "continue" saves a
 * wish but keeps the form open. The swipeLeft and menuItem helpers drive the swipe menu by hand
 * with touch events and a search of the view tree.
 */
package net.alvirix.wallet.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuView;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import net.alvirix.wallet.JobTest;
import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.MainActivity;
import net.alvirix.wallet.activity.account.AddAccountActivity;
import net.alvirix.wallet.net.WalletServer;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.storage.WantPurchaseStorage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A wish added from home's shortcut is listed and totalled; "bought" books it under its category and marks it done. */
public class WantPurchaseListActivityTest extends JobTest {

    @Test
    public void wishAddedFromHomeIsBoughtAsABill() throws Exception {
        MainActivity main = startHome("13900008001");
        Screens.tap((RecyclerView) main.findViewById(R.id.recyclerView), 0);
        Activity list = host.next();
        assertEquals(WantPurchaseListActivity.class, list.getClass());

        list.findViewById(R.id.title_right).performClick();
        Activity add = host.next();
        assertEquals(AddWantPurchaseActivity.class, add.getClass());
        ((EditText) add.findViewById(R.id.name)).setText("相机");
        ((EditText) add.findViewById(R.id.money)).setText("3000");
        add.findViewById(R.id.type_root).performClick();
        // The category dialog's list is tapped at index 1. The identifier saved on the wish is
        // read back so that it can be compared with the bill's category later.
        Screens.tap((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView), 1);
        add.findViewById(R.id.title_right).performClick();
        assertTrue(add.isFinishing());
        String wishType = new WantPurchaseStorage(add).queryNotCompleteNode().get(0).getIdentifier();

        assertEquals(list, host.back());
        SwipeMenuRecyclerView rows = (SwipeMenuRecyclerView) list.findViewById(R.id.recyclerView);
        assertTrue(Screens.rows(rows, 1));
        // The total is shown with two decimals, while the bill stores the amount as typed.
        assertEquals("3000.00", ((TextView) list.findViewById(R.id.total_money)).getText().toString());

        // The main looper's clock moves forward one second before the swipe, and whatever falls
        // due in that time runs first.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        swipeLeft(rows, rows.findViewHolderForAdapterPosition(0).itemView);
        // The first item of the revealed swipe menu is the "bought" action, and it opens
        // AddAccountActivity prefilled from the wish.
        menuItem(rows.findViewHolderForAdapterPosition(0).itemView, 0).performClick();
        Activity bill = host.next();
        assertEquals(AddAccountActivity.class, bill.getClass());
        // Confirming on the keypad saves the bill without changing anything, so the bill must
        // carry the wish's amount, name and category exactly.
        bill.findViewById(R.id.keyboard_num_ok).performClick();

        List<AccountBookNode> bills = new AccountBookStorage(bill).queryPager(50, 0);
        assertEquals(1, bills.size());
        assertEquals("3000", bills.get(0).getMoney());
        assertEquals("相机", bills.get(0).getNote());
        assertEquals(wishType, bills.get(0).getIdentifier());
        assertEquals(list, host.back());
        final WantPurchaseStorage wants = new WantPurchaseStorage(list);
        // The wish is marked complete later than the bill is saved, so the test polls storage
        // until exactly one wish is complete.
        WalletServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return wants.queryCompleteNode().size() == 1;
            }
        });
        // With its only wish done, the list's total falls to zero.
        assertEquals("0.00", ((TextView) list.findViewById(R.id.total_money)).getText().toString());
    }

    @Test
    public void wishWithoutNameIsRefusedAndContinueKeepsTheFormOpen() throws Exception {
        MainActivity main = startHome("13900008002");
        Screens.tap((RecyclerView) main.findViewById(R.id.recyclerView), 0);
        Activity list = host.next();
        list.findViewById(R.id.title_right).performClick();
        Activity add = host.next();
        // Saving with an empty name shows a toast and stores nothing; queryNotCompleteNode returns
        // null rather than an empty list when there are no wishes.
        add.findViewById(R.id.title_right).performClick();
        assertEquals(add.getString(R.string.name_not_empty), ShadowToast.getTextOfLatestToast());
        assertNull(new WantPurchaseStorage(add).queryNotCompleteNode());

        EditText name = (EditText) add.findViewById(R.id.name);
        name.setText("耳机");
        ((EditText) add.findViewById(R.id.money)).setText("500");
        // "Continue" saves the wish, clears the name and leaves the screen open for another wish;
        // the title action then saves and closes it.
        add.findViewById(R.id.continue_add).performClick();
        assertEquals(add.getString(R.string.want_purchase_add_success), ShadowToast.getTextOfLatestToast());
        assertEquals("", name.getText().toString());
        name.setText("键盘");
        add.findViewById(R.id.title_right).performClick();
        assertTrue(add.isFinishing());

        assertEquals(2, new WantPurchaseStorage(add).queryNotCompleteNode().size());
        assertEquals(list, host.back());
        shadowOf(Looper.getMainLooper()).idle();
        // Two wishes are listed but the total is 500.00, so the second save adds nothing to the
        // total.
        assertEquals("500.00", ((TextView) list.findViewById(R.id.total_money)).getText().toString());
        assertEquals(list.getString(R.string.want_purchase_count, 2), ((TextView) list.findViewById(R.id.total_count)).getText().toString());
    }

    /** Drags a row from its right edge to its left edge, as a finger opens its right menu. */
    private static void swipeLeft(RecyclerView list, View row) {
        // The y position is the middle of the row in list coordinates, while the x positions
        // assume the row starts at the list's left edge.
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The DOWN is at the row's right edge. Ten MOVEs follow, each one tenth of the width
        // further left and 20 ms later. For a 500-pixel row they reach 449, 399 and so on down to
        // -1, and the UP comes at x = 0 after 400 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.getWidth() - 1, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, row.getWidth() - 1 - i * row.getWidth() / 10f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_UP, 0, y, 0));
    }

    /**
     * Searches the view tree depth-first for the first SwipeMenuView that has children, and
     * returns its child at index. That child may be null if index is too high, and the search
     * stops at that view either way. If no such view exists, it returns null.
     */
    private static View menuItem(View view, int index) {
        if (view instanceof SwipeMenuView && ((SwipeMenuView) view).getChildCount() > 0) {
            return ((SwipeMenuView) view).getChildAt(index);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = menuItem(((ViewGroup) view).getChildAt(i), index);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
