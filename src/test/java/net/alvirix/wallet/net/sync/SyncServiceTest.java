/*
 * Tests the full sync run by SyncService between the local ORMLite store and the server, for one
 * user on two devices. setUp signs up, then stores a book named 旅行 and a 12.5 bill, and each test
 * calls sync, which runs the service handler on the test thread. The per-user cursors
 * sync_account_usn_ and sync_bill_usn_, read through SPUtils, are compared with the server's
 * update count. newDevice drops the singletons, database and preferences and logs in again, so a
 * second sync must rebuild everything from the server.
 */
package net.alvirix.wallet.net.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.Callable;

import net.alvirix.wallet.db.DBOpenHelper;
import net.alvirix.wallet.net.WalletServer;
import net.alvirix.wallet.net.build.SyncBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.node.sync.SyncPushResult;
import net.alvirix.wallet.net.node.sync.SyncState;
import net.alvirix.wallet.net.oauth.OAuthClient;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.storage.AccountStorage;
import net.alvirix.wallet.storage.AccountTypeStorage;
import net.alvirix.wallet.storage.RecordStorage;
import net.alvirix.wallet.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {
    private static final String PHONE = "13900001111";
    private static final String PASSWORD = "abc123";

    private WalletServer server;
    private Context context;
    private Activity activity;

    /**
     * The first phone: a new user with the defaults RegisterPresenter makes, a book "旅行" and a bill.
     */
    @Before
    public void setUp() throws Exception {
        server = new WalletServer();
        context = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server.signUp(activity, PHONE, PASSWORD);
        // Called once the user is logged in, as newDevice also does after its log-in.
        new RecordStorage(context).updateUserId();
        AccountNode trip = new AccountNode();
        trip.setAccount_name("旅行");
        new AccountStorage(context).create(trip);
        // The bill takes its money type and identifier from the category with system id e001 in
        // the default book.
        AccountTypeNode food = new AccountTypeStorage(context).queryForSystemId("e001", "no_choose_account");
        AccountBookNode lunch = new AccountBookNode();
        lunch.setMoney_type(food.getMoneyType());
        lunch.setIdentifier(food.getIdentifier());
        lunch.setTypeNode(food);
        // Money is a string; assertMoney later compares it as a number.
        lunch.setMoney("12.5");
        lunch.setNote("午饭");
        // queryAll later finds the bill by this account id.
        lunch.getRecordNode().setAccount_id("no_choose_account");
        new AccountBookStorage(context).create(lunch);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void billAndBookPushedFromOneDeviceArePulledIntoAnEmptyStore() throws Exception {
        sync();
        // Read after the push, so the cursors hold the usns the server gave the book and the bill.
        long bookUsn = cursor("sync_account_usn_");
        long billUsn = cursor("sync_bill_usn_");
        // The bill's usn is above the book's, so the book went to the server first.
        assertTrue(billUsn > bookUsn);
        // The bill got the newest usn on the server, the one its update count reports.
        assertEquals(billUsn, updateCount());

        newDevice();
        // A sync into an empty store must pull the book and the bill back.
        sync();

        assertNotNull(new AccountStorage(context).queryForAccountName("旅行"));
        List<AccountBookNode> bills = new AccountBookStorage(context).queryAll("no_choose_account");
        assertEquals(1, bills.size());
        // Compared as BigDecimal, so 12.5 and 12.50 both pass.
        assertMoney("12.5", bills.get(0).getMoney());
        assertEquals("午饭", bills.get(0).getNote());
        // After the pull the new device's cursors end at the same usns as the first device's.
        assertEquals(bookUsn, cursor("sync_account_usn_"));
        assertEquals(billUsn, cursor("sync_bill_usn_"));
    }

    @Test
    public void editAndDeleteTakeNewUsnsAndReachAnEmptyStore() throws Exception {
        sync();
        long billUsn = cursor("sync_bill_usn_");

        AccountBookNode lunch = new AccountBookStorage(context).queryAll("no_choose_account").get(0);
        lunch.setMoney("15");
        // The edit and the delete are local only; the next sync sends them.
        new AccountBookStorage(context).update(lunch);
        AccountStorage accountStorage = new AccountStorage(context);
        accountStorage.delete(accountStorage.queryForAccountName("旅行"));
        sync();

        // Both changes got usns above everything pushed in the first sync.
        assertTrue(cursor("sync_account_usn_") > billUsn);
        // The bill's new usn is again above the book's, the same push order as in the first sync.
        assertTrue(cursor("sync_bill_usn_") > cursor("sync_account_usn_"));
        assertEquals(cursor("sync_bill_usn_"), updateCount());

        newDevice();
        sync();

        // The delete reached the server, so the new device never receives the book.
        assertNull(new AccountStorage(context).queryForAccountName("旅行"));
        List<AccountBookNode> bills = new AccountBookStorage(context).queryAll("no_choose_account");
        assertEquals(1, bills.size());
        // The new device gets the edited amount, not the original 12.5.
        assertMoney("15", bills.get(0).getMoney());
    }

    @Test
    public void fullSyncPullsBooksAfterOneEditedHere() throws Exception {
        sync();
        AccountStorage books = new AccountStorage(context);
        AccountNode trip = books.queryForAccountName("旅行");
        trip.setAccount_name("出差");
        books.update(trip);
        // another phone of the user adds a book meanwhile
        AccountNode home = new AccountNode();
        home.setAccount_name("装修");
        // Pushed directly through HttpClient, so only the server knows this book; the local store
        // can learn of it only from a pull.
        HttpClient.getInstance().syncEnqueue(SyncBuild.syncPushBook(home),
                new BaseResponseHandler<>(context, SyncPushResult.class));

        // the server asks for a full sync
        SPUtils.put(context, "full_sync_before_" + PeopleNodeManager.getInstance().getUid(), -1L);
        // With full_sync_before_ for this uid at -1 this sync is a full one, which must bring in
        // the book only the server has while the local rename is also pending.
        sync();

        assertNotNull(books.queryForAccountName("装修"));
    }

    /**
     * What SyncClient starts: a full sync (model ALL) in SyncService.
     */
    private void sync() {
        Intent intent = new Intent(context, SyncService.class).putExtra("object", 0);
        // onHandleIntent is called directly, so the handler runs on the test thread instead of the
        // service's worker thread.
        Robolectric.buildIntentService(SyncService.class, intent).create().get().onHandleIntent(intent);
    }

    /**
     * The same user on another phone: no data and no settings, then a log-in as LoginPresenter does it.
     */
    private void newDevice() throws Exception {
        // Singletons go first so the database helper is closed before its file is deleted.
        WalletServer.restartApp();
        context.deleteDatabase(DBOpenHelper.DATABASE_NAME);
        // commit writes at once, so nothing the first device stored in share_data is there when
        // the log-in runs.
        context.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().clear().commit();
        new OAuthClient(activity).logIn(PHONE, PASSWORD);
        WalletServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PeopleNodeManager.getInstance().isLogin();
            }
        });
        new RecordStorage(context).updateUserId();
    }

    private long cursor(String key) {
        // Cursors are stored per user, under the key followed by the uid.
        return SPUtils.getLong(context, key + PeopleNodeManager.getInstance().getUid());
    }

    private long updateCount() {
        // Asks the server for its sync state with a blocking call; the update count is what the
        // bill cursor is compared with.
        SyncState state = (SyncState) HttpClient.getInstance().syncEnqueue(SyncBuild.getSyncState(),
                new BaseResponseHandler<>(context, SyncState.class));
        return state.getUpdateCount();
    }

    private static void assertMoney(String expected, String actual) {
        // compareTo ignores scale, unlike BigDecimal.equals, so "15" and "15.00" match; the
        // message shows both strings.
        assertEquals(expected + " != " + actual, 0, new BigDecimal(expected).compareTo(new BigDecimal(actual)));
    }
}
