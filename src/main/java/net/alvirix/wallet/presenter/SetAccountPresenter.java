/*
 * Backs the settings screen for reminders and the screen lock. Pickers for time and repeat cycle
 * report formatted choices back to the view. The alarm is registered and cancelled under one
 * shared action string. switchLock keeps two per-user SharedPreferences keys: "lock_"+uid for the
 * lock password and "lock_open_"+uid for the on flag. It always ends with
 * FApplication.restoreLock.
 */
package net.alvirix.wallet.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.user.SetLockActivity;
import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.dialog.DateSelectorDialog;
import net.alvirix.wallet.dialog.OptionWheelDialog;
import net.alvirix.wallet.node.AlarmNode;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.presenter.contract.SetAccountContract;
import net.alvirix.wallet.util.AlarmUtil;
import net.alvirix.wallet.util.SPUtils;

public class SetAccountPresenter implements SetAccountContract.ISetAccountPresenter {
    private SetAccountContract.ISetAccountView setAccountView;

    public SetAccountPresenter(SetAccountContract.ISetAccountView setAccountView) {
        this.setAccountView = setAccountView;
    }

    @Override
    public void switchRemind(boolean checked) {
        if (checked) {
            setAccountView.startRemind();
        } else {
            setAccountView.stopRemind();
        }
    }

    @Override
    public void showDayPicker(Activity activity, int position) {

    }

    @Override
    public void showTimePicker(Activity activity, int defaultHour, int defaultMinute) {
        // Type 1 is set on the dialog and it starts at the current reminder hour and minute. Only
        // hour and minute are used from the callback.
        DateSelectorDialog dialog = new DateSelectorDialog(activity);
        dialog.setType(1);
        dialog.setTitle(activity.getResources().getString(R.string.remind_date));
        dialog.setInitHm(defaultHour, defaultMinute);
        dialog.setListener(new DateSelectorDialog.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(int year, int month, int day, int hour, int minute) {
                // Values under 10 get a leading zero, so a choice of 9 and 5 reaches the view as
                // "09" and "05".
                String hourS = hour < 10 ? "0" + hour : "" + hour;
                String minuteS = minute < 10 ? "0" + minute : "" + minute;
                setAccountView.setTimePicker(hourS, minuteS);
            }
        });
        dialog.show();
    }

    @Override
    public void showWeekPicker(Activity activity, final int position) {
        String[] days = activity.getResources().getStringArray(R.array.repeat_time);
        OptionWheelDialog dialog = new OptionWheelDialog(activity);
        dialog.setTitle(activity.getResources().getString(R.string.repeat_cycle));
        dialog.setWheelData(days);
        // The wheel starts at the given position in the repeat_time array, and the callback
        // returns the chosen index with its label.
        dialog.setIndex(position);
        dialog.setSelector(new OptionWheelDialog.OnSuccessSelectorListener() {
            @Override
            public void successSelector(int index, String item) {
                setAccountView.setRepeatPicker(index, item);
            }
        });
        dialog.show();
    }

    @Override
    public void openAlarm(Context context, AlarmNode alarmNode) {
        // openAlarm and closeAlarm pass the same action string to AlarmUtil, and that shared
        // string is what links the cancel to the alarm registered here.
        AlarmUtil.registAlarm(context, "net.ffrj.pinkwallet.remind", alarmNode);
    }

    @Override
    public void closeAlarm(Context context) {
        AlarmUtil.closeAlarm(context, "net.ffrj.pinkwallet.remind");
    }

    /**
     * 锁屏功能切换
     */
    @Override
    public void switchLock(Activity activity, boolean isChecked) {
        if (isChecked) {
            String mString = "lock_" + PeopleNodeManager.getInstance().getUid();
            String lockPass = SPUtils.getString(activity, mString);
            // With no saved lock password, the user is sent to SetLockActivity and the lock_open
            // flag is not set here.
            if (TextUtils.isEmpty(lockPass)) {
                Intent intent = new Intent(activity, SetLockActivity.class);
                activity.startActivity(intent);
            } else {
                // A password exists, so the lock is turned on at once by storing true under this
                // user's lock_open key.
                SPUtils.put(activity, "lock_open_" + PeopleNodeManager.getInstance().getUid(), true);
                setAccountView.openLockEdit();
            }
        } else {
            // Turning the lock off removes only the lock_open flag. The saved password under
            // "lock_"+uid stays.
            SPUtils.remove(activity, "lock_open_" + PeopleNodeManager.getInstance().getUid());
            setAccountView.closeLockEdit();
        }
        // Runs after each of the three branches, so the app re-reads the lock state whatever was
        // chosen.
        FApplication.restoreLock();
    }
}
