/*
 * Date helpers that work with three encodings: ymd ints such as 20240131, local-time millisecond
 * timestamps, and yyyyMMddHHmmss longs. Ymd values go through getCalendar, which clears the
 * calendar to local midnight, and come back through getDate. Day, month and year steps therefore
 * let Calendar roll over month and year ends. Day counts between dates instead use UTC epoch days,
 * where every day has the same length. Budget months begin on a day stored in preferences and are
 * built by monthStart, and formatting goes through format2String.
 */
package net.alvirix.wallet.util;

import android.content.Context;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import net.alvirix.wallet.R;

/**
 * 日期工具。
 * ymd 为 int 形式的年月日（如 20240131），毫秒为本地时区的时间戳，
 * date2TimeMilis 的参数为 yyyyMMddHHmmss 形式的 long。
 */
public class CalendarUtil {

    /**
     * Exact only in UTC, where epochDay uses it; a local day that crosses a DST change is not this
     * long.
     */
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    /**
     * 星座起始日，下标为月份-1；星座顺序从摩羯座起：
     * 摩羯、水瓶、双鱼、白羊、金牛、双子、巨蟹、狮子、处女、天秤、天蝎、射手
     */
    private static final int[] CONSTELLATION_START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    // ---------------------------------------- 当前时间

    public static long getNowTimeMillis() {
        return System.currentTimeMillis();
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getMonth() {
        // Calendar months are 0-based, so January is returned as 1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    /**
     * @return 今天的 ymd
     */
    public static int getCurrentDate() {
        return getDate(Calendar.getInstance());
    }

    /**
     * @return 当前时分秒 HHmmss
     */
    public static int getNowTime() {
        Calendar calendar = Calendar.getInstance();
        // Example: 09:05:07 gives 90507; as an int, the leading zero is lost.
        return calendar.get(Calendar.HOUR_OF_DAY) * 10000 + calendar.get(Calendar.MINUTE) * 100
                + calendar.get(Calendar.SECOND);
    }

    /**
     * @return 当前年月 yyyyMM
     */
    public static String getCurrentYM() {
        // Example: 2024 and January give "202401".
        return String.valueOf(getYear() * 100 + getMonth());
    }

    /**
     * @return 明天零点
     */
    public static Calendar getNextDayTime() {
        // Tomorrow's ymd is turned back into a Calendar, so the time is midnight.
        return getCalendar(getDiffDay(1));
    }

    public static boolean isToday(long millis) {
        return timeMilis2Ymd(millis) == getCurrentDate();
    }

    // ---------------------------------------- 范围（ymd）

    /**
     * @return 今年的第一天和最后一天
     */
    public static long[] getCurrentYear() {
        int year = getYear();
        // These are ymd bounds, not millis: for 2024 they are 20240101 and 20241231.
        return new long[]{year * 10000 + 101, year * 10000 + 1231};
    }

    /**
     * @return 本月的第一天和最后一天
     */
    public static long[] getCurrentMonth() {
        int first = getYear() * 10000 + getMonth() * 100 + 1;
        // Example: 20240201 gives the last day 20240229.
        return new long[]{first, getNextMonth(first)};
    }

    /**
     * @return 本周（周一到周日）的第一天和最后一天
     */
    public static long[] getCurrentWeek() {
        int today = getCurrentDate();
        int dayOfWeek = getWeek(today);
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so Sunday steps back 6 days and other days
        // step back dayOfWeek − 2. Example: Wednesday (4) steps back 2.
        int monday = getDiffDay(today, dayOfWeek == Calendar.SUNDAY ? -6 : Calendar.MONDAY - dayOfWeek);
        return new long[]{monday, getDiffDay(monday, 6)};
    }

    public static long[] getCurrentWeek2() {
        return getCurrentWeek();
    }

    /**
     * 预算月的起始日（设置里的 budget_day，未设置为 1 号）
     */
    private static int getBudgetDay(Context context) {
        int day = SPUtils.getInt(context, "budget_day");
        // A stored 0 is treated as unset and means the 1st.
        return day == 0 ? 1 : day;
    }

    /**
     * 预算月从 year 年 month 月的起始日开始，到下个月起始日的前一天结束；
     * 起始日大于当月天数时取当月最后一天。month 可为 0（上一年 12 月）或 13。
     *
     * @return 预算月第一天和最后一天的 ymd
     */
    public static int[] getMonthBudgetDay(Context context, int year, int month) {
        int budgetDay = getBudgetDay(context);
        // Example: budget day 31 with 2024 month 2 gives start Feb 29 (clamped) and next Mar 31.
        // After the minus one day, the range is 20240229 to 20240330.
        Calendar start = monthStart(year, month, budgetDay);
        Calendar next = monthStart(year, month + 1, budgetDay);
        next.add(Calendar.DATE, -1);
        return new int[]{getDate(start), getDate(next)};
    }

    private static Calendar monthStart(int year, int month, int budgetDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, Calendar.JANUARY, 1);
        // Starting from January 1 and adding month − 1 lets month 0 land in December of the
        // previous year and month 13 in January of the next year.
        calendar.add(Calendar.MONTH, month - 1);
        // Clamps the start day to the month's length; for example, day 31 in April becomes the
        // 30th.
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(budgetDay, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return calendar;
    }

    /**
     * @return 今天所在预算月的第一天和最后一天
     */
    public static int[] getMonthBudgetDay(Context context) {
        int month = getMonth();
        // If today comes before this month's clamped start day, today belongs to the budget month
        // that began last month. Example: budget day 10 on March 5 gives month 2 and the range Feb
        // 10 to Mar 9. In January, month 0 is passed on.
        if (getDay() < Math.min(getBudgetDay(context), Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH))) {
            month--;
        }
        return getMonthBudgetDay(context, getYear(), month);
    }

    public static int[] getMonthBudgetDay2(Context context) {
        return getMonthBudgetDay(context);
    }

    /**
     * @return 今天所在预算月的月份（1-12）
     */
    public static int getBudgetMonth(Context context) {
        // Month of the range's first day; in the example above, it is 2.
        return getMonth(getMonthBudgetDay(context)[0]);
    }

    // ---------------------------------------- ymd

    public static int getYear(long ymd) {
        // Example: 20240131 splits into year 2024, month 1 and day 31 through this and the next
        // two methods.
        return (int) (ymd / 10000);
    }

    public static int getMonth(long ymd) {
        return (int) (ymd / 100 % 100);
    }

    public static int getDay(long ymd) {
        return (int) (ymd % 100);
    }

    public static Calendar getCalendar(int ymd) {
        Calendar calendar = Calendar.getInstance();
        // Clearing zeroes the time fields, so the result is local midnight of that day.
        calendar.clear();
        calendar.set(getYear(ymd), getMonth(ymd) - 1, getDay(ymd));
        return calendar;
    }

    public static int getDate(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static int getDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return getDate(calendar);
    }

    public static int getDate(DatePicker datePicker) {
        // DatePicker months are 0-based like Calendar's.
        return datePicker.getYear() * 10000 + (datePicker.getMonth() + 1) * 100 + datePicker.getDayOfMonth();
    }

    /**
     * @return yyyyMM
     */
    public static int getYearMonth(Date date) {
        // Drops the day digits: 20240131 gives 202401.
        return getDate(date) / 100;
    }

    /**
     * @return 星期，同 Calendar.DAY_OF_WEEK（周日为 1）
     */
    public static int getWeek(int ymd) {
        return getCalendar(ymd).get(Calendar.DAY_OF_WEEK);
    }

    public static boolean isLeapYear(int year) {
        // Gregorian rule: 1900 is not a leap year, and 2000 is.
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    /**
     * @return 星座下标，见 CONSTELLATION_START_DAYS
     */
    public static int getConstellation(int month, int day) {
        // Days before the month's start day belong to the previous sign (index month − 1), and
        // later days to index month; % 12 folds late December into 0. Example: Jan 10 gives 0, Jan
        // 25 gives 1, Dec 25 gives 0.
        return (day < CONSTELLATION_START_DAYS[month - 1] ? month - 1 : month) % 12;
    }

    private static long epochDay(int ymd) {
        // UTC has no DST, so every midnight is a whole multiple of DAY_MILLIS and the division is
        // exact.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(getYear(ymd), getMonth(ymd) - 1, getDay(ymd));
        return calendar.getTimeInMillis() / DAY_MILLIS;
    }

    public static int getDiffDay(int ymd, int days) {
        Calendar calendar = getCalendar(ymd);
        // Calendar.add rolls across months: 20240131 plus 1 day gives 20240201.
        calendar.add(Calendar.DATE, days);
        return getDate(calendar);
    }

    /**
     * @return 今天前后 days 天的 ymd
     */
    public static int getDiffDay(int days) {
        return getDiffDay(getCurrentDate(), days);
    }

    /**
     * @return 从 millis 那天到今天是第几天（当天为第 1 天）
     */
    public static int getDiffDay(long millis) {
        // Example: a timestamp from yesterday gives 2, and one from today gives 1.
        return getDiffDayForYmd(timeMilis2Ymd(millis)) + 1;
    }

    /**
     * @return ymd 到今天相差的天数，过去为正
     */
    public static int getDiffDayForYmd(int ymd) {
        // Example: yesterday's ymd gives 1, and tomorrow's gives −1.
        return (int) (epochDay(getCurrentDate()) - epochDay(ymd));
    }

    public static int getDiffWeek(int ymd, int weeks) {
        return getDiffDay(ymd, weeks * 7);
    }

    public static int getDiffMonth(int ymd, int months) {
        Calendar calendar = getCalendar(ymd);
        // Adding months clamps the day: 20240131 plus 1 month gives 20240229.
        calendar.add(Calendar.MONTH, months);
        return getDate(calendar);
    }

    /**
     * @return ymd 所在月前后 months 个月的最后一天
     */
    public static int getDiffMonthLastDay(int ymd, int months) {
        Calendar calendar = getCalendar(ymd);
        // Works from the 1st, then sets the day to that month's actual length. Example: 20240131
        // with 1 gives 20240229.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, months);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return getDate(calendar);
    }

    public static int getDiffYear(int ymd, int years) {
        Calendar calendar = getCalendar(ymd);
        calendar.add(Calendar.YEAR, years);
        return getDate(calendar);
    }

    /**
     * @return 从 ymd 起一个月的最后一天（1 号则为当月最后一天）
     */
    public static int getNextMonth(int ymd) {
        // Moves one month on, then back one day. Example: 20240101 gives 20240131, and 20240115
        // gives 20240214.
        return getDiffDay(getDiffMonth(ymd, 1), -1);
    }

    // ---------------------------------------- 毫秒

    public static long date2TimeMilis(long yyyyMMddHHmmss) {
        long v = yyyyMMddHHmmss;
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Splits the decimal digits: 20240131083005 gives 2024, month index 0, day 31, and
        // 08:30:05 local time.
        calendar.set((int) (v / 10000000000L), (int) (v / 100000000L % 100) - 1, (int) (v / 1000000L % 100),
                (int) (v / 10000 % 100), (int) (v / 100 % 100), (int) (v % 100));
        return calendar.getTimeInMillis();
    }

    private static Calendar calendarOf(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    public static int timeMilis2Ymd(long millis) {
        return getDate(calendarOf(millis));
    }

    public static int timeMilis2Year(long millis) {
        return calendarOf(millis).get(Calendar.YEAR);
    }

    public static int timeMilis2Month(long millis) {
        return calendarOf(millis).get(Calendar.MONTH) + 1;
    }

    /**
     * @return 日，两位，如 "05"
     */
    public static String timeMilis2Days(long millis) {
        return format2String(millis, "dd");
    }

    /**
     * @return {时, 分}
     */
    public static int[] timeMilis2Hm(long millis) {
        Calendar calendar = calendarOf(millis);
        return new int[]{calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)};
    }

    public static long getDiffDay(long millis, int days) {
        Calendar calendar = calendarOf(millis);
        calendar.add(Calendar.DATE, days);
        return calendar.getTimeInMillis();
    }

    public static long getDiffMonth(long millis, int months) {
        Calendar calendar = calendarOf(millis);
        calendar.add(Calendar.MONTH, months);
        return calendar.getTimeInMillis();
    }

    public static long getDiffYear(long millis, int years) {
        Calendar calendar = calendarOf(millis);
        calendar.add(Calendar.YEAR, years);
        return calendar.getTimeInMillis();
    }

    /**
     * @return millis 所在月第一天的 ymd
     */
    public static int getMinMonthDate(long millis) {
        // Replaces the day digits with 01: 20240131 gives 20240101.
        return timeMilis2Ymd(millis) / 100 * 100 + 1;
    }

    /**
     * @return millis 所在月最后一天的 ymd
     */
    public static int getMaxMonthDate(long millis) {
        return getNextMonth(getMinMonthDate(millis));
    }

    // ---------------------------------------- 格式化

    public static String format2String(long millis, String pattern) {
        // A new formatter is made on each call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String format2String(int ymd, String pattern) {
        return format2String(getCalendar(ymd).getTimeInMillis(), pattern);
    }

    /**
     * 今年的日期用 yearPattern，其他年份用 otherYearPattern
     */
    public static String format2String(long millis, String yearPattern, String otherYearPattern) {
        // Chooses the pattern by whether millis falls in the current year.
        return format2String(millis, timeMilis2Year(millis) == getYear() ? yearPattern : otherYearPattern);
    }

    public static String format2String(int ymd, String yearPattern, String otherYearPattern) {
        return format2String(getCalendar(ymd).getTimeInMillis(), yearPattern, otherYearPattern);
    }

    public static String getStringDate(long millis, String pattern) {
        return format2String(millis, pattern);
    }

    public static String getStringYMD(long ymd, String pattern) {
        return format2String((int) ymd, pattern);
    }

    public static String getStringMD(int ymd, String pattern) {
        return format2String(ymd, pattern);
    }

    public static String getStringYM(int ymd, String pattern) {
        return format2String(ymd, pattern);
    }

    public static String getStringYM2(long millis, String pattern) {
        return format2String(millis, pattern);
    }

    public static String getStringY(int ymd) {
        // Example: 20240131 gives "2024年".
        return getYear(ymd) + "年";
    }

    public static String getStringYMDPie(int ymd, String mdPattern, String ymdPattern) {
        // mdPattern is used for dates in the current year, and ymdPattern for other years.
        return format2String(ymd, mdPattern, ymdPattern);
    }

    public static String getStringYMPie(int ymd, String ymPattern, String mPattern) {
        // The patterns are passed in this order: mPattern serves the current year, and ymPattern
        // serves other years.
        return format2String(ymd, mPattern, ymPattern);
    }

    /**
     * @return 如 "01.31"
     */
    public static String getPointMD(int ymd) {
        return format2String(ymd, "MM.dd");
    }

    /**
     * @return 如 "08:05"
     */
    public static String getDateHm(long millis) {
        return format2String(millis, "HH:mm");
    }

    /**
     * 消息时间：今天显示时分，昨天显示"昨天"，今年显示月日，更早显示年月日
     */
    public static String timeMillis2MessageDate(Context context, long millis) {
        int ymd = timeMilis2Ymd(millis);
        if (ymd == getCurrentDate()) {
            return getDateHm(millis);
        }
        // This is yesterday's ymd; today was checked first, so dates are tested from newest to
        // oldest.
        if (ymd == getDiffDay(-1)) {
            return "昨天";
        }
        return format2String(millis, "MM-dd", "yyyy-MM-dd");
    }

    /**
     * 日期滚轮的数据：allDate 时为今天前后各一年，否则为一年前到今天。
     *
     * @return "datas" 显示文字（今天显示"今天"），"ymds" 对应的 ymd
     */
    public static HashMap<String, List<String>> getCalendarDate(Context context, boolean allDate) {
        int today = getCurrentDate();
        int days = 365;
        String mdPattern = context.getString(R.string.md_pattern);
        // Weekday short names always come in the Chinese locale, whatever the device locale is.
        SimpleDateFormat weekFormat = new SimpleDateFormat("EEE", Locale.CHINA);
        List<String> datas = new ArrayList<>();
        List<String> ymds = new ArrayList<>();
        // i runs from −365 to 365 (731 entries) or to 0 (366 entries); both lists get one entry
        // per step, so their indexes match.
        for (int i = -days; i <= (allDate ? days : 0); i++) {
            int ymd = getDiffDay(today, i);
            ymds.add(String.valueOf(ymd));
            if (ymd == today) {
                datas.add(context.getString(R.string.today));
            } else {
                Date date = getCalendar(ymd).getTime();
                datas.add(format2String(ymd, mdPattern) + " " + weekFormat.format(date));
            }
        }
        HashMap<String, List<String>> map = new HashMap<>();
        map.put("datas", datas);
        map.put("ymds", ymds);
        return map;
    }
}
