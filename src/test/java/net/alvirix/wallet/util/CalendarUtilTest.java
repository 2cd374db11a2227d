/*
 * Checks CalendarUtil's date arithmetic on yyyyMMdd integers. Covered are the budget month a
 * requested month maps to, its turn into a millisecond range, month, day and week steps across
 * year ends and a leap February, and day-of-week and display patterns. Budget months depend on the
 * budget_day preference, which only the second test sets.
 */
package net.alvirix.wallet.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void budgetMonthBeforeJanuaryIsDecemberOfThePreviousYear() {
        // HomePresenter: a day before the start day in January asks for month 0
        int[] days = CalendarUtil.getMonthBudgetDay(context, 2024, 0);
        // With budget_day unset, month 0 of 2024 resolves to December 2023, from its first to its
        // last day.
        assertArrayEquals(new int[]{20231201, 20231231}, days);

        // A yyyyMMdd value times 1000000 is yyyyMMddHHmmss at midnight, e.g. 20231201 gives
        // 20231201000000.
        long start = CalendarUtil.date2TimeMilis(days[0] * 1000000L);
        // The end is the next day's midnight minus 1 ms, so the range covers all of 31 December
        // and end + 1 already falls in 2024.
        long end = CalendarUtil.date2TimeMilis(CalendarUtil.getDiffDay(days[1], 1) * 1000000L) - 1;
        assertEquals(20231201, CalendarUtil.timeMilis2Ymd(start));
        assertEquals(20231231, CalendarUtil.timeMilis2Ymd(end));
        assertEquals(20240101, CalendarUtil.timeMilis2Ymd(end + 1));
        // The range spans 31 days of 86,400,000 ms, which is 2,678,400,000 ms.
        assertEquals(31 * 24 * 3600 * 1000L, end + 1 - start);
    }

    @Test
    public void budgetMonthRunsFromTheSetDayAndClampsToShortMonths() {
        SPUtils.put(context, "budget_day", 31);
        // With budget_day 31, a budget month runs from its start to the day before the next start.
        // The next start clamps to 28 February in 2023, so the month ends on the 27th. The
        // February budget month then starts on that clamped day and ends on 30 March.
        assertArrayEquals(new int[]{20230131, 20230227}, CalendarUtil.getMonthBudgetDay(context, 2023, 1));
        assertArrayEquals(new int[]{20230228, 20230330}, CalendarUtil.getMonthBudgetDay(context, 2023, 2));
        SPUtils.put(context, "budget_day", 15);
        // Month 12 of 2024 runs into January 2025.
        assertArrayEquals(new int[]{20241215, 20250114}, CalendarUtil.getMonthBudgetDay(context, 2024, 12));
    }

    @Test
    public void monthStepsCrossTheYearEnd() {
        // getNextMonth gives the day before the same date one month on. So 1 December gives 31
        // December, and 1 February 2024 gives the leap 29 February.
        assertEquals(20231231, CalendarUtil.getNextMonth(20231201));
        assertEquals(20240229, CalendarUtil.getNextMonth(20240201));
        // Two months on from November 2023 is January 2024, whose last day is the 31st. Stepping
        // back two months from 30 January lands on 30 November.
        assertEquals(20240131, CalendarUtil.getDiffMonthLastDay(20231105, 2));
        assertEquals(20231130, CalendarUtil.getDiffMonth(20240130, -2));
        assertEquals(20240101, CalendarUtil.getDiffDay(20231231, 1));
        assertEquals(20240108, CalendarUtil.getDiffWeek(20240101, 1));
    }

    @Test
    public void dayOfWeekAndYearPatterns() {
        assertEquals(java.util.Calendar.MONDAY, CalendarUtil.getWeek(20240101));
        // This builds 5 March of the current year as yyyyMMdd. The current year gets the short
        // pattern without a year; any other year, as 2001 shows, gets the long pattern with the
        // year.
        int thisYear = CalendarUtil.getYear() * 10000 + 305;
        assertEquals("03.05", CalendarUtil.getPointMD(thisYear));
        assertEquals("3月5日", CalendarUtil.getStringYMDPie(thisYear, "M月d日", "yyyy年M月d日"));
        assertEquals("2001年3月5日", CalendarUtil.getStringYMDPie(20010305, "M月d日", "yyyy年M月d日"));
    }
}
