package net.alvirix.wallet.view.wheel;

import java.util.Calendar;

/**
 * 日期滚轮的年份范围
 */
public class TimeUtil {

    /**
     * 滚轮可选的最大年份：今年
     */
    public static final int MAX_YEAR = Calendar.getInstance().get(Calendar.YEAR);
}
