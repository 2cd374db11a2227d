/*
 * Checks XxtChineseCalendar's lunar conversion for known Gregorian dates. It covers month and day
 * names, a leap month, the year's stem-branch name and festivals from getSpecialDay.
 * CHINESE_TERM_OR_DATE gives the month name on a lunar month's first day and the term name on a
 * solar-term day. On other days it gives the day name, and getSpecialDay gives null.
 */
package net.alvirix.wallet.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import net.alvirix.wallet.view.calendar2.XxtChineseCalendar;

public class XxtChineseCalendarTest {

    private final XxtChineseCalendar calendar = new XxtChineseCalendar();

    private String lunarDate(int year, int month, int day) {
        // set takes a zero-based month as java.util.Calendar does, so the helper subtracts 1. The
        // second test passes zero-based months directly: 3 is April and 11 is December.
        calendar.set(year, month - 1, day);
        return calendar.getChinese(XxtChineseCalendar.CHINESE_MONTH) + calendar.getChinese(XxtChineseCalendar.CHINESE_DATE);
    }

    @Test
    public void lunarDatesAndTheirFestivals() {
        assertEquals("正月初一", lunarDate(2024, 2, 10));
        assertEquals("春节", calendar.getSpecialDay(XxtChineseCalendar.CHINESE_TERM_OR_DATE));
        // 10 February 2024 is the first day of the first lunar month, so CHINESE_TERM_OR_DATE
        // gives the month name and not a day name.
        assertEquals("正月", calendar.getChinese(XxtChineseCalendar.CHINESE_TERM_OR_DATE));
        assertEquals("甲辰", calendar.getChinese(XxtChineseCalendar.CHINESE_YEAR));
        assertEquals("腊月廿九", lunarDate(2025, 1, 28));
        assertEquals("除夕", calendar.getSpecialDay(XxtChineseCalendar.CHINESE_TERM_OR_DATE));
        // 22 March 2023 opens the leap second month, whose name carries the 闰 prefix.
        assertEquals("闰二月初一", lunarDate(2023, 3, 22));
        assertEquals("五月初五", lunarDate(2023, 6, 22));
        assertEquals("端午节", calendar.getSpecialDay(XxtChineseCalendar.CHINESE_TERM_OR_DATE));
    }

    @Test
    public void solarTermsReplaceTheDayName() {
        calendar.set(2024, 3, 4);
        assertEquals("清明", calendar.getChinese(XxtChineseCalendar.CHINESE_TERM_OR_DATE));
        assertEquals("清明节", calendar.getSpecialDay(XxtChineseCalendar.CHINESE_TERM_OR_DATE));
        calendar.set(2024, 11, 21);
        assertEquals("冬至", calendar.getChinese(XxtChineseCalendar.CHINESE_TERM_OR_DATE));
        calendar.set(2024, 11, 22);
        // 22 December is not a term day, so CHINESE_TERM_OR_DATE falls back to the lunar day name
        // and getSpecialDay returns null.
        assertEquals("廿二", calendar.getChinese(XxtChineseCalendar.CHINESE_TERM_OR_DATE));
        assertNull(calendar.getSpecialDay(XxtChineseCalendar.CHINESE_TERM_OR_DATE));
    }
}
