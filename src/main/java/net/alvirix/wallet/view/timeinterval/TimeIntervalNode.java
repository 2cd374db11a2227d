/*
 * Plain data for one picker cell; toString leaves out isSelect.
 */
package net.alvirix.wallet.view.timeinterval;

public class TimeIntervalNode {

    public int year;

    public String content;

    /**
     * Week cells hold their first and last day; month cells put the month 1–12 in minTime; year
     * cells leave both 0.
     */
    public int minTime;
    public int maxTime;

    public boolean isSelect;


    @Override
    public String toString() {
        return "TimeIntervalNode{" +
                "year=" + year +
                ", content='" + content + '\'' +
                ", minTime=" + minTime +
                ", maxTime=" + maxTime +
                '}';
    }
}
