/*
 * Holds a result flag and a list of WeekBean entries, each holding one long week_time; the list
 * stays null until set.
 */
package net.alvirix.wallet.net.node;

import java.util.List;

public class WeekBillDateNode {
    private boolean result;
    private List<WeekBean> week;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public List<WeekBean> getWeek() {
        return week;
    }

    public void setWeek(List<WeekBean> week) {
        this.week = week;
    }

    public static class WeekBean {
        private long week_time;

        public long getWeek_time() {
            return week_time;
        }

        public void setWeek_time(long week_time) {
            this.week_time = week_time;
        }
    }
}
