package net.alvirix.wallet.view.calendar2;

/**
 * 日历中一天的收支汇总：type 1 只有支出，2 只有收入，3 都有；eventBillStatus 为活动账目的标记
 */
public class CalendarDayNode {
    public int type;
    public String fin = "0";
    public String fout = "0";
    public int eventBillStatus;
}
