/*
 * Collects the first reminder date, a reminder count and a repeat interval for an event day, and
 * returns them to the caller as the "object" extra of a RESULT_OK intent. onCreate reads or
 * creates the node, builds the title bar and views, then sets the date wheel to today. The right
 * title button checks the count and finishes, while the cycle row opens a wheel dialog that writes
 * the interval straight into the node.
 */
package net.alvirix.wallet.activity.user.eventday;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.dialog.OptionWheelDialog;
import net.alvirix.wallet.node.db.EventDayNode;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.TitleBarBuilder;
import net.alvirix.wallet.util.ToastUtil;
import net.alvirix.wallet.view.DateWheelView;
import net.alvirix.wallet.view.RectangleView;

public class EventDayTimeActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Edited in place and returned whole; when no "object" extra arrives, a fresh node is used
     * instead.
     */
    private EventDayNode eventDayNode;
    private DateWheelView dateWheelView;
    private RectangleView remindCountView;
    private RectangleView cycleView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initIntent();
        initTitleBar();
        initView();
        initViewData();
    }

    @Override
    public void initIntent() {
        super.initIntent();
        eventDayNode = (EventDayNode) getIntent().getSerializableExtra("object");

        if (eventDayNode == null) {
            // A new node starts with a loop interval of 1, which matches the first wheel option.
            eventDayNode = new EventDayNode();
            eventDayNode.setLoopInterval(1);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_event_day_time;
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        new TitleBarBuilder(this, TitleBarBuilder.TitleBar_Model.RIGHT_IMAGE)
                .setTitle(R.string.event_day_time_set)
                .setRightImage(R.drawable.top_bar_right)
                .setRightText(R.string.dialog_ok)
                .setRightImageClick(this);
    }

    @Override
    public void initView() {
        super.initView();
        dateWheelView = (DateWheelView) findViewById(R.id.dateWheelView);
        remindCountView = (RectangleView) findViewById(R.id.remind_count);
        ((EditText)remindCountView.findViewById(R.id.right_edit)).setInputType(InputType.TYPE_CLASS_NUMBER);
        cycleView = (RectangleView) findViewById(R.id.cycle);
        cycleView.setOnClickListener(this);

        TextView todayView = (TextView) findViewById(R.id.today);
        todayView.setText(getString(R.string.event_day_today)
                + CalendarUtil.getYear() + getString(R.string.year) + CalendarUtil.getMonth() + getString(R.string.month) + CalendarUtil.getDay() + getString(R.string.day));
    }

    @Override
    public void initViewData() {
        super.initViewData();

        dateWheelView.enableAllDate();
        // The wheel starts on today's date, the same date the today label shows.
        dateWheelView.setInitYmd(CalendarUtil.getYear(), CalendarUtil.getMonth(), CalendarUtil.getDay());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right: {

                // The chosen date is written before the count is checked, so it stays on the node
                // even when a toast below stops the save.
                eventDayNode.setFirstRemindTime(dateWheelView.getTimeMilis());

                String countString = remindCountView.getEditString();
                if (TextUtils.isEmpty(countString)) {
                    ToastUtil.makeToast(this, R.string.event_day_remind_count_hint);
                    return;
                }

                int remindCount = Integer.parseInt(countString);
                // Accepted counts run from 1 to 100: "0" gets the first hint, "101" gets the
                // second, and "5" passes.
                if (remindCount == 0) {
                    ToastUtil.makeToast(this, R.string.event_day_remind_count_hint);
                    return;
                }else if (remindCount > 100) {
                    ToastUtil.makeToast(this, R.string.event_day_remind_count_hint2);
                    return;
                }

                eventDayNode.setRemindCount(remindCount);

                // A passed-in node whose interval is 0 is saved with 1 instead.
                if (eventDayNode.getLoopInterval() == 0) {
                    eventDayNode.setLoopInterval(1);
                }

                Intent intent = new Intent();
                intent.putExtra("object", eventDayNode);
                setResult(RESULT_OK, intent);
                finish();

            } break;

            case R.id.cycle: {
                OptionWheelDialog dialog = new OptionWheelDialog(EventDayTimeActivity.this);
                dialog.setTitle(getString(R.string.event_day_cycle_select));
                dialog.setWheelData(buildCycleOptions());
                dialog.setString(getString(R.string.event_day_cycle_1), getString(R.string.event_day_cycle_2));
                dialog.setSelector(new OptionWheelDialog.OnSuccessSelectorListener() {
                    @Override
                    public void successSelector(int position, String content) {
                        // Wheel positions start at 0, so picking "3" at position 2 stores interval
                        // 3, and the stored range is 1 to 12.
                        eventDayNode.setLoopInterval(position + 1);

                        // The row shows the chosen value between the same two cycle strings that
                        // were given to the dialog.
                        cycleView.updateRightTitle(getString(R.string.event_day_cycle_1) + content + getString(R.string.event_day_cycle_2));
                    }
                });
                dialog.show();
            } break;
        }
    }

    /**
     * 构建周期选择列表，取值1至12
     */
    private String[] buildCycleOptions() {
        // Entry i-1 holds the text of i, which keeps the list position one below the interval, as
        // the dialog listener expects.
        String[] months = new String[12];
        for (int i = 1; i <= 12; i++) {
            months[i - 1] = "" + i;
        }
        return months;
    }
}
