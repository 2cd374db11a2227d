/*
 * Reuses the new-reminder form to edit an existing reminder. The passed node is kept unchanged
 * while the form edits a copy, so the presenter receives old and new versions on save and the old
 * one on delete. The parent's onCreate order still applies, but initIntent and initPresenter
 * replace the parent's versions outright.
 */
package net.alvirix.wallet.activity.user.eventday;

import android.view.View;

import net.alvirix.wallet.R;
import net.alvirix.wallet.node.db.EventDayNode;
import net.alvirix.wallet.presenter.EventDayEditPresenter;
import net.alvirix.wallet.presenter.contract.EventDayEditContract;

/**
 * 修改周期提醒（object 为 EventDayNode），可删除；界面同新建页
 */
public class EventDayEditActivity extends AddEventDayActivity implements EventDayEditContract.IEventDayEditView {
    private EventDayNode oldEventDayNode;
    private EventDayEditPresenter presenter;

    @Override
    public void initIntent() {
        // The object extra must hold a serialized EventDayNode.
        oldEventDayNode = (EventDayNode) getIntent().getSerializableExtra("object");
        // Editing a copy keeps the original intact for the update comparison and for deletion.
        eventDayNode = oldEventDayNode.copy();
    }

    @Override
    public void initView() {
        super.initView();
        View deleteView = findViewById(R.id.delete_btn);
        deleteView.setVisibility(View.VISIBLE);
        deleteView.setOnClickListener(this);
    }

    @Override
    public void initPresenter() {
        // The parent's presenter is never created; every action routed by onClick below goes to
        // this presenter instead.
        presenter = new EventDayEditPresenter(this, this);
        presenter.addTitleListener(titleInput, titleCountView);
    }

    @Override
    public void initViewData() {
        super.initViewData();
        // Filled after super, so the parent's rows are already drawn from the same node.
        titleInput.setText(eventDayNode.getTitle());
        moneyInput.setText(eventDayNode.getMoney());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                eventDayNode.setTitle(titleInput.getText().toString().trim());
                eventDayNode.setMoney(moneyInput.getText().toString().trim());
                presenter.updateEventDay(oldEventDayNode, eventDayNode);
                break;
            case R.id.delete_btn:
                presenter.deleteEventDay(oldEventDayNode);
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
}
