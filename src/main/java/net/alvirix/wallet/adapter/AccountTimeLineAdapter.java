/*
 * Feeds a home timeline RecyclerView from a list of HomeAccountNode, where each node's type field
 * picks the row kind: 0 is a bill, 1 a day group header, 2 a guide prompt. setParams keeps the
 * caller's list. When no bill falls within today and showGuide is on, it puts a prebuilt header
 * and guide node at the front of that list. Bill rows show a signed amount, the type icon and
 * name, and either the plain note and photo area or the wonderful-note area. Group rows show
 * "today" or the date with a weekday, plus nonzero totals. A second setParams swaps an updated
 * AccountTypeNode into matching bills and refreshes only those rows.
 */
package net.alvirix.wallet.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.account.AddAccountActivity;
import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.intface.CommonListener;
import net.alvirix.wallet.multiimageselector.utils.ImageLoadUtil;
import net.alvirix.wallet.node.HomeAccountNode;
import net.alvirix.wallet.node.LabelNode;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.DensityUtils;
import net.alvirix.wallet.util.GuideCurrentDayUtil;
import net.alvirix.wallet.util.type.ImgColorResArray;

public class AccountTimeLineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private CommonListener.RecyclerViewClickListener clickListener;
    private List<HomeAccountNode> nodes;
    private AccountBookStorage bookStorage;
    /**
     * This holds 10 dp until the constructor converts it to pixels in place.
     */
    private int paddingPx = 10;//一般10 ;
    /**
     * Captured once when the adapter is created. Group rows compare node.ymd against it, so an
     * adapter kept past midnight still marks the earlier day as today.
     */
    private int todayYmd;//今天的年月日
    private String[] weekNames;
    /**
     * Only the two-argument constructor can turn this off.
     */
    private boolean showGuide = true;//是否显示

    /**
     * Prebuilt rows that setParams inserts when today has no bills. The type-1 header, dated
     * today, carries the app title as its guide text. The type-2 guide carries a prompt from
     * GuideCurrentDayUtil and the home guide icon.
     */
    private HomeAccountNode headerNode;
    private HomeAccountNode guideNode;

    public AccountTimeLineAdapter(Context context) {
        this.context = context;
        todayYmd = CalendarUtil.getCurrentDate();//今天的年月日
        // From this point on paddingPx is in pixels.
        paddingPx = DensityUtils.dp2px(context, paddingPx);
        bookStorage = new AccountBookStorage(context);

        headerNode = new HomeAccountNode();
        headerNode.type = 1;
        headerNode.ymd = CalendarUtil.getCurrentDate();
        headerNode.guide = context.getResources().getString(R.string.app_title);

        guideNode = new HomeAccountNode();
        guideNode.type = 2;
        guideNode.ymd = CalendarUtil.getCurrentDate();
        guideNode.guide = new GuideCurrentDayUtil(context).getGuideData();
        guideNode.icon = ImgColorResArray.getHomeGuideIcon();

        weekNames = context.getResources().getStringArray(R.array.weeks);

    }

    public AccountTimeLineAdapter(Context context, boolean isShowGuide) {
        this(context);
        showGuide = isShowGuide;
    }

    public void setParams(List<HomeAccountNode> nodes) {
        // The list is kept by reference and changed in place: header and guide are inserted at
        // positions 0 and 1 of the caller's own list. Calling again with the same list while today
        // is still empty inserts them a second time.
        this.nodes = nodes;
        if (isTodayEmpty() && showGuide) {//今日无账目 并且 显示
            nodes.add(0, headerNode);
            nodes.add(1, guideNode);
        }
        notifyDataSetChanged();
    }

    //今日无账目
    private boolean isTodayEmpty() {
        int currentDate = CalendarUtil.getCurrentDate();
        // The range starts at the date with six zero digits appended, as passed to date2TimeMilis.
        // It ends one millisecond before the same conversion of the next day, so both ends of
        // today are covered. The long literal makes the multiplication use long arithmetic.
        long from = CalendarUtil.date2TimeMilis(currentDate * 1000000l);
        long to = CalendarUtil.date2TimeMilis(CalendarUtil.getDiffDay(currentDate, 1) * 1000000l) - 1;
        List<AccountBookNode> list = bookStorage.queryForTimeBook(from, to);
        // A null or empty query result both count as an empty day.
        if (list == null || list.size() == 0) {
            return true;
        }
        return false;
    }

    public void setParams(AccountTypeNode accountTypeNode) {
        // Nothing is done before the list setParams has run, or when the list is empty.
        if (nodes == null || nodes.size() == 0) {
            return;
        }
        for (int i = 0; i < nodes.size(); i++) {
            AccountBookNode accountBook = nodes.get(i).bookNode;
            if (accountBook != null) {

                AccountTypeNode type = accountBook.getTypeNode();
                // Bills are matched by type id. Every bill of that type gets the new node, and
                // only its own row is rebound.
                if (type != null && type.getId() == accountTypeNode.getId()) {
                    accountBook.setTypeNode(accountTypeNode);
                    notifyItemChanged(i);
                }
            }
        }
    }

    public void setRecyclerViewClickListener(CommonListener.RecyclerViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The view type equals node.type: 0 gives a bill row, 1 a group row, and any other value
        // falls through to the guide layout.
        if (viewType == 0) {//子项布局
            View view = View.inflate(context, R.layout.item_child_bill, null);
            holder = new ChildViewHolder(view, clickListener);
        } else if (viewType == 1) {//组ITEM布局
            View view = View.inflate(context, R.layout.item_account_time_line_group, null);
            holder = new GroupViewHolder(view);
        } else {//提示
            View view = View.inflate(context, R.layout.item_account_time_line_guide, null);
            holder = new GuideViewHolder(view, context);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // This requires nodes to be set; while nodes is null, getItemCount returns 0, so this is
        // not reached.
        return nodes.get(position).type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        HomeAccountNode node = nodes.get(position);
        if (node.type == 0) {//item
            ChildViewHolder cHolder = (ChildViewHolder) holder;
            AccountBookNode bookNode = nodes.get(position).bookNode;
            // money_type 0 is shown as an expense with a minus sign; any other value is shown as
            // income with a plus sign.
            final int money_type = bookNode.getMoney_type();
            //设置金额
            if (money_type == 0) {//支出
                cHolder.moneyText.setText("-" + ArithUtil.showMoney(bookNode.getMoney()));
            } else {
                cHolder.moneyText.setText("+" + ArithUtil.showMoney(bookNode.getMoney()));
            }

            //显示子项图标和类型名称
            if (bookNode.getTypeNode() != null) {
                int typeIcon = bookNode.getTypeNode().getTypeIcon();
                // The icon resource depends on both the money type and the stored icon index,
                // because expense and income icons are chosen separately.
                int resTypeIcon = ImgColorResArray.getResTypeIcon(money_type, typeIcon);
                cHolder.typeIconView.setImageResource(resTypeIcon);
                cHolder.typeNameText.setText(bookNode.getTypeNode().getTypeName());
            }

            //显示子项所属类型
            if (bookNode.getBillType() == 0) {//---------------普通账单-----------------
                cHolder.wonderfulLayout.setVisibility(View.GONE);
                // The detail area is hidden only when there is neither a note nor a photo.
                if (TextUtils.isEmpty(bookNode.getNote()) && !bookNode.hasSelectPhoto()) {
                    cHolder.expertLayout.setVisibility(View.GONE);
                } else {
                    cHolder.expertLayout.setVisibility(View.VISIBLE);

                    //备注
                    if (TextUtils.isEmpty(bookNode.getNote())) {
                        // The text is cleared explicitly because the holder may be reused from a
                        // row that had a note.
                        cHolder.noteText.setText("");
                    } else {
                        cHolder.noteText.setText(bookNode.getNote());
                    }

                    //图片
                    if (bookNode.hasSelectPhoto()) {
                        cHolder.photoSizeText.setVisibility(View.VISIBLE);
                        // Shows how many photos there are; for example, three paths show "3".
                        cHolder.photoSizeText.setText(bookNode.getPhotoPaths().size() + "");
                    } else {
                        cHolder.photoSizeText.setVisibility(View.GONE);
                    }
                }
            } else if (bookNode.getBillType() == 1) {//------------------精彩笔记----------------
                cHolder.expertLayout.setVisibility(View.GONE);
                cHolder.wonderfulLayout.setVisibility(View.VISIBLE);
                LabelNode labelNode = bookNode.getLabelNode();
                if (labelNode != null) {
                    cHolder.wonderfulLabelText.setText(labelNode.getLabelTitle());
                    // The cover stays empty unless the label type is 0 with at least one photo
                    // (first photo) or 1 with a video attachment (its cover). ImageLoadUtil is
                    // called even when it is empty.
                    String coverUrl = "";
                    if (labelNode.getWonderNoteType() == 0) {//图片
                        if (bookNode.getPhotoPaths() != null && bookNode.getPhotoPaths().size() != 0) {
                            coverUrl = bookNode.getPhotoPaths().get(0);
                        }
                    } else if (labelNode.getWonderNoteType() == 1) {//视频
                        if (bookNode.getVideoAtt() != null) {
                            coverUrl = bookNode.getVideoAtt().getCoverUrl();
                        }
                    }
                    ImageLoadUtil.load(context, coverUrl, cHolder.wonderfulImgView);
                }
                if (TextUtils.isEmpty(bookNode.getNote())) {
                    cHolder.wonderfulNoteText.setText("");
                } else {
                    cHolder.wonderfulNoteText.setText(bookNode.getNote());
                }
            }
        } else if (node.type == 1) {//组
            GroupViewHolder gHolder = (GroupViewHolder) holder;
            // Today's group reads "today". Other days show the formatted date and a weekday from
            // the weeks array at DAY_OF_WEEK - 1, so Calendar's Sunday (1) maps to index 0.
            if (todayYmd == node.ymd) {//今日
                gHolder.dayText.setText(context.getString(R.string.today));
            } else {
                int weekDay = CalendarUtil.getCalendar(node.ymd).get(Calendar.DAY_OF_WEEK);
                gHolder.dayText.setText(CalendarUtil.format2String(node.ymd, context.getString(R.string.md_pattern_),
                        context.getString(R.string.birthday_pattern)) + " " + weekNames[weekDay - 1]);
            }
            StringBuilder view = new StringBuilder();
            // out and in are converted through BigDecimal and compared to zero. Only nonzero
            // totals are added, with two spaces between them when both appear: nonzero out with
            // zero in gives only the expense part.
            if (!(new BigDecimal(node.out).floatValue() == 0)) {
                view.append(context.getString(R.string.calendar_expense) + ArithUtil.showMoney(node.out));
            }
            if (!(new BigDecimal(node.in).floatValue() == 0)) {
                if (!(new BigDecimal(node.out).floatValue() == 0)) {
                    view.append("  ");
                }
                view.append(context.getString(R.string.calendar_income) + ArithUtil.showMoney(node.in));
            }
            // When neither total is nonzero, the group shows its guide text instead; for the
            // inserted header this is the app title.
            if (!TextUtils.isEmpty(view.toString())) {
                gHolder.amountText.setText(view.toString());
            } else {
                gHolder.amountText.setText(node.guide);
            }

            //特殊布局处理
            if (todayYmd == node.ymd && TextUtils.isEmpty(view.toString())) {
                //今日无账目，设置提示文字
                gHolder.amountText.setText("");
                gHolder.amountText.setVisibility(View.GONE);

                gHolder.groupGuideText.setVisibility(View.VISIBLE);
                gHolder.groupGuideText.setText(node.guide);
            } else {
                gHolder.amountText.setVisibility(View.VISIBLE);
                gHolder.groupGuideText.setVisibility(View.GONE);
            }
        } else if (node.type == 2) {//提示语
            GuideViewHolder guideViewHolder = (GuideViewHolder) holder;
            // Guide rows take their text and icon from the node, which the constructor fills for
            // the inserted guide.
            guideViewHolder.guideText.setText(node.guide);
            guideViewHolder.guideIcon.setImageResource(node.icon);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before setParams.
        return nodes != null ? nodes.size() : 0;
    }

    /**
     * Looks up the bill row's views once and sends row taps and type-icon taps to the listener
     * with getLayoutPosition. A null listener makes both taps do nothing.
     */
    static class ChildViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootLayout;
        public TextView typeNameText;
        public ImageView typeIconView;
        public TextView moneyText;
        public TextView noteText;
        public RelativeLayout expertLayout;//普通层布局
        private RelativeLayout wonderfulLayout;//精彩项布局
        private TextView wonderfulLabelText;//精彩项目标签
        private TextView wonderfulNoteText;//精彩项备注
        private ImageView wonderfulImgView;//精彩项图片
        public TextView photoSizeText;

        public ChildViewHolder(View view, final CommonListener.RecyclerViewClickListener clickListener) {
            super(view);

            rootLayout = (RelativeLayout) view.findViewById(R.id.item_child_root);
            rootLayout.setBackgroundResource(R.drawable.rectangle_center_selector);
            typeNameText = (TextView) view.findViewById(R.id.child_type_name);
            typeIconView = (ImageView) view.findViewById(R.id.child_type_icon);
            moneyText = (TextView) view.findViewById(R.id.child_money);


            noteText = (TextView) view.findViewById(R.id.child_type_note);
            expertLayout = (RelativeLayout) view.findViewById(R.id.expertData);//普通布局
            //精彩笔记
            wonderfulLayout = (RelativeLayout) view.findViewById(R.id.wonderfulData);
            wonderfulLabelText = (TextView) view.findViewById(R.id.item_wonderful_label);
            wonderfulNoteText = (TextView) view.findViewById(R.id.item_wonderful_note);
            wonderfulImgView = (ImageView) view.findViewById(R.id.item_wonderful_img);

            // Only the amount text gets the application's typeface.
            FApplication.setTypeface(moneyText);
            photoSizeText = (TextView) view.findViewById(R.id.photoSizeTv);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        // getLayoutPosition is read at tap time, so it matches the current list
                        // even after header and guide rows are inserted.
                        clickListener.onViewClicked(getLayoutPosition());
                    }
                }
            });
            typeIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.typeIconClick(getLayoutPosition());
                    }
                }
            });
        }
    }

    /**
     * Group rows keep amountText and groupGuideText separate so that today's empty state can show
     * one and hide the other.
     */
    static class GroupViewHolder extends RecyclerView.ViewHolder {
        private TextView dayText;
        private TextView amountText;
        private TextView groupGuideText;

        public GroupViewHolder(View view) {
            super(view);
            dayText = (TextView) view.findViewById(R.id.home_group_day);
            amountText = (TextView) view.findViewById(R.id.home_group_data);
            groupGuideText = (TextView) view.findViewById(R.id.home_group_guide_data);
        }
    }

    /**
     * Tapping the guide row logs the account_guide_add_bill analytics event and opens
     * AddAccountActivity.
     */
    static class GuideViewHolder extends RecyclerView.ViewHolder {
        private TextView guideText;
        private ImageView guideIcon;

        public GuideViewHolder(View view, final Context context) {
            super(view);

            guideText = (TextView) view.findViewById(R.id.guide_data);
            guideIcon = (ImageView) view.findViewById(R.id.guide_icon);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(context, "account_guide_add_bill");
                    context.startActivity(new Intent(context, AddAccountActivity.class));//跳转到添加账目界面
                }
            });
        }
    }
}
