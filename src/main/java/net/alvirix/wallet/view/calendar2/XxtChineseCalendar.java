/*
 * Turns a Gregorian date into a lunar date, a solar term and a festival name for use as calendar
 * labels. set() first counts days since 1970 with integer arithmetic. It then walks the lunar year
 * table from 1900 to find the lunar year, month and day. Last, it samples the sun's longitude at
 * both ends of the local day to detect a term. The getters only read the fields set() leaves
 * behind, so set() must run before the getters for each date.
 */
package net.alvirix.wallet.view.calendar2;

/**
 * 农历：把公历日期换算成农历年月日、节气和节日（1900-2100年）。
 * 农历月份大小和闰月查表，节气由太阳视黄经算出（北京时间）。
 */
public class XxtChineseCalendar {

    public static final int CHINESE_YEAR = 801;
    public static final int CHINESE_MONTH = 802;
    public static final int CHINESE_DATE = 803;
    public static final int CHINESE_TERM_OR_DATE = 888;

    /**
     * 1900-2100年每年的农历信息：低4位为闰月(0无闰)，第16位为闰月大小，
     * 0x8000>>(m-1) 为第m月大小（1为30天，0为29天）
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x18da3, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x1b0b6, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04db0, 0x025b0, 0x18573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x1ad47, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096e5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0bca4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x05270, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4f0, 0x05260, 0x0ea65, 0x0d520,
            0x0daa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
            0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
            0x092d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
            0x0d520
    };

    /**
     * Year names index these strings with lunarYear - 4: 1984 gives 1980 % 10 = 0 and 1980 % 12 =
     * 0, the first stem and the first branch.
     */
    private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    private static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String DAY_UNITS = "一二三四五六七八九十";
    /** 按太阳黄经每15度，自春分(0度)起 */
    private static final String[] TERM_NAMES = {"春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至", "小暑",
            "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至", "小寒", "大寒",
            "立春", "雨水", "惊蛰"};
    /**
     * Each entry is a four-digit MMdd key followed by a name; find() matches the key and strips it
     * off.
     */
    private static final String[] LUNAR_FESTIVALS = {"0101春节", "0115元宵节", "0505端午节", "0707七夕",
            "0715中元节", "0815中秋节", "0909重阳节", "1208腊八节"};
    private static final String[] SOLAR_FESTIVALS = {"0101元旦", "0214情人节", "0308妇女节", "0312植树节",
            "0501劳动节", "0504青年节", "0601儿童节", "0701建党节", "0801建军节", "0910教师节", "1001国庆节",
            "1225圣诞节"};

    private int month;
    private int day;
    private int lunarYear;
    private int lunarMonth;
    private int lunarDay;
    private boolean leapMonth;
    private boolean lastDayOfYear;
    private int term;

    /**
     * @param year  公历年
     * @param month 公历月，0起（同 Calendar.MONTH）
     * @param date  公历日
     */
    public void set(int year, int month, int date) {
        this.month = month + 1;
        this.day = date;
        long epochDay = epochDay(year, this.month, date);
        // An offset of 0, the Gregorian 1900-01-31, is the first day of the first lunar month of
        // 1900 in computeLunar's walk.
        computeLunar((int) (epochDay - epochDay(1900, 1, 31)));
        computeTerm(epochDay);
    }

    public String getChinese(int field) {
        switch (field) {
            case CHINESE_YEAR:
                return "" + STEMS.charAt((lunarYear - 4) % 10) + BRANCHES.charAt((lunarYear - 4) % 12);
            case CHINESE_MONTH:
                return (leapMonth ? "闰" : "") + MONTH_NAMES[lunarMonth - 1] + "月";
            case CHINESE_DATE:
                return dayName(lunarDay);
            case CHINESE_TERM_OR_DATE:
                // A term comes first: on a term day the label is the term's name, even on the 1st
                // of a lunar month.
                if (term >= 0) {
                    return TERM_NAMES[term];
                }
                // The month name appears on the 1st (a leap fourth month gives 闰四月); every other
                // day gets its day name.
                return lunarDay == 1 ? getChinese(CHINESE_MONTH) : dayName(lunarDay);
            default:
                return "";
        }
    }

    /**
     * 当天的节日名称，没有时为 null；CHINESE_TERM_OR_DATE 时清明节也算
     */
    public String getSpecialDay(int field) {
        // Lunar festivals and 除夕 are checked only outside leap months, so a repeated month does
        // not repeat its festival; on the same day they also outrank a solar festival.
        if (!leapMonth) {
            if (lastDayOfYear) {
                return "除夕";
            }
            String festival = find(LUNAR_FESTIVALS, lunarMonth, lunarDay);
            if (festival != null) {
                return festival;
            }
        }
        String festival = find(SOLAR_FESTIVALS, month, day);
        // Term 1 is the 15° term 清明; it counts as a festival only for CHINESE_TERM_OR_DATE and
        // only when no other festival matched.
        if (festival == null && field == CHINESE_TERM_OR_DATE && term == 1) {
            festival = "清明节";
        }
        return festival;
    }

    private static String find(String[] festivals, int month, int day) {
        // Zero-padded key: month 5, day 5 gives 0505, which matches 0505端午节 and returns 端午节 once
        // the four-character prefix is cut.
        String key = String.format("%02d%02d", month, day);
        for (String festival : festivals) {
            if (festival.startsWith(key)) {
                return festival.substring(4);
            }
        }
        return null;
    }

    private static String dayName(int day) {
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        // Tens prefix plus unit: day 23 gives DAY_TENS[2] 廿 and unit index 22 % 10 = 2, which is
        // 三, so 廿三; day 1 gives 初一.
        return DAY_TENS[day / 10] + DAY_UNITS.charAt((day - 1) % 10);
    }

    private void computeLunar(int offset) {
        int year = 1900;
        // Whole lunar years are subtracted until the offset falls inside one; what remains is a
        // 0-based day within that year.
        while (offset >= yearDays(year)) {
            offset -= yearDays(year);
            year++;
        }
        lunarYear = year;
        int leap = LUNAR_INFO[year - 1900] & 0xf;
        leapMonth = false;
        for (int m = 1; m <= 12; m++) {
            int days = monthDays(year, m);
            if (offset < days) {
                lunarMonth = m;
                lunarDay = offset + 1;
                // The last day of regular month 12 ends the year only when no leap twelfth month
                // follows it.
                lastDayOfYear = m == 12 && leap != 12 && lunarDay == days;
                return;
            }
            offset -= days;
            // A leap month follows the regular month with the same number, so its days are tested
            // right after month m.
            if (m == leap) {
                days = leapDays(year);
                if (offset < days) {
                    lunarMonth = m;
                    lunarDay = offset + 1;
                    leapMonth = true;
                    lastDayOfYear = m == 12 && lunarDay == days;
                    return;
                }
                offset -= days;
            }
        }
    }

    private static int yearDays(int year) {
        // Twelve 29-day months make 348 days. Each of the twelve flag bits from 0x8000 down to
        // 0x10 that is set adds one day for a 30-day month; then the leap month's length is added.
        int days = 348;
        for (int bit = 0x8000; bit > 0x8; bit >>= 1) {
            if ((LUNAR_INFO[year - 1900] & bit) != 0) {
                days++;
            }
        }
        return days + leapDays(year);
    }

    private static int leapDays(int year) {
        if ((LUNAR_INFO[year - 1900] & 0xf) == 0) {
            return 0;
        }
        return (LUNAR_INFO[year - 1900] & 0x10000) != 0 ? 30 : 29;
    }

    private static int monthDays(int year, int month) {
        return (LUNAR_INFO[year - 1900] & (0x8000 >> (month - 1))) != 0 ? 30 : 29;
    }

    /**
     * 当天（北京时间0点到24点）太阳视黄经越过15度的整数倍即为节气
     */
    private void computeTerm(long epochDay) {
        // 2440587.5 is the Julian day at 1970-01-01 00:00 UTC; subtracting 8 hours moves both
        // samples to local midnight at UTC+8.
        double start = sunLongitude(epochDay + 2440587.5 - 8 / 24.0);
        double end = sunLongitude(epochDay + 1 + 2440587.5 - 8 / 24.0);
        int startIndex = (int) (start / 15);
        int endIndex = (int) (end / 15);
        // A term starts when the 15° bucket changes during the day: 14.7° to 15.7° gives indices 0
        // and 1, so term 1 (清明); crossing 360° goes from 23 to 0, which is term 0 (春分).
        term = startIndex != endIndex ? endIndex % 24 : -1;
    }

    /**
     * 太阳视黄经（度），Meeus 低精度公式
     */
    private static double sunLongitude(double julianDay) {
        // Julian centuries from J2000.0.
        double t = (julianDay - 2451545.0) / 36525;
        double l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
        double m = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
        double c = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(m)
                + (0.019993 - 0.000101 * t) * Math.sin(2 * m) + 0.000289 * Math.sin(3 * m);
        double omega = Math.toRadians(125.04 - 1934.136 * t);
        double lambda = l0 + c - 0.00569 - 0.00478 * Math.sin(omega);
        // Java's % keeps the sign of the dividend, so a negative result is shifted into the 0-360
        // range.
        lambda %= 360;
        return lambda < 0 ? lambda + 360 : lambda;
    }

    /**
     * 公历日期距1970-01-01的天数
     */
    private static long epochDay(int year, int month, int day) {
        // Counting years from March puts the leap day at the end of the year. An era is a 400-year
        // block of 146097 days, and 719468 days separate 0000-03-01 from 1970-01-01. Check with
        // 1970-01-01: y is 1969, era 4, yearOfEra 369, dayOfYear 306, dayOfEra 135080, and
        // 4·146097 + 135080 − 719468 = 0.
        int y = month <= 2 ? year - 1 : year;
        int era = y / 400;
        int yearOfEra = y - era * 400;
        // Months are renumbered so March to February run 0 to 11; January becomes 10, and (153·10
        // + 2) / 5 = 306 days after the start of March.
        int dayOfYear = (153 * (month + (month > 2 ? -3 : 9)) + 2) / 5 + day - 1;
        int dayOfEra = yearOfEra * 365 + yearOfEra / 4 - yearOfEra / 100 + dayOfYear;
        return era * 146097L + dayOfEra - 719468;
    }
}
