/*
 * Saves bills with notes through the add screen, then searches for them from the pie screen's find
 * button. The first test checks that QueryResultActivity totals only the bill whose note matches.
 * The second checks that a seven-character note is refused with a toast and starts no activity.
 * addExpense ends each bill back on home, so consecutive calls start from the same screen.
 */
package net.alvirix.wallet.activity.account;

import static net.alvirix.wallet.activity.account.AddAccountActivityTest.openAdd;
import static net.alvirix.wallet.activity.account.AddAccountActivityTest.press;
import static net.alvirix.wallet.activity.account.AddAccountActivityTest.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import net.alvirix.wallet.JobTest;
import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Bills searched by their note from the chart's search, with the totals of what is found. */
public class QueryActivityTest extends JobTest {

    @Test
    public void billsAreFoundByTheirNote() throws Exception {
        MainActivity main = startHome("13900013001");
        // Expenses of 8 and 5 under different notes, so a match on one note separates them.
        addExpense(main, "午饭", R.id.keyboard_num_8);
        addExpense(main, "打车", R.id.keyboard_num_5);

        main.findViewById(R.id.scene_pie).performClick();
        Activity pie = host.next();
        assertEquals(PieChartActivity.class, pie.getClass());
        pie.findViewById(R.id.find).performClick();
        Activity query = host.next();
        assertEquals(QueryActivity.class, query.getClass());
        ((EditText) query.findViewById(R.id.edit_query)).setText("午饭");
        // The query button opens the result screen directly.
        query.findViewById(R.id.query).performClick();

        Activity result = host.next();
        assertEquals(QueryResultActivity.class, result.getClass());
        // Only the matching 8 bill counts, and income stays 0.00.
        assertTrue(showsText(result, R.id.expenses_values, "8.00"));
        assertTrue(showsText(result, R.id.income_values, "0.00"));
    }

    @Test
    public void aNoteOfMoreThanSixCharactersIsNotSearched() throws Exception {
        MainActivity main = startHome("13900013002");
        main.findViewById(R.id.scene_pie).performClick();
        host.next().findViewById(R.id.find).performClick();
        Activity query = host.next();
        ((EditText) query.findViewById(R.id.edit_query)).setText("一二三四五六七");
        query.findViewById(R.id.query).performClick();
        assertEquals(query.getString(R.string.query_note_too_much), ShadowToast.getTextOfLatestToast());
        // The rejected search started no activity.
        assertNull(shadowOf(query).getNextStartedActivity());
    }

    /**
     * Opens the add screen from home, sets the note, keys one digit and OK, and asserts back()
     * returns to home.
     */
    private void addExpense(MainActivity main, String note, int key) throws Exception {
        Activity add = openAdd(host, main);
        ((EditText) add.findViewById(R.id.note_edit)).setText(note);
        press(add, key, R.id.keyboard_num_ok);
        assertEquals(main, host.back());
    }
}
