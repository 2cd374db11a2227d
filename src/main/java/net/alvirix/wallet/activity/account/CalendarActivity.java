/*
 * Shows a month calendar and a week strip for browsing bills by day, with month totals, the
 * selected day's bill list and an add-bill button. Three int dates drive it: intentDate from the
 * Intent, viewDate for the month on screen and selectedDate for the picked day. Picking a day
 * updates selectedDate and the day list. A page change is sent over RxBus as event 1017 and
 * handled in call(), which updates viewDate and the month totals. CalendarPresenter runs the
 * queries and answers through setTotalText, setParams, updateYmd and showCalendarLunar.
 */
package net.alvirix.wallet.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.adapter.DayAdapter;
import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.intface.CommonListener;
import net.alvirix.wallet.listener.OnItemTouchListener;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.presenter.CalendarPresenter;
import net.alvirix.wallet.presenter.contract.CalendarContract;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.SPUtils;
import net.alvirix.wallet.view.calendar2.CalendarLayout;
import net.alvirix.wallet.view.calendar2.CalendarMonthView;
import net.alvirix.wallet.view.calendar2.CalendarWeekView;
import net.alvirix.wallet.view.calendar2.OnDatePickedListener;
import net.alvirix.wallet.view.calendar2.OnPageChangeListener;

/***
 * 日历账单页
 */

public class CalendarActivity extends BaseActivity implements View.OnClickListener, CommonListener.OnCalendarClickToday, CalendarContract.ICalendarView, OnDatePickedListener, OnPageChangeListener {

    private ImageView addBillImage;
    private ImageView todayImage;//返回今天的图片
    private ImageView lunarSwitchImage;//切换农历和阳历的图片
    private TextView incomeText;//收入
    private TextView expensesText;//支出
    private TextView balanceText;//结余

    private CalendarMonthView monthView;//大日历
    private CalendarWeekView weekView;//小周视图
    private CalendarLayout calendarLayout;
    private RecyclerView recyclerView;
    private DayAdapter dayAdapter;

    /**
     * Comes from the "object" int extra, defaulting to CalendarUtil.getCurrentDate(). initData
     * uses it to seed viewDate and selectedDate.
     */
    private int intentDate;//从外面跳转进来需要的日期
    private int viewDate;//当前视图的日期，就是日历表的年月日，当前这个年月
    private int selectedDate;//选中的日期，默认是当天，也可支持改成其他日期选中，就是选中的日期

    private TextView monthText;//月份
    private TextView yearText;//年份，年份在不是当前年份的时候出现

    private Calendar calendar = Calendar.getInstance();
    private boolean isLunar = false;//是否显示农历，false：显示阳历，true：显示农历
    private CalendarPresenter presenter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_calendar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created first because the RecyclerView touch listener and initRMethod
        // call it. initData must set viewDate before initRMethod queries with it.
        initPresenter();
        initIntent();
        initView();
        initData();
        initRMethod();
        updateSkin();
    }

    @Override
    public void initIntent() {
        super.initIntent();
        // Read only once; later navigation changes viewDate and selectedDate, not this.
        intentDate = getIntent().getIntExtra("object", CalendarUtil.getCurrentDate());
    }

    @Override
    public void initView() {
        super.initView();
        addBillImage = (ImageView) findViewById(R.id.addBillImg);
        addBillImage.setOnClickListener(this);
        findViewById(R.id.title_left).setOnClickListener(this);

        incomeText = (TextView) findViewById(R.id.calendar_income_tv);
        expensesText = (TextView) findViewById(R.id.calendar_expenses_tv);
        balanceText = (TextView) findViewById(R.id.calendar_balance_tv);
        FApplication.setTypeface(incomeText, expensesText, balanceText);//设置字体

        //大日历
        monthView = (CalendarMonthView) findViewById(R.id.calendarMonthView);
        monthView.setOnDatePickedListener(this);
        monthView.setOnPageChangeListener(this);

        //小周视图
        weekView = (CalendarWeekView) findViewById(R.id.calendarWeekView);
        weekView.setOnDatePickedListener(this);
        weekView.setOnPageChangeListener(this);

        //日历表
        calendarLayout = (CalendarLayout) findViewById(R.id.calendarLayout);
        recyclerView = (RecyclerView) findViewById(R.id.listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnItemTouchListener(new OnItemTouchListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                // Row taps reach the presenter by layout position only.
                presenter.clickItem(holder.getLayoutPosition());
            }
        });
        dayAdapter = new DayAdapter(this);
        // The adapter reports its today button through onClickToday, which jumps the calendar like
        // todayImg does.
        dayAdapter.setClickTodayListener(this);
        recyclerView.setAdapter(dayAdapter);

        monthText = (TextView) findViewById(R.id.monthTv);
        yearText = (TextView) findViewById(R.id.yearTv);
        todayImage = (ImageView) findViewById(R.id.todayImg);
        todayImage.setOnClickListener(this);
        lunarSwitchImage = (ImageView) findViewById(R.id.lunarSwitchImg);
        lunarSwitchImage.setOnClickListener(this);

        findViewById(R.id.calendar_month).setOnClickListener(this);
    }

    @Override
    public void updateSkin() {
        super.updateSkin();
        // Both views take the "color5" entry of the current skin, and changeSkin applies the map.
        mapSkin.put(R.id.top_color_bg, "color5");
        mapSkin.put(R.id.top_bg_root, "color5");
        skinResourceUtil.changeSkin(mapSkin);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = new CalendarPresenter(this, this);
    }

    @Override
    public void initData() {
        super.initData();
        viewDate = intentDate;
        selectedDate = viewDate;
        monthView.setDate(viewDate);
    }

    @Override
    public void initRMethod() {
        super.initRMethod();
        // Loads month totals for viewDate and the bill list for the same day, then lets the
        // presenter check lunar mode. On startup selectedDate equals viewDate, so the day list is
        // for the selected day.
        presenter.queryDateNodes(this, viewDate);
        presenter.queryDayNodes(viewDate);
        presenter.isCalendarLunar();
    }

    @Override
    public void setTotalText(String expenses, String income, String balance) {
        expensesText.setText(expenses);
        incomeText.setText(income);
        balanceText.setText(balance);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.calendar_month:
                presenter.showDateDialog(viewDate);
                break;

            case R.id.addBillImg:
                // Analytics event recorded before the add-bill check runs.
                MobclickAgent.onEvent(this, "calendar_add_bill");
                initStatusBarMode();
                break;

            case R.id.title_left:
                finish();
                break;

            case R.id.todayImg://返回今天
                // The click acts only while the icon is visible, and the two visibility helpers
                // show it whenever the selection or the month is not today's.
                if(todayImage.getVisibility() == View.VISIBLE) {//表示是要回到今天的意思
                    MobclickAgent.onEvent(this, "calendar_backTo_today");
                    calendarLayout.toCurrentDate();
                }
                break;


            case R.id.lunarSwitchImg://切换日历表农历和阳历
                // Flips the mode on both calendar views together and saves it under
                // "calendar_is_lunar", so the two views never disagree.
                isLunar = !isLunar;
                monthView.setLunar(isLunar);
                weekView.setLunar(isLunar);
                SPUtils.put(this, "calendar_is_lunar", isLunar);

                /**
                 * 图片一开始是农历，如果按下了就切换成阳历
                 */
                lunarSwitchImage.setImageResource(isLunar ? R.drawable.calendar_gregorian : R.drawable.calendar_lunar);
                break;
        }
    }

    /**
     * 在选中的日期新建账单
     */
    private void initStatusBarMode() {
        // Today and earlier pass; a future selectedDate does nothing. This matches onDatePicked,
        // which hides addBillImg for dates after today.
        if(selectedDate <= CalendarUtil.getCurrentDate()) {//这里只是做了一个是否是大于当前时间可以添加账单的判断
            AccountBookNode bookNode = new AccountBookNode();
            bookNode.setMoney_type(0);
            // The date is shifted six decimal places and the time from CalendarUtil.getNowTime()
            // fills the low digits; for example, a time value of 93005 becomes 093005. The L
            // suffix makes the product long, since any selectedDate above 2147 times 1000000 would
            // overflow int.
            bookNode.getRecordNode().setYmd_hms(CalendarUtil.date2TimeMilis(selectedDate* 1000000L+ CalendarUtil.getNowTime()));
            Intent intent = new Intent(CalendarActivity.this, AddAccountActivity.class);
            intent.putExtra("object", bookNode);
            startActivity(intent);
        }
    }

    /**
     * 设置当日的账单列表
     * @param nodes
     */
    @Override
    public void setParams(List<AccountBookNode> nodes, String income, String expenses, String balance) {
        // The selected date is set before the list so the adapter already has it when it rebuilds
        // rows from nodes.
        dayAdapter.setSelectYmd(selectedDate);
        dayAdapter.setParams(nodes, income, expenses, balance);
    }

    /**
     * 点击大日历或小日历的时候因该把当前的日期更新到TOP上
     * @param date
     */
    @Override
    public void onDatePicked(Calendar date) {
        // Both calendar views report here, so this is the one place a tap changes selectedDate.
        selectedDate = CalendarUtil.getDate(date);
        if(selectedDate > CalendarUtil.getCurrentDate()) {//只有小于当前日期可以添加账单
            addBillImage.setVisibility(View.GONE);
        }else{
            addBillImage.setVisibility(View.VISIBLE);
        }
        updateDateHeader(date);
        // Refreshes only the day list. Month totals follow viewDate and are queried on page
        // changes instead.
        presenter.queryDayNodes(selectedDate);
        updateTodayVisibilityOnDate(selectedDate);
    }

    @Override
    public void onPageChangeListener(Calendar date) {
        // The page change is not handled here; it is posted as event 1017 and picked up by the
        // matching case in call().
        RxBus.getDefault().send(new RxBusEvent(1017, date));
    }

    @Override
    public void call(RxBusEvent event) {
        switch (event.getId()) {
            // Each of these ids reloads the month totals for viewDate, the day list for
            // selectedDate and the month grid for viewDate's year and month.
            case 1009:
            case 1010:
            case 1011:
            case 1062:
                presenter.queryDateNodes(this, viewDate);
                presenter.queryDayNodes(selectedDate);
                monthView.refreshDate(CalendarUtil.getYear(viewDate), CalendarUtil.getMonth(viewDate));
                break;

            case 1013:
                // With no object the method returns early and super.call(event) is skipped. With
                // an object, only the day list reloads.
                if(event.getObject() != null) {
                    presenter.queryDayNodes(selectedDate);
                    break;
                }
                return;

            case 1017:
                //翻页后更新日期文字
                calendar = (Calendar) event.getObject();
                viewDate = CalendarUtil.getDate(calendar);
                updateDateHeader(calendar);
                presenter.queryDateNodes(this, viewDate);
                break;
        }
        super.call(event);
    }

    /**
     * 更新顶部的月份和年份文字
     */
    private void updateDateHeader(Calendar date) {
        // Calendar.MONTH is zero-based.
        int month = date.get(Calendar.MONTH);
        int year = date.get(Calendar.YEAR);

        /***
         * 获取月份和年份
         */
        monthText.setText(month + 1 + getString(R.string.month));
        if(year != CalendarUtil.getYear()) {
            yearText.setVisibility(View.VISIBLE);
            findViewById(R.id.calendar_month).setBackgroundResource(R.drawable.calendar_month_year_bg);
        }else{
            yearText.setVisibility(View.GONE);
            findViewById(R.id.calendar_month).setBackgroundResource(R.drawable.calendar_month_bg);
        }
        // Set every time, even while the year label is hidden.
        yearText.setText(year + getString(R.string.year));

        // Made 1-based like the label before it is compared with CalendarUtil.getMonth().
        month += 1;
        updateTodayVisibility(year, month);
    }

    /**
     * 从对话框中获取选择的日期
     * @param ymd
     */
    @Override
    public void updateYmd(int ymd) {
        // viewDate is not assigned here; only the month totals for the chosen date are queried
        // directly.
        calendarLayout.toYmd(ymd);
        calendar = CalendarUtil.getCalendar(ymd);
        int date = CalendarUtil.getDate(calendar);
        presenter.queryDateNodes(this, date);
    }

    /**
     * 切换到农历
     */
    @Override
    public void showCalendarLunar() {
        // Only ever turns lunar mode on, setting isLunar, both views and the icon the same way the
        // lunarSwitchImg click does.
        isLunar = true;
        monthView.setLunar(true);
        weekView.setLunar(true);
        lunarSwitchImage.setImageResource(R.drawable.calendar_gregorian);
    }

    /**
     * 初始化后或翻页后，更新返回今天的小图标
     * @param year
     * @param month
     */
    private void updateTodayVisibility(int year, int month) {
        // The icon hides only when the page shows the current year and month and selectedDate is
        // today; any other combination shows it.
        if(year == CalendarUtil.getYear() && month == CalendarUtil.getMonth() && selectedDate == CalendarUtil.getCurrentDate()) {
            todayImage.setVisibility(View.GONE);
        }else{
            todayImage.setVisibility(View.VISIBLE);
        }
    }

    private void updateTodayVisibilityOnDate(int date) {
        // Checks the selected date alone, ignoring which month is displayed.
        if(date == CalendarUtil.getCurrentDate()) {
            todayImage.setVisibility(View.GONE);
        }else{
            todayImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 所有的切换到今天的按钮最终都要调到这里来
     */
    @Override
    public void onClickToday() {
        // Same jump as a todayImg click, but without the visibility check or the analytics event.
        calendarLayout.toCurrentDate();
    }

}
