/*
 * Second selection callback, called alongside OnDatePickedListener with that day.
 */
package net.alvirix.wallet.view.calendar2;

import java.util.Calendar;

public interface OnDatePickedWeekListener {
    void onDatePickedWeek(Calendar date);
}
