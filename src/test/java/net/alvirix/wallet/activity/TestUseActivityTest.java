/*
 * Covers the developer screens, which are started directly by intent after a user reaches home.
 * The icon sheet is checked against the cost type icon array. The add-all-data button fills three
 * tables with fixed counts. The release-server choice saves the server selection, logs the user
 * out and leads to the login screen.
 */
package net.alvirix.wallet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import net.alvirix.wallet.JobTest;
import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.sign.LoginActivity;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.storage.AccountStorage;
import net.alvirix.wallet.storage.WantPurchaseStorage;
import net.alvirix.wallet.util.SPUtils;
import net.alvirix.wallet.util.type.ImgColorResArray;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The developer screens: the category icon sheet, random data, and a server switch that logs out. */
public class TestUseActivityTest extends JobTest {

    @Test
    public void randomDataIsAddedAndAServerSwitchLogsOut() throws Exception {
        startHome("13900003301");
        // Nothing in the app opens the developer screens: a developer starts them.
        Activity icons = host.start(new Intent(app(), TestActivity.class));
        // The sheet has one child per cost type icon, so its count equals the array length.
        assertEquals(ImgColorResArray.getCostTypeIcon().length, ((ViewGroup) icons.findViewById(R.id.listview)).getChildCount());

        Activity test = host.start(new Intent(app(), TestUseActivity.class));
        test.findViewById(R.id.wallet_add_all_data).performClick();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // These fixed counts of books, bills and wished purchases are what one tap of the
        // add-all-data button stores for a new user.
        assertEquals(19, new AccountStorage(app()).queryNotSyncDelete().size());
        assertEquals(400, new AccountBookStorage(app()).queryPager(1000, 0).size());
        assertEquals(50, new WantPurchaseStorage(app()).queryNotCompleteNode().size());

        // Choosing the release server saves selection 2, ends the login, finishes this screen and
        // opens the login screen, in that order.
        test.findViewById(R.id.mine_server_release).performClick();
        assertEquals(2, SPUtils.getInt(app(), "server_select"));
        assertFalse(PeopleNodeManager.getInstance().isLogin());
        assertTrue(test.isFinishing());
        assertEquals(LoginActivity.class, host.next().getClass());
    }
}
