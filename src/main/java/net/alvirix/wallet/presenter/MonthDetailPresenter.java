/*
 * Loads the account-book entries for one budget month from local storage and groups adjacent
 * entries from the same calendar day into group nodes with per-day totals. It then hands an
 * expandable adapter and the grand total to the view. Update and delete calls edit the list cached
 * by the last query and regroup it, so queryBookNodes must run first. The class also runs a
 * month-picker popup whose ViewPager wraps around at its edge pages to step the shown year forward
 * or back, and it reports the picked year and month back to the view.
 */
package net.alvirix.wallet.presenter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseExpandableAdapter;
import com.chad.library.adapter.base.listener.expand.AbstractAdapterItem;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.adapter.MonthPagerAdapter;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.expand.monthdetail.MonthChildItem;
import net.alvirix.wallet.node.expand.monthdetail.MonthGroupItem;
import net.alvirix.wallet.node.expand.monthdetail.MonthGroupNode;
import net.alvirix.wallet.presenter.contract.MonthDetailContract;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.storage.AccountTypeStorage;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.CalendarUtil;

/**
 * 月收支详情Presenter
 */
public class MonthDetailPresenter implements ViewPager.OnPageChangeListener, PopupWindow.OnDismissListener, MonthPagerAdapter.OnSelectDateListener, MonthDetailContract.IMonthDetailPresenter {

    private Context context;
    private AccountBookStorage bookStorage;
    private AccountTypeStorage typeStorage;
    private MonthDetailContract.IMonthDetailView detailView;

    private View popupView;
    private TextView yearText;

    private ViewPager viewPager;
    private int currentPage = 0;
    /**
     * Set just before a programmatic jump away from an edge page, so the onPageSelected call
     * caused by that jump does not count as a year step.
     */
    private boolean skipPageChange = false;

    private PopupWindow popupWindow;

    private BaseExpandableAdapter expandableAdapter;

    private MonthPagerAdapter pagerAdapter;

    private int currentYear, currentMonth;
    private int initialYear, initialMonth;

    private List<AccountBookNode> bookNodes;

    /**
     * Inclusive millisecond bounds of the last queried period; updateBookNodes checks an edited
     * entry against them to decide whether it still belongs in the list.
     */
    private long startTime, endTime;

    public MonthDetailPresenter(Context context, MonthDetailContract.IMonthDetailView detailView) {
        this.context = context;
        this.detailView = detailView;

        this.bookStorage = new AccountBookStorage(context);
        this.typeStorage = new AccountTypeStorage(context);
    }

    @Override
    public void queryBookNodes(int year, int month, int moneyType) {
        int day[] = CalendarUtil.getMonthBudgetDay(context, year, month);
        // Multiplying by 1000000 widens the day value by six decimal digits before converting it
        // to milliseconds.
        startTime = CalendarUtil.date2TimeMilis(day[0] * 1000000L);
        // The end bound is the start of the day after day[1], minus one millisecond, so every
        // record on day[1] falls inside the range.
        endTime = CalendarUtil.date2TimeMilis(CalendarUtil.getDiffDay(day[1], 1) * 1000000L) - 1;
        bookNodes = bookStorage.queryForTime(startTime, endTime, moneyType);
        handBookNodes(bookNodes);
    }

    @Override
    public void updateBookNodes(AccountBookNode node) {
        long time = node.getRecordNode().getYmd_hms();
        int newId = node.getId();
        // An entry moved out of the queried period is removed rather than replaced. An in-range id
        // that is not in the list adds nothing; the list is only regrouped.
        if (time >= startTime && time <= endTime) {
            for (int i = 0; i < bookNodes.size(); i++) {
                if (bookNodes.get(i).getId() == newId) {
                    bookNodes.set(i, node);
                    break;
                }
            }
            handBookNodes(bookNodes);
        } else {
            deleteBookNodes(newId);
        }
    }

    @Override
    public void deleteBookNodes(int id) {
        // Removing inside the for-each is followed at once by break, so the iterator never
        // advances past the change.
        for (AccountBookNode accountBookNode : bookNodes) {
            if (accountBookNode.getId() == id) {
                bookNodes.remove(accountBookNode);
                break;
            }
        }
        handBookNodes(bookNodes);
    }

    public void handBookNodes(List<AccountBookNode> bookNodes) {
        // A null or empty list clears the view with a null adapter and a total of "0".
        if (bookNodes == null || bookNodes.size() == 0) {
            detailView.updateAdapter(null, "0");
            return;
        }

        int tempDay, tempMonth, tempYear;
        // Starting at zero makes the first entry always open a new group, so monthChildNodes is
        // non-null before any add. Only adjacent entries merge: days 3, 3, 5, 3 give three groups,
        // 3 with two entries, 5, and 3 again.
        int lastYear = 0;
        int lastMonth = 0;
        int lastDay = 0;
        List<MonthGroupNode> billItems = new ArrayList<>();
        MonthGroupNode monthGroupNode;
        List<AccountBookNode> monthChildNodes = null;
        for (AccountBookNode accountBookNode : bookNodes) {
            int dateTime = CalendarUtil.timeMilis2Ymd(accountBookNode.getRecordNode().getYmd_hms());
            tempYear = CalendarUtil.getYear(dateTime);
            tempMonth = CalendarUtil.getMonth(dateTime);
            tempDay = CalendarUtil.getDay(dateTime);
            if (lastYear == tempYear && lastMonth == tempMonth && lastDay == tempDay) {
                monthChildNodes.add(accountBookNode);
            } else {
                monthChildNodes = new ArrayList<>();
                monthChildNodes.add(accountBookNode);
                monthGroupNode = new MonthGroupNode();
                monthGroupNode.childNodes = monthChildNodes;
                monthGroupNode.date = dateTime;
                // The group's money type is taken from the first entry of that day.
                monthGroupNode.money_type = accountBookNode.getMoney_type();
                billItems.add(monthGroupNode);
            }
            lastDay = tempDay;
            lastMonth = tempMonth;
            lastYear = tempYear;
        }
        // Amounts are added as strings through ArithUtil with scale 2. Each amount goes into both
        // its day total and the overall total.
        String allTotal = "0.00";
        for (MonthGroupNode monthGroupNode1 : billItems) {
            String tempTotal = "0.00";
            for (AccountBookNode accountBookNode : monthGroupNode1.childNodes) {
                tempTotal = "" + ArithUtil.add(tempTotal, accountBookNode.getMoney(), 2);
                allTotal = "" + ArithUtil.add(allTotal, accountBookNode.getMoney(), 2);
            }
            monthGroupNode1.total = tempTotal;
        }
        // The adapter is built once and reused; later calls only swap its data. Its view types are
        // 0 for a day group and 1 for an entry.
        if (expandableAdapter == null) {
            expandableAdapter = new BaseExpandableAdapter(billItems) {
                @NonNull
                @Override
                public AbstractAdapterItem<Object> getItemView(Object type) {
                    AbstractAdapterItem object = null;
                    switch ((int) type) {
                        case 0:
                            object = new MonthGroupItem(context);
                            break;
                        case 1:
                            object = new MonthChildItem(context);
                            break;
                    }
                    return object;
                }

                @Override
                public Object getItemViewType(Object t) {
                    if (t instanceof MonthGroupNode) {
                        return 0;
                    } else if (t instanceof AccountBookNode) {
                        return 1;
                    }
                    return -1;
                }
            };
        } else {
            expandableAdapter.updateData(billItems);
        }
        // All groups are expanded so each day's entries show without a tap.
        expandableAdapter.expandAllParents();
        detailView.updateAdapter(expandableAdapter, allTotal);
    }

    @Override
    public void showMonthSelector(int year, int month) {
        // The current and initial year and month are reset on every open, so the picker starts at
        // the passed month.
        currentYear = year;
        initialYear = year;

        currentMonth = month;
        initialMonth = month;
        // The popup view, pager and window are built on the first call only and reused afterwards.
        if (popupView == null) {
            popupView = View.inflate(context, R.layout.pop_month_seletor, null);
            yearText = (TextView) popupView.findViewById(R.id.selector_year);
            viewPager = (ViewPager) popupView.findViewById(R.id.viewpagerLayout);
            viewPager.addOnPageChangeListener(this);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            // A background drawable is set so the PopupWindow reacts to touches outside it; the
            // fully transparent colour keeps it invisible.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popupWindow.setOnDismissListener(this);

            // Tapping the transparent area dismisses the popup.
            popupView.findViewById(R.id.transparent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
        }
        // Each open creates a new adapter for the initial year and starts on page 4, away from
        // edge pages 0 and 9.
        currentPage = 4;
        pagerAdapter = new MonthPagerAdapter(context, initialYear, initialMonth);
        pagerAdapter.setOnSelectDateListener(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPage, false);

        yearText.setText(year + "年");
        detailView.showPopupWindow(popupWindow);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Moving to a higher page steps one year forward and to a lower page one year back: from 4
        // to 5 is next year, and back to 4 is the previous year.
        if (!skipPageChange) {
            if (position > currentPage) {
                nextYear();
            } else if (position < currentPage) {
                previousYear();
            }
        } else {
            skipPageChange = false;
        }
        // Edge pages 0 and 9 jump without animation to 8 and 1, so swiping can go on in either
        // direction. The flag stops that jump from counting as another year step.
        if (position == 0) {
            skipPageChange = true;
            viewPager.setCurrentItem(8, false);
        } else if (position == 9) {
            skipPageChange = true;
            viewPager.setCurrentItem(1, false);
        }
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 下一年
     */
    private void nextYear() {
        // Does nothing before the popup has been built.
        if (yearText == null) {
            return;
        }
        currentYear = currentYear + 1;
        // The adapter moves its own year with the label, so the month pages match the new year.
        pagerAdapter.addYear();
        yearText.setText(currentYear + "年");
    }

    /**
     * 上一年
     */
    private void previousYear() {
        if (yearText == null) {
            return;
        }
        currentYear = currentYear - 1;
        pagerAdapter.subYear();
        yearText.setText(currentYear + "年");
    }

    @Override
    public void selectData(int year, int month) {
        // Dismissing triggers onDismiss, which tells the view the popup closed; then the chosen
        // year and month are passed on.
        popupWindow.dismiss();
        detailView.selectDate(year, month);
    }

    @Override
    public void onDismiss() {
        detailView.dismissPopupWindow();
    }
}
