/*
 * Tests the ORMLite-backed storage classes directly on Robolectric's application, with no activity
 * involved. Before each test the static instances of the database helper, the user manager and the
 * session token manager are reset, and user 1001 is logged in. Bills are built against categories
 * of the default book, then counted and totalled over the budget month range. A deleted bill that
 * was already synced is kept hidden until a second delete. The last test writes a version 1
 * database by hand and lets DBOpenHelper upgrade it.
 */
package net.alvirix.wallet.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.DaoManager;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.db.DBOpenHelper;
import net.alvirix.wallet.net.node.UserNode;
import net.alvirix.wallet.net.oauth.SessionTokenManager;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.node.db.WantPurchaseNode;
import net.alvirix.wallet.util.CalendarUtil;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    /**
     * The logged-in user's id; the default book created in each test must carry it, as the first
     * test checks.
     */
    private static final int UID = 1001;
    private Context context;

    @Before
    public void logIn() throws Exception {
        // Reset before use as well as after, so the login below always starts from new instances
        // whatever ran earlier in the same JVM.
        clearSingletons();
        context = RuntimeEnvironment.getApplication();
        FApplication.appContext = context;
        // 与 OAuthClient 登录成功后一样保存凭证和用户
        SessionTokenManager.getSessionTokenManager().setActiveSession("token-" + UID);
        UserNode user = new UserNode();
        user.setId(UID);
        user.setUsername("小粉");
        PeopleNodeManager.getInstance().loginUserNode(user);
    }

    @After
    public void closeDatabase() throws Exception {
        clearSingletons();
    }

    /**
     * 数据库连接和登录用户存在单例里，会带进下一个测试
     */
    private static void clearSingletons() throws Exception {
        // Each class holds its singleton in a static field named instance; reflection sets it to
        // null, and the open database helper is closed first so its connection is released.
        for (Class<?> singleton : new Class<?>[]{DBOpenHelper.class, PeopleNodeManager.class, SessionTokenManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            if (instance.get(null) instanceof DBOpenHelper) {
                ((DBOpenHelper) instance.get(null)).close();
            }
            instance.set(null, null);
        }
        // ORMLite's DaoManager caches DAOs, so the cache is cleared as well; otherwise a DAO tied
        // to the closed helper would be reused.
        DaoManager.clearCache();
    }

    @Test
    public void newUserGetsUnsortedBookWithCategoriesFromResources() throws Exception {
        RecordStorage.createDefaultBook(context);
        // A second call must add nothing: the category count below equals the resource entries
        // exactly only if no duplicates were made.
        RecordStorage.createDefaultBook(context);

        AccountNode book = new AccountStorage(context).queryForAccountId("no_choose_account");
        assertEquals(context.getString(R.string.no_choose_account), book.getAccount_name());
        assertEquals(UID, book.getRecordNode().getUser_id());

        AccountTypeStorage typeStorage = new AccountTypeStorage(context);
        JSONArray pay = new JSONArray(context.getString(R.string.payJson));
        JSONArray income = new JSONArray(context.getString(R.string.incomeJson));
        // The default book gets one category for each entry of the payJson and incomeJson
        // resources, with money type 0 for pay entries and 1 for income entries.
        assertEquals(pay.length() + income.length(), typeStorage.queryAll("no_choose_account").size());
        AccountTypeNode firstPay = typeStorage.queryForSystemId(pay.getJSONObject(0).getString("systemId"), "no_choose_account");
        assertEquals(pay.getJSONObject(0).getString("typeName"), firstPay.getTypeName());
        assertEquals(0, firstPay.getMoneyType());
        AccountTypeNode firstIncome = typeStorage.queryForSystemId(income.getJSONObject(0).getString("systemId"), "no_choose_account");
        assertEquals(income.getJSONObject(0).getString("typeName"), firstIncome.getTypeName());
        assertEquals(1, firstIncome.getMoneyType());
    }

    @Test
    public void billsAreListedAndTotalledByMonthUntilDeleted() {
        RecordStorage.createDefaultBook(context);
        AccountTypeStorage typeStorage = new AccountTypeStorage(context);
        // e001 and i001 are system ids from those resources, looked up in the default book;
        // getSumMoneyTime takes money type 0 or 1 to pick which bills it adds up.
        AccountTypeNode food = typeStorage.queryForSystemId("e001", "no_choose_account");
        AccountTypeNode salary = typeStorage.queryForSystemId("i001", "no_choose_account");
        AccountBookStorage storage = new AccountBookStorage(context);

        // Three bills land in the march range and one in the april range; march spending is 12.5 +
        // 7.25 = 19.75 and march income is 1000.
        AccountBookNode lunch = bill(food, "12.5", 20240301);
        assertTrue(storage.create(lunch));
        storage.create(bill(food, "7.25", 20240331));
        storage.create(bill(salary, "1000", 20240310));
        storage.create(bill(food, "99", 20240401));

        long[] march = budgetMonth(2024, 3);
        assertEquals(3, storage.queryForTime(march[0], march[1]).size());
        assertMoney("19.75", storage.getSumMoneyTime(0, march[0], march[1]));
        assertMoney("1000", storage.getSumMoneyTime(1, march[0], march[1]));

        // A bill never synced leaves the month when deleted: two bills remain and spending drops
        // to 7.25.
        assertTrue(storage.delete(lunch));

        assertEquals(2, storage.queryForTime(march[0], march[1]).size());
        assertMoney("7.25", storage.getSumMoneyTime(0, march[0], march[1]));
        long[] april = budgetMonth(2024, 4);
        // The april bill lies outside the march range and is totalled alone in its own range.
        assertMoney("99", storage.getSumMoneyTime(0, april[0], april[1]));
    }

    @Test
    public void deletedSyncedBillIsHiddenUntilTheServerConfirms() {
        RecordStorage.createDefaultBook(context);
        AccountTypeNode food = new AccountTypeStorage(context).queryForSystemId("e001", "no_choose_account");
        AccountBookStorage storage = new AccountBookStorage(context);
        AccountBookNode dinner = bill(food, "30", 20240308);
        storage.create(dinner);
        // 上传成功后的标记，同 SyncService.pushBills
        dinner.getRecordNode().setObjectId("guid-1");
        dinner.getRecordNode().setSync_status(1);
        dinner.getRecordNode().setUpdate_status(2);
        storage.update(dinner);

        // Once deleted, the synced bill is gone from the month list, which comes back null rather
        // than empty, and from the total, but querySyncAndDelete still returns it for the server
        // delete.
        assertTrue(storage.delete(dinner));

        long[] march = budgetMonth(2024, 3);
        assertNull(storage.queryForTime(march[0], march[1]));
        assertMoney("0", storage.getSumMoneyTime(0, march[0], march[1]));
        List<AccountBookNode> toDelete = storage.querySyncAndDelete();
        assertEquals(1, toDelete.size());
        assertEquals("guid-1", toDelete.get(0).getRecordNode().getObjectId());

        // 服务器删除成功后，同 SyncService.deleteBills
        storage.delete(toDelete.get(0));
        // After the second delete nothing is pending, so the query returns null.
        assertNull(storage.querySyncAndDelete());
    }

    @Test
    public void unfinishedWantsFollowTheirDragOrderApartFromFinishedOnes() {
        RecordStorage.createDefaultBook(context);
        WantPurchaseStorage storage = new WantPurchaseStorage(context);
        // Sort index and complete flag per want: 包 1/0, 鞋 0/0, 相机 2/1.
        storage.create(want("包", 1, 0));
        storage.create(want("鞋", 0, 0));
        storage.create(want("相机", 2, 1));

        // Unfinished wants come back by ascending sort index, so 鞋 (0) comes before 包 (1); the
        // finished want is listed on its own and comes back with category e000, though want() sets
        // none.
        List<WantPurchaseNode> unfinished = storage.queryNotCompleteNode();
        assertEquals(2, unfinished.size());
        assertEquals("鞋", unfinished.get(0).getTitle());
        assertEquals("包", unfinished.get(1).getTitle());
        List<WantPurchaseNode> finished = storage.queryCompleteNode();
        assertEquals(1, finished.size());
        assertEquals("相机", finished.get(0).getTitle());
        assertEquals("e000", finished.get(0).getTypeNode().getSystemId());
    }

    private WantPurchaseNode want(String title, int sortIndex, int complete) {
        WantPurchaseNode node = new WantPurchaseNode();
        node.setTitle(title);
        node.setMoney("100");
        node.setSortIndex(sortIndex);
        node.setComplete(complete);
        return node;
    }

    /**
     * Builds an unsaved bill in the default book, copying money type and identifier from the
     * category; ymd * 1000000L + 120000 turns a yyyyMMdd number into yyyyMMddHHmmss at 12:00:00,
     * and the long factor keeps those 14 digits from overflowing an int.
     */
    private AccountBookNode bill(AccountTypeNode type, String money, int ymd) {
        AccountBookNode node = new AccountBookNode();
        node.setMoney_type(type.getMoneyType());
        node.setIdentifier(type.getIdentifier());
        node.setTypeNode(type);
        node.setMoney(money);
        node.getRecordNode().setAccount_id("no_choose_account");
        node.getRecordNode().setYmd_hms(CalendarUtil.date2TimeMilis(ymd * 1000000L + 120000));
        return node;
    }

    /**
     * 预算月的起止毫秒，同首页的月合计
     */
    private long[] budgetMonth(int year, int month) {
        // getMonthBudgetDay gives the first and last yyyyMMdd of the budget month; the range
        // starts at midnight of the first day and ends 1 ms before midnight of the day after the
        // last day, so the whole last day is included.
        int[] dates = CalendarUtil.getMonthBudgetDay(context, year, month);
        long start = CalendarUtil.date2TimeMilis(dates[0] * 1000000L);
        long end = CalendarUtil.date2TimeMilis(CalendarUtil.getDiffDay(dates[1], 1) * 1000000L) - 1;
        return new long[]{start, end};
    }

    private static void assertMoney(String expected, String actual) {
        // compareTo compares by value, so "19.75" matches "19.750" and "0" matches "0.00"; the
        // message shows both strings.
        assertEquals(expected + " != " + actual, 0, new BigDecimal(expected).compareTo(new BigDecimal(actual)));
    }

    @Test
    public void databaseOfTheFirstVersionIsUpgradedToTheLast() throws Exception {
        // Resets the helper so getDbOpenHelper below builds a new one over the hand-made file.
        clearSingletons();
        context.getDatabasePath(DBOpenHelper.DATABASE_NAME).getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(DBOpenHelper.DATABASE_NAME), null);
        // Four tables, each with only id and type columns, give the file a first-version shape.
        for (String table : new String[]{"record", "account_type", "account_book", "budget"}) {
            old.execSQL("create table " + table + " (id integer primary key, type integer)");
        }
        // Marking the file version 1 makes the helper upgrade it on open; the version read back
        // must then equal DATABASE_VERSION.
        old.setVersion(1);
        old.close();

        SQLiteDatabase upgraded = DBOpenHelper.getDbOpenHelper(context).getWritableDatabase();
        assertEquals(DBOpenHelper.DATABASE_VERSION, upgraded.getVersion());
        // The query fails if statisLbs or label is missing from account_book, so it shows the
        // upgrade added those columns; the cursor is closed at once.
        upgraded.rawQuery("select statisLbs, label from account_book", null).close();
    }
}
