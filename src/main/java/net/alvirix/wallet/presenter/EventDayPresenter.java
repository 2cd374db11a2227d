/*
 * Loads all event days and gives them to the list view: events still pending come first, sorted by
 * next remind time from soonest to latest, and completed events follow in the order storage
 * returns them. If both queries come back empty or null, the view gets its empty state instead.
 */
package net.alvirix.wallet.presenter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.node.db.EventDayNode;
import net.alvirix.wallet.presenter.contract.EventDayContract;
import net.alvirix.wallet.storage.EventDayStorage;

/**
 * 纪念日列表
 */

public class EventDayPresenter implements EventDayContract.IEventDayPresenter{
    private Context context;
    private EventDayContract.IEventDayView view;
    private EventDayStorage storage;

    public EventDayPresenter(Context context, EventDayContract.IEventDayView view) {
        this.context = context;
        this.view = view;
        storage = new EventDayStorage(context);
    }

    @Override
    public void queryEventDayNodes() {
        List<EventDayNode> eventDayNodes = new ArrayList<>();
        List<EventDayNode> notCompleteNodes = storage.queryNotCompleteNode();
        final List<EventDayNode> completeNodes = storage.queryCompleteNode();

        if(completeNodes != null && completeNodes.size() != 0){
            eventDayNodes.addAll(completeNodes);
        }
        if(notCompleteNodes != null && notCompleteNodes.size() != 0){

            // Bubble sort in place, ascending by getNextRemindTime; each outer pass moves the
            // latest remaining time to the end of the unsorted part, and equal times keep their
            // order.
            for (int i = 0; i < notCompleteNodes.size() - 1; i++) {
                for (int j = 0; j < notCompleteNodes.size() - i - 1; j++) {
                    if(notCompleteNodes.get(j).getNextRemindTime() > notCompleteNodes.get(j + 1).getNextRemindTime()){
                        EventDayNode temp = notCompleteNodes.get(j);
                        notCompleteNodes.set(j, notCompleteNodes.get(j + 1));
                        notCompleteNodes.set(j + 1, temp);
                    }
                }
            }

            // Inserting at index 0 puts the sorted pending events ahead of the completed ones
            // already in the list.
            eventDayNodes.addAll(0, notCompleteNodes);
        }

        if(eventDayNodes.size() == 0){
            view.updateEmptyData();
        }else {
            view.updateEventDayNodes(eventDayNodes);
        }
    }
}
