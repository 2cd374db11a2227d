/*
 * Callback receiving each day the week view selects or reports.
 */
package net.alvirix.wallet.view.calendar2;

import java.util.Calendar;

public interface OnDatePickedListener {

    void onDatePicked(Calendar date);
}
