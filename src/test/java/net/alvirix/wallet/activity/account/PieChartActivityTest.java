/*
 * Writes expenses straight to AccountBookStorage with the local addBill, then opens
 * PieChartActivity from home's scene_pie. It checks the pie's total, its category list, the trend
 * switch, month stepping and the drill-down into TypeAccountActivity. The second test picks a
 * period through QueryTimeActivity and hands its result back to the pie by hand. The third test
 * moves a bill into a second book to exercise the book filter. Totals are compared as the
 * formatted text of moneyCostTv, so 30 + 10 + 20 must read "60.00".
 */
package net.alvirix.wallet.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import net.alvirix.wallet.JobTest;
import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.MainActivity;
import net.alvirix.wallet.activity.user.Screens;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.storage.AccountStorage;
import net.alvirix.wallet.storage.AccountTypeStorage;
import net.alvirix.wallet.util.CalendarUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Home's pie shows this month's expenses by category, its trend, other months and one category's bills. */
public class PieChartActivityTest extends JobTest {

    @Test
    public void pieFromHomeSumsTheMonthByCategory() throws Exception {
        MainActivity main = startHome("13900006001");
        List<AccountTypeNode> types = new AccountTypeStorage(main).queryNotHideType(0);
        // Two bills in the first visible category and one in the second give two list rows
        // totalling 60.
        addBill(types.get(0), "30", CalendarUtil.getNowTimeMillis());
        addBill(types.get(0), "10", CalendarUtil.getNowTimeMillis());
        addBill(types.get(1), "20", CalendarUtil.getNowTimeMillis());

        main.findViewById(R.id.scene_pie).performClick();
        Activity pie = host.next();
        assertEquals(PieChartActivity.class, pie.getClass());
        assertEquals("60.00", ((TextView) pie.findViewById(R.id.moneyCostTv)).getText().toString());
        ListView list = (ListView) pie.findViewById(R.id.chart_list);
        // The list has one row for each category with bills, not one for each bill.
        assertEquals(2, list.getAdapter().getCount());

        // chart_switch shows the line chart; the second click switches back so later steps work on
        // the list.
        pie.findViewById(R.id.chart_switch).performClick();
        assertEquals(View.VISIBLE, pie.findViewById(R.id.line_rela).getVisibility());
        pie.findViewById(R.id.chart_switch).performClick();

        // With every bill dated now, the previous month shows the empty view; date_right then
        // returns to this month.
        pie.findViewById(R.id.date_left).performClick();
        assertEquals(View.VISIBLE, pie.findViewById(R.id.empty).getVisibility());
        pie.findViewById(R.id.date_right).performClick();

        // Row 0 is the first category, whose 30 and 10 bills give the 40.00 on the type screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity type = host.next();
        assertEquals(TypeAccountActivity.class, type.getClass());
        assertEquals("40.00", ((TextView) type.findViewById(R.id.type_total)).getText().toString());
    }

    @Test
    public void customPeriodFromQueryTimeCoversTheWholeYear() throws Exception {
        MainActivity main = startHome("13900006002");
        List<AccountTypeNode> types = new AccountTypeStorage(main).queryNotHideType(0);
        addBill(types.get(0), "30", CalendarUtil.getNowTimeMillis());
        // The 5 bill is dated by date2TimeMilis from a number built on the current year, so the
        // whole-year period below adds it to the 30.
        addBill(types.get(1), "5", CalendarUtil.date2TimeMilis(CalendarUtil.getYear() * 10000000000L + 101080000L));

        main.findViewById(R.id.scene_pie).performClick();
        Activity pie = host.next();
        pie.findViewById(R.id.date).performClick();
        // The period menu is a popup window found through the app's shadow; its time_custom entry
        // opens QueryTimeActivity.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.time_custom).performClick();
        Activity query = host.next();
        assertEquals(QueryTimeActivity.class, query.getClass());
        query.findViewById(R.id.time_year).performClick();
        query.findViewById(R.id.title_right).performClick();
        assertTrue(query.isFinishing());
        // Hands the finished query's result code and data to the pie through its shadow's
        // receiveResult.
        shadowOf(pie).receiveResult(query.getIntent(), shadowOf(query).getResultCode(), shadowOf(query).getResultIntent());
        host.back();

        // 30 plus 5 gives 35.00, and with this period the month arrows and the chart switch are
        // hidden.
        assertEquals("35.00", ((TextView) pie.findViewById(R.id.moneyCostTv)).getText().toString());
        assertEquals(View.GONE, pie.findViewById(R.id.date_left).getVisibility());
        assertEquals(View.GONE, pie.findViewById(R.id.chart_switch).getVisibility());
    }

    @Test
    public void deselectedBookLeavesTheTotalsButTheLastBookStays() throws Exception {
        MainActivity main = startHome("13900006003");
        // A second book is created so the pie's book list has two entries.
        AccountNode travel = new AccountNode();
        travel.setAccount_name("旅行");
        new AccountStorage(main).create(travel);
        List<AccountTypeNode> types = new AccountTypeStorage(main).queryNotHideType(0);
        addBill(types.get(0), "30", CalendarUtil.getNowTimeMillis());
        AccountBookNode trip = addBill(types.get(0), "20", CalendarUtil.getNowTimeMillis());
        // Moves the 20 bill into the new book by changing its record's account id and writing it
        // back.
        trip.getRecordNode().setAccount_id(travel.getRecordNode().getAccount_id());
        new AccountBookStorage(main).update(trip);

        main.findViewById(R.id.scene_pie).performClick();
        Activity pie = host.next();
        TextView cost = (TextView) pie.findViewById(R.id.moneyCostTv);
        // With both books selected, the total is 30 + 20.
        assertEquals("50.00", cost.getText().toString());
        RecyclerView books = (RecyclerView) pie.findViewById(R.id.recyclerView_book);
        assertEquals(2, books.getAdapter().getItemCount());
        // Advances the main looper by one second before tapping, so work posted with a delay runs
        // first.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Screens.tap(books, 1);
        // Deselecting book row 1 drops its 20 bill, leaving 30.00.
        assertEquals("30.00", cost.getText().toString());
        Screens.tap(books, 0);
        // Deselecting the last selected book is refused with the account_not_empty toast, and the
        // total stays unchanged.
        assertEquals(pie.getString(R.string.account_not_empty), ShadowToast.getTextOfLatestToast());
        assertEquals("30.00", cost.getText().toString());
    }

    /**
     * Stores a bill with money type 0, in the given category and at the given time, under the
     * no_choose_account book. It returns the node so the third test can change it and update it.
     */
    private AccountBookNode addBill(AccountTypeNode type, String money, long time) {
        AccountBookNode bill = new AccountBookNode();
        bill.setMoney(money);
        bill.setMoney_type(0);
        bill.setTypeNode(type);
        bill.setIdentifier(type.getIdentifier());
        bill.getRecordNode().setAccount_id("no_choose_account");
        bill.getRecordNode().setYmd_hms(time);
        new AccountBookStorage(app()).create(bill);
        return bill;
    }
}
