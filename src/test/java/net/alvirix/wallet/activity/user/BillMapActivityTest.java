/*
 * Writes bills with places straight into local storage, then checks the bill map and the place
 * search of a new bill. addBill gives each bill the first type from queryNotHideType(0), the
 * current time and "no_choose_account", plus the place and coordinates passed in. The first test
 * expects two bills at one place to share one pin whose details total their money. The second
 * types a query into the place search and expects its single suggestion to be the typed text,
 * handed back as the screen's result.
 */
package net.alvirix.wallet.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import java.util.List;
import java.util.concurrent.Callable;

import net.alvirix.wallet.AppHost;
import net.alvirix.wallet.JobTest;
import net.alvirix.wallet.R;
import net.alvirix.wallet.ShadowAMap;
import net.alvirix.wallet.activity.MainActivity;
import net.alvirix.wallet.activity.account.LbsActivity;
import net.alvirix.wallet.node.GeoNode;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.storage.AccountTypeStorage;
import net.alvirix.wallet.util.CalendarUtil;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;

/**
 * Bills with a place are pinned on the bill map, one pin a place; the place search of a new bill finds none, so
 * the place is the name typed.
 */
public class BillMapActivityTest extends JobTest {

    @Test
    public void billsArePinnedByPlace() throws Exception {
        MainActivity main = startHome("13900002801");
        // Two bills at the same coordinates and one elsewhere: two pins are expected, and the
        // shared pin totals 12 + 30 = 42.
        addBill(main, "12", "咖啡店", 31.2304, 121.4737);
        addBill(main, "30", "咖啡店", 31.2304, 121.4737);
        addBill(main, "8", "面馆", 31.2400, 121.4900);
        // Row 3 of home's list is expected to open the bill map.
        Screens.tap((RecyclerView) main.findViewById(R.id.recyclerView), 3);
        Activity map = host.next();
        assertEquals(BillMapActivity.class, map.getClass());

        AMap aMap = ((MapView) map.findViewById(R.id.mapView)).getMap();
        List<Marker> pins = aMap.getMapScreenMarkers();
        assertEquals(2, pins.size());
        for (Marker pin : pins) {
            // The latitude is matched at 31.23, not the 31.2304 stored, so the test expects the
            // pin to hold the shortened value; only the first place's pin matches it.
            if (pin.getPosition().latitude == 31.23) {
                // ShadowAMap's tap reports whether the pin's tap was handled; the name and money
                // read below come from that tap.
                assertTrue(((ShadowAMap) Shadow.extract(aMap)).tap(pin));
            }
        }
        assertEquals("咖啡店", ((TextView) map.findViewById(R.id.nameTv)).getText().toString());
        // The two bills at that place, 12 + 30, formatted with two decimals.
        assertEquals("42.00", ((TextView) map.findViewById(R.id.moneyTv)).getText().toString());
    }

    @Test
    public void placeSearchOfANewBillFindsNoneAndTakesTheNameTyped() throws Exception {
        MainActivity main = startHome("13900002802");
        main.findViewById(R.id.center).performClick();
        Activity add = host.next();
        add.findViewById(R.id.lbs_tv).performClick();
        final Activity lbs = host.next();
        assertEquals(LbsActivity.class, lbs.getClass());

        lbs.findViewById(R.id.lbs_query).performClick();
        ((EditText) lbs.findViewById(R.id.lbs_edit)).setText("咖啡");
        final RecyclerView tips = (RecyclerView) lbs.findViewById(R.id.query_listview);
        // The suggestion list is polled until it is made visible.
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tips.getVisibility() == View.VISIBLE;
            }
        }));
        // Exactly one suggestion is expected: the typed text itself.
        assertEquals(1, tips.getAdapter().getItemCount());

        Screens.tap(tips, 0);
        // Tapping the suggestion is expected to finish the place screen with RESULT_OK and a
        // GeoNode under "object" named after the query.
        assertTrue(lbs.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lbs).getResultCode());
        assertEquals("咖啡", ((GeoNode) shadowOf(lbs).getResultIntent().getSerializableExtra("object")).getName());
    }

    private static void addBill(Activity activity, String money, String place, double latitude, double longitude) {
        // get(0) on an empty result would end the test with an IndexOutOfBoundsException before
        // any bill is stored.
        AccountTypeNode type = new AccountTypeStorage(activity).queryNotHideType(0).get(0);
        AccountBookNode bill = new AccountBookNode();
        bill.setMoney(money);
        bill.setTypeNode(type);
        bill.setIdentifier(type.getIdentifier());
        bill.getRecordNode().setAccount_id("no_choose_account");
        bill.getRecordNode().setYmd_hms(CalendarUtil.getNowTimeMillis());
        GeoNode geo = new GeoNode(place);
        geo.setLatitude(latitude);
        geo.setLongitude(longitude);
        bill.setGeoNode(geo);
        // The bill is only created in local storage; nothing here waits for it to reach the
        // server.
        new AccountBookStorage(activity).create(bill);
    }
}
