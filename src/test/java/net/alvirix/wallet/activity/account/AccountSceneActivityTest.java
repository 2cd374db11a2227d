/*
 * Creates a book from the home drawer's add entry: the scene list, then the add-book screen. The
 * test also checks that a duplicate name is refused. The saved book gets the scene's type, its
 * categories and the entered budget, and the screen then opens the new book's timeline. The checks
 * read storage after the save tap, because the save happens before the timeline opens.
 */
package net.alvirix.wallet.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.JobTest;
import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.MainActivity;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.storage.AccountStorage;
import net.alvirix.wallet.storage.AccountTypeStorage;
import net.alvirix.wallet.storage.BudgetStorage;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A book created from a scene of the drawer (one of the role's or of the more) gets its categories and budget. */
public class AccountSceneActivityTest extends JobTest {

    @Test
    public void bookCreatedFromASceneOpensWithItsCategories() throws Exception {
        MainActivity main = startHome("13900008001");
        main.findViewById(R.id.home_book).performClick();
        RecyclerView books = (RecyclerView) main.findViewById(R.id.homeBookView).findViewById(R.id.recyclerView);
        ((ViewGroup) UserActions.row(books, books.getAdapter().getItemCount() - 1)).getChildAt(0).performClick();

        Activity scene = host.next();
        assertEquals(AccountSceneActivity.class, scene.getClass());
        RecyclerView scenes = (RecyclerView) scene.findViewById(R.id.listview);
        // Five scenes show at first, and tapping the fifth, index 4, expands the list to nine.
        assertEquals(5, scenes.getAdapter().getItemCount());
        ((ViewGroup) UserActions.row(scenes, 4)).getChildAt(0).performClick();
        assertEquals(9, scenes.getAdapter().getItemCount());
        // The third scene is picked, and its type and categories are checked after the save.
        UserActions.tap(scenes, 2, 0);
        Activity add = host.next();
        assertEquals(AddBookActivity.class, add.getClass());
        ((EditText) add.findViewById(R.id.book_name_input)).setText("默认账本");
        add.findViewById(R.id.title_right).performClick();
        assertEquals(add.getString(R.string.book_same_name), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.book_name_input)).setText("出差");
        ((EditText) add.findViewById(R.id.book_budget_input)).setText("800");
        add.findViewById(R.id.title_right).performClick();

        AccountNode book = new AccountStorage(add).queryForAccountName("出差");
        assertNotNull(book);
        String id = book.getRecordNode().getAccount_id();
        assertEquals("800", new BudgetStorage(add).queryForAccountId(id).getMoney());
        // The book's type is the value of the chosen scene, and its categories include "住宿".
        assertEquals(4, book.getAccount_type());
        List<String> types = new ArrayList<>();
        for (AccountTypeNode type : new AccountTypeStorage(add).queryAll(id)) {
            types.add(type.getTypeName());
        }
        assertTrue(types.contains("住宿"));
        // After saving, the add screen opens the new book's timeline titled with its name.
        Activity timeLine = host.next();
        assertEquals(AccountTimeLineActivity.class, timeLine.getClass());
        assertEquals("出差", ((TextView) timeLine.findViewById(R.id.title)).getText().toString());
    }
}
