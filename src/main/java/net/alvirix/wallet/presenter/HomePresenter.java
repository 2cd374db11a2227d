/*
 * Builds the home screen's record list and its month income and expense figures from paged account
 * book records. queryBookNodes appends pages from AccountBookStorage to bookNodes, and
 * handBookNodes turns all loaded records into homeNodes: a day header row (type 2) before each
 * day's record rows (type 1). handBookNodes then hands the rows to the view and calls
 * clearMonthTotal, which resets the month cache and runs setFirstVisible. setFirstVisible finds
 * the budget month of the top visible row, caches that month's sums by year*100+month, and updates
 * the view only when the month or its sums change. The other methods open screens, total wallet
 * balances and show a one-time guide and a promo image.
 */
package net.alvirix.wallet.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.alvirix.wallet.activity.account.AddAccountActivity;
import net.alvirix.wallet.activity.account.BillDetailActivity;
import net.alvirix.wallet.activity.account.TypeAccountActivity;
import net.alvirix.wallet.dialog.HomeGuideDialog;
import net.alvirix.wallet.net.sync.PinkImportClient;
import net.alvirix.wallet.node.BaseLaunchNode;
import net.alvirix.wallet.node.HomeAccountNode;
import net.alvirix.wallet.node.LaunchNode;
import net.alvirix.wallet.node.MonthTotalNode;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.PieNode;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.node.db.WalletAccountNode;
import net.alvirix.wallet.presenter.contract.HomeContract;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.storage.WalletAccountStorage;
import net.alvirix.wallet.util.ActionUtil;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.EventDayUtil;
import net.alvirix.wallet.util.LogUtil;
import net.alvirix.wallet.util.PinkJSON;
import net.alvirix.wallet.util.SPUtils;

public class HomePresenter implements HomeContract.IHomePresenter {
    private Activity activity;
    private HomeContract.IHomeView view;
    /**
     * Every record loaded so far, pages appended in storage order; deleteNode and updateNode edit
     * this list, and handBookNodes rebuilds the rows from all of it.
     */
    private List<AccountBookNode> bookNodes = new ArrayList<>();
    /**
     * Rows given to the adapter; positions passed to onItemClick, onTypeIconClick and the
     * event-day methods index into this list.
     */
    private List<HomeAccountNode> homeNodes = new ArrayList<>();
    /**
     * Month sums keyed by year*100+month, e.g. year Y and month 3 give Y*100+3; cleared on refresh
     * and by clearMonthTotal.
     */
    private Map<Integer, MonthTotalNode> monthTotals = new HashMap<>();
    private AccountBookStorage storage;
    /**
     * pageIndex counts pages already loaded, so the next offset is pageIndex*pageSize, e.g. 100
     * for the third page of 50.
     */
    private int pageSize = 50, pageIndex = 0, firstVisible, budgetStartDay, lastYear,
            lastMonth;
    private BaseLaunchNode promoNode;
    /**
     * lastFin and lastFout stay null until setFirstVisible first reports a month.
     */
    private String lastFin, lastFout, totalBalance = "0";

    public HomePresenter(Activity activity, HomeContract.IHomeView view) {
        this.activity = activity;
        this.view = view;
        initBudgetDay(activity);
        storage = new AccountBookStorage(activity);
    }

    /**
     * The context is not read; with a start day of 1, the month decrement in setFirstVisible
     * applies only to a day value below 1.
     */
    private void initBudgetDay(Context context) {
        // The budget month always starts on the first day
        budgetStartDay = 1;
    }

    @Override
    public void queryBookNodes(boolean isRefresh) {
        if (storage == null) {
            storage = new AccountBookStorage(activity);
        }
        // A refresh restarts paging at offset 0 and drops the loaded records and cached month
        // sums.
        if (isRefresh) {
            pageIndex = 0;
            monthTotals.clear();
            bookNodes.clear();
        }
        List<AccountBookNode> bookNodes = storage.queryPager(pageSize,
                pageIndex * pageSize);
        // A non-empty page advances the page index and rebuilds the rows from every loaded record,
        // not only the new page.
        if (bookNodes != null && bookNodes.size() != 0) {
            pageIndex++;
            this.bookNodes.addAll(bookNodes);
            handBookNodes(this.bookNodes);
        } else {
            // The empty state shows only when nothing is loaded; an empty later page leaves the
            // current rows as they are.
            if (this.bookNodes == null || this.bookNodes.size() == 0) {
                view.setMonthMoney(CalendarUtil.getYear(), CalendarUtil.getBudgetMonth(activity), "0",
                        "0");
                view.updateEmpty();
            }
        }
    }

    /**
     * Groups records by calendar day on the assumption that records of one day are adjacent in the
     * list; a new header starts whenever the year, month or day differs from the previous record.
     */
    @Override
    public void handBookNodes(List<AccountBookNode> bookNodes) {
        if (bookNodes == null || bookNodes.size() == 0) {
            view.setMonthMoney(CalendarUtil.getYear(), CalendarUtil.getBudgetMonth(activity), "0",
                    "0");
            view.updateEmpty();
            return;
        }

        // The last-seen year, month and day start at 0, so the first record always opens a header.
        int currYear = CalendarUtil.getYear(),
                lYear = 0, lMonth = 0, lDay = 0, ymd = 0, dYear, dMonth, dDay;
        String dOutMoney = "0", dInMoney = "0";
        HomeAccountNode node = null;

        homeNodes.clear();
        for (AccountBookNode bookNode : bookNodes) {
            ymd = CalendarUtil.timeMilis2Ymd(bookNode.getRecordNode().getYmd_hms());
            dYear = CalendarUtil.getYear(ymd);
            dMonth = CalendarUtil.getMonth(ymd);
            dDay = CalendarUtil.getDay(ymd);

            if (lYear != dYear || lMonth != dMonth || lDay != dDay) {
                // The previous header gets its day sums only when the next day begins; the final
                // header is filled after the loop.
                if (node != null) {
                    node.in = dInMoney;
                    node.out = dOutMoney;
                }

                dOutMoney = "0";
                dInMoney = "0";

                node = new HomeAccountNode();
                node.type = 2;
                node.ymd = ymd;

                // When the year changes to one other than the current year, the new header and the
                // row just before it (the previous day's last record) are both flagged. For
                // example, a current-year day followed by an older year flags that older year's
                // first header and the last record before it.
                if (lYear != dYear && dYear != currYear) {
                    node.isNewYear = true;
                    if (homeNodes.size() > 0) {
                        homeNodes.get(homeNodes.size() - 1).isNewYear = true;
                    }
                }

                homeNodes.add(node);

                lYear = dYear;
                lMonth = dMonth;
                lDay = dDay;
            }

            // Only records whose account book type and wallet account type are both 0 count toward
            // the day sums; money type 0 is expense and any other value is income.
            if (bookNode.getRecordNode().getAccountBookType() == 0 && bookNode.getRecordNode().getWalletAccountType() == 0) {
                if (bookNode.getMoney_type() == 0) {
                    // Sums are kept as strings: ArithUtil adds at scale 2 and the result is turned
                    // back into text.
                    dOutMoney = "" + ArithUtil.add(dOutMoney,
                            bookNode.getMoney(), 2);
                } else {
                    dInMoney = "" + ArithUtil.add(dInMoney,
                            bookNode.getMoney(), 2);
                }
            }

            HomeAccountNode accountNode = new HomeAccountNode();
            accountNode.type = 1;
            accountNode.bookNode = bookNode;
            homeNodes.add(accountNode);
        }
        //检索最后一日收支
        HomeAccountNode homeAccountNode;
        // Walks back to the last header and replaces its sums with storage totals for that whole
        // day, so records of that day that are not loaded yet are counted too.
        for (int i = homeNodes.size() - 1; i >= 0; i--) {
            if (homeNodes.get(i).type == 2) {//找到最后一日时间，追加
                homeAccountNode = homeNodes.get(i);
                ymd = homeAccountNode.ymd;
                if (homeAccountNode.bookNode != null) {
                    ymd = CalendarUtil.timeMilis2Ymd(homeAccountNode.bookNode.getRecordNode().getYmd_hms());
                }
                // Multiplying by 1000000 appends six zero digits to the ymd value before
                // conversion; the end bound is the next day's converted value minus 1, so the
                // range stops just before the next day begins.
                long mountBudgetTimeStart =
                        CalendarUtil.date2TimeMilis((long) (ymd * 1000000L));
                long mountBudgetTimeEnd = CalendarUtil.date2TimeMilis(
                        (long) (CalendarUtil.getDiffDay(ymd,
                                1) * 1000000L)) - 1;
                homeAccountNode.out = storage.getSumMoneyTime(0, mountBudgetTimeStart,
                        mountBudgetTimeEnd);
                homeAccountNode.in = storage.getSumMoneyTime(1, mountBudgetTimeStart,
                        mountBudgetTimeEnd);
                break;
            }
        }

        view.updateAdapter(homeNodes);
        // Resetting the month cache here lets the month figures follow the rebuilt rows.
        clearMonthTotal(activity);
    }

    public void clearMonthTotal(Context context) {
        monthTotals.clear();
        // Zeroing the last shown month makes the next setFirstVisible call always report to the
        // view.
        lastYear = 0;
        lastMonth = 0;
        initBudgetDay(context);
        if (bookNodes == null || bookNodes.size() == 0) {
            view.setMonthMoney(CalendarUtil.getYear(), CalendarUtil.getBudgetMonth(context), "0",
                    "0");
        } else {
            setFirstVisible(firstVisible);
        }
    }


    @Override
    public void setFirstVisible(int firstVisible) {
        // Out-of-range positions are ignored and leave the stored firstVisible unchanged.
        if (firstVisible >= homeNodes.size()) {
            return;
        }
        if (firstVisible < 0) {
            return;
        }
        this.firstVisible = firstVisible;
        HomeAccountNode node = homeNodes.get(firstVisible);
        MonthTotalNode totalNode;
        // A record row takes its date from the record's time; a header row uses its stored ymd.
        int ymd = node.type == 1 ?
                CalendarUtil.timeMilis2Ymd(node.bookNode.getRecordNode().getYmd_hms()) :
                node.ymd;
        int year = CalendarUtil.getYear(ymd);
        int month = CalendarUtil.getMonth(ymd);
        if (CalendarUtil.getDay(ymd) < budgetStartDay) {
            // Days before the budget start day belong to the previous budget month
            month--;
        }
        int fYmd = year * 100 + month;
        // On a cache miss the month's range comes from getMonthBudgetDay: dates[0] is the first
        // day, and the end bound is the day after dates[1] minus 1.
        if (monthTotals.size() == 0 || monthTotals.get(fYmd) == null) {
            int[] dates = CalendarUtil.getMonthBudgetDay(activity, year, month);

            long mountBudgetTimeStart =
                    CalendarUtil.date2TimeMilis((long) (dates[0] * 1000000L));
            long mountBudgetTimeEnd = CalendarUtil.date2TimeMilis(
                    (long) (CalendarUtil.getDiffDay(dates[1],
                            1) * 1000000L)) - 1;

            totalNode = new MonthTotalNode();
            totalNode.fout = storage.getSumMoneyTime(0, mountBudgetTimeStart,
                    mountBudgetTimeEnd);
            totalNode.fin = storage.getSumMoneyTime(1, mountBudgetTimeStart,
                    mountBudgetTimeEnd);
            // Empty sums become "0", so the comparisons below and the view get a number string.
            if (TextUtils.isEmpty(totalNode.fout)) {
                totalNode.fout = "0";
            }
            if (TextUtils.isEmpty(totalNode.fin)) {
                totalNode.fin = "0";
            }
            monthTotals.put(fYmd, totalNode);
        }
        totalNode = monthTotals.get(fYmd);
        // The year test comes first, so after a reset (lastYear 0) the equals calls on a null
        // lastFin are never reached.
        if (year != lastYear || month != lastMonth || !lastFin.equals(totalNode.fin) ||
                !lastFout.equals(totalNode.fout)) {
            view.setMonthMoney(year, month, totalNode.fin, totalNode.fout);
            lastYear = year;
            lastMonth = month;
            lastFin = totalNode.fin;
            lastFout = totalNode.fout;
        }
    }

    @Override
    public void updateTypeNode(AccountTypeNode accountTypeNode) {
        if (accountTypeNode != null)
            view.updateAdapter(accountTypeNode);
    }

    /**
     * Removes the first record with this id, if any, and rebuilds all rows either way.
     */
    @Override
    public void deleteNode(int id) {
        for (int i = 0; i < bookNodes.size(); i++) {
            if (bookNodes.get(i).getId() == id) {
                bookNodes.remove(i);
                break;
            }
        }
        handBookNodes(bookNodes);
    }

    /**
     * Replaces the first record with the same id; if no id matches, the new record is not added,
     * but the rows are still rebuilt.
     */
    @Override
    public void updateNode(AccountBookNode bookNode) {
        int id = bookNode.getId();
        for (int i = 0; i < bookNodes.size(); i++) {
            if (bookNodes.get(i).getId() == id) {
                bookNodes.set(i, bookNode);
                break;
            }
        }
        handBookNodes(bookNodes);
    }

    /**
     * The position must be a record row; records with account book type 1 open nothing.
     */
    @Override
    public void onItemClick(int position) {
        AccountBookNode node = homeNodes.get(position).bookNode;
        if (node.getRecordNode().getAccountBookType() != 1) {
            Intent intent = new Intent(activity, BillDetailActivity.class);
            intent.putExtra("object", node);
            if (node.getRecordNode().getWalletAccountType() == 4) {//钱包转账
                intent.putExtra("from", node.getFromWalletAccountNode());
                intent.putExtra("to", node.getToWalletAccountNode());
            }
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the type chart for the record's whole month, with bounds from getMinMonthDate and
     * getMaxMonthDate of the record time; nothing opens when the record has no type.
     */
    @Override
    public void onTypeIconClick(int position) {
        AccountBookNode node = homeNodes.get(position).bookNode;
        PieNode pieNode = new PieNode();
        AccountTypeNode typeNode = node.getTypeNode();
        if (typeNode != null) {
            pieNode.moneyType = typeNode.getMoneyType();
            pieNode.typeIcon = typeNode.getTypeIcon();
            pieNode.typeName = typeNode.getTypeName();
            int startDate = CalendarUtil.getMinMonthDate(node.getRecordNode().getYmd_hms());
            int endDate = CalendarUtil.getMaxMonthDate(node.getRecordNode().getYmd_hms());
            TypeAccountActivity.startActivityPie(activity, startDate, endDate, 1, pieNode);
        }
    }

    /**
     * Marks the event-day bill with status 1, saves it and posts event 1009 with the record; the
     * rows here are not rebuilt.
     */
    @Override
    public void eventDayDeleteClick(int position) {
        AccountBookNode node = homeNodes.get(position).bookNode;
        node.getRecordNode().setEventBillStatus(1);
        storage.update(node);
        RxBusEvent event = new RxBusEvent(1009, node);
        RxBus.getDefault().send(event);
    }

    /**
     * The converted normal bill goes to AddAccountActivity as "object" and the original event-day
     * record as "object2".
     */
    @Override
    public void eventDayAddBill(int position) {
        AccountBookNode node = homeNodes.get(position).bookNode;
        LogUtil.d("nnn", "pink=" + PinkJSON.toJSON(node));
        AccountBookNode bookNode = EventDayUtil.eventDayBill2Normal(node);
        Intent intent = new Intent(activity, AddAccountActivity.class);
        intent.putExtra("object", bookNode);
        intent.putExtra("object2", node);
        activity.startActivity(intent);
    }

    /**
     * On channel 99 the import runs once per user id; the flag is saved before the import starts,
     * so a later call does not start it again even if this import does not finish.
     */
    @Override
    public void pinkMarket() {
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA);
            int CHANNEL = appInfo.metaData.getInt("PINK_CHANNEL");

            String keyPinkFirstLogin = "pink_first_login_" + PeopleNodeManager.getInstance().getUid();
            if (CHANNEL == 99 && !(boolean) SPUtils.getBoolean(activity, keyPinkFirstLogin)) {
                SPUtils.put(activity, keyPinkFirstLogin, true);
                PinkImportClient.getInstance().startImport();
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * For each wallet of the user's role with includeTotal other than 1: balance = income -
     * expenses + transfers in - transfers out, e.g. 100 - 30 + 20 - 10 = 80. Each balance is set
     * on its wallet and added to totalBalance, which starts again from "0" on every call.
     */
    @Override
    public void queryRoleAccount() {
        int role = PeopleNodeManager.getInstance().getUserNode().getRole();
        WalletAccountStorage walletAccountStorage = new WalletAccountStorage(activity);
        // This local storage hides the field of the same name for the rest of the method.
        AccountBookStorage storage = new AccountBookStorage(activity);
        String totalIncome, totalExpenses, balanceIncome, balanceExpenses,
                balanceTo, balance;
        List<WalletAccountNode> walletAccountNodes = walletAccountStorage.queryWalletAccount(role);

        totalBalance = "0";
        if (walletAccountNodes != null && walletAccountNodes.size() > 0) {
            for (WalletAccountNode walletAccountNode : walletAccountNodes) {
                if (walletAccountNode.getIncludeTotal() != 1) {//计入总资产
                    //支出
                    totalExpenses = storage.getSumMoneyWalletAccount(0,
                            walletAccountNode.getWalletAccountUUID());
                    //收入
                    totalIncome = storage.getSumMoneyWalletAccount(1,
                            walletAccountNode.getWalletAccountUUID());
                    balanceIncome = "" + ArithUtil.sub(totalIncome, totalExpenses, 2);

                    //转出
                    balanceExpenses =
                            storage.getSumMoneyWalletAccount("fromWalletAccountUUID",
                                    walletAccountNode.getWalletAccountUUID());
                    //转入
                    balanceTo = storage.getSumMoneyWalletAccount("toWalletAccountUUID",
                            walletAccountNode.getWalletAccountUUID());

                    balance = "" + ArithUtil.add(balanceIncome, balanceTo, 2);
                    balance = "" + ArithUtil.sub(balance, balanceExpenses, 2);
                    walletAccountNode.setBalance(balance);
                    totalBalance = "" + ArithUtil.add(totalBalance, balance, 2);
                }
            }
        }
        boolean isOpen = (boolean) SPUtils.getBoolean(activity,
                "open_close_wallet_" + PeopleNodeManager.getInstance().getUid(), true);
    }

    /**
     * The flag is saved before the dialog shows, so the guide appears at most once while the
     * preference is kept.
     */
    @Override
    public void showGuideDialog() {
        if (!SPUtils.getBoolean(activity, "guide_1.74", false)) {
            SPUtils.put(activity, "guide_1.74", true);
            new HomeGuideDialog(activity).show();
        }
    }

    /**
     * Picks the first non-null promo whose id is "ad_timeline" from the saved launch JSON;
     * promoNode is not cleared when none matches, so an earlier match stays in use.
     */
    @Override
    public void showPromosImg() {
        String json = SPUtils.getString(activity, "launch", "launch", "");
        if (!TextUtils.isEmpty(json)) {
            LaunchNode launchNode = PinkJSON.parseObject(json, LaunchNode.class);
            if (launchNode == null) {
                return;
            }
            List<BaseLaunchNode> nodeList = launchNode.getPromo_ads();
            if (nodeList == null || nodeList.size() == 0) {
                return;
            }
            for (BaseLaunchNode node : nodeList) {
                if (node == null) {
                    continue;
                }
                if ("ad_timeline".equals(node.getId())) {
                    promoNode = node;
                    break;
                }
            }
            if (promoNode != null) {
                view.updatePromosImg(promoNode);
            }
        }
    }

    @Override
    public void clickPromosImg() {
        // Logs an analytics event, then starts the promo's action with its type, link, title, id
        // and download address.
        if (promoNode != null) {
            MobclickAgent.onEvent(activity, "logo_home_click");
            new ActionUtil(activity).startActionType(promoNode.getType(),
                    promoNode.getLink(),
                    promoNode.getTitle(),
                    promoNode.getId(),
                    promoNode.getDown_url());
        }
    }
}
