/*
 * Opens a book's timeline from the drawer and sets its budget through SetBudgetActivity and
 * InputBudgetActivity. It then checks the stored budget and the balance the timeline shows. The
 * input screen must refuse an empty amount and a zero amount, each with a toast, and then accept
 * 500. The input's result is passed back by hand with receiveResult, paired with the request
 * intent the budget screen sent.
 */
package net.alvirix.wallet.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.Callable;

import net.alvirix.wallet.AppHost;
import net.alvirix.wallet.JobTest;
import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.MainActivity;
import net.alvirix.wallet.storage.BudgetStorage;
import net.alvirix.wallet.view.HomeBookView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A book's budget set from its timeline is saved and its balance after this month's costs is shown. */
public class SetBudgetActivityTest extends JobTest {

    @Test
    public void budgetSetFromTheBookIsSavedAndShown() throws Exception {
        MainActivity main = startHome("13900009001");
        String bookId = AccountTimeLineActivityTest.addBook("家").getRecordNode().getAccount_id();
        AccountTimeLineActivityTest.addBill(bookId, "120");
        HomeBookView drawer = (HomeBookView) main.findViewById(R.id.homeBookView);
        // Reloads the drawer so the new book is a row before it is tapped.
        drawer.refreshBook();
        main.findViewById(R.id.home_book).performClick();
        // View id 0 taps the middle of row 0 itself, opening that book's timeline.
        UserActions.tap((RecyclerView) drawer.findViewById(R.id.recyclerView), 0, 0);
        final Activity timeLine = host.next();

        timeLine.findViewById(R.id.budget).performClick();
        Activity budget = host.next();
        assertEquals(SetBudgetActivity.class, budget.getClass());
        budget.findViewById(R.id.budget_money).performClick();
        Activity input = host.next();
        assertEquals(InputBudgetActivity.class, input.getClass());
        EditText money = (EditText) input.findViewById(R.id.budget_input);
        // An empty amount and then a zero amount must each be refused before a valid one is taken.
        money.setText("");
        input.findViewById(R.id.title_right).performClick();
        assertEquals("预算金额不能为空", ShadowToast.getTextOfLatestToast());
        money.setText("0");
        input.findViewById(R.id.title_right).performClick();
        assertEquals("预算金额不能为0", ShadowToast.getTextOfLatestToast());
        money.setText("500");
        input.findViewById(R.id.title_right).performClick();
        ShadowActivity result = shadowOf(input);
        // getNextStartedActivityForResult returns the request the budget screen sent, so the
        // result is delivered against that request.
        shadowOf(budget).receiveResult(shadowOf(budget).getNextStartedActivityForResult().intent,
                result.getResultCode(), result.getResultIntent());
        host.back();
        budget.findViewById(R.id.title_left).performClick();
        assertEquals(timeLine, host.back());

        // BudgetStorage holds the amount as the text that was typed.
        assertEquals("500", new BudgetStorage(main).queryForAccountId(bookId).getMoney());
        // 500 less the 120 bill gives 380.00; the timeline may show it only after it resumes, so
        // this polls.
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "380.00".equals(((TextView) timeLine.findViewById(R.id.budgetMoneyTv)).getText().toString());
            }
        }));
    }
}
