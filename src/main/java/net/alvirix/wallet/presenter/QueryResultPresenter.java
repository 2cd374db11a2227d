/*
 * Runs the search and shapes its results into an expandable list with one group per month and one
 * child per record. queryBookNodes sets the time window, chooses a storage query by the filters
 * given, then calls handBookNodes. handBookNodes groups the records, adds up income and expense
 * per month and overall, and hands the adapter and totals to the view. deleteNode and updateNode
 * change the caller's list in place and rebuild it the same way. updateNode tests against the
 * window saved by the last queryBookNodes call, so a query must come first.
 */
package net.alvirix.wallet.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseExpandableAdapter;
import com.chad.library.adapter.base.listener.expand.AbstractAdapterItem;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.node.expand.queryresult.ResultChildNode;
import net.alvirix.wallet.node.expand.queryresult.ResultChildNodeItem;
import net.alvirix.wallet.node.expand.queryresult.ResultGroupNode;
import net.alvirix.wallet.node.expand.queryresult.ResultGroupNodeItem;
import net.alvirix.wallet.presenter.contract.QueryResultContract;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.CalendarUtil;

public class QueryResultPresenter implements QueryResultContract.IQueryResultPresenter {
    private QueryResultContract.IQueryResultView resultView;

    private BaseExpandableAdapter resultAdapter;
    /**
     * Both fields hold the window of the last query. They are 0 until queryBookNodes runs, and
     * until then updateNode treats any positive timestamp as out of range.
     */
    private long startTime;
    private long endTime;
    private Context context;

    public QueryResultPresenter(Context context, QueryResultContract.IQueryResultView resultView) {
        this.resultView = resultView;
        this.context = context;
    }

    @Override
    public List<AccountBookNode> queryBookNodes(Context context, int incomeExpend,
                                                long startDate, long endDate, List<AccountTypeNode> selectTypes,
                                                boolean isAllType, String realNote, List<AccountNode> accountNodes) {
        startTime = CalendarUtil.date2TimeMilis(1000000L * startDate);
        // The end bound is one millisecond before the converted time of
        // CalendarUtil.getDiffDay(endDate, 1), so a record stamped exactly at that converted time
        // falls outside the window.
        endTime = CalendarUtil.date2TimeMilis(1000000L * CalendarUtil.getDiffDay((int) endDate, 1)) - 1;

        List<AccountBookNode> mAccountBooks;
        AccountBookStorage mBookStorage = new AccountBookStorage(context);
        // The type filter wins when it is not "all" and has entries. Otherwise a non-empty account
        // list picks the account-filtered query. Failing both, an incomeExpend of 2 uses the
        // overload that takes no income/expense argument.
        if (!isAllType && selectTypes != null && selectTypes.size() != 0) {
            mAccountBooks = mBookStorage.queryForTimeAndNoteType(startTime, endTime, selectTypes, realNote, accountNodes);
        } else if (accountNodes != null && accountNodes.size() != 0) {
            mAccountBooks = mBookStorage.queryForTimeAndNoteType(startTime, endTime, incomeExpend, realNote, accountNodes);
        } else {
            if (incomeExpend == 2) {
                mAccountBooks = mBookStorage.queryForTimeAndNote(startTime, endTime, realNote);
            } else {
                mAccountBooks = mBookStorage.queryForTimeAndNote(incomeExpend, startTime, endTime, realNote);
            }
        }
        handBookNodes(mAccountBooks);

        return mAccountBooks;
    }

    public void handBookNodes(List<AccountBookNode> mAccountBooks) {
        // An empty or null result clears the list. Note that the totals here are "0", while the
        // code below produces "0.00".
        if (mAccountBooks == null || mAccountBooks.size() == 0) {
            resultView.updateAdapter(null, "0", "0");
            return;
        }

        int tempYear = 0;
        int tempMonth = 0;
        List<ResultChildNode> childNodes = null;
        ResultChildNode mChildNode;
        ResultGroupNode mGroupNode;
        List groupNodes = new ArrayList<>();
        // Only consecutive records with the same year and month share a group, so the list must
        // already be ordered by time. Months of March, March, February make two groups, but March,
        // February, March would make three.
        for (AccountBookNode book : mAccountBooks) {
            int ymd = CalendarUtil.timeMilis2Ymd(book.getRecordNode().getYmd_hms());
            int mYear = CalendarUtil.getYear(ymd);
            int mMonth = CalendarUtil.getMonth(ymd);

            if (tempYear == mYear && tempMonth == mMonth) {
                mChildNode = new ResultChildNode(book);
                // childNodes is always set by the time this branch runs, because the first record
                // has a real year and the else branch has already run for it.
                childNodes.add(mChildNode);
            } else {
                tempYear = mYear;
                tempMonth = mMonth;

                childNodes = new ArrayList<>();
                mChildNode = new ResultChildNode(book);
                childNodes.add(mChildNode);

                mGroupNode = new ResultGroupNode();
                mGroupNode.childNodes = childNodes;
                mGroupNode.year = mYear;
                mGroupNode.month = mMonth;
                groupNodes.add(mGroupNode);
            }
        }

        String totalInS = "0.00";
        String totalOutS = "0.00";
        for (int i = 0; i < groupNodes.size(); i++) {
            List<ResultChildNode> mList = ((ResultGroupNode) groupNodes.get(i)).childNodes;
            List<String> dayList = new ArrayList<>();
            String inS = "0.00";
            String outS = "0.00";
            String tempDay;
            String money;
            for (int j = 0; j < mList.size(); j++) {
                mChildNode = mList.get(j);
                tempDay = CalendarUtil.timeMilis2Days(mChildNode.bookNode.getRecordNode().getYmd_hms());
                // Only the first record of each calendar day in a month gets isFirst = true. The
                // child nodes are rebuilt on every call, so the flag never carries over from an
                // earlier pass.
                if (!dayList.contains(tempDay)) {
                    mChildNode.isFirst = true;
                    dayList.add(tempDay);
                }

                money = mChildNode.bookNode.getMoney();
                // money_type 1 counts as income and any other value as expense. Each sum goes
                // through ArithUtil.add with a scale of 2, for the month and the grand total
                // alike.
                if (mChildNode.bookNode.getMoney_type() == 1) {
                    inS = "" + ArithUtil.add(inS, money, 2);
                    totalInS = "" + ArithUtil.add(totalInS, money, 2);
                } else {
                    outS = "" + ArithUtil.add(outS, money, 2);
                    totalOutS = "" + ArithUtil.add(totalOutS, money, 2);
                }
            }
            ((ResultGroupNode) groupNodes.get(i)).in = inS;
            ((ResultGroupNode) groupNodes.get(i)).out = outS;
        }

        // The adapter is built only once and then fed new data, so the view keeps the same adapter
        // instance. Groups map to view type 0 and children to type 1.
        if (resultAdapter == null) {
            resultAdapter = new BaseExpandableAdapter(groupNodes) {
                @Override
                @NonNull
                public AbstractAdapterItem<Object> getItemView(Object obj) {
                    AbstractAdapterItem adapterItem = null;
                    switch ((int) obj) {
                        case 0:
                            adapterItem = new ResultGroupNodeItem(QueryResultPresenter.this.context);
                            break;
                        case 1:
                            adapterItem = new ResultChildNodeItem(QueryResultPresenter.this.context);
                            break;
                    }
                    return adapterItem;
                }

                @Override
                public Object getItemViewType(Object o) {
                    if (o instanceof ResultGroupNode) {
                        return 0;
                    } else if (o instanceof ResultChildNode) {
                        return 1;
                    }
                    return -1;
                }
            };
        } else {
            resultAdapter.updateData(groupNodes);
        }
        resultAdapter.expandAllParents();

        // The totals go to the view with expense before income.
        resultView.updateAdapter(resultAdapter, totalOutS, totalInS);
    }

    @Override
    public void deleteNode(List<AccountBookNode> mAccountBooks, int deleteId) {
        // Only the first record with a matching id is removed. The caller's list is changed in
        // place before it is regrouped.
        for (int i = 0; i < mAccountBooks.size(); i++) {
            if (mAccountBooks.get(i).getId() == deleteId) {
                mAccountBooks.remove(i);
                break;
            }
        }
        handBookNodes(mAccountBooks);
    }

    @Override
    public void updateNode(List<AccountBookNode> mAccountBooks, AccountBookNode updateNode) {
        int updateNodeId = updateNode.getId();
        // An edit that moves a record outside the saved window removes it from the list. Otherwise
        // it replaces the record with the same id, and if no id matches, the list is regrouped
        // unchanged.
        if (updateNode.getRecordNode().getYmd_hms() < startTime || updateNode.getRecordNode().getYmd_hms() > endTime) {
            deleteNode(mAccountBooks, updateNodeId);
        } else {
            for (int i = 0; i < mAccountBooks.size(); i++) {
                if (mAccountBooks.get(i).getId() == updateNodeId) {
                    mAccountBooks.set(i, updateNode);
                    break;
                }
            }
            handBookNodes(mAccountBooks);
        }
    }
}
