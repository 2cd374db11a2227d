/*
 * Groups the two interfaces that link a settings screen and its presenter. The presenter reacts to
 * switches and pickers, and the view shows the chosen values along with the reminder and lock
 * state.
 */
package net.alvirix.wallet.presenter.contract;

import android.app.Activity;
import android.content.Context;

import net.alvirix.wallet.node.AlarmNode;

public class SetAccountContract {

    public interface ISetAccountView {

        void startRemind();

        void stopRemind();

        void setDayPicker(int value, String date);

        void setTimePicker(String hour, String minute);

        void setRepeatPicker(int value, String repeat);

        void openLockEdit();

        void closeLockEdit();

    }

    public interface ISetAccountPresenter {

        void switchRemind(boolean checked);

        void showDayPicker(Activity activity, int position);

        void showTimePicker(Activity activity, int defaultHour, int defaultMinute);

        void showWeekPicker(Activity activity, int position);

        /**
         * Takes an AlarmNode carrying the remind flag, repeat mode, hour and minute.
         */
        void openAlarm(Context context, AlarmNode alarmNode);

        void closeAlarm(Context context);

        void switchLock(Activity activity, boolean isChecked);

    }

}
