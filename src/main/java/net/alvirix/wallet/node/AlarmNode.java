/*
 * Holds a reminder setting, made of an on/off flag, a repeat mode, an hour and a minute, with
 * helpers to format, copy and compare it.
 */
package net.alvirix.wallet.node;

import java.util.Locale;

public class AlarmNode {
    private boolean remind;
    private int repeat_mode;
    private int hour;
    private int minute;

    public boolean isRemind() {
        return remind;
    }

    public void setRemind(boolean remind) {
        this.remind = remind;
    }

    public int getRepeat_mode() {
        return repeat_mode;
    }

    public void setRepeat_mode(int repeat_mode) {
        this.repeat_mode = repeat_mode;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    /**
     * Pads both parts to two digits, so hour 7 and minute 5 give 07:05. Values are not
     * range-checked, so an hour of 25 prints as 25.
     */
    public String getTime() {
        return String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
    }

    /**
     * Returns a new node with the same four values, so edits to the copy leave this one unchanged.
     */
    public AlarmNode copy() {
        AlarmNode node = new AlarmNode();
        node.setRemind(remind);
        node.setRepeat_mode(repeat_mode);
        node.setHour(hour);
        node.setMinute(minute);
        return node;
    }

    /**
     * True only when all four fields match; a null argument throws NullPointerException.
     */
    public boolean beCompare(AlarmNode node) {
        return remind == node.isRemind() && repeat_mode == node.getRepeat_mode()
                && hour == node.getHour() && minute == node.getMinute();
    }
}
