/*
 * Turns an account's saved bill records into a scrollable timeline of day header rows and record
 * rows, with month totals, a budget gauge and header pages for the view. checkAccountNode must run
 * first: it sets the current account and group, builds the header pages and pushes budget figures.
 * queryBookNodes then loads records page by page into bookNodes, and buildHomeNodes turns the
 * whole loaded list into homeNodes. setFirstVisible reads homeNodes to show the month of the top
 * row, caching sums per month. updateNode, deleteNode and the clear popup change records, after
 * which the timeline is rebuilt or an RxBus event is sent.
 */
package net.alvirix.wallet.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.account.BillDetailActivity;
import net.alvirix.wallet.activity.account.GroupUserActivity;
import net.alvirix.wallet.activity.account.TypeAccountActivity;
import net.alvirix.wallet.dialog.ProgressDialog;
import net.alvirix.wallet.dialog.ToastDialog;
import net.alvirix.wallet.multiimageselector.utils.ImageLoadUtil;
import net.alvirix.wallet.net.up_yun.UpYunClient;
import net.alvirix.wallet.node.HomeAccountNode;
import net.alvirix.wallet.node.MonthTotalNode;
import net.alvirix.wallet.node.PieNode;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.node.db.BudgetNode;
import net.alvirix.wallet.node.db.IntimateGroupNode;
import net.alvirix.wallet.node.db.MemberNode;
import net.alvirix.wallet.presenter.contract.AccountTimeLineContract;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.storage.AccountStorage;
import net.alvirix.wallet.storage.IntimateGroupStorage;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.DensityUtils;
import net.alvirix.wallet.util.ToastUtil;
import net.alvirix.wallet.view.WaveHelper;
import net.alvirix.wallet.view.heart.PeriscopeLayout;

/**
 * Serves as the Handler callback that receives the heart animation ticks and as the click listener
 * for the two member avatars on the intimate-group header page.
 */
public class AccountTimeLinePresenter implements Handler.Callback, View.OnClickListener, AccountTimeLineContract.IAccountTimeLinePresenter {

    /**
     * Page size and next page number; each query skips pageIndex * pageSize rows, so the third
     * call (pageIndex 2) reads rows 100 to 149.
     */
    private int pageSize = 50;
    private int pageIndex = 0;
    /**
     * Month totals keyed by year * 100 + month, so month 12 of year Y is stored under Y*100+12;
     * emptied on each refresh or rebuild so the sums are read again.
     */
    private Map<Integer, MonthTotalNode> monthTotals = new HashMap<>();
    private List<AccountBookNode> bookNodes = new ArrayList<>();
    /**
     * Flat list shown by the adapter: a type 1 header row for each run of same-day records,
     * followed by one row per record.
     */
    private List<HomeAccountNode> homeNodes = new ArrayList<>();
    /**
     * Set only by checkAccountNode; queryBookNodes and updateBudget read it without a null check.
     */
    private AccountNode currentAccount;
    private IntimateGroupNode intimateGroup;

    private AccountTimeLineContract.IAccountTimeLineView view;
    private Context context;

    private AccountStorage accountStorage;
    private AccountBookStorage accountBookStorage;
    private IntimateGroupStorage intimateGroupStorage;

    private Handler handler;

    /**
     * Last valid position passed to setFirstVisible, replayed by clearMonthTotal after a rebuild.
     */
    private int firstVisiblePosition;

    /**
     * Month and totals last sent to setMonthMoney, used to skip repeat updates while scrolling;
     * lastYear 0 makes the next check send again before the null money strings are compared.
     */
    private int lastYear;
    private int lastMonth;
    private String lastInMoney;
    private String lastOutMoney;

    private String inMoney;
    private String outMoney;

    /**
     * Last scale given to the wave gauge, so an unchanged ratio is not applied again.
     */
    private float progressScale;

    //记账开启月开始日期
    private int budgetDay;

    //头部 布局
    private View headerView;

    /**
     * The Handler is built with this class as its callback, so tick messages run handleMessage on
     * the looper of the thread that creates the presenter.
     */
    public AccountTimeLinePresenter(Context context, AccountTimeLineContract.IAccountTimeLineView view) {
        this.context = context;
        this.view = view;
        accountStorage = new AccountStorage(context);
        intimateGroupStorage = new IntimateGroupStorage(context);
        accountBookStorage = new AccountBookStorage(context);
        handler = new Handler(this);
    }

    /**
     * The context argument is not used; the budget month always starts on day 1 here.
     */
    private void resetBudgetDay(Context context) {
        budgetDay = 1;
    }

    @Override
    public void queryBookNodes(boolean isRefresh) {
        // A refresh restarts paging from row 0 and drops both the loaded records and the cached
        // month totals.
        if (isRefresh) {
            pageIndex = 0;
            monthTotals.clear();
            bookNodes.clear();
        }
        List<AccountBookNode> result = accountBookStorage.queryPager(currentAccount.getRecordNode().getAccount_id(), pageSize, pageIndex * pageSize);
        // An empty page shows the empty state only when nothing was loaded before; otherwise the
        // list stays as it is and pageIndex does not advance, so the same offset is asked for next
        // time.
        if (result == null || result.size() == 0) {
            if (bookNodes == null || bookNodes.size() == 0) {
                view.setMonthMoney(CalendarUtil.getYear(), CalendarUtil.getBudgetMonth(context), "0", "0");
                view.updateEmpty();
            }
        } else {
            pageIndex++;
            bookNodes.addAll(result);
            // The whole accumulated list is regrouped, not only the new page.
            buildHomeNodes(bookNodes);
        }
    }

    /**
     * Walks records in list order and starts a new header whenever the day differs from the
     * previous record, so a day that shows up in two separate runs gets two headers. Each header's
     * in/out totals are written when the next header begins.
     */
    private void buildHomeNodes(List<AccountBookNode> bookNodes) {
        if (bookNodes != null && bookNodes.size() != 0) {
            int year = 0;
            int month = 0;
            int day = 0;

            int currentYear = CalendarUtil.getYear();
            int temYear;
            int temMonth;
            int temDay;

            HomeAccountNode dateNode = null;
            String dateIn = "0";
            String dateOut = "0";
            int ymd;
            homeNodes.clear();
            for (AccountBookNode node : bookNodes) {
                ymd = CalendarUtil.timeMilis2Ymd(node.getRecordNode().getYmd_hms());
                temYear = CalendarUtil.getYear(ymd);
                temMonth = CalendarUtil.getMonth(ymd);
                temDay = CalendarUtil.getDay(ymd);
                // year, month and day start at 0, so the first record always opens a header.
                if (year != temYear || month != temMonth || day != temDay) {
                    if (dateNode != null) {
                        dateNode.in = dateIn;
                        dateNode.out = dateOut;
                    }
                    dateIn = "0";
                    dateOut = "0";
                    dateNode = new HomeAccountNode();
                    dateNode.type = 1;
                    dateNode.ymd = ymd;
                    // isNewYear is set only on the first header of each year, and only when that
                    // year is not the current one.
                    if (year != temYear) {
                        if (temYear != currentYear) {
                            dateNode.isNewYear = true;
                        }
                    }
                    homeNodes.add(dateNode);
                    year = temYear;
                    month = temMonth;
                    day = temDay;
                }//日期更新

                // Only records of book type 0 count towards day totals; money_type 0 adds to out,
                // any other value adds to in, with scale 2.
                if (node.getRecordNode().getAccountBookType() == 0) {
                    if (node.getMoney_type() == 0) {//out money
                        dateOut = ArithUtil.add(dateOut, node.getMoney(), 2) + "";
                    } else {
                        dateIn = ArithUtil.add(dateIn, node.getMoney(), 2) + "";
                    }
                }
                HomeAccountNode temNode = new HomeAccountNode();
                temNode.bookNode = node;
                homeNodes.add(temNode);
            }
            // the last date header is filled with the stored day totals
            for (int index = homeNodes.size() - 1; index >= 0; index--) {
                HomeAccountNode node = homeNodes.get(index);
                if (node.type == 1) {
                    int time = node.ymd;
                    if (node.bookNode != null) {
                        time = CalendarUtil.timeMilis2Ymd(node.bookNode.getRecordNode().getYmd_hms());
                    }
                    // A yyyyMMdd value times 1000000 adds a zero HHmmss part, giving the day's
                    // midnight; the next day's midnight minus 1 ms closes the range, so the whole
                    // day is covered.
                    long dateLong = CalendarUtil.date2TimeMilis(time * 1000000L);
                    long dateLongNext = CalendarUtil.date2TimeMilis(CalendarUtil.getDiffDay(time, 1) * 1000000L) - 1;
                    node.out = accountBookStorage.getSumMoneyTime(0, dateLong, dateLongNext);
                    node.in = accountBookStorage.getSumMoneyTime(1, dateLong, dateLongNext);
                    break;
                }
            }
            view.updateAdapter(homeNodes);
            // Rebuilding can move rows, so the month cache is reset and the month label is worked
            // out again for the current top row.
            clearMonthTotal();
        } else {
            view.setMonthMoney(CalendarUtil.getYear(), CalendarUtil.getBudgetMonth(context), "0", "0");
            view.updateEmpty();
        }
    }

    @Override
    public void clearMonthTotal() {
        monthTotals.clear();
        // Zeroing lastYear and lastMonth forces the next setFirstVisible to push its month to the
        // view even if nothing changed.
        lastYear = 0;
        lastMonth = 0;
        resetBudgetDay(context);
        if (bookNodes == null || bookNodes.size() == 0) {
            view.setMonthMoney(CalendarUtil.getYear(), CalendarUtil.getBudgetMonth(context), "0", "0");
        } else {
            setFirstVisible(firstVisiblePosition);
        }
    }

    @Override
    public void setFirstVisible(int position) {
        // Positions outside the current list are ignored, and firstVisiblePosition keeps its old
        // value.
        if (position >= homeNodes.size() || position < 0) {
            return;
        }
        firstVisiblePosition = position;
        HomeAccountNode node = homeNodes.get(position);
        int ymd;
        // Record rows take their date from the record's time, header rows from their stored ymd.
        if (node.type == 0) {
            ymd = CalendarUtil.timeMilis2Ymd(node.bookNode.getRecordNode().getYmd_hms());
        } else {
            ymd = node.ymd;
        }
        int year = CalendarUtil.getYear(ymd);
        int month = CalendarUtil.getMonth(ymd);
        // A day before the budget start day belongs to the previous budget month; with budgetDay 1
        // this never triggers.
        if (CalendarUtil.getDay(ymd) < budgetDay) {
            month = month - 1;
        }
        int temMonth = year * 100 + month;
        if (monthTotals.size() == 0 || monthTotals.get(temMonth) == null) {
            // getMonthBudgetDay gives the period's first and last day as yyyyMMdd; the range runs
            // from the first day's midnight up to 1 ms before the midnight after the last day.
            int[] budgetDays = CalendarUtil.getMonthBudgetDay(context, year, month);
            long dateLong = CalendarUtil.date2TimeMilis(budgetDays[0] * 1000000L);
            long dateLongNext = CalendarUtil.date2TimeMilis(CalendarUtil.getDiffDay(budgetDays[1], 1) * 1000000L) - 1;
            MonthTotalNode totalNode = new MonthTotalNode();
            totalNode.fout = accountBookStorage.getSumMoneyTime(0, dateLong, dateLongNext);
            totalNode.fin = accountBookStorage.getSumMoneyTime(1, dateLong, dateLongNext);
            // Empty sums become "0" so the view always gets a number and the later equals checks
            // compare real strings.
            if (TextUtils.isEmpty(totalNode.fout)) {
                totalNode.fout = "0";
            }
            if (TextUtils.isEmpty(totalNode.fin)) {
                totalNode.fin = "0";
            }
            monthTotals.put(temMonth, totalNode);
        }

        MonthTotalNode totalNode = monthTotals.get(temMonth);
        // Calls setMonthMoney only when the month or either total differs from what was last
        // shown.
        if (year != lastYear || month != lastMonth || !lastInMoney.equals(totalNode.fin) || !lastOutMoney.equals(totalNode.fout)) {
            view.setMonthMoney(year, month, totalNode.fin, totalNode.fout);
            lastYear = year;
            lastMonth = month;
            lastInMoney = totalNode.fin;
            lastOutMoney = totalNode.fout;
        }
    }


    @Override
    public AccountNode checkAccountNode(String accountId) {
        // Returns null, with no state changed, when the id is unknown.
        AccountNode node = accountStorage.queryForAccountId(accountId);
        if (node != null) {
            currentAccount = node;

            String groupId = node.getRecordNode().getGroup_id();
            if (!TextUtils.isEmpty(groupId)) {
                intimateGroup = intimateGroupStorage.queryForObjectId(groupId);
            } else {
                intimateGroup = null;
            }

            // The "no_choose_account" id does not rebuild the header pages.
            if (!"no_choose_account".equals(accountId)) {
                refreshHeaderViews();
            }
            BudgetNode budgetNode = node.getBudgetNode();
            if (budgetNode.getRepeat_type() == 1) {
                inMoney = accountBookStorage.getSumMoney(1);
                outMoney = accountBookStorage.getSumMoney(0);
            } else {
                inMoney = "0";
                outMoney = "0";
            }

            // updateBudget sets inMoney and outMoney again and pushes the final figures to the
            // view.
            updateBudget();
        }
        return node;
    }

    @Override
    public void updateBudget() {
        String tag;
        BudgetNode budgetNode = currentAccount.getBudgetNode();
        // With no budget or repeat type 0, income and spending are summed over the current budget
        // month and the tag reads the month number plus the month word; any other repeat type sums
        // all records under the budget label.
        if (budgetNode == null || budgetNode.getRepeat_type() == 0) {//计算当月
            int[] budgetDate = CalendarUtil.getMonthBudgetDay(context, CalendarUtil.getYear(), CalendarUtil.getMonth());
            long dateLong = CalendarUtil.date2TimeMilis(budgetDate[0] * 1000000L);
            long dateLongNext = CalendarUtil.date2TimeMilis(CalendarUtil.getDiffDay(budgetDate[1], 1) * 1000000L) - 1;
            outMoney = accountBookStorage.getSumMoneyTime(0, dateLong, dateLongNext);
            inMoney = accountBookStorage.getSumMoneyTime(1, dateLong, dateLongNext);
            tag = CalendarUtil.getMonth() + context.getString(R.string.month);
        } else {//记账周期内
            inMoney = accountBookStorage.getSumMoney(1);
            outMoney = accountBookStorage.getSumMoney(0);
            tag = context.getString(R.string.budget_account);
        }
        if (budgetNode != null) {
            // An empty budget amount is shown as 1000.
            String money = TextUtils.isEmpty(budgetNode.getMoney()) ? "1000" : budgetNode.getMoney();
            view.setBudget(budgetNode.isOpen_budget(), budgetNode.getRepeat_type(), tag, money, inMoney, outMoney);
        } else {
            // With no budget node, the view gets an open budget of type 0 and amount 1000.
            view.setBudget(true, 0, tag, "1000", inMoney, outMoney);
        }
    }

    @Override
    public void setBudgetProgressBar(WaveHelper waveHelper, String inMoney, String money) {
        // A zero budget would divide by zero, so the gauge is left unchanged.
        if (Float.parseFloat(money) == 0) {
            return;
        }
        // The ratio is (money - inMoney) / money: a budget of 1000 with 250 passed as inMoney
        // gives 0.75. With 950 it gives 0.05, and the floor below lifts that to 0.1.
        float scale = ArithUtil.divFloat(ArithUtil.sub(money, inMoney, 2) + "", money);
        // A zero ratio is always reapplied, because it is stored as the 0.1 floor and never equals
        // 0.
        if (progressScale != scale || scale == 0) {
            // Ratios below 0.1, including negative ones once the amount exceeds the budget, are
            // raised to 0.1 so the wave stays visible.
            if (scale < 0.1F) {
                scale = 0.1F;
            }
            progressScale = scale;
            waveHelper.setScale(scale);
        }
    }

    @Override
    public void showClearDataView(View v) {
        View view = View.inflate(context, R.layout.pop_data_clear, null);
        // The popup is 192 x 69 dp and opens below the anchor, shifted 20 dp left and 10 dp up.
        final PopupWindow popupWindow = new PopupWindow(view, DensityUtils.dp2px(context, 192), DensityUtils.dp2px(context, 69));
        final LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.clearDataLin);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Counts records stored under the "no_choose_account" id; with none, only a hint
                // dialog is shown, otherwise a confirm dialog starts the deletion.
                long count = accountBookStorage.countOf("no_choose_account");
                if (count == 0) {
                    ToastDialog hintDialog = new ToastDialog(context);
                    hintDialog.setHintText(R.string.book_no_choose_empty);
                    hintDialog.show();
                } else {
                    ToastDialog hintDialog = new ToastDialog(context);
                    hintDialog.setType(1);
                    hintDialog.setHintText(R.string.book_no_choose_clear_hint);
                    hintDialog.setOnclick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteNoChooseBooks();
                        }
                    });
                    hintDialog.show();
                }
            }
        });

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable together with outside touch lets a tap outside the popup close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAsDropDown(v, -DensityUtils.dp2px(context, 20), -DensityUtils.dp2px(context, 10));
    }

    /**
     * context must be an Activity, because the result is posted back with runOnUiThread.
     */
    private void deleteNoChooseBooks() {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Reading and deleting run off the UI thread; the dismiss, toast and RxBus event
                // 1011 are posted back to the UI thread afterwards.
                final List<AccountBookNode> nodes = accountBookStorage.queryAll("no_choose_account");
                accountBookStorage.delete(nodes);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        ToastUtil.makeToast(context, R.string.book_no_choose_clear_success);
                        RxBus.getDefault().send(new RxBusEvent(1011));
                    }
                });
            }
        });
        thread.start();
        // show runs in the same UI pass that starts the thread, so it always comes before the
        // posted dismiss.
        progressDialog.show();
    }

    @Override
    public void onItemClick(int position) {
        // position must point to a record row; header rows built in buildHomeNodes get no
        // bookNode.
        AccountBookNode node = homeNodes.get(position).bookNode;
        int type = node.getRecordNode().getAccountBookType();
        // Records of book type 1 do not open the detail screen.
        if (type != 1) {
            Intent intent = new Intent(context, BillDetailActivity.class);
            intent.putExtra("object", node);
            context.startActivity(intent);
        }
    }

    @Override
    public void onTypeIconClick(int position) {
        AccountBookNode node = homeNodes.get(position).bookNode;
        PieNode pNode = new PieNode();
        AccountTypeNode typeNode = node.getTypeNode();
        // Does nothing when the record has no type node; otherwise it opens the type screen for
        // the calendar month around the record's time.
        if (typeNode != null) {
            pNode.moneyType = typeNode.getMoneyType();
            pNode.typeIcon = typeNode.getTypeIcon();
            pNode.typeName = typeNode.getTypeName();

            int firstDate = CalendarUtil.getMinMonthDate(node.getRecordNode().getYmd_hms());
            int lastDate = CalendarUtil.getMaxMonthDate(node.getRecordNode().getYmd_hms());
            TypeAccountActivity.startActivityPie(
                    context,
                    firstDate,
                    lastDate,
                    1,
                    pNode);
        }
    }

    @Override
    public void updateTypeNode(AccountTypeNode typeNode) {
        if (typeNode != null) {
            view.updateAdapter(typeNode);
        }
    }

    /**
     * Replaces the first record with the same id and rebuilds; an unknown id leaves the list
     * unchanged, but it is still rebuilt.
     */
    @Override
    public void updateNode(AccountBookNode node) {
        int id = node.getId();
        for (int index = 0; index < bookNodes.size(); index++) {
            if (bookNodes.get(index).getId() == id) {
                bookNodes.set(index, node);
                break;
            }
        }
        buildHomeNodes(bookNodes);
    }

    @Override
    public void deleteNode(int id) {
        // Removes only the first record with this id, then regroups the timeline.
        for (int index = 0; index < bookNodes.size(); index++) {
            if (bookNodes.get(index).getId() == id) {
                bookNodes.remove(index);
                break;
            }
        }
        buildHomeNodes(bookNodes);
    }

    /**
     * The first page is inflated once and reused on later calls. A second page is added only when
     * the group has exactly two members and both have avatars.
     */
    private void refreshHeaderViews() {
        List<View> viewList = new ArrayList<>();
        if (headerView == null) {
            headerView = View.inflate(context, R.layout.item_home_data, null);
        }
        viewList.add(headerView);
        if (intimateGroup != null && intimateGroup.getMemberNodes() != null && intimateGroup.getMemberNodes().size() == 2) {
            View view = View.inflate(context, R.layout.item_home_intimate, null);
            ImageView icon1 = (ImageView) view.findViewById(R.id.icon1);
            ImageView icon2 = (ImageView) view.findViewById(R.id.icon2);
            // Both avatars route to this class's onClick, which opens the matching member by
            // index.
            icon1.setOnClickListener(this);
            icon2.setOnClickListener(this);
            List<MemberNode> users = intimateGroup.getMemberNodes();
            MemberNode user1 = users.get(0);
            MemberNode user2 = users.get(1);
            if (user1 != null && !TextUtils.isEmpty(user1.getAvatar())
                    && user2 != null && !TextUtils.isEmpty(user2.getAvatar())) {

                ImageLoadUtil.loadCircleImageView(
                        context, UpYunClient.getAvatar(user1.getAvatar()),
                        icon1, R.drawable.logo_70);
                ImageLoadUtil.loadCircleImageView(
                        context, UpYunClient.getAvatar(user2.getAvatar()),
                        icon2, R.drawable.logo_70);

                /**
                 * 直播动画
                 */
                periscopeLayout = (PeriscopeLayout) view.findViewById(R.id.periscopeLayout);
                // periscopeLayout points at the layout of the newest page, but the tick thread
                // starts only once per presenter. It sends message 6012 every 2 seconds until the
                // Activity is finishing.
                if (!heartStarted) {
                    heartStarted = true;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (!((Activity) context).isFinishing()) {
                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // Posting through the handler moves each heart onto the handler's
                                // looper, since the view cannot be touched from this thread.
                                handler.sendEmptyMessage(6012);
                            }
                        }
                    }).start();
                }
                viewList.add(view);
            }
        }
        view.updateHomePagerView(viewList);
    }

    private PeriscopeLayout periscopeLayout;
    /**
     * Set when the tick thread starts, so later header refreshes do not start more threads.
     */
    private boolean heartStarted;

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 6012:
                // Ticks that arrive before any heart layout exists are dropped.
                if (periscopeLayout != null) {
                    periscopeLayout.addHeart();
                }
                break;
        }
        // Returns false, so the Handler still passes the message on to its own handleMessage.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Any other view id still opens the member screen, but without a member extra.
        Intent intent = new Intent(context, GroupUserActivity.class);
        switch (v.getId()) {
            case R.id.icon1:
                // Index 0 goes with icon1 and index 1 with icon2, the same order in which
                // refreshHeaderViews loaded their avatars.
                intent.putExtra("object", (Serializable) intimateGroup.getMemberNodes().get(0));

                break;
            case R.id.icon2:
                intent.putExtra("object", (Serializable) intimateGroup.getMemberNodes().get(1));
                break;

        }
        context.startActivity(intent);
    }
}
