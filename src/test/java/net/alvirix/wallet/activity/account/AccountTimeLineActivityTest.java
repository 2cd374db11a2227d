/*
 * Checks that a book's timeline totals only that book's bills, and that clearing the bills of no
 * book removes only those. Bills go straight to storage with the current time, so they fall within
 * the month shown. The drawer is refreshed so that it lists a book added after home opened. The
 * clear action runs through the edit popup and a confirm dialog, finishes asynchronously, and
 * shows an empty notice when nothing is left to clear. The two static helpers are shared with the
 * book list test.
 */
package net.alvirix.wallet.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import net.alvirix.wallet.AppHost;
import net.alvirix.wallet.JobTest;
import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.MainActivity;
import net.alvirix.wallet.dialog.ToastDialog;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.storage.AccountStorage;
import net.alvirix.wallet.storage.AccountTypeStorage;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.view.HomeBookView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A book's timeline counts only its bills; the bills of no book are cleared from theirs. */
public class AccountTimeLineActivityTest extends JobTest {

    @Test
    public void bookTimelineAndClearingTheBillsOfNoBook() throws Exception {
        MainActivity main = startHome("13900008003");
        AccountNode home = addBook("家");
        // The book gets 70, and the bills of no book get 30 + 20 = 50, so the totals below tell
        // the two apart.
        addBill(home.getRecordNode().getAccount_id(), "70");
        addBill("no_choose_account", "30");
        addBill("no_choose_account", "20");
        HomeBookView drawer = (HomeBookView) main.findViewById(R.id.homeBookView);
        // The book was stored after home opened, so the drawer must reload before it can list it.
        drawer.refreshBook();
        main.findViewById(R.id.home_book).performClick();

        // The new book is the drawer's first row, as the title check confirms.
        UserActions.tap((RecyclerView) drawer.findViewById(R.id.recyclerView), 0, 0);
        Activity book = host.next();
        assertEquals(AccountTimeLineActivity.class, book.getClass());
        assertEquals("家", ((TextView) book.findViewById(R.id.title)).getText().toString());
        // Only the book's 70 counts, not the 50 of no book.
        assertEquals("70.00", ((TextView) book.findViewById(R.id.home_money_cost)).getText().toString());
        assertTrue(AddAccountActivityTest.onScreen(book, R.id.home_recycler));
        assertTrue(((RecyclerView) book.findViewById(R.id.home_recycler)).getChildCount() > 0);
        // The title's left button closes the timeline, and host.back() returns to home with the
        // drawer still open.
        book.findViewById(R.id.title_left).performClick();
        host.back();

        // The drawer's bottom entry opens the screen for bills of no book.
        drawer.findViewById(R.id.bottomRela).performClick();
        final Activity none = host.next();
        assertEquals("50.00", ((TextView) none.findViewById(R.id.no_choose_cost)).getText().toString());
        // Clearing goes through the edit popup, then the confirm button of the ToastDialog.
        none.findViewById(R.id.no_choose_account_edit).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.clearDataLin).performClick();
        ((ToastDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_ok2).performClick();
        // The delete runs off the main thread, and its toast shows that it has finished.
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return none.getString(R.string.book_no_choose_clear_success).equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        AccountBookStorage bills = new AccountBookStorage(none);
        // Only the two bills of no book are removed, and the book keeps its one bill.
        assertEquals(0, bills.countOf("no_choose_account"));
        assertEquals(1, bills.countOf(home.getRecordNode().getAccount_id()));
        // The total refreshes after the toast, so it is polled until it shows "0.00".
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "0.00".equals(((TextView) none.findViewById(R.id.no_choose_cost)).getText().toString());
            }
        }));

        // With nothing left, the same clear action shows the empty notice in the dialog instead.
        none.findViewById(R.id.no_choose_account_edit).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.clearDataLin).performClick();
        assertEquals(none.getString(R.string.book_no_choose_empty),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.contentTv)).getText().toString());
    }

    /**
     * Stores a book with only a name, and the returned node carries the ID that storage gave it.
     */
    static AccountNode addBook(String name) {
        AccountNode book = new AccountNode();
        book.setAccount_name(name);
        new AccountStorage(app()).create(book);
        return book;
    }

    static void addBill(String bookId, String money) {
        // Uses the first category that is not hidden for money type 0, so the bill needs no
        // specific category to exist.
        AccountTypeNode type = new AccountTypeStorage(app()).queryNotHideType(0).get(0);
        AccountBookNode bill = new AccountBookNode();
        bill.setMoney(money);
        bill.setTypeNode(type);
        bill.setIdentifier(type.getIdentifier());
        bill.getRecordNode().setAccount_id(bookId);
        // The current time keeps the bill inside the month that the screens total.
        bill.getRecordNode().setYmd_hms(CalendarUtil.getNowTimeMillis());
        new AccountBookStorage(app()).create(bill);
    }
}
