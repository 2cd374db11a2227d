/*
 * Holds the result of the service/checkin call. The snake_case field and accessor names are what
 * FastJson matches against JSON keys of the same spelling, and an int whose key is absent stays 0.
 */
package net.alvirix.wallet.http3.node;

public class SignCheckInNode {

    private int is_check;
    private int checkin_day;
    private int beans;
    private String message;

    public int getIs_check() {
        return is_check;
    }

    public void setIs_check(int is_check) {
        this.is_check = is_check;
    }

    public int getCheckin_day() {
        return checkin_day;
    }

    public void setCheckin_day(int checkin_day) {
        this.checkin_day = checkin_day;
    }

    public int getBeans() {
        return beans;
    }

    public void setBeans(int beans) {
        this.beans = beans;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
