/*
 * Loads one book's account records page by page and turns them into a list of day header rows and
 * record rows for the adapter. All loaded records stay in bookNodes, and every query, delete or
 * update rebuilds items from the whole list, which is why a row position maps to items. Headers
 * keep income and expense totals per day, and the last header is filled from a storage query for
 * the full day. Clicks on a record row open the bill detail, and clicks on its type icon open that
 * type's month chart.
 */
package net.alvirix.wallet.presenter;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.activity.account.BillDetailActivity;
import net.alvirix.wallet.activity.account.TypeAccountActivity;
import net.alvirix.wallet.node.HomeAccountNode;
import net.alvirix.wallet.node.PieNode;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.presenter.contract.GroupUserContract;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.CalendarUtil;

public class GroupUserPresenter implements GroupUserContract.IGroupUserPresenter{

    private GroupUserContract.IGroupUserView view;
    private Context context;
    private AccountBookStorage storage;
    /**
     * Every record loaded so far, across all pages, in storage order; this is the source each
     * rebuild works from.
     */
    private List<AccountBookNode> bookNodes = new ArrayList<>();
    /**
     * Rows shown by the adapter: type 2 is a day header and type 1 is a record row. Click
     * positions index into this list.
     */
    private List<HomeAccountNode> items = new ArrayList<>();
    private int pageSize = 50;
    /**
     * Counts pages loaded; the next query starts at pageIndex times pageSize, so after two pages
     * it asks for rows 100 to 149.
     */
    private int pageIndex = 0;

    public GroupUserPresenter(Context context, GroupUserContract.IGroupUserView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void queryBookNodes(int book_id) {
        if(storage == null){
            storage = new AccountBookStorage(context);
        }

        ArrayList<AccountBookNode> recordNodes = (ArrayList<AccountBookNode>) storage.queryPager(pageSize, pageIndex * pageSize, book_id);
        // An empty page ends paging without advancing pageIndex. The empty view is shown only if
        // nothing was ever loaded, so reaching the end of a filled list keeps the current rows.
        if(recordNodes == null || recordNodes.size() == 0){
            if(bookNodes == null || bookNodes.size() == 0){
                view.updateEmpty();
            }
            return;
        }
        pageIndex++;

        bookNodes.addAll(recordNodes);
        rebuildItems(bookNodes);
    }

    /**
     * A new header is added whenever a record's day differs from the one before, so records that
     * share a day must be next to each other in the list. A header's in and out totals are set
     * only when the next header starts, which leaves the last header to be filled by the query
     * further down.
     */
    private void rebuildItems(List<AccountBookNode> recordNodes) {
        if(recordNodes == null || recordNodes.size() == 0){
            view.updateEmpty();
            return;
        }

        int year = CalendarUtil.getYear();

        items.clear();
        int ymd_old_y;
        int ymd_old_m;
        int ymd_old_d;
        ymd_old_y = 0;
        ymd_old_m = 0;
        ymd_old_d = 0;
        HomeAccountNode node_top = null;
        String out_count = "0";
        String in_count = "0";
        for (AccountBookNode recordNode : recordNodes) {

            int ymd = CalendarUtil.timeMilis2Ymd(recordNode.getRecordNode().getYmd_hms());

            int ymd_y = CalendarUtil.getYear(ymd);
            int ymd_m = CalendarUtil.getMonth(ymd);
            int ymd_d = CalendarUtil.getDay(ymd);

            if(ymd_old_y == ymd_y && ymd_old_m == ymd_m && ymd_old_d == ymd_d){

            }else {
                if(node_top != null){
                    node_top.in = in_count;
                    node_top.out = out_count;
                }

                node_top = new HomeAccountNode();
                node_top.type = 2;
                node_top.ymd = ymd;
                // Because the previous year starts at 0, the first header is also marked isNewYear
                // when its year is not the current one.
                if(ymd_old_y != ymd_y && ymd_y != year){
                    node_top.isNewYear = true;
                }
                items.add(node_top);

                out_count = "0";
                in_count = "0";

                ymd_old_d = ymd_d;
                ymd_old_m = ymd_m;
                ymd_old_y = ymd_y;
            }

            if(recordNode.getMoney_type() == 0){
                // Totals are kept as strings and added with ArithUtil at scale 2; a money type of
                // 0 counts as expense and any other value as income.
                out_count = ArithUtil.add(out_count, recordNode.getMoney(), 2) + "";
            }else {
                in_count = ArithUtil.add(in_count, recordNode.getMoney(), 2) + "";
            }

            HomeAccountNode node = new HomeAccountNode();
            node.bookNode = recordNode;
            node.type = 1;
            items.add(node);
        }

        // Finds the last header by scanning from the end and then stops. Its day may go on into
        // records that have not been loaded yet, so its totals come from storage for the whole day
        // instead of the partial sums.
        for (int i = items.size() -1; i >= 0; i--) {
            HomeAccountNode node = items.get(i);
            if(node.type == 2){
                int current_ymd = node.ymd;
                if(node.bookNode != null){
                    current_ymd = CalendarUtil.timeMilis2Ymd(node.bookNode.getRecordNode().getYmd_hms());
                }

                //查询全部
                long start_time = CalendarUtil.date2TimeMilis(((long)current_ymd) * 1000000L);
                // End is the start of the next day minus 1 millisecond, so the range covers the
                // whole day.
                long end_time = CalendarUtil.date2TimeMilis(((long)CalendarUtil.getDiffDay(current_ymd, 1)) * 1000000L) - 1;
                node.out = storage.getSumMoneyTime(0, start_time, end_time);
                node.in = storage.getSumMoneyTime(1, start_time, end_time);

                break;
            }
        }

        view.updateAdapter(items);
    }

    @Override
    public void onItemClick(int position) {
        // Passes on the record in that row; header rows have no record set.
        AccountBookNode recordNode = items.get(position).bookNode;

        Intent intent = new Intent(context, BillDetailActivity.class);
        intent.putExtra("object", recordNode);
        context.startActivity(intent);
    }

    @Override
    public void onTypeIconClick(int position) {
        AccountBookNode node = items.get(position).bookNode;
        PieNode pieNode = new PieNode();
        AccountTypeNode accountTypeNode = node.getTypeNode();
        // Nothing opens when the record has no type node.
        if(accountTypeNode != null){
            pieNode.moneyType = accountTypeNode.getMoneyType();
            pieNode.typeIcon = accountTypeNode.getTypeIcon();
            pieNode.typeName = accountTypeNode.getTypeName();

            // The chart range is the month that contains the record's time.
            int indexYmd = CalendarUtil.getMinMonthDate(node.getRecordNode().getYmd_hms());
            int endYmd = CalendarUtil.getMaxMonthDate(node.getRecordNode().getYmd_hms());

            TypeAccountActivity.startActivityPie(context, indexYmd, endYmd, 1, pieNode);
        }
    }

    @Override
    public void deleteNode(int id) {
        // Removes only the first record with that id; if none matches, the list is rebuilt
        // unchanged, and removing the last record shows the empty view.
        for (int i = 0; i < bookNodes.size(); i++) {
            if(bookNodes.get(i).getId() == id){
                bookNodes.remove(i);
                break;
            }
        }

        rebuildItems(bookNodes);
    }

    @Override
    public void updateNode(AccountBookNode node) {
        int id = node.getId();
        // Replaces the first record with a matching id in place, so it keeps its position; a node
        // with no match is not added, and the rows are rebuilt either way.
        for (int i = 0; i < bookNodes.size(); i++) {
            if(bookNodes.get(i).getId() == id){
                bookNodes.set(i, node);
                break;
            }
        }

        rebuildItems(bookNodes);
    }
}
