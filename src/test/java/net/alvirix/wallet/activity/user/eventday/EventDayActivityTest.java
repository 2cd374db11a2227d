/*
 * Covers event days, which are repeating entries that book bills. A monthly wage added from the
 * second home shortcut is booked as a bill at once, is listed, and is deleted together with its
 * bills. A second test stores a rent whose first date is two months back and restarts the app.
 * Every missed month is then booked and the next reminder moves past now. Event days and their
 * bills are linked through the event day's record data_uuid.
 */
package net.alvirix.wallet.activity.user.eventday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import java.util.List;
import java.util.concurrent.Callable;

import net.alvirix.wallet.AppHost;
import net.alvirix.wallet.JobTest;
import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.MainActivity;
import net.alvirix.wallet.activity.user.Screens;
import net.alvirix.wallet.net.WalletServer;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.EventDayNode;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.storage.EventDayStorage;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.EventDayUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A monthly wage added from home's event-day shortcut is booked today, listed, and deleted with its bills. */
public class EventDayActivityTest extends JobTest {

    @Test
    public void wageAddedFromHomeIsBookedTodayAndDeletedWithItsBills() throws Exception {
        MainActivity main = startHome("13900007001");
        // Index 1 of the home shortcut list opens the event-day list.
        Screens.tap((RecyclerView) main.findViewById(R.id.recyclerView), 1);
        Activity list = host.next();
        assertEquals(EventDayActivity.class, list.getClass());

        list.findViewById(R.id.title_right).performClick();
        // The type dialog offers kinds of event day, and wageTv picks the wage before the add
        // screen opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.wageTv).performClick();
        Activity add = host.next();
        assertEquals(AddEventDayActivity.class, add.getClass());
        ((EditText) add.findViewById(R.id.title_edit)).setText("工资");
        ((EditText) add.findViewById(R.id.money)).setText("8000");
        // Saving books the first bill straight away, so storage can be checked before going back.
        add.findViewById(R.id.title_right).performClick();

        List<EventDayNode> days = new EventDayStorage(add).queryNotCompleteNode();
        assertEquals(1, days.size());
        List<AccountBookNode> bills = new AccountBookStorage(add).queryForEventDay(days.get(0).getRecordNode().getData_uuid());
        assertEquals(1, bills.size());
        assertEquals("8000", bills.get(0).getMoney());
        // The bill holds the wage's amount, money type 1 and the title as its note.
        assertEquals(1, bills.get(0).getMoney_type());
        assertEquals("工资", bills.get(0).getNote());

        assertEquals(list, host.back());
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        assertTrue(Screens.rows(rows, 1));
        Screens.tap(rows, 0);
        Activity edit = host.next();
        assertEquals(EventDayEditActivity.class, edit.getClass());
        edit.findViewById(R.id.delete_btn).performClick();
        // Deleting asks for confirmation; dialog_ok2 confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok2).performClick();

        // Both the event day and its bills are gone, and each query returns null when nothing is
        // left.
        assertNull(new EventDayStorage(edit).queryNotCompleteNode());
        assertNull(new AccountBookStorage(edit).queryForEventDay(days.get(0).getRecordNode().getData_uuid()));
        assertEquals(list, host.back());
        final View empty = list.findViewById(R.id.emptyLin);
        // The list's empty view appears after the list reloads on becoming current again.
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        }));
    }

    @Test
    public void dueEventDayIsBookedForEveryMissedMonthAtTheNextStart() throws Exception {
        MainActivity main = startHome("13900007002");
        // The rent is due monthly from two months back and allows six reminders, the last one five
        // months after the first. The data_uuid is fixed so that bills can be looked up after the
        // restart.
        long firstTime = CalendarUtil.getDiffMonth(CalendarUtil.getNowTimeMillis(), -2);
        EventDayNode rent = new EventDayNode(EventDayNode.RENT);
        rent.setMoney("1500");
        rent.setRemindCount(6);
        rent.setLoopInterval(1);
        rent.setFirstRemindTime(firstTime);
        rent.setNextRemindTime(firstTime);
        rent.setEndRemindTime(CalendarUtil.getDiffMonth(firstTime, 5));
        rent.getRecordNode().setData_uuid("rent-uuid");
        new EventDayStorage(main).create(rent);

        // After the restart the screen after the first one must be MainActivity, which shows that
        // the start-up pass has finished.
        host.closeAll();
        WalletServer.restartApp();
        host.launch();
        host.next();
        assertEquals(MainActivity.class, host.next().getClass());

        List<AccountBookNode> bills = new AccountBookStorage(main).queryForEventDay("rent-uuid");
        // The months first, first+1 and first+2 (the current month) are due, so three bills are
        // booked. The next reminder moves to first+3, and the reminded count is 3.
        assertEquals(3, bills.size());
        EventDayNode after = new EventDayStorage(main).queryForDataUUID("rent-uuid");
        assertEquals(CalendarUtil.getDiffMonth(firstTime, 3), after.getNextRemindTime());
        assertEquals(3, EventDayUtil.getRemindedCount(after));
    }
}
