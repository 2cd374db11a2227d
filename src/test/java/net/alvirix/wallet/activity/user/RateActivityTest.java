/*
 * Opens the rates from the Mine tab's grid, waits until six currencies are stored, changes one in
 * the selector, then converts an amount. The rows shown and their converted sums depend on the
 * stored rates, whose update time is checked too.
 */
package net.alvirix.wallet.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import net.alvirix.wallet.AppHost;
import net.alvirix.wallet.JobTest;
import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.MainActivity;
import net.alvirix.wallet.util.ExchangeRateUtil;

import org.junit.Test;

/** The Mine tab's rates fetch the server's currencies; the editor adds one; an amount is converted. */
public class RateActivityTest extends JobTest {

    @Test
    public void ratesFromTheServerAreChosenAndConverted() throws Exception {
        MainActivity main = startHome("13900009001");
        Screens.mine(main);
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        // Grid item 1 is expected to open the rates.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        final Activity rate = Screens.next(host);
        assertEquals(RateActivity.class, rate.getClass());
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The stored rates are polled until six are held.
                return ExchangeRateUtil.getExchangeRateData(rate).size() == 6;
            }
        }));

        rate.findViewById(R.id.title_right).performClick();
        Activity selector = host.next();
        assertEquals(RateSelectorActivity.class, selector.getClass());
        RecyclerView all = (RecyclerView) selector.findViewById(R.id.recyclerView);
        assertEquals(6, all.getAdapter().getItemCount());
        // Advancing the looper a second lets delayed work run before the row's switch is looked
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // The switch of the sixth currency in the selector.
        all.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.switch_button).performClick();
        selector.finish();
        assertEquals(rate, host.back());
        shadowOf(Looper.getMainLooper()).idle();

        // the rates shown are the app's own until the next opening; their time is in seconds
        assertTrue(((TextView) rate.findViewById(R.id.update_time)).getText().toString().startsWith("更新时间：2017.03.13"));
        RecyclerView rows = (RecyclerView) rate.findViewById(R.id.recyclerView);
        // Five rows are expected after the selector's change.
        assertEquals(5, rows.getAdapter().getItemCount());
        ((EditText) rate.findViewById(R.id.basic_input)).setText("710");
        // The clock is advanced a second so the conversion of the typed amount has run.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("USD", ((TextView) rows.getChildAt(0).findViewById(R.id.rate_symbol)).getText().toString());
        // 710 gives 100.00 USD, so one USD is 7.10 of the base amount; 92.00 EUR puts one EUR near
        // 7.72.
        assertEquals("100.00", ((TextView) rows.getChildAt(0).findViewById(R.id.rate_money)).getText().toString());
        assertEquals("EUR", ((TextView) rows.getChildAt(1).findViewById(R.id.rate_symbol)).getText().toString());
        assertEquals("92.00", ((TextView) rows.getChildAt(1).findViewById(R.id.rate_money)).getText().toString());
    }
}
