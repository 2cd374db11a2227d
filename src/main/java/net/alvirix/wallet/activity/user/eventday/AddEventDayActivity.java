/*
 * Form for a new periodic reminder. initIntent builds an EventDayNode from the launch extras, and
 * every later step reads or edits that one node. Clicking a row asks AddEventDayPresenter to show
 * the matching dialog for the node, and the four update methods redraw one row from the node's
 * current values. Saving copies title and amount into the node and hands it to createEventDay.
 * Which rows appear depends only on the event type. The protected fields let EventDayEditActivity
 * reuse the whole form.
 */
package net.alvirix.wallet.activity.user.eventday;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.node.db.EventDayNode;
import net.alvirix.wallet.presenter.AddEventDayPresenter;
import net.alvirix.wallet.presenter.contract.AddEventDayContract;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.EventDayUtil;
import net.alvirix.wallet.util.KeyBoardUtils;
import net.alvirix.wallet.util.TitleBarBuilder;
import net.alvirix.wallet.util.type.ImgColorResArray;

/**
 * 新建周期提醒：object 为事件类型，object2 为收支（0 支出，1 收入）。
 * 修改页 EventDayEditActivity 沿用这里的界面
 */
public class AddEventDayActivity extends BaseActivity implements View.OnClickListener, AddEventDayContract.IAddEventDayView {
    protected EditText titleInput, moneyInput;
    protected TextView titleCountView;
    private TextView firstDateView, cycleView, remindCountView, loopIntervalView;
    protected EventDayNode eventDayNode;
    private AddEventDayPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initIntent must run first, because the title bar and initViewData both read the event
        // type from the node it creates.
        initIntent();
        initTitleBar();
        initView();
        // The presenter comes after initView because addTitleListener needs the title input and
        // its counter view.
        initPresenter();
        initViewData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_event_day;
    }

    @Override
    public void initIntent() {
        super.initIntent();
        // Missing extras default to event type 0 and money type 0, and the first reminder starts
        // at the current time.
        eventDayNode = new EventDayNode(getIntent().getIntExtra("object", 0));
        eventDayNode.setMoneyType(getIntent().getIntExtra("object2", 0));
        eventDayNode.setFirstRemindTime(CalendarUtil.getNowTimeMillis());
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        new TitleBarBuilder(this, TitleBarBuilder.TitleBar_Model.RIGHT_TEXT)
                .setTitle(EventDayUtil.getEventTypeTitle(this, eventDayNode.getEventType()))
                .setRightText(R.string.event_day_save)
                .setRightTextClick(this);
    }

    @Override
    public void initView() {
        super.initView();
        titleInput = (EditText) findViewById(R.id.title_edit);
        moneyInput = (EditText) findViewById(R.id.money);
        KeyBoardUtils.setInputFilter(moneyInput);
        titleCountView = (TextView) findViewById(R.id.title_count);
        firstDateView = (TextView) findViewById(R.id.first_date);
        cycleView = (TextView) findViewById(R.id.cycle);
        remindCountView = (TextView) findViewById(R.id.remind_count);
        loopIntervalView = (TextView) findViewById(R.id.loop_interval);
        findViewById(R.id.first_date_root).setOnClickListener(this);
        findViewById(R.id.cycle_root).setOnClickListener(this);
        findViewById(R.id.remind_count_root).setOnClickListener(this);
        findViewById(R.id.loop_interval_root).setOnClickListener(this);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = new AddEventDayPresenter(this, this);
        presenter.addTitleListener(titleInput, titleCountView);
    }

    @Override
    public void initViewData() {
        super.initViewData();
        int eventType = eventDayNode.getEventType();
        ((ImageView) findViewById(R.id.icon)).setImageResource(ImgColorResArray.getEventDayIcon(eventDayNode));
        ((TextView) findViewById(R.id.desc)).setText(EventDayUtil.getEventTypeDesc(this, eventType));
        ((TextView) findViewById(R.id.cycle_title)).setText(EventDayUtil.getEventTypeCycleTitle(this, eventType));
        ((TextView) findViewById(R.id.remind_count_title)).setText(EventDayUtil.getEventTypeRemindCount(this, eventType));
        // Row visibility by type: type 0 shows remind count and loop interval; type 1 shows cycle
        // and remind count; type 2 shows only remind count; type 3 and above show only cycle.
        findViewById(R.id.cycle_root).setVisibility(eventType == 1 || eventType >= 3 ? View.VISIBLE : View.GONE);
        findViewById(R.id.remind_count_root).setVisibility(eventType <= 2 ? View.VISIBLE : View.GONE);
        findViewById(R.id.loop_interval_root).setVisibility(eventType == 0 ? View.VISIBLE : View.GONE);
        // All four rows are drawn here from the node's initial values; the same methods serve as
        // the view callbacks for redrawing a single row.
        updateFirstDate();
        updateCycle();
        updateRemindCount();
        updateLoopInterval();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                // The text fields are read only at save time, so typing alone never changes the
                // node.
                eventDayNode.setTitle(titleInput.getText().toString().trim());
                eventDayNode.setMoney(moneyInput.getText().toString().trim());
                presenter.createEventDay(eventDayNode);
                break;
            case R.id.first_date_root:
                presenter.showDateDialog(eventDayNode);
                break;
            case R.id.cycle_root:
                presenter.showCycleDialog(eventDayNode);
                break;
            case R.id.remind_count_root:
                presenter.showRemindCountDialog(eventDayNode);
                break;
            case R.id.loop_interval_root:
                presenter.showLoopIntervalDialog(eventDayNode);
                break;
        }
    }

    @Override
    public void updateFirstDate() {
        firstDateView.setText(CalendarUtil.format2String(eventDayNode.getFirstRemindTime(), getString(R.string.ymd_pattern)));
    }

    @Override
    public void updateCycle() {
        cycleView.setText(EventDayUtil.getEventTypeCycleValue(this, eventDayNode.getEventType(),
                eventDayNode.getLoopType(), eventDayNode.getLoopInterval()));
    }

    @Override
    public void updateRemindCount() {
        remindCountView.setText(eventDayNode.getRemindCount()
                + getString(eventDayNode.getEventType() == 2 ? R.string.event_day_qi : R.string.event_day_ci));
    }

    @Override
    public void updateLoopInterval() {
        // The interval sits between two fixed strings: interval 3 gives event_day_cycle_1 + "3" +
        // event_day_cycle_2.
        loopIntervalView.setText(getString(R.string.event_day_cycle_1) + eventDayNode.getLoopInterval()
                + getString(R.string.event_day_cycle_2));
    }
}
