/*
 * Backs a calendar screen with totals for a month, one day's bill list and navigation from it.
 * queryDateNodes totals expense and income over the budget period of a month. queryDayNodes loads
 * a day's stored bills, puts future event-day bills in front, totals only ordinary bills, and
 * keeps the list in dayBills. clickItem uses dayBills to open the right screen for a tapped row.
 * showDateDialog offers a year and month picker, and isCalendarLunar reads a saved preference.
 */
package net.alvirix.wallet.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.account.AddAccountActivity;
import net.alvirix.wallet.activity.account.BillDetailActivity;
import net.alvirix.wallet.activity.user.eventday.EventDayEditActivity;
import net.alvirix.wallet.dialog.OptionDateDialog;
import net.alvirix.wallet.intface.CommonListener;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.EventDayNode;
import net.alvirix.wallet.presenter.contract.CalendarContract;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.EventDayUtil;
import net.alvirix.wallet.util.SPUtils;

public class CalendarPresenter implements CalendarContract.ICalendarPresenter {

    private CalendarContract.ICalendarView calendarView;
    private AccountBookStorage accountBookStorage;
    private Activity activity;
    private List<AccountBookNode> dayBills;

    public CalendarPresenter(Activity activity, CalendarContract.ICalendarView calendarView) {
        this.activity = activity;
        this.calendarView = calendarView;
        this.accountBookStorage = new AccountBookStorage(activity);
    }

    @Override
    public void queryDateNodes(Context context, int curYmd) {
        // Returns the start and end of the month's budget period as ymd ints, in indices 0 and 1.
        int[] startEnd = CalendarUtil.getMonthBudgetDay(context, CalendarUtil.getYear(curYmd), CalendarUtil.getMonth(curYmd));
        // Multiplying by 1000000 appends zero hours, minutes and seconds, so 20240301 becomes
        // 20240301000000, the start of that day.
        long startTime = CalendarUtil.date2TimeMilis(startEnd[0] * 1000000L);
        // The end is the start of the day after the last day, minus 1, so the whole last day is
        // included.
        long endTime = CalendarUtil.date2TimeMilis(CalendarUtil.getDiffDay(startEnd[1], 1) * 1000000L) - 1;
        // The first argument selects the money type: 0 for expense and 1 for income, the same
        // values queryDayNodes tests.
        String expend = accountBookStorage.getSumMoneyTime(0, startTime, endTime);
        String income = accountBookStorage.getSumMoneyTime(1, startTime, endTime);
        double surplus = ArithUtil.subDouble(income, expend, 2);
        String surplusStr;
        // A positive surplus gets an explicit "+". Zero and negative values are formatted as they
        // are, and a negative value already carries its "-".
        if (surplus > 0) {
            surplusStr = "+" + ArithUtil.showMoney(surplus + "");
        } else {
            surplusStr = surplus + "";
            surplusStr = ArithUtil.showMoney(surplusStr);
        }
        calendarView.setTotalText(ArithUtil.showMoney(expend), ArithUtil.showMoney(income), surplusStr);
    }

    @Override
    public void queryDayNodes(int ymd) {
        long startTime = CalendarUtil.date2TimeMilis(ymd * 1000000L);
        long endTime = CalendarUtil.date2TimeMilis(CalendarUtil.getDiffDay(ymd, 1) * 1000000L) - 1;
        dayBills = accountBookStorage.queryForTimeForCalendar(startTime, endTime);
        // A null result becomes an empty list so that future bills can still be added and the view
        // gets a non-null list.
        if (dayBills == null) {
            dayBills = new ArrayList<>();
        }
        List<AccountBookNode> futureBill = EventDayUtil.getEventDayFutureBill(activity, startTime, endTime);
        if (futureBill != null) {
            // Future event-day bills are inserted at index 0 so they are listed before the stored
            // bills.
            dayBills.addAll(0, futureBill);
        }

        String expend = "0", income = "0", surplus = "0";
        if (dayBills != null && dayBills.size() != 0) {
            for (AccountBookNode node : dayBills) {
                // Only type 0 records, ordinary bills, count toward the totals. Event-day rows are
                // listed but not summed.
                if (node.getRecordNode().getAccountBookType() == 0) {
                    if (node.getMoney_type() == 0) {
                        expend = ArithUtil.add(expend, node.getMoney(), 2) + "";
                    } else {
                        income = ArithUtil.add(income, node.getMoney(), 2) + "";
                    }
                }
            }
            // The surplus is computed only for a non-empty list; an empty day keeps all three
            // values at "0".
            surplus = ArithUtil.sub(income, expend, 2) + "";
        }
        calendarView.setParams(dayBills, expend, income, surplus);
    }

    @Override
    public void clickItem(int position) {
        // Row 0 of the list is not a bill, so it is ignored and later rows shift down by one:
        // position 3 reads dayBills[2].
        if (dayBills == null || position == 0)
            return;

        AccountBookNode accountBookNode = dayBills.get(position - 1);
        // A type 1 record dated after now is a future event day and opens the event editor. This
        // is checked first because the last branch also matches type 1.
        if (accountBookNode.getRecordNode().getYmd_hms() > CalendarUtil.getNowTimeMillis()
                && accountBookNode.getRecordNode().getAccountBookType() == 1) {
            //未来事件日
            EventDayNode eventDayNode = accountBookNode.getEventDayNode();
            Intent intent = new Intent(activity, EventDayEditActivity.class);
            intent.putExtra("object", eventDayNode);
            activity.startActivity(intent);
        } else if (accountBookNode.getRecordNode().getAccountBookType() == 0) {
            //普通账单
            Intent intent = new Intent(activity, BillDetailActivity.class);
            intent.putExtra("object", accountBookNode);
            activity.startActivity(intent);
        } else if (accountBookNode.getRecordNode().getAccountBookType() == 1 && accountBookNode.getRecordNode().getEventBillStatus() != 2) {
            //过去未完成事件日
            AccountBookNode node = EventDayUtil.eventDayBill2Normal(accountBookNode);
            // A past event-day bill whose status is not 2 is converted to a normal bill and opened
            // for adding. The converted copy and the original are passed as separate extras;
            // status 2 rows open nothing.
            Intent intent = new Intent(activity, AddAccountActivity.class);
            intent.putExtra("object", node);
            intent.putExtra("object2", accountBookNode);
            activity.startActivity(intent);
        }
    }

    @Override
    public void showDateDialog(int curYmd) {
        OptionDateDialog optionDateDialog = new OptionDateDialog(activity);
        optionDateDialog.setTitle(activity.getResources().getString(R.string.calendar_show_date));
        int nowYear = CalendarUtil.getYear();
        int curYear = CalendarUtil.getYear(curYmd);
        int curMonth = CalendarUtil.getMonth(curYmd);
        // Seven years, oldest first, with the current year N at index 6 and N - 6 at index 0. If
        // the shown year is outside that range, yIndex stays 0.
        String[] years = new String[7];
        int yIndex = 0;
        for (int i = 0; i < 7; i++) {
            years[6 - i] = (nowYear - i) + "";
            if (nowYear - i == curYear) {
                yIndex = 6 - i;
            }
        }
        String[] months = new String[12];
        int mIndex = 0;
        // Months run "1" to "12", and mIndex is the shown month minus one.
        for (int i = 0; i < 12; i++) {
            months[i] = (i + 1) + "";
            if (i + 1 == curMonth) {
                mIndex = i;
            }
        }
        optionDateDialog.setWheelData(years, months);
        optionDateDialog.setIndex(yIndex, mIndex);
        optionDateDialog.setSelector(new CommonListener.OptionDateListener() {
            @Override
            public void onOptionDateSuccess(String year, String month) {
                // The picked year Y and month 7 give Y * 10000 + 700 + 1, the first day of that
                // month as a ymd int.
                int ymd = Integer.parseInt(year) * 10000 + Integer.parseInt(month) * 100 + 1;
                calendarView.updateYmd(ymd);
            }
        });
        optionDateDialog.show();
    }

    @Override
    public void isCalendarLunar() {
        // The preference defaults to false. This method only switches the view to lunar and never
        // switches it back.
        boolean calendarLunar = SPUtils.getBoolean(activity, "calendar_is_lunar", false);
        if (calendarLunar) {
            calendarView.showCalendarLunar();
        }
    }
}
