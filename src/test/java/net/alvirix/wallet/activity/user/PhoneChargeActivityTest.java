/*
 * Checks phone top-up from home and from a typed number. The first test stores a phone charge
 * event day due now, restarts the app so home loads it, clicks the shown pay button, picks a price
 * and orders by Alipay; the order is expected to stay unpaid and appear in 充值记录 as failed. The
 * second types a number starting with 2 and expects the hint to reject it and a price tap to start
 * nothing. payButton scans home's attached rows for a pay view that is shown.
 */
package net.alvirix.wallet.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.Callable;

import net.alvirix.wallet.AppHost;
import net.alvirix.wallet.JobTest;
import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.MainActivity;
import net.alvirix.wallet.net.WalletServer;
import net.alvirix.wallet.node.db.EventDayNode;
import net.alvirix.wallet.storage.EventDayStorage;
import net.alvirix.wallet.util.CalendarUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * A 话费 event day due today shows on home with 充值; the top-up for the user's own number is ordered and stays
 * unpaid, and the order is listed in 充值记录.
 */
public class PhoneChargeActivityTest extends JobTest {

    @Test
    public void topUpFromHomeIsOrderedUnpaidAndListed() throws Exception {
        MainActivity main = startHome("13900002501");
        // An amount of 50 with both remind times set to now makes the event day due today.
        EventDayNode charge = new EventDayNode(EventDayNode.PHONE_CHARGE);
        charge.setMoney("50");
        charge.setFirstRemindTime(CalendarUtil.getNowTimeMillis());
        charge.setNextRemindTime(CalendarUtil.getNowTimeMillis());
        new EventDayStorage(main).create(charge);
        // Closing everything and restarting makes home read the stored event day at launch.
        host.closeAll();
        WalletServer.restartApp();
        host.launch();
        // The first activity started after launch is skipped; the second is home.
        host.next();
        main = (MainActivity) host.next();

        final RecyclerView home = (RecyclerView) main.findViewById(R.id.home_recycler);
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Home's rows are filled later, so the button is polled until a shown one exists.
                return payButton(home) != null;
            }
        }));
        payButton(home).performClick();
        final Activity top = host.next();
        assertEquals(PhoneChargeActivity.class, top.getClass());
        // The hint is expected to name the carrier of the signed-in number.
        assertTrue(SkinListActivityTest.shows(top, R.id.regularPhoneHint, "中国移动"));
        RecyclerView prices = (RecyclerView) top.findViewById(R.id.recyclerView);
        assertTrue(Screens.rows(prices, 4));
        // Row 2 is expected to be the 50 price, which the buy screen's description confirms.
        Screens.tap(prices, 2);

        Activity buy = host.next();
        assertEquals(PhoneChargeBuyActivity.class, buy.getClass());
        // The number grouped 3-4-4, then the carrier and the amount.
        assertEquals("139 0000 2501 中国移动50元话费", ((TextView) buy.findViewById(R.id.descTv)).getText().toString());
        buy.findViewById(R.id.alipay).performClick();
        buy.findViewById(R.id.buyTv).performClick();
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Nothing pays in the test, so the 未支付 toast is expected after ordering.
                return "未支付".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        buy.finish();
        assertEquals(top, host.back());

        top.findViewById(R.id.title_right).performClick();
        Activity history = host.next();
        assertEquals(ChargeListActivity.class, history.getClass());
        RecyclerView orders = (RecyclerView) history.findViewById(R.id.recyclerView);
        assertTrue(Screens.rows(orders, 1));
        Screens.tap(orders, 0);
        Activity order = host.next();
        assertEquals(PhoneChargeSuccessActivity.class, order.getClass());
        // The unpaid order's detail is expected to read 充值失败.
        assertTrue(SkinListActivityTest.shows(order, R.id.hint1, "充值失败"));
    }

    @Test
    public void numberThatIsNoMobileNumberCannotBeToppedUp() throws Exception {
        MainActivity main = startHome("13900002502");
        Activity top = host.start(new Intent(main, PhoneChargeActivity.class));
        RecyclerView prices = (RecyclerView) top.findViewById(R.id.recyclerView);
        assertTrue(Screens.rows(prices, 4));
        ((EditText) top.findViewById(R.id.phoneNumEdit)).setText("23900002502");
        // The field is expected to regroup the typed digits 3-4-4.
        assertEquals("239 0000 2502", ((EditText) top.findViewById(R.id.phoneNumEdit)).getText().toString());
        assertTrue(SkinListActivityTest.shows(top, R.id.regularPhoneHint, top.getString(R.string.phone_charge_check)));
        Screens.tap(prices, 0);
        // null means the price tap started no activity.
        assertNull(host.next());
    }

    /**
     * Only attached children are scanned, so a row scrolled out of the list is not found; isShown
     * also requires every ancestor to be visible. Returns null when no row has a shown pay view.
     */
    private static View payButton(RecyclerView home) {
        for (int i = 0; i < home.getChildCount(); i++) {
            View pay = home.getChildAt(i).findViewById(R.id.phone_charge_pay);
            if (pay != null && pay.getVisibility() == View.VISIBLE && pay.isShown()) {
                return pay;
            }
        }
        return null;
    }
}
