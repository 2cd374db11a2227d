/*
 * Contract where the presenter queries event days, and the view either receives the list or shows
 * an empty state.
 */
package net.alvirix.wallet.presenter.contract;

import java.util.List;

import net.alvirix.wallet.node.db.EventDayNode;

public class EventDayContract {

    public interface IEventDayView {
        void updateEventDayNodes(List<EventDayNode> eventDays);

        void updateEmptyData();
    }

    public interface IEventDayPresenter {

        void queryEventDayNodes();
    }

}
