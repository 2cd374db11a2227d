/*
 * Drives the screen that creates an event day, with a title length counter, a first-date calendar
 * and wheel dialogs for loop interval, reminder count and cycle. Each dialog preselects from the
 * EventDayNode passed in, writes the choice back into that same node and then asks the view to
 * redraw from it. The node's event type decides which wheel values appear and whether the reminder
 * or cycle dialog opens at all. createEventDay fills the node through EventDayUtil, stores it,
 * broadcasts and closes the screen.
 */
package net.alvirix.wallet.presenter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import net.alvirix.wallet.R;
import net.alvirix.wallet.dialog.CalendarDialog;
import net.alvirix.wallet.dialog.OptionWheelDialog;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.db.EventDayNode;
import net.alvirix.wallet.presenter.contract.AddEventDayContract;
import net.alvirix.wallet.storage.EventDayStorage;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.EventDayUtil;
import net.alvirix.wallet.util.PermissionUtil;

public class AddEventDayPresenter implements AddEventDayContract.IAddEventDayPresenter {
    private Activity activity;
    private AddEventDayContract.IAddEventDayView view;

    public AddEventDayPresenter(Activity activity, AddEventDayContract.IAddEventDayView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void addTitleListener(final EditText etTitle, final TextView wordCount) {
        etTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Five typed characters show "(5/12)"; the 12 is only displayed and nothing here
                // limits the input.
                wordCount.setText("(" + s.length() + "/12)");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void createEventDay(EventDayNode node) {
        EventDayStorage eventDayStorage = new EventDayStorage(activity);
        //初始化数据
        EventDayUtil.initEventDay(activity,node);
        // EventDayUtil.initEventDay runs first, so the stored row holds whatever it sets.
        eventDayStorage.create(node);
        // Event 1062 goes out after the row is stored, and the screen closes last.
        RxBus.getDefault().send(new RxBusEvent(1062));
        activity.finish();
    }

    @Override
    public void showDateDialog(final EventDayNode node) {
        final CalendarDialog calendarDialog = new CalendarDialog(activity);
        calendarDialog.setTitle(activity.getResources().getString(R.string.event_day_first_date));
        calendarDialog.setAllDate(true);
        // A first remind time of 0 means no date has been picked yet, so the calendar opens on the
        // current time.
        if (node.getFirstRemindTime() == 0L){
            calendarDialog.setDate(CalendarUtil.getNowTimeMillis());
        }else {
            calendarDialog.setDate(node.getFirstRemindTime());
        }
        calendarDialog.setOnSelectDateListener(new CalendarDialog.OnSelectDateListener() {
            @Override
            public void okDate(long millis) {
                calendarDialog.dismiss();
                // The chosen time goes into the shared node; the view reads it back in
                // updateFirstDate.
                node.setFirstRemindTime(millis);
                view.updateFirstDate();
            }
        });
        PermissionUtil.getAlertPermission(activity,calendarDialog);
    }

    @Override
    public void showLoopIntervalDialog(final EventDayNode node) {
        OptionWheelDialog wheelDialog = new OptionWheelDialog(activity);
        wheelDialog.setTitle(activity.getString(R.string.event_day_cycle_select));
        String[] strings = createMonthNumbers();
        wheelDialog.setWheelData(strings);
        // The wheel lists 1 to 12, so the row is the value minus one: an interval of 3 selects row
        // 2.
        wheelDialog.setIndex(node.getLoopInterval() - 1);
        wheelDialog.setString(activity.getString(R.string.event_day_cycle_1),activity.getString(R.string.event_day_cycle_2));
        wheelDialog.setSelector(new OptionWheelDialog.OnSuccessSelectorListener() {
            @Override
            public void successSelector(int index, String message) {
                // Reverse of the preselect mapping: row 0 stores an interval of 1.
                node.setLoopInterval(index + 1);
                view.updateLoopInterval();
            }
        });
        wheelDialog.show();
    }

    @Override
    public void showRemindCountDialog(final EventDayNode node) {
        OptionWheelDialog wheelDialog = new OptionWheelDialog(activity);
        String[] strings;
        // Type 0 shows 1 to 99 with no unit labels, type 1 shows 1 to 12 and type 2 shows 1 to 24,
        // each with its own suffix; any other type returns before a dialog is built.
        if (node.getEventType() == 0){
            strings = createNinetyNineNumbers();
        }else if (node.getEventType() == 1){
            strings = createMonthNumbers();
            wheelDialog.setString("",activity.getResources().getString(R.string.event_day_ci));
        }else if (node.getEventType() == 2){
            strings = createTwentyFourNumbers();
            wheelDialog.setString("",activity.getResources().getString(R.string.event_day_qi));
        }else {
            //其他没有提醒设置不弹出
            return;
        }
        // The title is the generic prompt followed by a label that EventDayUtil derives from the
        // event type.
        wheelDialog.setTitle(activity.getResources().getString(R.string.event_day_please_select)+ EventDayUtil.getEventTypeRemindCount(activity,node.getEventType()));
        wheelDialog.setWheelData(strings);
        wheelDialog.setIndex(node.getRemindCount() - 1);  //设置当前选中计数
        wheelDialog.setSelector(new OptionWheelDialog.OnSuccessSelectorListener() {
            @Override
            public void successSelector(int index, String message) {
                // Row 0 stores a count of 1, matching the minus-one preselect above.
                node.setRemindCount(index + 1);
                view.updateRemindCount();
            }
        });
        wheelDialog.show();
    }

    @Override
    public void showCycleDialog(final EventDayNode node) {
        OptionWheelDialog optionWheelDialog = new OptionWheelDialog(activity);
        final String[] strings;
        // Types 4 and 5 use the same pocket-money list, type 3 uses the wage list and type 1 uses
        // month numbers with labels; any other type returns without a dialog.
        if (node.getEventType() == 4){    //零花钱
            strings = activity.getResources().getStringArray(R.array.event_day_pocket);
        }else if (node.getEventType() == 3){   //工资
            strings = activity.getResources().getStringArray(R.array.event_day_wage);
        }else if (node.getEventType() == 1){
            strings = createMonthNumbers();
            optionWheelDialog.setString(activity.getResources().getString(R.string.event_day_cycle_1), activity.getResources().getString(R.string.event_day_cycle_2));
        }else if (node.getEventType() == 5){
            strings = activity.getResources().getStringArray(R.array.event_day_pocket);
        }else {
            //其他没有周期不弹出
            return;
        }
        optionWheelDialog.setTitle(activity.getResources().getString(R.string.event_day_please_select)+ EventDayUtil.getEventTypeCycleTitle(activity,node.getEventType()));
        optionWheelDialog.setWheelData(strings);
        // Both the preselected row and the stored value go through EventDayUtil, which maps
        // between the node's cycle fields and a wheel row for each type.
        optionWheelDialog.setIndex(EventDayUtil.getEventTypeCycleIndex(node));
        optionWheelDialog.setSelector(new OptionWheelDialog.OnSuccessSelectorListener() {
            @Override
            public void successSelector(int index, String message) {
                EventDayUtil.putEventTypeCycleValue(node,index);
                view.updateCycle();
            }
        });
        optionWheelDialog.show();
    }

    /**
     * Returns "1" to "12" in a new array on each call.
     */
    private String[] createMonthNumbers() {
        String[] strings = new String[12];
        for (int i = 0; i < 12; i++) {
            strings[i] = (i + 1) + "";
        }
        return strings;
    }

    /**
     * Returns "1" to "24" in a new array on each call.
     */
    private String[] createTwentyFourNumbers() {
        String[] strings = new String[24];
        for (int i = 0; i < 24; i++) {
            strings[i] = (i + 1) + "";
        }
        return strings;
    }

    /**
     * Returns "1" to "99" in a new array on each call.
     */
    private String[] createNinetyNineNumbers() {
        String[] strings = new String[99];
        for (int i = 0; i < 99; i++) {
            strings[i] = (i + 1) + "";
        }
        return strings;
    }
}
