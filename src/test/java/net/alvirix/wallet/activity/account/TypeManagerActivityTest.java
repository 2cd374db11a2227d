/*
 * Reaches TypeManagerActivity the way a user would, through the last category page of the bill
 * screen. It then edits categories of type 0 and checks the results in AccountTypeStorage. The
 * first test taps the list's last row to open AddAccountTypeActivity and saves a name. It waits
 * for the list to grow by one and reopens that same position, which now holds the new category, to
 * rename it. The second test enters edit mode, swaps the first two rows and deletes the row at
 * position 2. It then compares the stored order with the order read beforehand.
 */
package net.alvirix.wallet.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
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
import net.alvirix.wallet.dialog.ToastDialog;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.storage.AccountTypeStorage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** From the bill screen's "添加" a category is added and renamed; categories are sorted and hidden. */
public class TypeManagerActivityTest extends JobTest {

    @Test
    public void categoryAddedAndRenamedFromTheBillScreen() throws Exception {
        final Activity manager = openTypeManager("13900010001");
        final RecyclerView list = (RecyclerView) manager.findViewById(R.id.recyclerView);
        AccountTypeStorage storage = new AccountTypeStorage(manager);
        // The row count before adding; the last row is the one that opens the add screen.
        final int count = list.getAdapter().getItemCount();

        UserActions.tap(list, count - 1, 0);
        Activity add = host.next();
        assertEquals(AddAccountTypeActivity.class, add.getClass());
        ((EditText) add.findViewById(R.id.new_account_type)).setText("咖啡");
        add.findViewById(R.id.title_right).performClick();
        assertTrue(add.isFinishing());
        assertNotNull(storage.queryTypeNodeNotHide(0, "咖啡"));
        host.back();
        // The list reloads after the add screen closes, so the test idles until it holds one more
        // row.
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == count + 1;
            }
        }));

        // With one more row, position count - 1 is the new category, and its editor opens filled
        // with its name.
        UserActions.tap(list, count - 1, 0);
        Activity edit = host.next();
        assertEquals("咖啡", ((EditText) edit.findViewById(R.id.new_account_type)).getText().toString());
        ((EditText) edit.findViewById(R.id.new_account_type)).setText("奶茶");
        edit.findViewById(R.id.title_right).performClick();
        // Renaming replaces the old name in storage instead of adding a second category.
        assertNull(storage.queryTypeNodeNotHide(0, "咖啡"));
        assertNotNull(storage.queryTypeNodeNotHide(0, "奶茶"));
    }

    @Test
    public void categoriesAreSortedAndHidden() throws Exception {
        Activity manager = openTypeManager("13900010002");
        RecyclerView list = (RecyclerView) manager.findViewById(R.id.recyclerView);
        AccountTypeStorage storage = new AccountTypeStorage(manager);
        List<AccountTypeNode> before = storage.queryNotHideType(0);

        // title_right puts the list into edit mode, where rows drag by their root and show a
        // delete mark.
        manager.findViewById(R.id.title_right).performClick();
        // Swaps rows 0 and 1.
        UserActions.drag(list, 1, 0, R.id.root);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500); // a tap on the delete mark comes more than its fast-click half second after the last
        // Position 2 still holds the third category after the swap, so that one is deleted.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.type_delete).performClick();
        ((ToastDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_ok2).performClick();
        // A second title_right click leaves edit mode before host.closeAll finishes every screen.
        manager.findViewById(R.id.title_right).performClick();
        host.closeAll();

        List<AccountTypeNode> after = storage.queryNotHideType(0);
        // Starting from a, b, c, d, the stored order becomes b, a, d: one fewer category, the pair
        // swapped, and c removed.
        assertEquals(before.size() - 1, after.size());
        assertEquals(before.get(1).getTypeName(), after.get(0).getTypeName());
        assertEquals(before.get(0).getTypeName(), after.get(1).getTypeName());
        assertEquals(before.get(3).getTypeName(), after.get(2).getTypeName());
    }

    /** Home's "+", then the bill screen's last expense category ("添加"). */
    private Activity openTypeManager(String phone) throws Exception {
        MainActivity main = startHome(phone);
        Activity bill = AddAccountActivityTest.openAdd(host, main);
        ViewPager pages = (ViewPager) bill.findViewById(R.id.viewpager);
        // Jumps to the last page without animation and idles so its grid is laid out.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        View plus = null;
        // Searches each page child the pager has created for a grid cell labelled with the plus
        // string and keeps that cell's root to click; children without a grid are skipped.
        for (int i = 0; i < pages.getChildCount(); i++) {
            ViewGroup grid = (ViewGroup) pages.getChildAt(i).findViewById(R.id.gridview);
            for (int j = 0; grid != null && j < grid.getChildCount(); j++) {
                TextView name = (TextView) grid.getChildAt(j).findViewById(R.id.type_text);
                if (bill.getString(R.string.plus).equals(name.getText().toString())) {
                    plus = grid.getChildAt(j).findViewById(R.id.root);
                }
            }
        }
        // Clicking the plus cell opens the category manager.
        plus.performClick();
        Activity manager = host.next();
        assertEquals(TypeManagerActivity.class, manager.getClass());
        return manager;
    }
}
