/*
 * Lists the account-book entries of one money type over a date range. In pie mode (sourceMode 0)
 * they are filtered to the category picked on a pie chart; in line mode (sourceMode 1) they are
 * unfiltered for a point chosen on a trend line. The two static starters pack the mode, range,
 * period type and money type into intent extras that initIntent reads back. TypeAccountPresenter
 * runs the queries, and the view-contract callback setAdapter receives the adapter and total and
 * refreshes the header. The arrow buttons, the date-dialog callback updateYm and the RxBus delete
 * and update events change the range or the data.
 */
package net.alvirix.wallet.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseExpandableAdapter;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.node.PieNode;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.presenter.TypeAccountPresenter;
import net.alvirix.wallet.presenter.contract.TypeAccountContract;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.TitleBarBuilder;

/***************************************
 *       功能:类型智能分析
 ***************************************
 */

public class TypeAccountActivity extends BaseActivity
        implements View.OnClickListener, TypeAccountContract.ITypeAccountView {

    private int sourceMode; // 0:饼状图、1：趋势图(折线图)
    /**
     * rangeStart and rangeEnd are date ints in CalendarUtil's format, passed unchanged to the
     * presenter queries.
     */
    private int rangeStart;
    private int rangeEnd;
    /**
     * In pie mode, periodType steps the range by week (0), month (1) or year (2), and 3 is a fixed
     * range. In line mode, 0 and 1 mean a single day and 2 a whole month, as startActivityLine
     * computes.
     */
    private int periodType = 1;
    private int moneyType;
    /**
     * Set only by setAdapter, so it stays 0 until the first result arrives.
     */
    private double totalAmount;

    private TypeAccountPresenter typePresenter;
    private TextView dateText, moneyTypeText, emptyView, totalText;
    private RecyclerView recyclerView;
    private PieNode pieNode;
    private List<AccountBookNode> bookNodes;
    private ImageView dateLeftButton, dateRightButton;

    public static void startActivityPie(Context context, int rangeStart, int rangeEnd, int periodType, PieNode pieNode){
        Intent intent = new Intent(context, TypeAccountActivity.class);
        // Pie mode; the PieNode supplies the money type and, in initRMethod, the category icon and
        // name used as the filter.
        intent.putExtra("object", 0);
        intent.putExtra("object2", rangeStart);
        intent.putExtra("object3", rangeEnd);
        intent.putExtra("object4", periodType);
        intent.putExtra("object5", pieNode.moneyType);
        intent.putExtra("object6", pieNode);
        context.startActivity(intent);
    }

    public static void startActivityLine(Context context, int periodType, int rangeStart, int moneyType){
        Intent intent = new Intent(context, TypeAccountActivity.class);
        intent.putExtra("object", 1);
        // Both stay 0 for any periodType other than 0, 1 or 2.
        int realRangeStart = 0, realRangeEnd = 0;
        switch (periodType){
            case 0:
            case 1:
                realRangeStart = rangeStart;
                realRangeEnd = rangeStart;
                break;
            case 2:
                // Packs the year, the month and day 1 into one int in year-month-day digit order,
                // so the range starts on the first day of the month that contains rangeStart. The
                // end is whatever getNextMonth returns for that value.
                realRangeStart = CalendarUtil.getYear(rangeStart) * 10000 + CalendarUtil.getMonth(rangeStart) * 100 + 1;
                realRangeEnd = CalendarUtil.getNextMonth(Long.valueOf(realRangeStart).intValue());
                break;
        }
        intent.putExtra("object2", realRangeStart);
        intent.putExtra("object3", realRangeEnd);
        intent.putExtra("object4", periodType);
        intent.putExtra("object5", moneyType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initIntent must come before initPresenter and initRMethod, which read sourceMode,
        // periodType, the range and pieNode.
        initView();
        initTitleBar();
        initIntent();
        initPresenter();
        initRMethod();
        updateViewData();
        updateSkin();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_type_account;
    }

    @Override
    public void initView() {
        super.initView();

        dateText = (TextView) findViewById(R.id.date);
        dateText.setOnClickListener(this);
        moneyTypeText = (TextView) findViewById(R.id.money_type);
        totalText = (TextView) findViewById(R.id.type_total);
        FApplication.setTypeface(totalText);
        dateLeftButton = (ImageView) findViewById(R.id.date_left);
        dateLeftButton.setOnClickListener(this);
        dateRightButton = (ImageView) findViewById(R.id.date_right);
        dateRightButton.setOnClickListener(this);
        emptyView = (TextView) findViewById(R.id.type_account_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void initIntent() {
        super.initIntent();
        Intent intent = getIntent();
        // A missing range falls back to getMonthBudgetDay, whose elements 0 and 1 serve as start
        // and end.
        int[] mbd = CalendarUtil.getMonthBudgetDay(this);
        sourceMode = intent.getIntExtra("object", 0);
        rangeStart = intent.getIntExtra("object2", mbd[0]);
        rangeEnd = intent.getIntExtra("object3", mbd[1]);
        periodType = intent.getIntExtra("object4", 1);
        moneyType = intent.getIntExtra("object5", 0);

        String title = "";
        // In pie mode the title is the category name; otherwise it is rangeStart formatted by day
        // for types 0 and 1, or by month for type 2.
        if(sourceMode == 0){
            pieNode = (PieNode) intent.getSerializableExtra("object6");
            title = pieNode.typeName;
        }else{
            switch (periodType){
                case 0:
                    title = CalendarUtil.getStringMD(rangeStart, getResources().getString(R.string.md_pattern));
                    break;
                case 1:
                    title = CalendarUtil.getStringMD(rangeStart, getResources().getString(R.string.md_pattern));
                    break;
                case 2:
                    title = CalendarUtil.getStringMD(rangeStart, getResources().getString(R.string.m_pattern));
                    break;
            }
        }
        new TitleBarBuilder(this).setTitle(title).hideLine();
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        typePresenter = new TypeAccountPresenter(this, this);
        // The presenter gets the mode and period type before any query is made.
        typePresenter.setType(sourceMode, periodType);
    }

    @Override
    public void initRMethod() {
        super.initRMethod();
        // The pieNode check lets pie mode without a PieNode fall back to the unfiltered query.
        if(sourceMode == 0 && pieNode != null){
            bookNodes = typePresenter.queryBookNodes(rangeStart, rangeEnd, moneyType, pieNode.typeIcon, pieNode.typeName);
        }else{
            bookNodes = typePresenter.queryBookNodes(rangeStart, rangeEnd, moneyType);
        }

    }

    @Override
    public void setAdapter(BaseExpandableAdapter adapter, double totalAmount) {
        // A null adapter means there is nothing to show, so the empty text replaces the list;
        // passing null to setAdapter also clears any previous list.
        if(adapter == null){
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else{
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        recyclerView.setAdapter(adapter);
        this.totalAmount = totalAmount;
        // The total is stored first because updateViewData prints it.
        updateViewData();
    }

    @Override
    public void updateSkin() {
        super.updateSkin();
        mapSkin.put(R.id.time, "color5");
        skinResourceUtil.changeSkin(mapSkin);
    }

    @Override
    public void updateViewData() {
        super.updateViewData();
        // Only pie mode shows the date row. Its label and arrows depend on periodType, and case 3
        // hides the arrows because a fixed range cannot be stepped.
        if(sourceMode == 0){
            switch (periodType){
                case 0:
                    showDateButtons();
                    String md = CalendarUtil.getStringYMDPie(rangeStart,getString(R.string.md_pattern),
                            getString(R.string.ymd_pattern))+"~"+CalendarUtil.getStringYMDPie(rangeEnd,
                            getString(R.string.md_pattern),
                            getString(R.string.ymd_pattern));
                    dateText.setText(md);
                    break;
                case 1:
                    showDateButtons();
                    String md2 = CalendarUtil.getStringYMPie(rangeStart,getString(R.string.ym_pattern),
                            getString(R.string.m_pattern));
                    dateText.setText(md2);
                    break;
                case 2:
                    showDateButtons();
                    String md3 = CalendarUtil.getStringY(rangeStart);
                    dateText.setText(md3);
                    break;
                case 3:
                    hideDateButtons();
                    String md4 = CalendarUtil.getStringYMD(rangeStart, getString(R.string.ymd_pattern)) + "~"
                            + CalendarUtil.getStringYMD(rangeEnd, getString(R.string.ymd_pattern));
                    dateText.setText(md4);
            }
        } else {
            findViewById(R.id.pie_date).setVisibility(View.GONE);
        }
        // Any moneyType other than 0 is labelled as income.
        if(moneyType == 0){
            moneyTypeText.setText(getString(R.string.type_cost));
        }else{
            moneyTypeText.setText(getString(R.string.type_income));
        }
        // The double becomes a string by concatenation before ArithUtil formats it.
        totalText.setText(ArithUtil.showMoney(totalAmount+""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.date:
                typePresenter.showTimeDialog(this, rangeStart);
                break;
            case R.id.date_left:
                shiftPeriod(-1);
                break;
            case R.id.date_right:
                shiftPeriod(1);
                break;
        }
    }

    /**
     * Moves the range by delta weeks, months or years; for months the end goes through
     * getDiffMonthLastDay instead of getDiffMonth. Type 3 returns without change. Only the data is
     * reloaded here: unlike updateYm, this method does not call updateViewData itself.
     */
    private void shiftPeriod(int delta) {
        if (periodType == 3) {
            return;
        }
        switch (periodType){
            case 0:
                rangeStart = CalendarUtil.getDiffWeek(rangeStart, delta);
                rangeEnd   = CalendarUtil.getDiffWeek(rangeEnd, delta);
                break;
            case 1:
                rangeStart = CalendarUtil.getDiffMonth(rangeStart, delta);
                rangeEnd   = CalendarUtil.getDiffMonthLastDay(rangeEnd, delta);
                break;
            case 2:
                rangeStart = CalendarUtil.getDiffYear(rangeStart, delta);
                rangeEnd   = CalendarUtil.getDiffYear(rangeEnd, delta);
                break;
        }
        initRMethod();
    }

    @Override
    public void call(RxBusEvent event) {
        switch (event.getId()){
            // Event 1009 carries a deleted entry and 1010 an edited one. Both are applied to the
            // list currently held, and then the event is passed on to BaseActivity.
            case 1009:
                AccountBookNode deleteNode = (AccountBookNode) event.getObject();
                typePresenter.deleteNode(bookNodes, deleteNode.getId());
                break;
            case 1010:
                AccountBookNode updateNode = (AccountBookNode) event.getObject();
                typePresenter.updateNode(bookNodes, updateNode);
                break;
        }
        super.call(event);
    }

    @Override
    public void updateYm(int rangeStart, int rangeEnd) {
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        initRMethod();
        updateViewData();
    }

    private void showDateButtons(){
        dateLeftButton.setVisibility(View.VISIBLE);
        dateRightButton.setVisibility(View.VISIBLE);
    }

    private void hideDateButtons(){
        dateLeftButton.setVisibility(View.GONE);
        dateRightButton.setVisibility(View.GONE);
    }
}
