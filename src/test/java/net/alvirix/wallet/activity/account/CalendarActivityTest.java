/*
 * Adds one 8.00 expense and checks the same figure in three places: home's cost and income, the
 * month detail opened by scene_cost, and the calendar opened by scene_calendar. The lunar switch
 * flips the calendar_is_lunar preference. Reopening the calendar from home_top_calendar and
 * tapping the switch again flips it back. Each getBoolean default is the opposite of the expected
 * value, so neither check can pass just because the key is absent.
 */
package net.alvirix.wallet.activity.account;

import static net.alvirix.wallet.activity.account.AddAccountActivityTest.openAdd;
import static net.alvirix.wallet.activity.account.AddAccountActivityTest.press;
import static net.alvirix.wallet.activity.account.AddAccountActivityTest.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import net.alvirix.wallet.JobTest;
import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.MainActivity;
import net.alvirix.wallet.util.SPUtils;

import org.junit.Test;

/** Home's month totals and shortcuts lead to the month detail and the calendar, whose lunar toggle is kept. */
public class CalendarActivityTest extends JobTest {

    @Test
    public void homeTotalsLeadToMonthDetailAndCalendarWithLunarToggle() throws Exception {
        MainActivity main = startHome("13900007001");
        press(openAdd(host, main), R.id.keyboard_num_8, R.id.keyboard_num_ok);
        assertEquals(main, host.back());
        assertTrue(showsText(main, R.id.home_money_cost, "8.00"));
        assertTrue(showsText(main, R.id.home_money_income, "0.00"));

        main.findViewById(R.id.scene_cost).performClick();
        Activity month = host.next();
        assertEquals(MonthDetailActivity.class, month.getClass());
        assertTrue(showsText(month, R.id.month_detail_cost, "8.00"));
        month.findViewById(R.id.title_left_image).performClick();
        assertEquals(main, host.back());

        main.findViewById(R.id.scene_calendar).performClick();
        Activity calendar = host.next();
        assertEquals(CalendarActivity.class, calendar.getClass());
        assertTrue(showsText(calendar, R.id.calendar_expenses_tv, "8.00"));
        // The preference is written on the tap itself, before the calendar is left.
        calendar.findViewById(R.id.lunarSwitchImg).performClick();
        assertTrue(SPUtils.getBoolean(calendar, "calendar_is_lunar", false));
        calendar.findViewById(R.id.title_left).performClick();
        assertEquals(main, host.back());

        // A second entry point opens the calendar again; the earlier setting still holds, so this
        // one tap turns it off.
        main.findViewById(R.id.home_top_calendar).performClick();
        calendar = host.next();
        calendar.findViewById(R.id.lunarSwitchImg).performClick();
        assertFalse(SPUtils.getBoolean(calendar, "calendar_is_lunar", true));
    }
}
