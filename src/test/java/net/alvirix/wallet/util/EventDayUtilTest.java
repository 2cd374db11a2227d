/*
 * Initialises an installment event whose first reminder lies 13 months back and checks the
 * outcome. Status becomes 1, and both the end and the last reminder fall eleven months after the
 * first. Counting the first, that makes the 12 reminders that getRemindedCount reports.
 */
package net.alvirix.wallet.util;

import static org.junit.Assert.assertEquals;

import net.alvirix.wallet.node.db.EventDayNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventDayUtilTest {

    @Test
    public void installmentStartedLongAgoBooksNothingBackdatedAndEndsAfterItsCount() {
        EventDayNode loan = new EventDayNode(EventDayNode.INSTALLMENT);
        // Here getDiffMonth steps a millisecond time, the value getNowTimeMillis returns, back by
        // 13 months.
        long first = CalendarUtil.getDiffMonth(CalendarUtil.getNowTimeMillis(), -13);
        loan.setFirstRemindTime(first);
        EventDayUtil.initEventDay(RuntimeEnvironment.getApplication(), loan);

        assertEquals(1, loan.getStatus());
        assertEquals(CalendarUtil.getDiffMonth(first, 11), loan.getEndRemindTime());
        assertEquals(loan.getEndRemindTime(), loan.getLastRemindTime());
        assertEquals(12, EventDayUtil.getRemindedCount(loan));
    }
}
