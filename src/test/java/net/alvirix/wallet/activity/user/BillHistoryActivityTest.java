/*
 * Puts one bill into last month on the server and checks the bill history's month and week reports
 * of it. The account's sign-up time is moved 400 days back on the server, and a bill of 9 is added
 * through the add screen dated the first of last month, then waited on until nothing is left
 * unsynced. The app is restarted so the user node holds the moved sign-up time, and the history's
 * month pager, week list and week bill screen are followed in turn.
 */
package net.alvirix.wallet.activity.user;

import static net.alvirix.wallet.activity.account.AddAccountActivityTest.openAdd;
import static net.alvirix.wallet.activity.account.AddAccountActivityTest.press;
import static net.alvirix.wallet.activity.account.AddAccountActivityTest.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import java.util.concurrent.Callable;

import net.alvirix.wallet.AppHost;
import net.alvirix.wallet.JobTest;
import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.MainActivity;
import net.alvirix.wallet.activity.account.WeekBillActivity;
import net.alvirix.wallet.net.WalletServer;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.util.ActivityLib;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.view.wheel.aige.WheelPicker;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The server's month and week reports of the bills it holds, and a week's bills opened from its report. */
public class BillHistoryActivityTest extends JobTest {

    @Test
    public void weekReportOfLastMonthOpensThatWeeksBills() throws Exception {
        final MainActivity main = startHome("13900014001");
        // 400 days in milliseconds; the 400L keeps the product in long arithmetic, as 400 * 24 *
        // 3600 * 1000 overflows an int.
        final long signedUp = CalendarUtil.getNowTimeMillis() - 400L * 24 * 3600 * 1000;
        // The server account is keyed by the country code 86 joined to the phone number used to
        // sign in.
        server.server.accounts.signedUpAt("86-13900014001", signedUp);

        Activity add = openAdd(host, main);
        add.findViewById(R.id.add_account_time).performClick();
        Dialog dates = ShadowDialog.getLatestDialog();
        WheelPicker days = (WheelPicker) dates.findViewById(R.id.wheel_d);
        // Dividing by 100 and multiplying back clears the last two digits, and adding 1 sets them
        // to 01, which turns the day of a year-month-day integer into the first of the month.
        int firstOfLastMonth = CalendarUtil.getDiffMonth(CalendarUtil.getCurrentDate(), -1) / 100 * 100 + 1;
        // The position is counted back from the wheel's last item by the number of days from the
        // first of last month to today, so it lands on that date when the last item is today.
        days.setSelectedItemPosition(days.getData().size() - 1 - CalendarUtil.getDiffDayForYmd(firstOfLastMonth), false);
        dates.findViewById(R.id.dialog_ok).performClick();
        // Entering 9 and OK saves the bill; the week screen later shows it as 9.00.
        press(add, R.id.keyboard_num_9, R.id.keyboard_num_ok);
        assertEquals(main, host.back());
        // The restart comes only once no bill is left unsynced, so the server already holds the
        // bill.
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ActivityLib.isEmpty(new AccountBookStorage(main).queryNotSync());
            }
        }));

        host.closeAll();
        WalletServer.restartApp();
        host.launch();
        // The first activity started after launch is skipped; the second is home.
        host.next();
        MainActivity later = (MainActivity) host.next();
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The history is opened only once the reloaded user node holds the moved sign-up
                // time.
                return PeopleNodeManager.getInstance().getUserNode().getCreated_time() == signedUp;
            }
        }));
        Activity history = host.start(new Intent(later, BillHistoryActivity.class));
        final ViewPager months = (ViewPager) history.findViewById(R.id.viewpager);
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The month pager is waited on until it holds two pages.
                return months.getAdapter().getCount() == 2;
            }
        }));
        // Moving to page 1 and back makes page 0 the selected page again before its week list is
        // read.
        months.setCurrentItem(1);
        months.setCurrentItem(0);
        RecyclerView weeks = (RecyclerView) history.findViewById(R.id.recyclerView);
        assertTrue(Screens.rows(weeks, 1));
        Screens.tap(weeks, 0);

        Activity week = host.next();
        assertEquals(WeekBillActivity.class, week.getClass());
        // The week's cost is expected to be the 9 entered, as "9.00".
        assertTrue(showsText(week, R.id.moneyCostTv, "9.00"));
    }
}
