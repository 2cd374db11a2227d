/*
 * Mutable holder for one grid cell. CalendarMonthView.buildCells fills it, and drawing and hit
 * testing read it; only selected changes after the build, on a tap.
 */
package net.alvirix.wallet.view.calendar2;

import java.util.Date;

/**
 * 月历中一个日期格子的显示数据
 */
public class MonthCellDescriptor {
    /**
     * Local midnight of the cell's day; drawing compares it with the future cutoff, and tapping
     * turns it back into a Calendar.
     */
    private Date date;
    private boolean currentMonth;
    private boolean today;
    private boolean selected;
    /**
     * Day of the month, shown when the lunar label is off.
     */
    private int value;
    /**
     * Lunar label from getChinese(CHINESE_TERM_OR_DATE): a solar term, the month name on the 1st,
     * or the lunar day.
     */
    private String cCalendarValue;
    private String rest;
    /**
     * 0 when the day has no bills; 1, 2 or 3 decide which of the expense and income lines are
     * drawn.
     */
    private int hasDataType;
    /**
     * Drawn as-is after a + or - sign; left null on days without bills, where it is never read.
     */
    private String fin;
    private String fout;
    private int eventBillStatus;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    public void setCurrentMonth(boolean currentMonth) {
        this.currentMonth = currentMonth;
    }

    public boolean isToday() {
        return today;
    }

    public void setToday(boolean today) {
        this.today = today;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getcCalendarValue() {
        return cCalendarValue;
    }

    public void setcCalendarValue(String cCalendarValue) {
        this.cCalendarValue = cCalendarValue;
    }

    public void setRest(String rest) {
        this.rest = rest;
    }

    public int getHasDataType() {
        return hasDataType;
    }

    public void setHasDataType(int hasDataType) {
        this.hasDataType = hasDataType;
    }

    public String getFin() {
        return fin;
    }

    public void setFin(String fin) {
        this.fin = fin;
    }

    public String getFout() {
        return fout;
    }

    public void setFout(String fout) {
        this.fout = fout;
    }

    public int getEventBillStatus() {
        return eventBillStatus;
    }

    public void setEventBillStatus(int eventBillStatus) {
        this.eventBillStatus = eventBillStatus;
    }
}
