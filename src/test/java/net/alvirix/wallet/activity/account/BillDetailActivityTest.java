/*
 * Takes one bill from the add screen through BillDetailActivity's edit, share and delete actions,
 * and checks AccountBookStorage and the on-screen money after each. host follows the activity
 * stack: next() returns the activity just started and back() the one resumed. The asserts on those
 * calls pin down which screen each click opened or closed. billRow finds a bill's row in the home
 * timeline by its holder type, and both tests poll for it because the timeline may fill after home
 * resumes. The second test rewrites the stored bill directly before opening it.
 */
package net.alvirix.wallet.activity.account;

import static net.alvirix.wallet.activity.account.AddAccountActivityTest.openAdd;
import static net.alvirix.wallet.activity.account.AddAccountActivityTest.press;
import static net.alvirix.wallet.activity.account.AddAccountActivityTest.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import java.util.concurrent.Callable;

import net.alvirix.wallet.AppHost;
import net.alvirix.wallet.JobTest;
import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.MainActivity;
import net.alvirix.wallet.adapter.homeline.ChildViewHolder;
import net.alvirix.wallet.node.LabelNode;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.util.ActivityLib;
import net.alvirix.wallet.util.PinkJSON;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A bill opened from a home row is edited, shared as an image (not available here) and deleted. */
public class BillDetailActivityTest extends JobTest {

    @Test
    public void billFromHomeRowIsEditedSharedAndDeleted() throws Exception {
        final MainActivity main = startHome("13900006001");
        // Keys 8 and OK on the add screen save an 8.00 expense.
        press(openAdd(host, main), R.id.keyboard_num_8, R.id.keyboard_num_ok);
        assertEquals(main, host.back());
        // Idles until the timeline has laid out a bill row, since it may fill only after home
        // resumes.
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return billRow(main) != null;
            }
        }));

        billRow(main).performClick();
        Activity detail = host.next();
        assertEquals(BillDetailActivity.class, detail.getClass());
        assertTrue(showsText(detail, R.id.detail_money, "8.00"));

        detail.findViewById(R.id.detail_edit).performClick();
        Activity edit = host.next();
        assertEquals(AddAccountActivity.class, edit.getClass());
        // The editor starts from 8; "+", 2 and OK make 10, and the second OK saves it, as the
        // stored 10.00 below confirms.
        press(edit, R.id.keyboard_num_add_img, R.id.keyboard_num_2, R.id.keyboard_num_ok, R.id.keyboard_num_ok);
        // The only bill is the first entry of the page read back.
        assertEquals("10.00", new AccountBookStorage(edit).queryPager(50, 0).get(0).getMoney());
        assertEquals(detail, host.back());
        assertTrue(showsText(detail, R.id.detail_money, "10.00"));

        detail.findViewById(R.id.detail_share).performClick();
        Activity share = host.next();
        assertEquals(BillShareActivity.class, share.getClass());
        share.findViewById(R.id.shareWxTv).performClick();
        // The share client is absent in this environment, so the tap ends in this toast.
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.cancelTv).performClick();
        assertEquals(detail, host.back());

        // The title's right button on the detail screen is delete, confirmed through dialog_ok2 on
        // the latest dialog.
        detail.findViewById(R.id.title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok2).performClick();
        assertTrue(detail.isFinishing());
        // The page read back is empty once the only bill is deleted.
        assertTrue(ActivityLib.isEmpty(new AccountBookStorage(detail).queryPager(50, 0)));
        assertEquals(main, host.back());
        // Home's cost falls back to 0.00 with no bills left.
        assertTrue(showsText(main, R.id.home_top_cost, "0.00"));
    }

    @Test
    public void wonderfulBillWithANoteAndNoPhotoIsShared() throws Exception {
        final MainActivity main = startHome("13900006002");
        Activity add = openAdd(host, main);
        ((EditText) add.findViewById(R.id.note_edit)).setText("生日");
        press(add, R.id.keyboard_num_8, R.id.keyboard_num_ok);
        // the bill becomes a wonderful one: a label, and no photo
        AccountBookStorage storage = new AccountBookStorage(add);
        AccountBookNode bill = storage.queryPager(50, 0).get(0);
        bill.setBillType(1);
        LabelNode label = new LabelNode();
        label.setLabelTitle("蛋糕");
        // The label is stored as the JSON text of a LabelNode, and update writes the changed bill
        // back before home is resumed.
        bill.setLabel(PinkJSON.toJSON(label).toString());
        storage.update(bill);
        assertEquals(main, host.back());
        // Same wait for a bill row as in the first test, written as a lambda.
        assertTrue(AppHost.idleUntil(() -> billRow(main) != null));

        billRow(main).performClick();
        Activity detail = host.next();
        detail.findViewById(R.id.detail_share).performClick();
        // Only the screen the share button opens is checked here.
        assertEquals(BillShareActivity.class, host.next().getClass());
    }

    /**
     * Scans only the timeline's attached children and returns the first one whose holder is a
     * ChildViewHolder, or null when none is laid out yet; rows holding other holder types are
     * skipped.
     */
    private static View billRow(MainActivity main) {
        RecyclerView timeline = (RecyclerView) main.findViewById(R.id.home_recycler);
        for (int i = 0; i < timeline.getChildCount(); i++) {
            if (timeline.getChildViewHolder(timeline.getChildAt(i)) instanceof ChildViewHolder) {
                return timeline.getChildAt(i);
            }
        }
        return null;
    }
}
