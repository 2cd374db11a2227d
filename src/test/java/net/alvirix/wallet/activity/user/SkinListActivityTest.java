/*
 * Covers the skin screens. A message row opens the skin shop, and the free skin is opened from
 * there. That skin is downloaded and applied, after which it shows up in the user's own list. The
 * default skin is then applied again. A separate test opens the buy screen for a paid skin and
 * pays, which ends in an unpaid toast. Each test first resets the theme state through
 * ThemeUtilTest.newProcess, and the shows helper polls a TextView until it shows the expected
 * text.
 */
package net.alvirix.wallet.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import net.alvirix.wallet.AppHost;
import net.alvirix.wallet.JobTest;
import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.MainActivity;
import net.alvirix.wallet.util.skin.SkinManager;
import net.alvirix.wallet.util.skin.SkinResourceUtil;
import net.alvirix.wallet.util.skin.ThemeUtilTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The skin shop from a message; the free skin downloaded and used, then listed as mine, and the default skin
 * used again; a paid one stays unpaid.
 */
public class SkinListActivityTest extends JobTest {

    @Before
    public void newProcess() throws Exception {
        // Runs before every test, so a skin applied by one test cannot change the colours that the
        // next test checks.
        ThemeUtilTest.newProcess();
    }

    @Test
    public void freeSkinIsDownloadedUsedAndListedAsMine() throws Exception {
        MainActivity main = startHome("13900002301");
        Screens.mine(main);
        main.findViewById(R.id.mine_message).performClick();
        Activity messages = host.next();
        RecyclerView list = (RecyclerView) messages.findViewById(R.id.recyclerView);
        // The message list must first fill to five rows; the fourth row (index 3) is the one that
        // leads to the skin shop.
        assertTrue(Screens.rows(list, 5));
        Screens.tap(list, 3);
        Activity shop = host.next();
        assertEquals(SkinListActivity.class, shop.getClass());
        final GridView grid = (GridView) shop.findViewById(R.id.skin_gridview);
        // The shop loads its skins asynchronously, so the test waits for all three to be in the
        // grid adapter.
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getCount() == 3;
            }
        }));

        // A click at position 1 with no view opens that skin's detail screen; it is the free one,
        // since its button offers a download and not a payment.
        grid.performItemClick(null, 1, 1);
        final Activity detail = host.next();
        assertEquals(SkinDetailActivity.class, detail.getClass());
        // The one button moves through three states on successive clicks: download, then use, then
        // in use.
        assertTrue(shows(detail, R.id.skin_use_txt, "下载"));
        detail.findViewById(R.id.skin_detail_use_lay).performClick();
        assertTrue(shows(detail, R.id.skin_use_txt, "使用"));
        detail.findViewById(R.id.skin_detail_use_lay).performClick();
        assertTrue(shows(detail, R.id.skin_use_txt, "使用中"));
        // Once the skin is in use, SkinResourceUtil takes color5 from the skin rather than from
        // the app's resources.
        assertEquals(0xFFF06292, new SkinResourceUtil(detail).getNewColor5());

        detail.finish();
        assertEquals(shop, host.back());
        // The title's right action leads from the shop to the user's own skins.
        shop.findViewById(R.id.title_right).performClick();
        Activity mine = host.next();
        assertEquals(SkinMineActivity.class, mine.getClass());
        final GridView mineGrid = (GridView) mine.findViewById(R.id.skin_gridview);
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two entries are expected: the default skin and the one just downloaded.
                return mineGrid.getAdapter().getCount() == 2;
            }
        }));
        // back to the default skin, which is always there
        View defaultSkin = mineGrid.getAdapter().getView(0, null, mineGrid);
        // The row view is built straight from the adapter and is never attached. Clicking its use
        // button still runs its listener, which drops the skin resource.
        defaultSkin.findViewById(R.id.skin_detail_use_lay).performClick();
        assertNull(SkinManager.getSkinManager(mine).skinResource);
        // Without a skin resource, color5 comes back from the app's own colour resources.
        assertEquals(mine.getResources().getColor(R.color.color5), new SkinResourceUtil(mine).getNewColor5());
    }

    @Test
    public void paidSkinStaysUnpaid() throws Exception {
        MainActivity main = startHome("13900002302");
        // The buy screen is opened directly with a skin id in the "object" extra, and it shows
        // that skin's name.
        Activity buy = host.start(new Intent(main, SkinBuyActivity.class).putExtra("object", 102));
        assertTrue(shows(buy, R.id.skin_name, "星空蓝"));
        buy.findViewById(R.id.alipay).performClick();
        buy.findViewById(R.id.pay_confirm).performClick();
        // The result of the payment arrives later as a toast, so the test polls the latest toast
        // text.
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "未支付".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
    }

    /**
     * Waits until the TextView with the given id shows exactly the given text and returns whether
     * that happened, so each caller asserts the outcome.
     */
    static boolean shows(final Activity activity, final int id, final String text) throws Exception {
        return AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) activity.findViewById(id)).getText().toString());
            }
        });
    }
}
