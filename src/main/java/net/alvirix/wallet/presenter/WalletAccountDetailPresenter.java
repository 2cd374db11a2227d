/*
 * Loads the bill history of one wallet account for a detail screen and shapes it into groups.
 * queryWalletAccountBill fetches the account list once and keeps it. It then queries the chosen
 * year's records month by month on a background thread and passes them to groupBillsByMonth. That
 * method builds a month → day → record tree with income and spending totals at each level and
 * sends it to the view. queryNodeBalance derives the account balance from four stored sums, and
 * showDateDialog offers a popup of recent years whose choice is sent back through the view's
 * updateDate.
 */
package net.alvirix.wallet.presenter;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.adapter.WalletYearAdapter;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.WalletAccountNode;
import net.alvirix.wallet.node.expand.walletaccount.ChildItem;
import net.alvirix.wallet.node.expand.walletaccount.GroupDayItem;
import net.alvirix.wallet.node.expand.walletaccount.GroupMonthItem;
import net.alvirix.wallet.presenter.contract.WalletAccountDetailContract;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.storage.WalletAccountStorage;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.DensityUtils;

public class WalletAccountDetailPresenter implements WalletAccountDetailContract.IWalletAccountDetailPresenter {
    private Activity activity;
    private WalletAccountDetailContract.IWalletAccountDetailView view;
    private AccountBookStorage accountBookStorage;
    private WalletAccountStorage walletAccountStorage;
    private AccountBookStorage balanceStorage;
    /**
     * Account list fetched on the first bill query and reused afterwards; it is passed unchanged
     * to every updateAdapter call.
     */
    private List<WalletAccountNode> walletAccounts;

    public WalletAccountDetailPresenter(Activity activity, WalletAccountDetailContract.IWalletAccountDetailView view) {
        this.activity = activity;
        this.view = view;
        accountBookStorage = new AccountBookStorage(activity);
        walletAccountStorage = new WalletAccountStorage(activity);
        balanceStorage = new AccountBookStorage(activity);
    }

    @Override
    public void queryWalletAccountBill(final int year, final WalletAccountNode node) {
        // Loaded on the calling thread before the worker starts, so the list is already set when
        // groupBillsByMonth reads it.
        if (walletAccounts == null) {
            walletAccounts = walletAccountStorage.queryWalletAccount();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<AccountBookNode> accountNodes = new ArrayList<>();
                // Counting months down from 12 puts the newest month first in accountNodes, and
                // groupBillsByMonth turns that order into groups.
                for (int i = 12; i >= 1; i--){
                    //生成当月第一天的数字表达形式
                    int firstDay = year * 10000 + i * 100 + 1;
                    //获取下一个月第一天的数字表达形式
                    int nextFirstDay = CalendarUtil.getNextMonth(firstDay);
                    //第一天转成毫秒表达形式
                    long firstTime = CalendarUtil.date2TimeMilis(firstDay * 1000000L);
                    //下个月的第一天，换成毫秒，减去1，就得到当前月的最后一天最后一毫秒
                    long lastTime = CalendarUtil.date2TimeMilis(CalendarUtil.getDiffDay(nextFirstDay, 1) * 1000000L) - 1L;

                    // The query range runs from firstTime to the month's last millisecond. For
                    // month 3, firstDay is year*10000 + 301 (the year followed by 0301), and
                    // multiplying by 1000000L appends six zero digits as the time of day before
                    // the value is converted to milliseconds.
                    List<AccountBookNode> everyMonthBackNodes = accountBookStorage.queryForWalletAccount(firstTime, lastTime,
                            node.getWalletAccountUUID());
                    // A month that yields null is skipped instead of being added.
                    if (everyMonthBackNodes != null) {
                        accountNodes.addAll(everyMonthBackNodes);
                    }
                }
                // Called from the worker thread, so the view callbacks made inside
                // groupBillsByMonth also run on that thread.
                groupBillsByMonth(accountNodes, node);
            }
        }).start();
    }

    @Override
    public void queryNodeBalance(WalletAccountNode node) {
        //0 为支出，1 为收入
        String totalIncome = balanceStorage.getSumMoneyWalletAccount(1, node.getWalletAccountUUID());
        String totalSpend = balanceStorage.getSumMoneyWalletAccount(0, node.getWalletAccountUUID());
        // totalFrom and totalTo are sums keyed by the from-account and to-account fields; the
        // formula below subtracts the first and adds the second.
        String totalFrom = balanceStorage.getSumMoneyWalletAccount("fromWalletAccountUUID", node.getWalletAccountUUID());
        String totalTo = balanceStorage.getSumMoneyWalletAccount("toWalletAccountUUID", node.getWalletAccountUUID());

        // Balance = income − spending + transfers in − transfers out, rounded to 2 decimals at
        // each step. For example, income 500, spending 120, in 50 and out 30 give 380, then 430,
        // then 400.
        String temp = "" + ArithUtil.sub(totalIncome, totalSpend, 2);
        String temp1 = "" + ArithUtil.add(temp, totalTo, 2);
        String balance = "" + ArithUtil.sub(temp1, totalFrom, 2);
        node.setBalance(balance);

        // The new balance is written into node itself; updateBalance passes no value, so the view
        // reads it from the node.
        view.updateBalance();
    }

    /**
     * Builds the month → day → record tree in one pass over records in their given order, then
     * sums each day and month in a second pass. Grouping compares each record only with the one
     * before it, so records of one day must be adjacent to fall into one group.
     */
    private void groupBillsByMonth(List<AccountBookNode> records, WalletAccountNode walletAccountNode) {
        // With no records, the view still receives zero year totals and a null list.
        if (records == null || records.size() == 0) {
            view.updateTotal("0", "0");
            view.updateAdapter(null, walletAccounts, walletAccountNode);
            return;
        }
        List<MultiItemEntity> ret = new ArrayList<>();
        GroupMonthItem monthItem = null;
        GroupDayItem dayItem = null;
        // monthEach and dayEach hold the previous record's month and day. They start at 0, which
        // no real month matches, so the first record always opens new groups.
        int monthEach = 0;
        int dayEach = 0;

        //年收入和年支出
        String yearIn = "0";
        String yearOut = "0";

        for (AccountBookNode record : records) {
            int ymd = CalendarUtil.timeMilis2Ymd(record.getRecordNode().getYmd_hms());
            int year = CalendarUtil.getYear(ymd);
            int month = CalendarUtil.getMonth(ymd);
            int day = CalendarUtil.getDay(ymd);
            if (monthEach != month) {
                monthItem = new GroupMonthItem();
                monthItem.month = month;
                monthItem.year = year;
                ret.add(monthItem);
            }

            // A month change also opens a new day group, because the same day number in another
            // month is a different day. monthItem is never null here, since the first record
            // always enters the branch above.
            if (monthEach != month || dayEach != day){
                dayItem = new GroupDayItem();
                dayItem.date = ymd;
                // The new day group hangs under the current month group; in both branches the
                // record itself goes under the current day group.
                monthItem.addSubItem(dayItem);
                dayItem.addSubItem(new ChildItem(record));
            } else {
                dayItem.addSubItem(new ChildItem(record));
            }
            monthEach = month;
            dayEach = day;

            //类型 4 为转账
            if (record.getRecordNode().getWalletAccountType() == 4) {
                // A transfer counts as spending when this account is the source and as income when
                // it is the destination; a transfer matching neither adds nothing.
                if (walletAccountNode.getWalletAccountUUID().equals(record.getRecordNode().getFromWalletAccountUUID())) {
                    yearOut = "" + ArithUtil.add(yearOut, record.getMoney(), 2);
                } else if (walletAccountNode.getWalletAccountUUID().equals(record.getRecordNode().getToWalletAccountUUID())) {
                    yearIn = "" + ArithUtil.add(yearIn, record.getMoney(), 2);
                }
            } else {
                // Records other than transfers use money_type: 0 is spending, any other value is
                // income.
                if (record.getMoney_type() == 0) {
                    yearOut = "" + ArithUtil.add(yearOut, record.getMoney(), 2);
                } else {
                    yearIn = "" + ArithUtil.add(yearIn, record.getMoney(), 2);
                }
            }
        }

        // Every top-level entry in ret is a GroupMonthItem, so the cast holds. Days and months are
        // summed with the same in/out rule as the year totals.
        for (MultiItemEntity entity : ret){
            GroupMonthItem item = (GroupMonthItem) entity;
            String totalIn = "0";
            String totalOut = "0";
            List<GroupDayItem> dayItems = item.getSubItems();
            for (GroupDayItem item1 : dayItems){
                List<ChildItem> childItems = item1.getSubItems();
                String dayAddIn = "0";
                String dayAddOut = "0";
                for (ChildItem childItem : childItems){
                    AccountBookNode bookNode = childItem.bookNode;
                    if (bookNode.getRecordNode().getWalletAccountType() == 4) {
                        if (walletAccountNode.getWalletAccountUUID().equals(bookNode.getRecordNode().getFromWalletAccountUUID())) {
                            dayAddOut = "" + ArithUtil.add(dayAddOut, bookNode.getMoney(), 2);
                        } else if (walletAccountNode.getWalletAccountUUID().equals(bookNode.getRecordNode().getToWalletAccountUUID())) {
                            dayAddIn = "" + ArithUtil.add(dayAddIn, bookNode.getMoney(), 2);
                        }
                    } else {
                        if (bookNode.getMoney_type() == 0) {
                            dayAddOut = "" + ArithUtil.add(dayAddOut, bookNode.getMoney(), 2);
                        } else {
                            dayAddIn = "" + ArithUtil.add(dayAddIn, bookNode.getMoney(), 2);
                        }
                    }
                }
                item1.in = dayAddIn;
                item1.out = dayAddOut;
                // The month sums use the two-argument add, while the day sums use the 2-decimal
                // form.
                totalIn = ArithUtil.add(totalIn, dayAddIn);
                totalOut = ArithUtil.add(totalOut, dayAddOut);
            }
            item.in = totalIn;
            item.out = totalOut;
        }

        // The year totals come from the first pass, not from adding up the month totals.
        view.updateTotal(yearIn, yearOut);
        view.updateAdapter(ret, walletAccounts, walletAccountNode);
    }

    /**
     * 选择日期的弹窗
     *
     * @param year
     */
    @Override
    public void showDateDialog(final int year, View view, final ImageView arrow) {
        //引入窗口配置文件
        View yearDialog = View.inflate(activity, R.layout.popup_wallet_year, null);
        ListView listView = (ListView) yearDialog.findViewById(R.id.listview);

        //取得当前年份
        final int currYear = CalendarUtil.getYear();
        //计算差值 默认最多选7个年份
        List<String> dates = new ArrayList<>();
        // Entry i is currYear − i, so index 0 is the current year. If year is older than currYear
        // − 6, selectIndex stays 0 and the current year is highlighted.
        int selectIndex = 0;
        for (int i = 0; i <= 6; i++) {
            dates.add((currYear - i) + activity.getResources().getString(R.string.year));
            if (year == (currYear - i)) {
                selectIndex = i;
            }
        }
        //保存并设置数据
        final WalletYearAdapter yearAdapter = new WalletYearAdapter(activity);
        listView.setAdapter(yearAdapter);
        yearAdapter.setSelectYear(selectIndex);
        yearAdapter.setParams(dates);

        // The popup has a fixed size of 120 × 214 dp, converted to pixels for this screen.
        final PopupWindow popupWindow = new PopupWindow(yearDialog, DensityUtils.dp2px(activity, 120.0F), DensityUtils.dp2px(activity, 214.0F));
        //列表点击
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击改变年份
                int year = currYear - position;
                // position maps back to a year by the same rule used to build the list; for
                // example, position 2 gives currYear − 2. The outer view field is reached through
                // WalletAccountDetailPresenter.this because the parameter named view shadows it.
                WalletAccountDetailPresenter.this.view.updateDate(year);
                popupWindow.dismiss();
            }
        });
        //关闭菜单时，调整箭头。
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrow.setImageResource(R.drawable.arrow_down_white);
            }
        });
        // Being focusable and outside-touchable lets a tap outside the popup, or the back key,
        // dismiss it, and dismissal resets the arrow.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        //响应返回动作
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // The negative y offset of 10 dp pulls the popup up over the anchor's bottom edge, and the
        // 16 dp x offset shifts it right.
        int x = -DensityUtils.dp2px(activity, 10.0F);
        popupWindow.showAsDropDown(view, DensityUtils.dp2px(activity, 16.0F), x);
        // The arrow points up while the popup is open; the dismiss listener turns it back down.
        arrow.setImageResource(R.drawable.arrow_up_white);
    }

}
