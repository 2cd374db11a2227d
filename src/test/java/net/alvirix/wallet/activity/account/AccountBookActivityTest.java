/*
 * Exercises the book list screen, which is opened by intent after reaching home. One test checks
 * the per-row spending total, adds a book through the scene and add screens, and picks it, which
 * closes the list. The other stores a shared book whose group has an empty member list and checks
 * that its row still appears. Bills and books are written straight to storage before the screen
 * opens, so the screen reads them on creation.
 */
package net.alvirix.wallet.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.Callable;

import net.alvirix.wallet.AppHost;
import net.alvirix.wallet.JobTest;
import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.MainActivity;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.node.db.IntimateGroupNode;
import net.alvirix.wallet.storage.AccountStorage;
import net.alvirix.wallet.storage.IntimateGroupStorage;

import org.junit.Test;

/** The book list shows each book's totals, takes a new book from the scene screen and closes on a choice. */
public class AccountBookActivityTest extends JobTest {

    @Test
    public void bookListShowsTotalsAndTakesANewBook() throws Exception {
        MainActivity main = startHome("13900008004");
        // A bill of 3 with no book is counted under the default row, which is later shown as
        // "3.00".
        AccountTimeLineActivityTest.addBill("no_choose_account", "3");

        // nothing in the tree starts this screen: it is opened as its manifest entry allows
        final Activity books = host.start(new Intent(main, AccountBookActivity.class));
        final RecyclerView list = (RecyclerView) books.findViewById(R.id.recyclerView);
        // Only the default book exists, so the list has a single row.
        assertEquals(1, list.getAdapter().getItemCount());
        TextView out = (TextView) UserActions.row(list, 0).findViewById(R.id.account_total_out);
        assertEquals(books.getString(R.string.book_total_cost) + "3.00", out.getText().toString());

        // The title's right button leads to the scene list, and tapping the first scene opens the
        // add-book screen.
        books.findViewById(R.id.title_right).performClick();
        Activity scene = host.next();
        assertEquals(AccountSceneActivity.class, scene.getClass());
        UserActions.tap((RecyclerView) scene.findViewById(R.id.listview), 0, 0);
        Activity add = host.next();
        ((EditText) add.findViewById(R.id.book_name_input)).setText("旅行");
        add.findViewById(R.id.title_right).performClick();
        // The list refreshes asynchronously after the new book is saved, so the test waits for the
        // second row.
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 2;
            }
        }));
        // Tapping a row picks that book and finishes the list screen.
        UserActions.tap(list, 1, 0);
        assertTrue(books.isFinishing());
    }

    @Test
    public void bookOfASharedGroupWithoutMembersIsListed() throws Exception {
        MainActivity main = startHome("13900008005");
        // a shared book whose group the server lists with no members
        IntimateGroupNode group = new IntimateGroupNode();
        // The book is tied to the group only by the matching ID "100001", and the group's member
        // list is the empty JSON array.
        group.getRecordNode().setObjectId("100001");
        group.setMember("[]");
        new IntimateGroupStorage(main).create(group);
        AccountNode trip = new AccountNode();
        trip.setAccount_name("旅行");
        trip.getRecordNode().setGroup_id("100001");
        new AccountStorage(main).create(trip);

        Activity books = host.start(new Intent(main, AccountBookActivity.class));
        RecyclerView list = (RecyclerView) books.findViewById(R.id.recyclerView);
        // The default book is row 0, and the shared book follows it as row 1.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("旅行", ((TextView) UserActions.row(list, 1).findViewById(R.id.account_name)).getText().toString());
    }
}
