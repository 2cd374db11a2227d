/*
 * Builds the home page header: income and expense figures, a month label, several entry points,
 * and a horizontal strip of four shortcut tiles that can be collapsed and expanded. Taps either
 * start an activity, post an RxBus event or run the collapse and expand animations. Income and
 * expense taps open the month detail for the year and month last given to setDate. The collapsed
 * state is stored per user in SPUtils under "home_head_entry_" plus the uid. updateEntryVisibility
 * reads it once at construction, and it is written when an animation's fade finishes. The amount
 * and month text views are exposed through getters so the owner fills them in.
 */
package net.alvirix.wallet.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.account.CalendarActivity;
import net.alvirix.wallet.activity.account.MonthDetailActivity;
import net.alvirix.wallet.activity.account.PieChartActivity;
import net.alvirix.wallet.activity.account.WalletAccountActivity;
import net.alvirix.wallet.activity.account.wonderful.WonderfulActivity;
import net.alvirix.wallet.activity.user.BillMapActivity;
import net.alvirix.wallet.activity.user.WantPurchaseListActivity;
import net.alvirix.wallet.activity.user.eventday.EventDayActivity;
import net.alvirix.wallet.adapter.recyclerview.SpaceItemDecoration;
import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.SelectNode;
import net.alvirix.wallet.presenter.HomePresenter;
import net.alvirix.wallet.util.AnimatorUtil;
import net.alvirix.wallet.util.DensityUtils;
import net.alvirix.wallet.util.SPUtils;
import net.alvirix.wallet.util.ScreenUtils;
import net.alvirix.wallet.util.statusbar.StatusBarUtil;

public class HomeDeskTopView extends RelativeLayout implements View.OnClickListener{
    private Context context;

    private View rootView;

    private HomePresenter presenter;

    private TextView moneyIncome;
    /**支出 */
    private TextView moneyCost;

    /**日期*/
    private TextView monthText;

    private RecyclerView recyclerView;
    /**
     * Set by setDate and sent to MonthDetailActivity; both are 0 until setDate is called.
     */
    private int year,month;

    private ImageView releaseImage;
    private RelativeLayout recyclerLayout;
    
    private ImageView clearImage;


    public HomeDeskTopView(Context context) {
        this(context,null);
    }

    public HomeDeskTopView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    /**
     * Order matters: initView must create recyclerLayout and releaseImage before setupEntry reads
     * the saved state, and rootView is added last.
     */
    public HomeDeskTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initView();
        setupEntry();
        addView(rootView);
    }

    public void setPresenter(HomePresenter presenter){
        this.presenter=presenter;
    }

    public void setDate(int year,int month){
        this.year=year;
        this.month=month;
    }

    private void initView() {
        // Inflated without a parent; the constructor attaches it with addView.
        rootView = inflate(context,R.layout.home_head,null);
        // On API 19 and above the top block is moved down by the status bar height, so its content
        // sits below the status bar.
        if(Build.VERSION.SDK_INT>=19){
            RelativeLayout topRela = (RelativeLayout) rootView.findViewById(R.id.topContentRela);
            RelativeLayout.LayoutParams topParams = (LayoutParams) topRela.getLayoutParams();
            topParams.topMargin = StatusBarUtil.getStatusBarHeight(context);
        }

        rootView.findViewById(R.id.scene_book).setOnClickListener(this);
        rootView.findViewById(R.id.scene_wallet).setOnClickListener(this);
        rootView.findViewById(R.id.scene_pie).setOnClickListener(this);
        rootView.findViewById(R.id.scene_income).setOnClickListener(this);
        rootView.findViewById(R.id.scene_cost).setOnClickListener(this);
        //支出收入
        moneyIncome = (TextView) rootView.findViewById(R.id.home_money_income);
        moneyCost = (TextView) rootView.findViewById(R.id.home_money_cost);
        FApplication.setTypeface(moneyIncome, moneyCost);
        //日历入口
        monthText = (TextView) rootView.findViewById(R.id.monthText);
        rootView.findViewById(R.id.scene_calendar).setOnClickListener(this);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
        // Spacing for four 50dp tiles: the leftover width is split into five equal gaps. Example:
        // a 1080px screen at density 3 leaves 1080 - 600 = 480px, or 96px per gap. px2dp turns
        // that into 32dp, the left padding converts it back to 96px, and the item decoration gets
        // the value 32.
        int padding = ScreenUtils.getScreenWidth(context)-DensityUtils.dp2px(context,50)*4;
        int drawPadding = DensityUtils.px2dp(context,padding*1.0f/5);
        recyclerView.setPadding(DensityUtils.dp2px(context,drawPadding),0,0,0);
        recyclerView.addItemDecoration(new SpaceItemDecoration(context,drawPadding,0));
        // The tile order from getData decides what each position opens in the tap handler below.
        DeskTopAdapter adapter = new DeskTopAdapter(getData());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each tap plays a scale animation on the tapped tile before its position is
                // mapped to an activity and an analytics event. Positions above 3 do nothing.
                AnimatorUtil.clickViewScaleAnimator(view);
                if(position==0){//功能一：预购记录
                    context.startActivity(new Intent(context,WantPurchaseListActivity.class));
                    MobclickAgent.onEvent(context,"home_pushToPreOrder");
                }else if(position==1){//功能二：事件日
                    context.startActivity(new Intent(context,EventDayActivity.class));
                    MobclickAgent.onEvent(context,"home_pushToEvent");
                } else if(position==2){//功能三：心动清单
                    context.startActivity(new Intent(context,WonderfulActivity.class));
                    MobclickAgent.onEvent(context,"home_pushToWonderNoteAction");
                } else if(position==3){//功能四：账单地图
                    context.startActivity(new Intent(context,BillMapActivity.class));
                    MobclickAgent.onEvent(context,"home_pushToBillMap");
                }
            }
        });

        clearImage = (ImageView) rootView.findViewById(R.id.clearImg);
        clearImage.setOnClickListener(this);
        releaseImage = (ImageView) rootView.findViewById(R.id.releaseImg);
        releaseImage.setOnClickListener(this);
        recyclerLayout = (RelativeLayout) rootView.findViewById(R.id.recyRela);
    }

    /**
     * Applies the stored collapsed state at once, without animation.
     */
    private void setupEntry(){
        updateEntryVisibility();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {

            case R.id.scene_book: // 选择账本
                MobclickAgent.onEvent(context, "home_select_account");
                // Book selection starts no activity here. Instead it posts an RxBus event with
                // code 1071.
                RxBus.getDefault().send(new RxBusEvent(1071));
                break;
            case R.id.scene_wallet: // 选择钱包
                MobclickAgent.onEvent(context, "home_select_wallet");
                intent = new Intent(context,WalletAccountActivity.class);
                context.startActivity(intent);
                break;
            case R.id.scene_pie: // 消费饼图
                MobclickAgent.onEvent(context, "home_click_pie");
                intent = new Intent(context,PieChartActivity.class);
                context.startActivity(intent);
                break;
            case R.id.scene_income: // 点击收入
                MobclickAgent.onEvent(context,"home_click_income");
                openMonthDetail(1);
                break;
            case R.id.scene_cost: //点击支出
                MobclickAgent.onEvent(context,"home_click_expense");
                openMonthDetail(0);
                break;
            case R.id.scene_calendar: // 日历账单
                MobclickAgent.onEvent(context, "home_click_calendar");
                intent = new Intent(context, CalendarActivity.class);
                context.startActivity(intent);
                break;
            case R.id.clearImg: // 收起
                collapseHead();
                break;
            case R.id.releaseImg: // 展开
                expandHead();
                break;
        }
    }

    /**
     * in is 1 for the income tile and 0 for the expense tile. It is sent as "object3", next to the
     * year as "object" and the month as "object2".
     */
    private void openMonthDetail(int in){
        Intent intent = new Intent(context, MonthDetailActivity.class);
        intent.putExtra("object", year);
        intent.putExtra("object2", month);
        intent.putExtra("object3", in);
        context.startActivity(intent);
    }

    public TextView getMoneyCost() {
        return moneyCost;
    }

    public TextView getMoneyIncome() {
        return moneyIncome;
    }

    public TextView getMonthText() {
        return monthText;
    }

    /**
     * Four tiles, each with a name from string resources and a drawable id stored in iconIndex.
     * Their order must match the position checks in initView.
     */
    private List<SelectNode> getData(){
        List<SelectNode> list=new ArrayList<>();
        SelectNode node1 = new SelectNode();
        node1.setName(context.getResources().getString(R.string.want_purchase_list));
        node1.setIconIndex(R.drawable.desktop_want_purchase);
        list.add(node1);

        SelectNode node2 = new SelectNode();
        node2.setName(context.getResources().getString(R.string.mine_event_day));
        node2.setIconIndex(R.drawable.desktop_event_day);
        list.add(node2);

        SelectNode node3 = new SelectNode();
        node3.setName(context.getResources().getString(R.string.wonderful));
        node3.setIconIndex(R.drawable.desktop_wonderful);
        list.add(node3);

        SelectNode node4 = new SelectNode();
        node4.setName(context.getResources().getString(R.string.bill_map));
        node4.setIconIndex(R.drawable.desktop_bill_map);
        list.add(node4);
        return list;
    }

    /**
     * Binds each SelectNode to item_desk_top, using iconIndex as the image resource id and name as
     * the label.
     */
    class DeskTopAdapter extends BaseQuickAdapter<SelectNode,BaseViewHolder> {

        public DeskTopAdapter(List<SelectNode> data) {
            super(R.layout.item_desk_top, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, SelectNode item) {
            holder.setImageResource(R.id.desktopImg,item.getIconIndex());
            holder.setText(R.id.deskTopName,item.getName());
        }
    }

    private void updateEntryVisibility(){
        // A true value under the per-user key means the strip was left collapsed: hide its
        // container and show the expand icon. Otherwise show the strip and hide the icon.
        if(SPUtils.getBoolean(context,"home_head_entry_"+ PeopleNodeManager.getInstance().getUid())){
            recyclerLayout.setVisibility(GONE);
            releaseImage.setVisibility(VISIBLE);
        } else {
            recyclerLayout.setVisibility(VISIBLE);
            releaseImage.setVisibility(GONE);
        }
    }

    /**
     * Shrinks the recycler from its current height to 20px while fading it out, both over 300ms.
     * The same params object is changed on each frame and reapplied so the layout updates. The
     * container is hidden, the expand icon shown and the collapsed flag saved only when the fade
     * ends.
     */
    private void collapseHead(){
        final RelativeLayout.LayoutParams layoutParams= (LayoutParams) recyclerView.getLayoutParams();
        ObjectAnimator y_alpha = ObjectAnimator.ofFloat(recyclerView, "alpha", 1, 0);
        ValueAnimator va= ValueAnimator.ofInt(recyclerView.getHeight(),20);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int y_layout= (int) animation.getAnimatedValue();
                layoutParams.height= y_layout;
                recyclerView.setLayoutParams(layoutParams);
            }
        });
        va.setDuration(300);
        va.start();
        y_alpha.setDuration(300);
        y_alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                recyclerLayout.setVisibility(GONE);
                releaseImage.setVisibility(VISIBLE);
                SPUtils.put(context,"home_head_entry_"+PeopleNodeManager.getInstance().getUid(),true);
            }
        });
        y_alpha.start();

    }

    /**
     * Shows the container first so the growth can be seen. It then grows the recycler from 20px to
     * 64dp while fading it in over 300ms, and clears the collapsed flag when the fade ends. The
     * target is 64dp whatever height the strip had before collapsing.
     */
    private void expandHead(){
        recyclerLayout.setVisibility(VISIBLE);
        releaseImage.setVisibility(GONE);
        final RelativeLayout.LayoutParams layoutParams= (LayoutParams) recyclerView.getLayoutParams();
        ObjectAnimator y_alpha = ObjectAnimator.ofFloat(recyclerView, "alpha", 0, 1);
        ValueAnimator va = ValueAnimator.ofInt(20, DensityUtils.dp2px(context,64));
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int y_layout= (int) animation.getAnimatedValue();
                layoutParams.height=y_layout;
                recyclerView.setLayoutParams(layoutParams);
            }
        });
        va.setDuration(300);
        va.start();
        y_alpha.setDuration(300);
        y_alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                SPUtils.put(context,"home_head_entry_"+PeopleNodeManager.getInstance().getUid(),false);
            }
        });
        y_alpha.start();
    }
}
