/*
 * Contract for creating an event day. The presenter opens date, cycle, remind-count and
 * loop-interval dialogs on an EventDayNode. The view has one update method matching each of those
 * four dialogs.
 */
package net.alvirix.wallet.presenter.contract;

import android.widget.EditText;
import android.widget.TextView;

import net.alvirix.wallet.node.db.EventDayNode;

public class AddEventDayContract {

    public interface IAddEventDayView {
        void updateFirstDate();

        void updateCycle();

        void updateRemindCount();

        void updateLoopInterval();
    }

    public interface IAddEventDayPresenter {
        void createEventDay(EventDayNode node);

        void showDateDialog(EventDayNode node);

        /**
         * Ties a title EditText to a TextView.
         */
        void addTitleListener(EditText titleEdit, TextView titleText);

        void showCycleDialog(EventDayNode node);

        void showRemindCountDialog(EventDayNode node);

        void showLoopIntervalDialog(EventDayNode node);
    }
}
