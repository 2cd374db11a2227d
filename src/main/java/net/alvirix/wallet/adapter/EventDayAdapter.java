/*
 * Binds each EventDayNode into an item_event_day row: icon, title, an optional signed amount, a
 * completion or next-remind line, and reminder progress. Completed events (status 1) use the grey
 * text colour and hide the progress bar. Other events use the normal colour and show the next
 * remind date.
 */
package net.alvirix.wallet.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.math.BigDecimal;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.node.db.EventDayNode;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.EventDayUtil;
import net.alvirix.wallet.util.type.ImgColorResArray;
import net.alvirix.wallet.view.SpringProgressView;

public class EventDayAdapter extends BaseQuickAdapter<EventDayNode,BaseViewHolder> {

    private Context context;

    public EventDayAdapter(Context context, List<EventDayNode> data) {
        super(R.layout.item_event_day, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, EventDayNode item) {

        helper.setImageResource(R.id.eventDayIcon, ImgColorResArray.getEventDayIcon(item));
        helper.setText(R.id.nameTv, TextUtils.isEmpty(item.getTitle()) ? EventDayUtil.getEventTypeTitle(context,item.getEventType()) : item.getTitle());

        // The amount is hidden when empty or numerically zero. Otherwise the raw string is shown
        // with "-" for money type 0 and "+" for any other type.
        if (TextUtils.isEmpty(item.getMoney()) || new BigDecimal(item.getMoney()).floatValue() == 0){
            helper.setVisible(R.id.moneyTv,false);
        } else {
            helper.setText(R.id.moneyTv,(item.getMoneyType() == 0 ? "-" : "+") + item.getMoney());
            helper.setVisible(R.id.moneyTv,true);
        }

        int remindedCount = EventDayUtil.getRemindedCount(item);

        // 已完成
        if (item.getStatus() == 1){
            helper.setTextColor(R.id.nameTv,context.getResources().getColor(R.color.color5_tv));
            helper.setTextColor(R.id.moneyTv,context.getResources().getColor(R.color.color5_tv));
            helper.setText(R.id.nextRemindTv,context.getString(R.string.event_day_complete));
            helper.setVisible(R.id.spring_view,false);
        } else {
            // A reminded count of -1 from EventDayUtil hides the progress view.
            if (remindedCount == -1){
                helper.setVisible(R.id.spring_view,false);
            } else {
                helper.setVisible(R.id.spring_view,true);
            }

            // The colour is reset to normal first and then greyed for an empty or zero amount, so
            // a recycled row does not keep an earlier colour.
            helper.setTextColor(R.id.moneyTv,context.getResources().getColor(R.color.color2));
            if (TextUtils.isEmpty(item.getMoney()) || new BigDecimal(item.getMoney()).floatValue() == 0){
                helper.setTextColor(R.id.moneyTv,context.getResources().getColor(R.color.color5_tv));
            }

            helper.setTextColor(R.id.nameTv,context.getResources().getColor(R.color.color2));

            // The next remind time is formatted with two patterns taken from string resources.
            String nextRemindTime = CalendarUtil.format2String(item.getNextRemindTime(),
                    context.getString(R.string.md_pattern_), context.getString(R.string.birthday_pattern));
            helper.setText(R.id.nextRemindTv,context.getString(R.string.event_day_next_remind) + nextRemindTime);
        }

        // A remind count of -1 hides the counter. Otherwise progress is a percentage: 3 of 4
        // reminders gives 3*1.0f/4*100 = 75. The float factor avoids integer division.
        if (item.getRemindCount() != -1){
            helper.setVisible(R.id.scaleTv,true);
            helper.setText(R.id.scaleTv,remindedCount + "/" + item.getRemindCount());
            float scale = (remindedCount * 1.0f) / item.getRemindCount() * 100;
            SpringProgressView springProgressView = helper.getView(R.id.spring_view);
            springProgressView.setCurrentCount(scale);
        } else {
            helper.setVisible(R.id.scaleTv,false);
        }
    }
}
