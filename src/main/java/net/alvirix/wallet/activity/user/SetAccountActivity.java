/*
 * Runs a settings screen for the budget start day, the reminder alarm, the gesture lock, the
 * keyboard skin, data import and the about page. At creation it reads stored values through
 * SPUtils into savedBudgetDay and savedAlarm, copies them into the working budgetDay and alarm,
 * and draws them. Picker callbacks from SetAccountPresenter and the switch listener change the
 * working values. The budget day and the skin flag are written at once, but the alarm fields are
 * written only in finish, and only when the working alarm differs from the snapshot. RxBus events
 * from SetLockActivity and from the import flow update the lock row and the import progress.
 */
package net.alvirix.wallet.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.activity.sign.PinkLoginActivity;
import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.net.node.BindThirdNode;
import net.alvirix.wallet.net.sync.PinkImportClient;
import net.alvirix.wallet.node.AlarmNode;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.presenter.SetAccountPresenter;
import net.alvirix.wallet.presenter.contract.SetAccountContract;
import net.alvirix.wallet.util.SPUtils;
import net.alvirix.wallet.util.TitleBarBuilder;
import net.alvirix.wallet.util.ToastUtil;
import net.alvirix.wallet.view.RectangleView;
import net.alvirix.wallet.view.SwitchButton;

public class SetAccountActivity extends BaseActivity implements View.OnClickListener, SetAccountContract.ISetAccountView, SwitchButton.OnCheckedChangeListener {
    private SwitchButton remindSwitch;
    private SwitchButton lockSwitch;
    private LinearLayout remindContent;
    private TextView budgetDayText;
    private RectangleView remindDate;
    private RectangleView repeatView;
    private RectangleView lockEdit;
    private RectangleView remindHint;
    private RectangleView importPink;
    private SetAccountPresenter presenter;
    private String[] repeatOptions;
    /**
     * The budget day as loaded. finish compares it with budgetDay to decide whether to post 1020.
     */
    private int savedBudgetDay = 1;
    /**
     * A 1-based day of the month; the day picker receives it as a 0-based index.
     */
    private int budgetDay;
    /**
     * The working alarm that the pickers and switch edit, as opposed to savedAlarm, the snapshot
     * taken at load time.
     */
    private AlarmNode alarm;
    private AlarmNode savedAlarm;
    /**
     * The budget day used when the stored value reads as 0.
     */
    private static final int DEFAULT_VALUE = 1;
    private SwitchButton keySkinSwitch;

    /**
     * initView must run before initRMethod, which sets keySkinSwitch. updateViewData must run
     * last, because it reads alarm and repeatOptions from initRMethod.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initTitleBar();
        initPresenter();
        initRMethod();
        updateViewData();
    }

    protected int getLayoutResId() {
        return R.layout.activity_set_account;
    }

    public void initView() {
        super.initView();
        remindSwitch = (SwitchButton) findViewById(R.id.switch_remind);
        remindSwitch.setOnCheckedChangeListener(this);
        remindContent = (LinearLayout) findViewById(R.id.remind_content);
        findViewById(R.id.budget_end).setOnClickListener(this);
        budgetDayText = (TextView) findViewById(R.id.budget_day);
        findViewById(R.id.remind_date).setOnClickListener(this);
        findViewById(R.id.repeat).setOnClickListener(this);
        remindDate = (RectangleView) findViewById(R.id.remind_date);
        repeatView = (RectangleView) findViewById(R.id.repeat);
        lockSwitch = (SwitchButton) findViewById(R.id.switch_lock);
        lockEdit = (RectangleView) findViewById(R.id.lock_edit);
        lockEdit.setOnClickListener(this);
        findViewById(R.id.remind_hint).setOnClickListener(this);
        remindHint = (RectangleView) findViewById(R.id.remind_hint);
        importPink = (RectangleView) findViewById(R.id.mine_import_pink);
        importPink.setOnClickListener(this);
        findViewById(R.id.wallet_about).setOnClickListener(this);
        keySkinSwitch = (SwitchButton) findViewById(R.id.switch_key_skin);
        keySkinSwitch.setOnCheckedChangeListener(this);
    }

    public void initPresenter() {
        super.initPresenter();
        presenter = new SetAccountPresenter(this);
    }

    public void initTitleBar() {
        super.initTitleBar();
        new TitleBarBuilder(this).setTitle(R.string.mine_set);
    }

    public void initRMethod() {
        super.initRMethod();
        // A result of 0 counts as unset and is replaced by DEFAULT_VALUE, so the day is at least
        // 1.
        savedBudgetDay = SPUtils.getInt(this, "budget_day");
        if (savedBudgetDay == 0) {
            savedBudgetDay = DEFAULT_VALUE;
        }
        budgetDay = savedBudgetDay;
        repeatOptions = getResources().getStringArray(R.array.repeat_time);
        savedAlarm = new AlarmNode();
        savedAlarm.setRemind(SPUtils.getBoolean(this, "remind_start"));
        // The repeat mode is later used as an index into repeatOptions; an unset value of 0 picks
        // the first entry.
        savedAlarm.setRepeat_mode(SPUtils.getInt(this, "repeat_model"));
        savedAlarm.setHour(SPUtils.getInt(this, "remind_hour"));
        savedAlarm.setMinute(SPUtils.getInt(this, "remind_minute"));

        // An hour of 0 with the reminder off counts as unset and becomes 19. For example, nothing
        // stored gives hour 0 and remind false, so 19:00 is shown. An enabled midnight alarm keeps
        // 0. Because the snapshot itself gets 19, finish does not see this default as a change.
        if (savedAlarm.getHour() == 0 && !savedAlarm.isRemind()) {
            savedAlarm.setHour(19);
        }
        // A copy, so that edits to alarm leave savedAlarm untouched. finish depends on comparing
        // the two.
        alarm = savedAlarm.copy();

        // The skin setting defaults to on when it was never saved.
        boolean openSkin = SPUtils.getBoolean(this, "key_skin_open", true);
        keySkinSwitch.setChecked(openSkin);
    }

    public void updateViewData() {
        super.updateViewData();
        // The stored lock state is applied before the lock listener is attached at the next step,
        // so restoring it here does not reach presenter.switchLock.
        if (FApplication.isLock) {
            setLockState(true);
        }
        lockSwitch.setOnCheckedChangeListener(this);

        if (alarm.isRemind()) {
            remindSwitch.setChecked(true);
            startRemind();
        }
        // Pads one-digit days with a zero: a budgetDay of 5 shows as "05", and 12 shows as "12".
        budgetDayText.setText("每月" + (budgetDay < 10 ? "0" + budgetDay : budgetDay) + "日");
        remindDate.setRightTitle(alarm.getTime());
        // The stored repeat mode must be a valid index into the repeat_time array.
        repeatView.setRightTitle(repeatOptions[alarm.getRepeat_mode()]);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lock_edit:
                Intent intent = new Intent(this, SetLockActivity.class);
                // start_type true makes SetLockActivity skip event 1025 when it is left without
                // saving, so an abandoned edit leaves the lock on.
                intent.putExtra("start_type", true);
                startActivity(intent);
                break;

            case R.id.remind_date:
                presenter.showTimePicker(this, alarm.getHour(), alarm.getMinute());
                break;

            case R.id.repeat:
                // The week picker always opens at index 0, whatever the current repeat mode is.
                presenter.showWeekPicker(this, 0);
                break;

            case R.id.remind_hint:
                startActivity(new Intent(this, RemindStepActivity.class));
                break;

            case R.id.budget_end:
                MobclickAgent.onEvent(this, "set_account_budget_end");
                // Converts the 1-based day to the picker's index: day 1 becomes 0, and day 28
                // becomes 27.
                presenter.showDayPicker(this, budgetDay - 1);
                break;

            case R.id.mine_import_pink:
                importPinkData();
                break;
            case R.id.wallet_about:
                MobclickAgent.onEvent(this, "mine_about");
                startActivity(new Intent(this, AboutActivity.class));
                break;
        }
    }

    public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
        // One listener serves all three switches, told apart by view id.
        switch (switchButton.getId()) {
            case R.id.switch_remind:
                toggleRemind(isChecked);
                break;

            case R.id.switch_lock:
                presenter.switchLock(this, isChecked);
                break;
            case R.id.switch_key_skin:
                saveKeySkin(isChecked);
                break;
        }
    }

    /**
     * Changes only the working alarm and the presenter's view state. The stored remind flag is
     * written later, in finish.
     */
    private void toggleRemind(boolean start) {
        if (start) {
            MobclickAgent.onEvent(this, "set_account_open_remind");
        } else {
            MobclickAgent.onEvent(this, "set_account_close_remind");
        }
        presenter.switchRemind(start);
        alarm.setRemind(start);
    }


    /**
     * Written immediately, unlike the alarm settings.
     */
    private void saveKeySkin(boolean isChecked) {
        if (isChecked) {
            MobclickAgent.onEvent(this, "key_skin_open");
        } else {
            MobclickAgent.onEvent(this, "key_skin_close");
        }
        SPUtils.put(this, "key_skin_open", isChecked);
    }

    private void setLockState(boolean open) {
        lockSwitch.setChecked(open);
        lockEdit.setVisibility(open ? View.VISIBLE : View.GONE);
    }

    public void startRemind() {
        remindContent.setVisibility(View.VISIBLE);
    }

    public void stopRemind() {
        remindContent.setVisibility(View.GONE);
    }

    /**
     * The presenter calls back with the 1-based day and its display text. The day is stored at
     * once, but event 1020 is sent only from finish.
     */
    public void setDayPicker(int value, String date) {
        budgetDay = value;
        budgetDayText.setText("每月" + date);
        SPUtils.put(this, "budget_day", value);
    }

    public void setTimePicker(String hour, String minute) {
        // Integer.parseInt throws NumberFormatException if a picker value is not numeric.
        alarm.setHour(Integer.parseInt(hour));
        alarm.setMinute(Integer.parseInt(minute));
        remindDate.setRightTitle(alarm.getTime());
    }

    public void setRepeatPicker(int value, String repeat) {
        alarm.setRepeat_mode(value);
        repeatView.setRightTitle(repeat);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through finish so that its save logic runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return false;
    }

    public void finish() {
        super.finish();
        // 修改预算日期
        if (savedBudgetDay != budgetDay) {
            RxBus.getDefault().send(new RxBusEvent(1020));
        }

        // 修改提醒
        if (!alarm.beCompare(savedAlarm)) {
            if (remindSwitch.isChecked()) {
                SPUtils.put(this, "remind_start", true);
                presenter.openAlarm(this, alarm);
            } else {
                SPUtils.put(this, "remind_start", false);
                presenter.closeAlarm(this);
            }
            SPUtils.put(this, "repeat_model", alarm.getRepeat_mode());
            SPUtils.put(this, "remind_hour", alarm.getHour());
            SPUtils.put(this, "remind_minute", alarm.getMinute());
        }
    }

    public void call(RxBusEvent rxBusEvent) {
        // Handles its own events before passing the event to the base class.
        switch (rxBusEvent.getId()) {
            // Sent by SetLockActivity when pattern setup is left unsaved: the switch goes off and
            // the edit row is hidden.
            case 1025:
                setLockState(false);
                break;

            // Sent by SetLockActivity after a pattern is saved; only the edit row is shown here.
            case 1026:
                openLockEdit();
                break;

            // 1046 shows the import progress. 1047, 1048 and 1049 each hide it, with a fail,
            // success or no-data toast respectively.
            case 1046:
                startImportPink();
                ToastUtil.makeToast(this, getString(R.string.import_start));
                break;
            case 1047:
                successImportPink();
                ToastUtil.makeToast(this, getString(R.string.import_fail));
                break;
            case 1048:
                successImportPink();
                ToastUtil.makeToast(this, getString(R.string.import_success));
                break;
            case 1049:
                successImportPink();
                ToastUtil.makeToast(this, getString(R.string.no_data));
                break;
        }
        super.call(rxBusEvent);
    }

    public void closeLockEdit() {
        lockEdit.setVisibility(View.GONE);
    }

    public void openLockEdit() {
        lockEdit.setVisibility(View.VISIBLE);
    }

    /**
     * Scans the user's auth list for a type 1 entry. If one exists, the import starts directly;
     * otherwise PinkLoginActivity opens with object 2. A null list counts as not bound.
     */
    public void importPinkData() {
        List<BindThirdNode> bindThirdNodes = PeopleNodeManager.getInstance().getUserNode().getAuth_data_list();
        boolean isBindPink = false;
        if (bindThirdNodes != null) {
            for (BindThirdNode bindThirdNode : bindThirdNodes) {
                // type 1 is a bound Pink account
                if (bindThirdNode.getType() == 1) {
                    isBindPink = true;
                }
            }
        }
        if (isBindPink) {
            PinkImportClient.getInstance().startImport();
        } else {
            Intent intent = new Intent(this, PinkLoginActivity.class);
            intent.putExtra("object", 2);
            startActivity(intent);
        }
    }

    public void startImportPink() {
        importPink.showProgressBar();
    }

    public void successImportPink() {
        importPink.hideProgressBar();
    }
}
