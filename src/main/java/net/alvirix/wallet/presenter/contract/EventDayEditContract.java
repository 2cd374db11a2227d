/*
 * Contract for editing an event day. It declares the same four dialogs and the same view updates
 * as AddEventDayContract. Instead of creating, the presenter updates from two nodes and can
 * delete.
 */
package net.alvirix.wallet.presenter.contract;

import android.widget.EditText;
import android.widget.TextView;

import net.alvirix.wallet.node.db.EventDayNode;

public class EventDayEditContract {

    public interface IEventDayEditView {
        void updateFirstDate();

        void updateCycle();

        void updateRemindCount();

        void updateLoopInterval();
    }

    public interface IEventDayEditPresenter {
        /**
         * Takes two nodes, whereas createEventDay in AddEventDayContract takes one.
         */
        void updateEventDay(EventDayNode node, EventDayNode node2);

        void showDateDialog(EventDayNode node);

        void addTitleListener(EditText titleEdit, TextView titleText);

        void showCycleDialog(EventDayNode node);

        void showRemindCountDialog(EventDayNode node);

        void showLoopIntervalDialog(EventDayNode node);

        void deleteEventDay(EventDayNode node);
    }
}
