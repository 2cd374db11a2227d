/*
 * Enters bills through the add screen's number keys and checks what is stored and how home totals
 * it. openAdd waits out the "+" button's fast-click guard before tapping it, then takes the add
 * screen from host. The key helpers tap views in order, and showsText polls until a view's text
 * matches, because home refreshes its totals asynchronously. Expense bills are stored with money
 * type 0 and income with 1, and totals show two decimals.
 */
package net.alvirix.wallet.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.Callable;

import net.alvirix.wallet.AppHost;
import net.alvirix.wallet.JobTest;
import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.MainActivity;
import net.alvirix.wallet.activity.user.Screens;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.util.ActivityLib;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A bill added from home's "+" is stored and counted in home's month totals. */
public class AddAccountActivityTest extends JobTest {

    @Test
    public void expenseAddedFromHomeIsStoredAndTotalled() throws Exception {
        MainActivity main = startHome("13900005001");
        Activity add = openAdd(host, main);
        ((EditText) add.findViewById(R.id.note_edit)).setText("午饭");
        // The keys 1, 2, '.' and 5 build "12.5", which is stored as typed and shown on home as
        // "12.50".
        press(add, R.id.keyboard_num_1, R.id.keyboard_num_2, R.id.keyboard_num_dian, R.id.keyboard_num_5,
                R.id.keyboard_num_ok);

        List<AccountBookNode> bills = new AccountBookStorage(add).queryPager(50, 0);
        assertEquals(1, bills.size());
        assertEquals("12.5", bills.get(0).getMoney());
        assertEquals(0, bills.get(0).getMoney_type());
        assertEquals("午饭", bills.get(0).getNote());

        assertEquals(main, host.back());
        assertTrue(showsText(main, R.id.home_top_cost, "12.50"));
    }

    @Test
    public void emptyAmountIsRefusedAndIncomeIsTotalledApart() throws Exception {
        MainActivity main = startHome("13900005002");
        Activity add = openAdd(host, main);
        // An amount of 0 is refused, so the screen stays open and nothing is stored.
        press(add, R.id.keyboard_num_0, R.id.keyboard_num_ok);
        assertFalse(add.isFinishing());
        assertTrue(ActivityLib.isEmpty(new AccountBookStorage(add).queryPager(50, 0)));

        // Switching to income keeps the number keyboard on screen, so the amount can still be
        // entered.
        press(add, R.id.add_type_income_btn);
        assertTrue(onScreen(add, R.id.keyboard_view));
        press(add, R.id.keyboard_num_3, R.id.keyboard_num_ok);
        assertTrue(add.isFinishing());
        // The income bill is stored with money type 1 and is added to home's income total, while
        // spending stays "0.00".
        assertEquals(1, new AccountBookStorage(add).queryPager(50, 0).get(0).getMoney_type());
        assertEquals(main, host.back());
        assertTrue(showsText(main, R.id.home_top_income, "3.00"));
        assertTrue(showsText(main, R.id.home_top_cost, "0.00"));
    }

    @Test
    public void expenseWithCentsIsTotalledToTheCent() throws Exception {
        MainActivity main = startHome("13900005003");
        Activity add = openAdd(host, main);
        // The keys 0, '.', 2 and 9 are expected to total exactly "0.29" on home.
        press(add, R.id.keyboard_num_0, R.id.keyboard_num_dian, R.id.keyboard_num_2, R.id.keyboard_num_9,
                R.id.keyboard_num_ok);
        assertEquals(main, host.back());
        assertTrue(showsText(main, R.id.home_top_cost, "0.29"));
    }

    /** Opens the add screen from home's "+" (a user's taps on it are more than its fast-click half second apart). */
    public static Activity openAdd(AppHost host, MainActivity main) throws Exception {
        // The sleep keeps consecutive openAdd calls more than half a second apart, so the
        // fast-click guard does not drop the tap.
        Thread.sleep(500);
        main.findViewById(R.id.center).performClick();
        Activity add = host.next();
        assertEquals(AddAccountActivity.class, add.getClass());
        return add;
    }

    /**
     * Taps the views in the order given, which is the order the keys are pressed.
     */
    public static void press(Activity activity, int... keys) {
        for (int key : keys) {
            activity.findViewById(key).performClick();
        }
    }

    /** Whether the view is laid out with a size, inside the screen, as the user sees it. */
    static boolean onScreen(Activity activity, int id) {
        // The main looper is drained first so that the layout is finished.
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The view must have a height and its bottom edge must lie within the window, for example
        // a top at 1500 with a height of 300 fits a window 1920 tall.
        return view.getHeight() > 0 && at[1] + view.getHeight() <= activity.getWindow().getDecorView().getHeight();
    }

    /**
     * Returns what AppHost.idleUntil returns, so callers assert on it and do not throw when the
     * text never matches.
     */
    public static boolean showsText(final Activity activity, final int id, final String text) throws Exception {
        return AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) activity.findViewById(id)).getText().toString());
            }
        });
    }

    @Test
    public void closingTheBookSelectorKeepsTheCategoryAndBook() throws Exception {
        Activity add = openAdd(host, startHome("13900005004"));
        // The main looper is drained so that the category pager has created its first page.
        shadowOf(Looper.getMainLooper()).idle();
        // a category other than the first
        ViewGroup grid = (ViewGroup) ((ViewPager) add.findViewById(R.id.viewpager)).getChildAt(0)
                .findViewById(R.id.gridview);
        // The second category is chosen, so that a fall back to the first one would show in the
        // stored bill.
        String type = ((TextView) grid.getChildAt(1).findViewById(R.id.type_text)).getText().toString();
        grid.getChildAt(1).findViewById(R.id.root).performClick();
        String book = ((TextView) add.findViewById(R.id.bookNameTv)).getText().toString();

        add.findViewById(R.id.book_selector).performClick();
        Dialog books = ShadowDialog.getLatestDialog();
        // Closing the book dialog by a touch outside it must not change the book label or the
        // category.
        assertTrue(Screens.closeOutside(books));

        assertTrue(showsText(add, R.id.bookNameTv, book));
        press(add, R.id.keyboard_num_8, R.id.keyboard_num_ok);
        // The stored bill keeps the category that was chosen before the dialog opened.
        assertEquals(type, new AccountBookStorage(add).queryPager(50, 0).get(0).getTypeNode().getTypeName());
    }
}
