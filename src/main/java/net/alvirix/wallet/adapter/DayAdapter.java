/*
 * Feeds a RecyclerView for one calendar day, with a summary header always at position 0 and one
 * AccountBookNode per later position. setParams supplies the list and the expense, income and
 * balance totals, then refreshes every row. setSelectYmd and the current date read at construction
 * decide which empty-day notice the header shows. getItemViewType reads each record's account book
 * type, so creation and binding send type 0 to ChildHolder (ordinary and highlight bills) and type
 * 1 to EventHolder (event days). A listener set through setClickTodayListener runs when the
 * header's today button is tapped.
 */
package net.alvirix.wallet.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.intface.CommonListener;
import net.alvirix.wallet.multiimageselector.utils.ImageLoadUtil;
import net.alvirix.wallet.node.LabelNode;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.EventDayNode;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.EventDayUtil;
import net.alvirix.wallet.util.type.ImgColorResArray;

public class DayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<AccountBookNode> nodes;

    private Drawable emptyDrawable;
    private Drawable futureEmptyDrawable;

    /**
     * Day being shown, in the same form as today; only bindHeader reads it, to pick the future or
     * past empty notice and to decide whether the today button shows.
     */
    private int selectYmd;
    /**
     * Read once in the constructor, so every later comparison, in the header and in event rows,
     * uses the day the adapter was built.
     */
    private long today;
    private String expenseSum,incomeSum,balanceSum;

    public DayAdapter(Context context) {
        this.context = context;
        today = CalendarUtil.getCurrentDate();
        // setCompoundDrawables draws a drawable with its own bounds, so each icon gets bounds from
        // its minimum size here; without them the icon would have zero size.
        emptyDrawable = context.getResources().getDrawable(R.drawable.empty_calendar);
        emptyDrawable.setBounds(0,0,emptyDrawable.getMinimumWidth(),emptyDrawable.getMinimumHeight());

        futureEmptyDrawable = context.getResources().getDrawable(R.drawable.empty_calendar_future);
        futureEmptyDrawable.setBounds(0,0,futureEmptyDrawable.getMinimumWidth(),futureEmptyDrawable.getMinimumHeight());
    }


    public void setClickTodayListener(CommonListener.OnCalendarClickToday clickTodayListener) {
        this.clickTodayListener = clickTodayListener;
    }

    private CommonListener.OnCalendarClickToday clickTodayListener;

    public void setSelectYmd(int selectYmd) {
        this.selectYmd = selectYmd;
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so later changes to it appear on
     * the next bind. notifyDataSetChanged also rebinds the header, which keeps the totals and the
     * empty notice in step with the list.
     */
    public void setParams(List<AccountBookNode> nodes,String expenseSum,String incomeSum,String balanceSum){
        this.nodes = nodes;
        this.expenseSum = expenseSum;
        this.incomeSum = incomeSum;
        this.balanceSum = balanceSum;
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header, marked with type -1, and every other position p reads
        // nodes[p-1]. For example, with three nodes, positions 1 to 3 map to indexes 0 to 2.
        if (position==0){
            return -1;
        }

        return nodes.get(position-1).getRecordNode().getAccountBookType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        // Each of the types -1, 0 and 1 inflates its own layout. No parent is passed, so the
        // layout root's layout_ attributes do not become layout params.
        if (viewType == -1){
            holder = new CalendarHeaderHolder(View.inflate(context, R.layout.item_calendar_head,null));
        } else if (viewType == 0){
            holder = new ChildHolder(View.inflate(context, R.layout.item_month_child,null));
        } else if (viewType == 1){
            holder = new EventHolder(View.inflate(context,R.layout.item_calendar_event,null));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Subtracting one turns the adapter position back into an index into nodes.
        if (getItemViewType(position) == -1){
            bindHeader(holder);
        } else if (getItemViewType(position) == 0){
            bindChild(holder,position-1);
        } else if (getItemViewType(position) == 1){
            bindEvent(holder,position-1);
        }
    }

    private void bindHeader(RecyclerView.ViewHolder holder) {
        CalendarHeaderHolder headerHolder = (CalendarHeaderHolder) holder;
        headerHolder.expenseTv.setText(context.getResources().getString(R.string.calendar_expense) + expenseSum);
        headerHolder.incomeTv.setText(context.getResources().getString(R.string.calendar_income) + incomeSum);
        headerHolder.balanceTv.setText(context.getResources().getString(R.string.calendar_balance) + balanceSum);

        // getItemCount returns 1 when nodes is null or empty, so the empty notice shows exactly
        // when the day has no records.
        if (getItemCount() == 1){
            headerHolder.emptyLayout.setVisibility(View.VISIBLE);
            // A selected day later than today gets the future picture and text; today or any
            // earlier day gets the plain empty one.
            if (selectYmd > today){
                headerHolder.emptyTv.setCompoundDrawables(null,futureEmptyDrawable,null,null);
                headerHolder.emptyTv.setText(R.string.calendar_future);
            } else {
                headerHolder.emptyTv.setCompoundDrawables(null,emptyDrawable,null,null);
                headerHolder.emptyTv.setText(R.string.calendar_empty);
            }

            // The today button shows only when some other day is selected and lets the user jump
            // back to today.
            if (selectYmd == today){
                headerHolder.todayTv.setVisibility(View.GONE);
            } else {
                headerHolder.todayTv.setVisibility(View.VISIBLE);
            }
        } else {
            // When records exist, the whole empty area is hidden, including the today button.
            headerHolder.emptyLayout.setVisibility(View.GONE);
        }
    }

    private void bindChild(RecyclerView.ViewHolder holder, int position) {
        ChildHolder childHolder = (ChildHolder) holder;
        AccountBookNode node = nodes.get(position);
        // money_type 0 is shown as an outgoing amount with a minus sign; any other value gets a
        // plus sign.
        int money_type = node.getMoney_type();

        if (money_type == 0) {
            childHolder.moneyTv.setTextColor(context.getResources().getColor(R.color.color2));
            childHolder.moneyTv.setText("-" + ArithUtil.showMoney(node.getMoney()));
        } else {
            childHolder.moneyTv.setTextColor(context.getResources().getColor(R.color.color2));
            childHolder.moneyTv.setText("+" + ArithUtil.showMoney(node.getMoney()));
        }

        if (node.getTypeNode() != null) {
            // The icon resource is looked up from both the money type and the stored icon index.
            int typeIcon = node.getTypeNode().getTypeIcon();
            childHolder.typeIcon.setImageResource(ImgColorResArray.getResTypeIcon(money_type, typeIcon));
            childHolder.typeNameTv.setText(node.getTypeNode().getTypeName());
        }

        // 账单类型
        if (node.getBillType() == 0) {
            // Bill type 0 hides the highlight block. Both branches set the visibility of both
            // blocks because holders are reused across rows of different bill types.
            childHolder.wonderfulLayout.setVisibility(View.GONE);
            // 有备注或照片时展示备注区域
            if (TextUtils.isEmpty(node.getNote()) && !node.hasSelectPhoto()) {
                childHolder.expertLayout.setVisibility(View.GONE);
            } else {
                childHolder.expertLayout.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(node.getNote())) {
                    // Clearing the text keeps a reused holder from showing another row's note.
                    childHolder.noteTv.setText("");
                } else {
                    childHolder.noteTv.setText(node.getNote());// 备注
                }

                if (node.hasSelectPhoto()) {
                    childHolder.photoSizeTv.setVisibility(View.VISIBLE);
                    // Shows the number of photo paths, for example "3" for three photos. Joining
                    // with "" makes a String, so setText does not take the int as a resource id.
                    childHolder.photoSizeTv.setText("" + node.getPhotoPaths().size());
                } else {
                    childHolder.photoSizeTv.setVisibility(View.GONE);
                }
            }
        } else if (node.getBillType() == 1) {

            // Bill type 1 swaps in the highlight block, which holds the label title, a cover image
            // and the note.
            childHolder.expertLayout.setVisibility(View.GONE);
            childHolder.wonderfulLayout.setVisibility(View.VISIBLE);

            LabelNode labelNode = node.getLabelNode();
            if (labelNode != null) {
                childHolder.wonderfulLabelTv.setText(labelNode.getLabelTitle());

                // The image source depends on the label's note type: 0 uses the first photo path
                // and 1 uses the video cover. Any other type, or a missing photo or video, sends
                // an empty path to the loader.
                String path = "";
                if (labelNode.getWonderNoteType() == 0){
                    if (node.getPhotoPaths() != null && node.getPhotoPaths().size() != 0){
                        path = node.getPhotoPaths().get(0);
                    }
                } else if (labelNode.getWonderNoteType() == 1){
                    if (node.getVideoAtt() != null){
                        path = node.getVideoAtt().getCoverUrl();
                    }
                }

                ImageLoadUtil.load(context, path, childHolder.wonderfulImg);
            }

            // The note is cleared when empty, for the same reuse reason as the ordinary note.
            if (TextUtils.isEmpty(node.getNote())) {
                childHolder.wonderfulNoteTv.setText("");
            } else {
                childHolder.wonderfulNoteTv.setText(node.getNote());
            }
        }
    }

    private void bindEvent(RecyclerView.ViewHolder holder, int position) {
        EventHolder eventHolder = (EventHolder) holder;
        AccountBookNode node = nodes.get(position);
        EventDayNode eventDayNode = node.getEventDayNode();

        // The sign comes from the record's money type (0 gives "-"), followed by the
        // ArithUtil.showMoney text of the amount.
        String money = "";
        money += node.getMoney_type() == 0 ? "-" : "+";
        money += ArithUtil.showMoney(node.getMoney());

        // When the record has no event day node, nothing in the event row is bound.
        if (eventDayNode != null){

            eventHolder.icon.setImageResource(ImgColorResArray.getEventDayCalendarIcon(eventDayNode));
            // Falls back to the localized title for the event type when the event has no title of
            // its own.
            eventHolder.titleTv.setText(TextUtils.isEmpty(eventDayNode.getTitle()) ? EventDayUtil.getEventTypeTitle(context,eventDayNode.getEventType()) : eventDayNode.getTitle());

            String billTitle = "";

            // Event bill status 2 selects the bill look: bill background, bill icon and label,
            // with the add prompt hidden.
            if (node.getRecordNode().getEventBillStatus() == 2){
                eventHolder.root.setBackgroundResource(R.drawable.item_calendar_event_bill_bg);

                // Whether the amount shows depends on the event day's own money string, while the
                // text shown is the record's amount built above. An empty or zero value such as
                // "0.00" hides it.
                if (TextUtils.isEmpty(eventDayNode.getMoney()) || new BigDecimal(eventDayNode.getMoney()).floatValue() == 0){
                    eventHolder.moneyTv.setVisibility(View.GONE);
                } else {
                    eventHolder.moneyTv.setVisibility(View.VISIBLE);
                    eventHolder.moneyTv.setText(money);
                }

                eventHolder.billTv.setVisibility(View.VISIBLE);
                eventHolder.billImg.setVisibility(View.VISIBLE);
                eventHolder.billImg.setImageResource(R.drawable.event_calendar_bill);

                eventHolder.addTv.setVisibility(View.GONE);

                billTitle = context.getResources().getString(R.string.event_day_calendar_bill);
                eventHolder.billTv.setText(billTitle);
            } else {
                eventHolder.root.setBackgroundResource(R.drawable.item_calendar_event_bg);

                if (TextUtils.isEmpty(eventDayNode.getMoney()) || new BigDecimal(eventDayNode.getMoney()).floatValue() == 0){
                    eventHolder.moneyTv.setVisibility(View.GONE);
                } else {
                    eventHolder.moneyTv.setVisibility(View.VISIBLE);
                    eventHolder.moneyTv.setText(money);
                }

                // The record's timestamp is reduced to the same day form as today so the two
                // compare as dates.
                long ymd = CalendarUtil.timeMilis2Ymd(node.getRecordNode().getYmd_hms());
                // For a day up to and including today, the add prompt replaces the bill line. For
                // a later day, the bill line shows the scheduled date and time.
                if (ymd <= today){
                    eventHolder.billTv.setVisibility(View.GONE);
                    eventHolder.billImg.setVisibility(View.GONE);
                    eventHolder.addTv.setVisibility(View.VISIBLE);
                } else {
                    eventHolder.billTv.setVisibility(View.VISIBLE);
                    eventHolder.billImg.setVisibility(View.VISIBLE);
                    eventHolder.addTv.setVisibility(View.GONE);

                    eventHolder.billImg.setImageResource(R.drawable.event_day_calendar);
                    billTitle = CalendarUtil.getDateHm(node.getRecordNode().getYmd_hms());
                    eventHolder.billTv.setText(billTitle);
                }
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position; it matters only if stable ids are turned on.
        return position;
    }

    @Override
    public int getItemCount() {
        // Always one more than the list size, for the header, so a null list still yields the
        // header alone.
        return nodes == null ? 1 : nodes.size() + 1;
    }

    //日历的头部
    class CalendarHeaderHolder extends RecyclerView.ViewHolder{

        public TextView expenseTv,incomeTv,balanceTv;

        public RelativeLayout emptyLayout;
        public TextView todayTv,emptyTv;

        public CalendarHeaderHolder(View itemView) {
            super(itemView);
            expenseTv = (TextView) itemView.findViewById(R.id.calendar_day_expense);
            incomeTv = (TextView) itemView.findViewById(R.id.calendar_day_income);
            balanceTv = (TextView) itemView.findViewById(R.id.calendar_day_balance);

            emptyLayout = (RelativeLayout) itemView.findViewById(R.id.empty);
            todayTv = (TextView) itemView.findViewById(R.id.todayTv);
            emptyTv = (TextView) itemView.findViewById(R.id.emptyTv);

            todayTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is checked at click time, so one set after the holder was
                    // created still takes effect.
                    if (clickTodayListener != null){
                        clickTodayListener.onClickToday();
                    }
                }
            });
        }
    }

    //普通账单
    class ChildHolder extends RecyclerView.ViewHolder{
        public RelativeLayout root;

        /** 普通账单 */
        public TextView typeNameTv,moneyTv,noteTv;
        public ImageView typeIcon;
        public RelativeLayout expertLayout;
        private TextView photoSizeTv;

        /** 精彩账单 */
        private RelativeLayout wonderfulLayout;
        private TextView wonderfulLabelTv,wonderfulNoteTv;
        private ImageView wonderfulImg;

        public ChildHolder(View itemView) {
            super(itemView);

            root = (RelativeLayout) itemView.findViewById(R.id.item_child_root);
            // The background is set once at creation, not during binding, so every ordinary row
            // shares it.
            root.setBackgroundResource(R.drawable.rectangle_center_selector);

            typeNameTv = (TextView) itemView.findViewById(R.id.child_type_name);
            typeIcon = (ImageView) itemView.findViewById(R.id.child_type_icon);
            moneyTv = (TextView) itemView.findViewById(R.id.child_money);
            noteTv = (TextView) itemView.findViewById(R.id.child_type_note);

            expertLayout = (RelativeLayout) itemView.findViewById(R.id.expertData);

            // The amount text gets the application's typeface once per holder.
            FApplication.setTypeface(moneyTv);

            photoSizeTv = (TextView) itemView.findViewById(R.id.photoSizeTv);

            wonderfulLayout = (RelativeLayout) itemView.findViewById(R.id.wonderfulData);
            wonderfulLabelTv = (TextView) itemView.findViewById(R.id.item_wonderful_label);
            wonderfulNoteTv = (TextView) itemView.findViewById(R.id.item_wonderful_note);
            wonderfulImg = (ImageView) itemView.findViewById(R.id.item_wonderful_img);
        }
    }

    //事件
    class EventHolder extends RecyclerView.ViewHolder{

        public RelativeLayout root;
        public TextView titleTv,moneyTv,billTv,addTv;
        public ImageView icon,billImg;

        public EventHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.eventDayImg);
            titleTv = (TextView) itemView.findViewById(R.id.eventDayTitle);
            moneyTv = (TextView) itemView.findViewById(R.id.eventDayMoney);
            root = (RelativeLayout) itemView.findViewById(R.id.root);
            billTv = (TextView) itemView.findViewById(R.id.eventDayBillTv);
            billImg = (ImageView) itemView.findViewById(R.id.eventDayBillImg);
            addTv = (TextView) itemView.findViewById(R.id.childEventAddTv);
        }
    }

}
