/*
 * Builds an expandable list of account book records for one category over a date range, grouped by
 * day, along with their total amount. The queryBookNodes overloads turn yyyyMMdd bounds into an
 * inclusive millisecond window, read records from AccountBookStorage and pass them to
 * handBookNodes. handBookNodes groups consecutive same-day records under TypeGroupNode headers and
 * reuses one adapter across refreshes. The window is kept in fields so updateNode can drop an
 * edited record that moved outside it. deleteNode and updateNode change the caller's list in place
 * and then rebuild the groups.
 */
package net.alvirix.wallet.presenter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseExpandableAdapter;
import com.chad.library.adapter.base.listener.expand.AbstractAdapterItem;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.dialog.DateSelectorDialog;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.expand.typeaccount.TypeChildItem;
import net.alvirix.wallet.node.expand.typeaccount.TypeGroupItem;
import net.alvirix.wallet.node.expand.typeaccount.TypeGroupNode;
import net.alvirix.wallet.presenter.contract.TypeAccountContract;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.CalendarUtil;

public class TypeAccountPresenter implements TypeAccountContract.ITypeAccountPresenter {

    private TypeAccountContract.ITypeAccountView view;
    private Context context;
    /**
     * Read each time a group item view is created and passed to TypeGroupItem; set them with
     * setType before the list is shown.
     */
    private int typeId, subTypeId;
    /**
     * Inclusive bounds of the last queried window, reused by updateNode; both are 0 until a query
     * runs.
     */
    private long startMilis, endMilis;
    private BaseExpandableAdapter adapter;

    public TypeAccountPresenter(Context context, TypeAccountContract.ITypeAccountView view) {
        this.context = context;
        this.view = view;
    }

    public void setType(int typeId, int subTypeId) {
        this.typeId = typeId;
        this.subTypeId = subTypeId;
    }

    @Override
    public List<AccountBookNode> queryBookNodes(int startYmd, int endYmd, int type, int subType,
                                                String remark) {
        // Multiplying by 1000000 appends six zero digits for hhmmss, giving midnight at the start
        // of startYmd. The L suffix keeps this in long, because an eight-digit date times 1000000
        // exceeds the int range.
        startMilis = CalendarUtil.date2TimeMilis(startYmd * 1000000L);
        // end of the last day: start of the following day minus one millisecond
        endMilis = CalendarUtil.date2TimeMilis(CalendarUtil.getDiffDay(endYmd, 1) * 1000000L) - 1L;

        List<AccountBookNode> accountBookNodes = new AccountBookStorage(context)
                .queryForTime(startMilis, endMilis, type, subType, remark);
        handBookNodes(accountBookNodes);
        return accountBookNodes;
    }

    @Override
    public List<AccountBookNode> queryBookNodes(int startYmd, int endYmd, int type) {
        startMilis = CalendarUtil.date2TimeMilis(startYmd * 1000000L);
        // Same inclusive window as the other overload: the start of the day after endYmd, minus
        // one millisecond.
        endMilis = CalendarUtil.date2TimeMilis(CalendarUtil.getDiffDay(endYmd, 1) * 1000000L) - 1L;

        List<AccountBookNode> accountBookNodes = new AccountBookStorage(context)
                .queryForTime(startMilis, endMilis, type);
        handBookNodes(accountBookNodes);
        return accountBookNodes;
    }

    @Override
    public void handBookNodes(List<AccountBookNode> childNodes) {
        // An empty result clears the view with a null adapter and a zero total; the existing
        // adapter is kept for the next non-empty list.
        if (childNodes == null || childNodes.size() == 0) {
            view.setAdapter(null, 0);
            return;
        }

        // The last* fields start at 0, which no real date matches, so the first record always
        // opens a new group.
        int lastYear = 0;
        int lastMonth = 0;
        int lastDay = 0;
        int year = 0;
        int month = 0;
        int day = 0;

        List<Object> tempNodes = new ArrayList<>();
        TypeGroupNode groupItem;
        List<AccountBookNode> bookNodes = null;
        double money = 0;
        for (AccountBookNode childNode : childNodes) {
            int ymd = CalendarUtil.timeMilis2Ymd(childNode.getRecordNode().getYmd_hms());
            year = CalendarUtil.getYear(ymd);
            month = CalendarUtil.getMonth(ymd);
            day = CalendarUtil.getDay(ymd);

            // Each record is compared only with the one before it, so records must arrive sorted
            // by time. A day that appears again after another day gets a second header.
            if (lastYear != year || lastMonth != month || lastDay != day) {
                bookNodes = new ArrayList<>();
                bookNodes.add(childNode);
                groupItem = new TypeGroupNode();
                groupItem.childNodes = bookNodes;
                groupItem.date = ymd;
                tempNodes.add(groupItem);
            } else {
                bookNodes.add(childNode);
            }

            // Adds each record's money to the running total through ArithUtil with scale argument
            // 2, so the total covers every day in the window, not just one group.
            money = ArithUtil.addDouble(money + "", childNode.getMoney(), 2);

            lastYear = year;
            lastMonth = month;
            lastDay = day;
        }

        if (adapter == null) {
            // The adapter is created on the first non-empty list and afterwards only given new
            // data, so the view keeps the same instance across deletes and updates.
            adapter = new BaseExpandableAdapter(tempNodes) {
                @NonNull
                @Override
                public AbstractAdapterItem<Object> getItemView(Object o) {
                    AbstractAdapterItem item = null;
                    // Turns the view type from getItemViewType back into an item: 0 is a day
                    // header carrying the current category, 1 is a record row.
                    switch ((Integer) o) {
                        case 0:
                            item = new TypeGroupItem(context, typeId, subTypeId);
                            break;
                        case 1:
                            item = new TypeChildItem(context);
                            break;
                    }
                    return item;
                }

                @Override
                public Object getItemViewType(Object t) {
                    if (t instanceof TypeGroupNode) {
                        return 0;
                    } else if (t instanceof AccountBookNode) {
                        return 1;
                    }
                    return -1;
                }
            };
        } else {
            adapter.updateData(tempNodes);
        }

        // Every day group is shown expanded after each rebuild.
        adapter.expandAllParents();

        view.setAdapter(adapter, money);
    }

    @Override
    public void deleteNode(List<AccountBookNode> bookNodes, int id) {
        for (int i = 0; i < bookNodes.size(); i++) {
            if (bookNodes.get(i).getId() == id) {
                bookNodes.remove(i);
                break;
            }
        }
        handBookNodes(bookNodes);
    }

    @Override
    public void updateNode(List<AccountBookNode> bookNodes, AccountBookNode bookNode) {
        int id = bookNode.getId();
        // A record edited to a time outside the stored window is removed instead of replaced; for
        // example, one moved to a day after endMilis disappears from this list.
        if (bookNode.getRecordNode().getYmd_hms() < startMilis ||
                bookNode.getRecordNode().getYmd_hms() > endMilis) {
            deleteNode(bookNodes, id);
            return;
        }

        // If the id is not in the list, the list is unchanged and the edited record is not added.
        for (int i = 0; i < bookNodes.size(); i++) {
            if (bookNodes.get(i).getId() == id) {
                bookNodes.set(i, bookNode);
                break;
            }
        }
        handBookNodes(bookNodes);
    }

    @Override
    public void showTimeDialog(Activity activity, int ymd) {
        DateSelectorDialog dialog = new DateSelectorDialog(activity);
        dialog.setInitDate(CalendarUtil.getYear(ymd), CalendarUtil.getMonth(ymd));
        dialog.setListener(new DateSelectorDialog.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(int year, int month, int day, int hour, int minute) {
                // Only the year and month from the picker are used: start is the first of that
                // month in yyyyMMdd form (month 7 gives a value ending in 0701), and end is the
                // value CalendarUtil.getNextMonth returns for it.
                int start = year * 10000 + month * 100 + 1;
                int end = CalendarUtil.getNextMonth(start);
                view.updateYm(start, end);
            }
        });
        dialog.show();
    }

}
