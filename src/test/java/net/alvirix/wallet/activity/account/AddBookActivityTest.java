/*
 * Drives the home screen's book drawer from start to finish. Two books are created through the
 * AccountTimeLineActivityTest helpers, and one of them gets a 40 bill; a 5 bill is then keyed on
 * the add screen. The drawer is opened by drawing frames until it has slid in. Edit mode, a drag,
 * a rename in AddBookActivity and a delete are each checked against
 * AccountStorage.queryNotSyncDelete through names(). The steps build on each other: the rename
 * taps row 0 because the drag moved the second book there.
 */
package net.alvirix.wallet.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.EditText;

import java.util.List;
import java.util.concurrent.Callable;

import net.alvirix.wallet.AppHost;
import net.alvirix.wallet.JobTest;
import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.MainActivity;
import net.alvirix.wallet.dialog.ToastDialog;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.storage.AccountStorage;
import net.alvirix.wallet.view.HomeBookView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The drawer's books are reordered by dragging, renamed and deleted (with their bills) through the book editor. */
public class AddBookActivityTest extends JobTest {

    @Test
    public void drawerBooksAreReorderedRenamedAndDeleted() throws Exception {
        MainActivity main = startHome("13900008002");
        // addBook returns the stored node, and its record's account id is what addBill files the
        // 40 bill under.
        AccountNode home = AccountTimeLineActivityTest.addBook("家");
        AccountTimeLineActivityTest.addBill(home.getRecordNode().getAccount_id(), "40");
        AccountTimeLineActivityTest.addBook("车");
        // a bill added from "+" (to the book the add screen offers) brings home up to date
        AddAccountActivityTest.press(AddAccountActivityTest.openAdd(host, main), R.id.keyboard_num_5, R.id.keyboard_num_ok);
        host.back();
        // 45.00 is the 40 bill written straight to storage plus the 5 just keyed in.
        assertTrue(AddAccountActivityTest.showsText(main, R.id.home_top_cost, "45.00"));
        AccountStorage storage = new AccountStorage(main);
        HomeBookView drawer = (HomeBookView) main.findViewById(R.id.homeBookView);
        // refreshBook reloads the drawer's list so its rows include the books created above before
        // it is shown.
        drawer.refreshBook();
        main.findViewById(R.id.home_book).performClick();
        final DrawerLayout drawerLayout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // drawUntil draws frames while idling, which moves the sliding drawer on until it reports
        // open; the row taps below need it laid out.
        assertTrue(UserActions.drawUntil(main, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return drawerLayout.isDrawerOpen(Gravity.LEFT);
            }
        }));
        drawer.findViewById(R.id.bookEditTv).performClick();
        RecyclerView list = (RecyclerView) drawer.findViewById(R.id.recyclerView);
        // Drags the row at position 1 onto position 0 by its sort handle, putting the second book
        // first.
        UserActions.drag(list, 1, 0, R.id.bookSortImg);
        // The done button ends edit mode, and only then is the new order read back from storage.
        drawer.findViewById(R.id.bookSuccessTv).performClick();
        assertEquals("车家", names(storage.queryNotSyncDelete()));

        drawer.findViewById(R.id.bookEditTv).performClick();
        // Row 0 is now the book the drag moved there, so the rename targets it and the stored
        // names become "汽车" then "家".
        UserActions.tap(list, 0, R.id.bookEditImg);
        Activity edit = host.next();
        assertEquals(AddBookActivity.class, edit.getClass());
        ((EditText) edit.findViewById(R.id.book_name_input)).setText("汽车");
        // Saving writes at once: storage is read before the editor is left.
        edit.findViewById(R.id.title_right).performClick();
        assertEquals("汽车家", names(storage.queryNotSyncDelete()));
        host.back();

        UserActions.tap(list, 1, R.id.bookEditImg);
        edit = host.next();
        // Deletion asks for confirmation; dialog_ok2 on the latest ToastDialog confirms it.
        edit.findViewById(R.id.book_delete).performClick();
        ((ToastDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_ok2).performClick();
        assertEquals("汽车", names(storage.queryNotSyncDelete()));
        // back() landing on main shows the delete also closed the editor.
        assertEquals(main, host.back());
        final RecyclerView.Adapter rows = list.getAdapter();
        // The drawer list may change after home resumes, so the test idles until its adapter holds
        // the one remaining book.
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getItemCount() == 1;
            }
        }));
        // 5.00 is what is left once the 40 bill has gone with its book.
        assertTrue(AddAccountActivityTest.showsText(main, R.id.home_top_cost, "5.00"));
    }

    /**
     * Joins book names in the order the list gives, skipping the entry whose account id is
     * "no_choose_account"; the books "车" and "家" read as "车家".
     */
    private static String names(List<AccountNode> books) {
        StringBuilder names = new StringBuilder();
        for (AccountNode book : books) {
            if (!"no_choose_account".equals(book.getRecordNode().getAccount_id())) {
                names.append(book.getAccount_name());
            }
        }
        return names.toString();
    }
}
