/*
 * Maintains the shared record table through raw SQL and the other storage classes. Each record row
 * carries a type, a user id, an account id and a second_id that points at a row in another table.
 * Most methods bulk-rewrite record rows: they attach rows keyed by an object id to a numeric uid,
 * fill null account ids with 'default_account', or move rows between accounts or into a group.
 * updateUserId chains these rewrites with creation of a default account, default types and wallet
 * accounts, and each step is guarded by a null, existence or nonzero-uid check. The two
 * random-data methods fill accounts, types, wallet accounts and book entries, then post a bus
 * event and start a record sync.
 */
package net.alvirix.wallet.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.j256.ormlite.dao.RawRowMapper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.db.RecordDao;
import net.alvirix.wallet.net.node.UserNode;
import net.alvirix.wallet.net.sync.SyncClient;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.node.db.RecordNode;
import net.alvirix.wallet.node.db.WalletAccountNode;
import net.alvirix.wallet.node.db.WantPurchaseNode;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.LogUtil;
import net.alvirix.wallet.util.type.ImgColorResArray;

public class RecordStorage {
    private RecordDao recordDao;
    private Context context;

    public RecordStorage(Context context) {
        try {
            this.context = context;
            // If RecordDao throws SQLException the error is only printed, so recordDao stays null
            // and every later call that uses it throws NullPointerException.
            recordDao = new RecordDao(context);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * 查询本地所有的用户id,以逗号连接
     *
     */
    public String queryDBAllUser() {
        try {
            StringBuilder builder = new StringBuilder();
            // Grouping by the user id column yields one row per distinct user id, with all rows
            // whose user id is null grouped into one.
            String sql = "select " + RecordNode.USER_ID + " from record group by " + RecordNode.USER_ID;
            List<String> results = recordDao.getDao().queryRaw(sql, new RawRowMapper<String>() {
                @Override
                public String mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                    return firstColumn(columnNames, resultColumns);
                }

                // Raw rows carry only the one selected column, so index 0 is the user id.
                public String firstColumn(String[] columnNames, String[] resultColumns) throws SQLException {
                    return resultColumns[0];
                }
            }).getResults();
            // Each id gets a trailing comma, so ids 5 and 7 give "5,7," and an empty table gives
            // an empty string.
            for(String str : results){
                builder.append(str).append(",");
            }
            return builder.toString();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Reached only after a SQLException, and callers then get the four-letter text "null", not
        // a null reference.
        return "null";
    }


    /**
     * Runs the steps in a fixed order. It gives rows that match the object id the numeric uid,
     * creates the fallback account, ensures default types, points type 2 rows without an account
     * at 'default_account', then seeds wallet accounts.
     */
    public void updateUserId() {
        UserNode userNode = PeopleNodeManager.getInstance().getUserNode();
        SQLiteDatabase writableDatabase = recordDao.getHelper().getWritableDatabase();
        // Reads the id and object id from the user node, while the later steps read the uid from
        // PeopleNodeManager directly.
        updateXxtUid2Uid(writableDatabase, userNode); //存在objectId时更新uid
        createDefaultBook(context); //生成默认账本
        updateDefaultType(context);
        updateTypeToDefault(recordDao.getHelper().getWritableDatabase());
        WalletAccountStorage walletAccountStorage = new WalletAccountStorage(context);
        walletAccountStorage.createDefaultData(); //默认钱包账户
    }

    /**
     * Creates the 'no_choose_account' account and the initial types together, only for a nonzero
     * uid and only when that account does not yet exist, so the types are seeded once along with
     * it.
     */
    public static void createDefaultBook(Context context) {
        if (PeopleNodeManager.getInstance().getUid() != 0) {
            AccountStorage accountStorage = new AccountStorage(context);
            AccountNode accountNode = accountStorage.queryForAccountId("no_choose_account");
            if (null == accountNode) {
                accountNode = new AccountNode();
                accountNode.setAccount_name(context.getResources().getString(R.string.no_choose_account));
                // This fixed account id is what queryForAccountId looks up above to tell whether
                // the account already exists.
                accountNode.getRecordNode().setAccount_id("no_choose_account");
                accountStorage.create(accountNode);
                AccountTypeStorage typeStorage = new AccountTypeStorage(context);
                typeStorage.createInitType();
            }
        }
    }


    /**
     * Works on a raw SQLiteDatabase handle, keyed by the object id rather than the uid, and does
     * nothing when the object id is empty.
     */
    public static void createDefaultBookDB1(SQLiteDatabase mDatabase) {
        String objectId = PeopleNodeManager.getInstance().getObjectId();
        if (!TextUtils.isEmpty(objectId)) {
            // Type 1 and type 3 rows of this object id that have no account are pointed at
            // 'default_account'; rows that already have an account keep it.
            String sql = "update record set " + RecordNode.ACCOUNT_ID + " = 'default_account' where " + RecordNode.ID + " in (select " + RecordNode.ID + " from record where " + RecordNode.XXT_USER_ID + " = ? and " + RecordNode.TYPE + " in (1,3) and " + RecordNode.ACCOUNT_ID + " is null )";
            LogUtil.d("nnn","sql=" + sql);
            mDatabase.execSQL(sql, new Object[]{objectId});

            ContentValues cv = new ContentValues();
            cv.put(AccountNode.ACCOUNT_NAME, "日常账簿");
            // The new account row's id becomes the second_id of the type 4 record inserted below,
            // which ties that record row to this account row.
            long rowId = mDatabase.insert("account", null, cv);

            ContentValues cv2 = new ContentValues();
            cv2.put(RecordNode.SECOND_ID, rowId);
            cv2.put(RecordNode.TYPE, 4);
            cv2.put(RecordNode.SYNC_STATUS, 0);
            cv2.put(RecordNode.UPDATE_STATUS, 0);
            cv2.put(RecordNode.XXT_USER_ID, objectId);
            cv2.put(RecordNode.YMD_HMS, CalendarUtil.getNowTimeMillis());
            cv2.put(RecordNode.CREATE_TIME, CalendarUtil.getNowTimeMillis());
            cv2.put(RecordNode.ACCOUNT_ID, "default_account");

            mDatabase.insert("record", null, cv2);
        }
    }

    /**
     * Asks AccountTypeStorage to run its default-type update only when no type with system id
     * "e000" exists, so a database that already has it is left as it is.
     */
    public static void updateDefaultType(Context context) {
        AccountTypeStorage typeStorage = new AccountTypeStorage(context);
        AccountTypeNode node = typeStorage.queryForSystemId("e000");
        if (null == node) {
            typeStorage.updateDefaultType();
        }
    }

    /**
     * 把type为2且无账簿的数据的账簿id更新为默认账簿
     */
    public void updateTypeToDefault(SQLiteDatabase db) {
        // Only type 2 rows with a null account id change, and there is no uid filter, so such rows
        // of every user are updated.
        String sql = "update record set " + RecordNode.ACCOUNT_ID + " = 'default_account' where " + RecordNode.TYPE + " = 2 and " + RecordNode.ACCOUNT_ID + " is null";
        db.execSQL(sql);
    }

    /**
     * 更新数据到指定分组下
     */
    public void updateDataToGroup(String accountId, String groupId) {
        long uid = PeopleNodeManager.getInstance().getUid();
        if (uid != 0) {
            //修改groupid并将同步状态置为0
            String sql = "update record set group_id = ? , " + RecordNode.SYNC_STATUS + " = 0 where " + RecordNode.ACCOUNT_ID + " = ? and " + RecordNode.USER_ID + " = " + uid + " and " + RecordNode.SYNC_STATUS + " != 2";
            // The uid is concatenated into the SQL while groupId and accountId are bound. Rows
            // with sync status 2 are excluded and keep their status, and only this user's rows in
            // the given account change.
            SQLiteDatabase writableDatabase = recordDao.getHelper().getWritableDatabase();
            writableDatabase.execSQL(sql, new Object[]{groupId, accountId});
        }
    }


    /**
     * 将一个账簿下的数据移到另一个账簿
     */

    public void updateDefaultAccount(String toAccountId, String fromAccountId) {
        long uid = PeopleNodeManager.getInstance().getUid();

        // Types 4, 3 and 1 always move; moving out of 'temp_account' adds type 2, so that case
        // builds the list "4,3,1,2".
        String typeList = "4,3,1";
        if ("temp_account".equals(fromAccountId)) {
            typeList += "," + 2;
        }
        if (uid != 0) {
            // Only rows with walletAccountInnerBill = 0 move, and nothing happens for uid 0,
            // although the type list is built first either way.
            String sql = "update record set " + RecordNode.ACCOUNT_ID + " = ?" +
                    " where " + RecordNode.ACCOUNT_ID + " = ? and " +RecordNode.USER_ID + " = " + uid + " and " +RecordNode.TYPE + " in ( " + typeList + ") and walletAccountInnerBill = 0";
            SQLiteDatabase writableDatabase = recordDao.getHelper().getWritableDatabase();
            writableDatabase.execSQL(sql, new Object[]{toAccountId, fromAccountId});
        }
    }

    /***
     * 将临时账簿的数据更新至指定账簿
     */
    public void updateTempAccount(String accountId) {
        long uid = PeopleNodeManager.getInstance().getUid();
        if (uid != 0) {
            // Unlike updateDefaultAccount, there is no type or walletAccountInnerBill filter, so
            // every 'temp_account' row of this user moves.
            String sql = "update record set " + RecordNode.ACCOUNT_ID + " = ? where " + RecordNode.ACCOUNT_ID + " = 'temp_account' and " + RecordNode.USER_ID + " = " + uid;
            SQLiteDatabase writableDatabase = recordDao.getHelper().getWritableDatabase();
            writableDatabase.execSQL(sql, new Object[]{accountId});
        }
    }

    /**
     * Rows are matched by object id only where user_id is still null, so rows already owned by a
     * uid are never reassigned. Both a nonzero id and a non-empty object id are required.
     */
    public void updateXxtUid2Uid(SQLiteDatabase mDatabase, UserNode userNode) {
        int uid = userNode.getId();
        String objectId = userNode.getObjectId();
        if (uid != 0 && (!TextUtils.isEmpty(objectId))) {
            String sql = "update record set " + RecordNode.USER_ID + " = " + uid + " where " + RecordNode.ID + " in ( select " + RecordNode.ID + " from record where " + RecordNode.XXT_USER_ID + " = ? and " + RecordNode.USER_ID + " is null )";
            mDatabase.execSQL(sql, new Object[]{objectId});
        }
    }

    /**
     * Generates test data: 2 accounts, 5 types and 5000 book entries spread over the stored
     * accounts, types and wallet accounts, then sends a bus event and starts a record sync.
     */
    public void createRandomData() {
        //生成随机测试数据
        AccountStorage accountStorage = new AccountStorage(context);
        int adLen = ImgColorResArray.getAddBillBookIcon().length;
        for (int i = 0; i < 2; i++) {
            AccountNode accountNode = new AccountNode();
            // The icon index is random in 0 to adLen-1, so it always falls inside the add-book
            // icon array.
            accountNode.setAccount_icon((int) (Math.random() * adLen));
            accountNode.setAccount_name("随机账本" + (int) (((Math.random() * 2000) * Math.random()) + (Math.random() * 100)));
            accountStorage.create(accountNode);
        }

        AccountTypeStorage typeStorage = new AccountTypeStorage(context);
        for (int i = 0; i < 5; i++) {
            AccountTypeNode typeNode = new AccountTypeNode();
            int type = (int) (Math.random() * 2);
            typeNode.setMoneyType(type);
            // Both branches pick an icon in 0 to 49, so the money type does not affect the icon.
            if (type == 0) {
                typeNode.setTypeIcon((int) (Math.random() * 50));
            } else {
                typeNode.setTypeIcon((int) (Math.random() * 50));
            }
            typeNode.setTypeName("随机类别" + (int) ((Math.random() * ((Math.random() * 2000))) + (Math.random() * 100)));
            typeStorage.create(typeNode);
        }

        // Picks from all stored rows, not only the ones just created. These lists must be
        // non-empty, since an empty list makes the get calls below throw and a null wallet list
        // makes size() throw.
        List<AccountNode> accountNodes = accountStorage.queryNotSyncDelete();
        int allaccount = accountNodes.size();

        List<AccountTypeNode> typeNodes = typeStorage.queryAll();
        int alltypes = typeNodes.size();

        WalletAccountStorage walletAccountStorage = new WalletAccountStorage(context);
        List<WalletAccountNode> walletAccountNodes = walletAccountStorage.queryWalletAccount();
        int allwalletAccounts = walletAccountNodes.size();

        List<AccountBookNode> accountBookNodes = new ArrayList<>(5000);
        for (int i = 0; i < 5000; i++) {
            AccountBookNode book = new AccountBookNode();
            int index = (int) (Math.random() * alltypes);
            // The "1" is appended as text, not added. Index 0 gives a product of zero, so entries
            // of the first type carry zero's text followed by 1.
            book.setMoney(ArithUtil.mul(index * 5000, Math.random(), 2) + "1");
            book.setMoney_type(typeNodes.get(index).getMoneyType());
            book.setIdentifier(typeNodes.get(index).getIdentifier());
            // 1000 * 60 * 1000 is 60,000,000 ms, which is 1000 minutes and fits in an int. The
            // time is now minus that span plus a random fraction of it, so every entry falls
            // within the last 1000 minutes.
            book.getRecordNode().setYmd_hms((long) (CalendarUtil.getNowTimeMillis() - 1000 * 60 * 1000 + (1000 * 60 * 1000 * Math.random())));
            int indexa = (int) (Math.random() * allaccount);
            book.getRecordNode().setAccount_id(accountNodes.get(indexa).getRecordNode().getAccount_id());

            int indexw = (int) (Math.random() * allwalletAccounts);
            book.getRecordNode().setWalletAccountUUID(walletAccountNodes.get(indexw).getWalletAccountUUID());
            accountBookNodes.add(book);
        }


        AccountBookStorage accountBookStorage = new AccountBookStorage(context);
        accountBookStorage.create(accountBookNodes);


        // Event 1001 with value 2 is sent before the sync in RECORD mode starts.
        RxBus.getDefault().send(new RxBusEvent(1001, 2));
        SyncClient.getInstance().model(SyncClient.SyncModel.RECORD).startSync();

    }

    /**
     * Generates a larger test-data set: 18 accounts, 10 wallet accounts, 5 types, 50 want-purchase
     * items and 400 book entries, followed by the same bus event and record sync.
     */
    public void createRandomAllData() {
        //生成随机测试数据
        AccountStorage accountStorage = new AccountStorage(context);
        int adLen = ImgColorResArray.getAddBillBookIcon().length;
        for (int i = 0; i < 18; i++) {
            AccountNode accountNode = new AccountNode();
            accountNode.setAccount_icon((int) (Math.random() * adLen));
            accountNode.setAccount_name("随机账本" + (int) (((Math.random() * 2000) * Math.random()) + (Math.random() * 100)));
            // The account type is random in 0 to 8.
            accountNode.setAccount_type((int) (Math.random() * 9));
            accountStorage.create(accountNode);
        }

        WalletAccountStorage walletAccountStorage = new WalletAccountStorage(context);
        for (int i = 0; i < 10; i++) {
            WalletAccountNode walletAccountNode = new WalletAccountNode();
            walletAccountNode.setName("随机账户" + (int) (((Math.random() * 2000) * Math.random()) + (Math.random() * 100)));
            walletAccountNode.setRoles("0");
            // The wallet type is random in 1 to 5 and roles are "0", unlike the role lists of the
            // default accounts.
            walletAccountNode.setWalletAccountType((int) (Math.random() * 5) + 1);
            walletAccountStorage.create(walletAccountNode);
        }


        AccountTypeStorage typeStorage = new AccountTypeStorage(context);
        for (int i = 0; i < 5; i++) {
            AccountTypeNode typeNode = new AccountTypeNode();
            int type = (int) (Math.random() * 2);
            typeNode.setMoneyType(type);
            if (type == 0) {
                typeNode.setTypeIcon((int) (Math.random() * 50));
            } else {
                typeNode.setTypeIcon((int) (Math.random() * 50));
            }
            typeNode.setTypeName("随机类别" + (int) ((Math.random() * ((Math.random() * 2000))) + (Math.random() * 100)));
            typeStorage.create(typeNode);
        }

        List<AccountNode> accountNodes = accountStorage.queryNotSyncDelete();
        int allaccount = accountNodes.size();

        List<AccountTypeNode> typeNodes = typeStorage.queryAll();
        int alltypes = typeNodes.size();

        WalletAccountStorage walletAccountStorage2 = new WalletAccountStorage(context);
        List<WalletAccountNode> walletAccountNodes = walletAccountStorage2.queryWalletAccount();

        int allwalletAccounts = walletAccountNodes.size();

        WantPurchaseStorage wantPurchaseStorage = new WantPurchaseStorage(context);
        // Item types come from the types queried for "no_choose_account" with 0, and this list
        // must be non-empty for the index pick below.
        List<AccountTypeNode> accountTypeNodes = typeStorage.queryAll("no_choose_account", 0);
        for (int i = 0; i < 50; i++) {
            int index = (int) (Math.random() * accountTypeNodes.size());
            WantPurchaseNode want = new WantPurchaseNode();
            want.setTitle("欲购单" + (int) (((Math.random() * 2000) * Math.random()) + (Math.random() * 100)));
            // The amount is a random value from 1 up to but not including 201, passed as text to
            // showMoneyAdd.
            want.setMoney(ArithUtil.showMoneyAdd((Math.random() * 200 + 1) + ""));
            want.setIdentifier(accountTypeNodes.get(index).getIdentifier());
            wantPurchaseStorage.create(want);
        }

        List<AccountBookNode> accountBookNodes = new ArrayList<>(400);
        for (int i = 0; i < 400; i++) {
            AccountBookNode book = new AccountBookNode();
            int index = (int) (Math.random() * alltypes);
            // Uses the same layout as in createRandomData, but with 400 as the multiplier.
            book.setMoney(ArithUtil.mul(index * 400, Math.random(), 2) + "1");
            book.setMoney_type(typeNodes.get(index).getMoneyType());
            book.setIdentifier(typeNodes.get(index).getIdentifier());
            book.getRecordNode().setYmd_hms((long) (CalendarUtil.getNowTimeMillis() - 1000 * 60 * 1000 + (1000 * 60 * 1000 * Math.random())));
            int indexa = (int) (Math.random() * allaccount);
            book.getRecordNode().setAccount_id(accountNodes.get(indexa).getRecordNode().getAccount_id());

            int indexw = (int) (Math.random() * allwalletAccounts);
            book.getRecordNode().setWalletAccountUUID(walletAccountNodes.get(indexw).getWalletAccountUUID());
            accountBookNodes.add(book);
        }


        AccountBookStorage accountBookStorage = new AccountBookStorage(context);
        accountBookStorage.create(accountBookNodes);


        RxBus.getDefault().send(new RxBusEvent(1001, 2));
        SyncClient.getInstance().model(SyncClient.SyncModel.RECORD).startSync();

    }




}
