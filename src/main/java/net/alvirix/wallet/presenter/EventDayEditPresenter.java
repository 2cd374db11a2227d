/*
 * Presenter for the event-day edit screen: it keeps a title length counter, opens pickers that
 * write the user's choice straight into the EventDayNode they are given, and saves or deletes the
 * event day. Each picker changes a field on that node and then calls the matching view refresh, so
 * the node passed in collects the edits. updateEventDay and deleteEventDay both write to storage,
 * start a full sync, send RxBus event 1062 and finish the activity, in that order. The activity
 * and view given to the constructor are shared by all of these calls.
 */
package net.alvirix.wallet.presenter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.dialog.CalendarDialog;
import net.alvirix.wallet.dialog.OptionWheelDialog;
import net.alvirix.wallet.dialog.ToastDialog;
import net.alvirix.wallet.net.sync.SyncClient;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.EventDayNode;
import net.alvirix.wallet.presenter.contract.EventDayEditContract;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.storage.EventDayStorage;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.EventDayUtil;
import net.alvirix.wallet.util.PermissionUtil;

/**
 * 纪念日编辑控制器
 */

public class EventDayEditPresenter implements EventDayEditContract.IEventDayEditPresenter{
    /**
     * Used as the Context for storage, dialogs and resources, and finished after a save or delete.
     */
    private Activity activity;
    private EventDayEditContract.IEventDayEditView view;

    public EventDayEditPresenter(Activity activity, EventDayEditContract.IEventDayEditView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void addTitleListener(EditText titleEdit, final TextView textNum) {
        // The counter text is rebuilt on every change from the current length, for example
        // "(5/12)" for five characters; the watcher only shows the count and does not block longer
        // input.
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textNum.setText("(" + s.length() + "/12)");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void updateEventDay(EventDayNode oldEventDayNode, EventDayNode newEventDayNode) {
        EventDayStorage eventDayStorage = new EventDayStorage(activity);

        // A change to any of these four scheduling fields makes the existing linked records
        // invalid, so they are deleted and the event day is set up again. An edit that only
        // touches other fields, such as the title, skips this block and is only updated.
        if(oldEventDayNode.getFirstRemindTime() != newEventDayNode.getFirstRemindTime() ||
                oldEventDayNode.getRemindCount() != newEventDayNode.getRemindCount() ||
                oldEventDayNode.getLoopInterval() != newEventDayNode.getLoopInterval() ||
                oldEventDayNode.getLoopType() != newEventDayNode.getLoopType()){

            AccountBookStorage accountBookStorage = new AccountBookStorage(activity);
            // The linked records are found through the old node's record uuid, so this is the set
            // created for the event day before the edit.
            List<AccountBookNode> recordNodes = accountBookStorage.queryForEventDay(oldEventDayNode.getRecordNode().getData_uuid());
            // Event 1011 is sent only when records were actually removed; a null or empty result
            // deletes nothing and sends nothing.
            if(recordNodes != null && recordNodes.size() != 0){
                accountBookStorage.delete(recordNodes);

                //更新页面
                RxBus.getDefault().send(new RxBusEvent(1011));
            }

            //纪念日本身记录
            EventDayUtil.initEventDay(activity, newEventDayNode);

        }

        // Runs for every edit, whether or not the schedule changed, and comes before the sync so
        // the sync sees the new values.
        eventDayStorage.update(newEventDayNode);
        SyncClient.getInstance().model(SyncClient.SyncModel.ALL).startSync();

        RxBus.getDefault().send(new RxBusEvent(1062));
        activity.finish();
    }

    @Override
    public void deleteEventDay(final EventDayNode eventDayNode) {
        // Nothing is deleted until the user confirms in this dialog; dismissing it leaves storage
        // unchanged.
        ToastDialog toastDialog = new ToastDialog(activity);
        toastDialog.setHintText(R.string.event_day_delete_hint);
        toastDialog.setType(1);
        toastDialog.setOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AccountBookStorage accountBookStorage = new AccountBookStorage(activity);
                List<AccountBookNode> recordNodes = accountBookStorage.queryForEventDay(eventDayNode.getRecordNode().getData_uuid());
                // The linked account book records are removed before the event day itself, using
                // the same uuid lookup as updateEventDay.
                accountBookStorage.delete(recordNodes);

                //删除纪念日
                EventDayStorage eventDayStorage = new EventDayStorage(activity);
                eventDayStorage.delete(eventDayNode);

                SyncClient.getInstance().model(SyncClient.SyncModel.ALL).startSync();

                RxBus.getDefault().send(new RxBusEvent(1062));
                activity.finish();
            }
        });
        toastDialog.show();
    }

    @Override
    public void showDateDialog(final EventDayNode eventDayNode) {
        final CalendarDialog calendarDialog = new CalendarDialog(activity);
        calendarDialog.setAllDate(true);
        calendarDialog.setTitle(activity.getResources().getString(R.string.event_day_first_date));
        // A first remind time of 0 means none is set yet, so the calendar opens on the current
        // time instead.
        if(eventDayNode.getFirstRemindTime() == 0){
            calendarDialog.setDate(CalendarUtil.getNowTimeMillis());
        }else{
            calendarDialog.setDate(eventDayNode.getFirstRemindTime());
        }
        calendarDialog.setOnSelectDateListener(new CalendarDialog.OnSelectDateListener() {
            @Override
            public void okDate(long timeMillis) {
                calendarDialog.dismiss();
                // Only the node in memory changes here; it is not saved until updateEventDay runs.
                eventDayNode.setFirstRemindTime(timeMillis);
                view.updateFirstDate();
            }
        });
        // The dialog is passed to PermissionUtil rather than shown here, so it appears through
        // that permission step.
        PermissionUtil.getAlertPermission(activity, calendarDialog);
    }

    @Override
    public void showLoopIntervalDialog(final EventDayNode eventDayNode) {

        OptionWheelDialog optionWheelDialog = new OptionWheelDialog(activity);
        optionWheelDialog.setTitle(activity.getString(R.string.event_day_cycle_select));
        optionWheelDialog.setWheelData(buildNumberOptions12());
        // The wheel holds "1" to "12", so the stored interval maps to index interval minus 1: an
        // interval of 3 selects index 2, whose label is "3".
        optionWheelDialog.setIndex(eventDayNode.getLoopInterval() - 1);
        optionWheelDialog.setString(activity.getString(R.string.event_day_cycle_1), activity.getString(R.string.event_day_cycle_2));

        optionWheelDialog.setSelector(new OptionWheelDialog.OnSuccessSelectorListener() {
            @Override
            public void successSelector(int index, String selectString) {
                // Undoes the offset above: picking index 0 stores an interval of 1.
                eventDayNode.setLoopInterval(index + 1);
                view.updateLoopInterval();
            }
        });

        optionWheelDialog.show();
    }

    @Override
    public void showRemindCountDialog(final EventDayNode eventDayNode) {
        OptionWheelDialog optionWheelDialog = new OptionWheelDialog(activity);

        String[] datas;
        // Event type picks the range: type 0 offers 1 to 99 with no unit labels, type 1 offers 1
        // to 12 and type 2 offers 1 to 24, each with its own unit suffix. Any other type returns
        // without showing a dialog.
        if(eventDayNode.getEventType() == 0){
            datas =buildNumberOptions99();
        }else if(eventDayNode.getEventType() == 1){
            datas = buildNumberOptions12();
            optionWheelDialog.setString("", activity.getResources().getString(R.string.event_day_ci));
        }else if(eventDayNode.getEventType() == 2){
            datas = buildNumberOptions24();
            optionWheelDialog.setString("", activity.getResources().getString(R.string.event_day_qi));
        }else{
            return;
        }

        optionWheelDialog.setTitle(activity.getResources().getString(R.string.event_day_please_select) + EventDayUtil.getEventTypeRemindCount(activity, eventDayNode.getEventType()));
        optionWheelDialog.setWheelData(datas);
        // As with the loop interval, a count of n is shown at index n minus 1, and the pick below
        // stores index plus 1.
        optionWheelDialog.setIndex(eventDayNode.getRemindCount() - 1);

        optionWheelDialog.setSelector(new OptionWheelDialog.OnSuccessSelectorListener() {
            @Override
            public void successSelector(int index, String selectString) {
                eventDayNode.setRemindCount(index + 1);
                view.updateRemindCount();
            }
        });
        optionWheelDialog.show();

    }

    @Override
    public void showCycleDialog(final EventDayNode eventDayNode) {
        OptionWheelDialog optionWheelDialog = new OptionWheelDialog(activity);
        String[] datas;
        // Types 4 and 3 take their options from string array resources and type 1 from the numbers
        // 1 to 12. Any other type has no cycle picker and returns without showing anything.
        if(eventDayNode.getEventType() == 4){
            datas = activity.getResources().getStringArray(R.array.event_day_pocket);
        }else if(eventDayNode.getEventType() == 3){
            datas = activity.getResources().getStringArray(R.array.event_day_wage);
        }else if(eventDayNode.getEventType() == 1){
            datas =buildNumberOptions12();
            optionWheelDialog.setString(activity.getResources().getString(R.string.event_day_cycle_1), activity.getResources().getString(R.string.event_day_cycle_2));
        }else{
            return;
        }

        optionWheelDialog.setTitle(activity.getResources().getString(R.string.event_day_please_select) + EventDayUtil.getEventTypeCycleTitle(activity, eventDayNode.getEventType()));
        optionWheelDialog.setWheelData(datas);
        // The wheel position and the value written back are both converted by EventDayUtil,
        // because the meaning of an index depends on the event type.
        optionWheelDialog.setIndex(EventDayUtil.getEventTypeCycleIndex(eventDayNode));

        optionWheelDialog.setSelector(new OptionWheelDialog.OnSuccessSelectorListener() {
            @Override
            public void successSelector(int index, String selectString) {
                EventDayUtil.putEventTypeCycleValue(eventDayNode, index);
                view.updateCycle();
            }
        });

        optionWheelDialog.show();
    }

    /**
     * Returns the labels "1" to "12" in order, so index i holds the number i plus 1.
     */
    private String[] buildNumberOptions12(){
        String[] months = new String[12];
        for (int i = 1; i <= 12; i++) {
            months[i - 1] = i + "";
        }
        return months;
    }

    /**
     * Same as buildNumberOptions12 but for "1" to "24".
     */
    private String[] buildNumberOptions24(){
        String[] months = new String[24];
        for (int i = 1; i <= 24; i++) {
            months[i - 1] = i + "";
        }
        return months;
    }

    /**
     * Same pattern for "1" to "99", used for event type 0's remind count.
     */
    private String[] buildNumberOptions99(){
        String[] months = new String[99];
        for (int i = 1; i <= 99; i++) {
            months[i - 1] = i + "";
        }
        return months;
    }

}
