/*
 * Opens the app's SQLite database through OrmLite, creating all nine entity tables on a fresh
 * install and bringing an older schema forward step by step by adding tables and columns. A single
 * process-wide instance is handed out by getDbOpenHelper, and its getDao keeps one Dao per entity
 * class so callers reuse them. onUpgrade carries the version reached so far in a local counter:
 * each block runs only when the counter equals its number and then advances it, so an install at
 * version 1 passes through every block in order. Some steps also seed data through the record and
 * wallet-account storage classes.
 */
package net.alvirix.wallet.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.node.db.BudgetNode;
import net.alvirix.wallet.node.db.EventDayNode;
import net.alvirix.wallet.node.db.IntimateGroupNode;
import net.alvirix.wallet.node.db.RecordNode;
import net.alvirix.wallet.node.db.WalletAccountNode;
import net.alvirix.wallet.node.db.WantPurchaseNode;
import net.alvirix.wallet.storage.RecordStorage;
import net.alvirix.wallet.storage.WalletAccountStorage;
import net.alvirix.wallet.util.LogUtil;

/**
 * 所有表的创建
 */
public class DBOpenHelper extends OrmLiteSqliteOpenHelper {
    public static final String TAG = "DBOpenHelper";
    /**
     * Table names; the ALTER statements in onUpgrade build their SQL from these, so renaming one
     * changes which table the migration touches.
     */
    public static final String RECORD = "record";// 记录
    public static final String TEMP_ACCOUNT = "temp_account";// 临时账户
    public static final String ACCOUNT_TYPE = "account_type";// 账户类型
    public static final String NO_CHOOSE_ACCOUNT = "no_choose_account";// 默认账户类型"未分类"
    public static final String DEFAULT_ACCOUNT = "default_account";// 默认账本
    public static final String ACCOUNT_BOOK = "account_book";// 账本
    public static final String ACCOUNT_BUDGET = "budget";// 预算
    public static final String ACCOUNT = "account";// 户头
    public static final String WALLET_ACCOUNT = "wallet_account";// 钱包账户
    public static final String WANT_PURCHASE = "want_purchase";// 想买什么
    public static final String INTIMATE_GROUP = "intimate_group";// 亲密账户组
    public static final String EVENT_DAY = "event_day";// 事件记账，倒计时

    public static final int TABLE_ACCOUNT = 4;// 户头表 account
    public static final int TABLE_WALLET_ACCOUNT = 5;// 钱包账户表
    public static final int TABLE_WANT_PURCHASE = 6;// 想买什么表
    public static final int TABLE_INTIMATE_GROUP = 7;// 亲密账户组表
    public static final int TABLE_EVENT_DAY = 8;// 倒计时表

    public static final int TABLE_BOOK = 1;// 账本表 account_book
    public static final int TABLE_TYPE = 2;// 账户类型表 account_type
    public static final int TABLE_BUDGET = 3;// 预算表 budget

    /**
     * Changing this file name makes the helper open a different, empty database file, which goes
     * through onCreate rather than onUpgrade.
     */
    public static final String DATABASE_NAME = "pinkaccount_1.0.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file, and a lower stored
     * version triggers onUpgrade; its last block starts at 17, so a new schema step needs both a
     * bump here and a new block there.
     */
    public static final int DATABASE_VERSION = 18; // 升级数据库后 DATABASE_VERSION的版本

    /**
     * getDbOpenHelper passes an application context here; onUpgrade hands it to the storage
     * classes it constructs.
     */
    private Context context;
    // 按类名缓存的Dao
    private Map<String, Dao> daoCache = new HashMap<String, Dao>();

    public DBOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        LogUtil.d(TAG, "DBOpenHelper");
    }

    /**
     * Runs when the database file has no version yet. Each create is skipped for a table that
     * already exists; an exception stops the tables after it and is only printed, so the database
     * is left with the tables made so far.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        LogUtil.d(TAG, "onCreate");
        try {
            TableUtils.createTableIfNotExists(connectionSource, RecordNode.class);
            TableUtils.createTableIfNotExists(connectionSource, AccountTypeNode.class);
            TableUtils.createTableIfNotExists(connectionSource, AccountBookNode.class);
            TableUtils.createTableIfNotExists(connectionSource, BudgetNode.class);
            TableUtils.createTableIfNotExists(connectionSource, AccountNode.class);
            TableUtils.createTableIfNotExists(connectionSource, WalletAccountNode.class);
            TableUtils.createTableIfNotExists(connectionSource, WantPurchaseNode.class);
            TableUtils.createTableIfNotExists(connectionSource, IntimateGroupNode.class);
            TableUtils.createTableIfNotExists(connectionSource, EventDayNode.class);
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * newVersion is only logged, so every block from oldVersion up to 17 runs, whatever the
     * target.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        LogUtil.d(TAG, "oldVersion=" + oldVersion + "----newVersion=" + newVersion);
        // 逐级升级，某一步失败时（部分版本）停止后续升级
        int startVersion = oldVersion;
        // Versions 1 and 2 share one try, and a failure leaves startVersion unchanged, which
        // matches no later block. Example: if step 1's ALTER fails, startVersion stays 1 and the
        // checks for 3 through 17 all fail, ending the upgrade.
        try {
            if (startVersion == 1) {
                TableUtils.createTableIfNotExists(connectionSource, AccountNode.class);
                // SQLite accepts ADD without COLUMN and without a type; existing rows get NULL in
                // the new column unless a DEFAULT is given, as in later steps.
                database.execSQL("ALTER TABLE " + RECORD + " ADD " + RecordNode.ACCOUNT_ID);
                // Works on the database handle being upgraded rather than opening it again through
                // the helper.
                RecordStorage.createDefaultBookDB1(database);
                startVersion = 2;
            }
            if (startVersion == 2) {
                database.execSQL("ALTER TABLE " + RECORD + " ADD " + RecordNode.USER_ID);
                database.execSQL("ALTER TABLE " + RECORD + " ADD " + RecordNode.UPDATE_TIME);
                database.execSQL("ALTER TABLE " + ACCOUNT_TYPE + " ADD " + AccountTypeNode.SYSTEMID);
                startVersion = 3;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(TAG, "SQLException=" + e.getMessage());
        }
        // From here each step has its own try, so the outcome of one step decides whether the next
        // one runs.
        if (startVersion == 3) {
            try {
                database.execSQL("ALTER TABLE " + ACCOUNT + " ADD " +
                        AccountNode.ACCOUNT_TYPE);
                new RecordStorage(context).updateTypeToDefault(database);
                startVersion = 4;
            }catch (Exception e) {
                e.printStackTrace();
                // The catch repeats the update and still advances, so if the column already exists
                // and the ALTER throws, the type reset still happens and the upgrade continues.
                new RecordStorage(context).updateTypeToDefault(database);
                startVersion = 4;
            }
        }
        // Steps 4, 5 and 6 do not advance on failure, so an exception in any of them ends the
        // upgrade at that step and leaves later columns unadded.
        if (startVersion == 4) {
            try {
                database.execSQL("ALTER TABLE " + ACCOUNT_BOOK + " ADD " + "lbs");
                startVersion = 5;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (startVersion == 5) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, WalletAccountNode.class);
                database.execSQL("ALTER TABLE " + RECORD + " ADD walletAccountType");
                database.execSQL("ALTER TABLE " + RECORD + " ADD walletAccountUUID");
                database.execSQL("ALTER TABLE " + RECORD + " ADD walletAccountInnerBill DEFAULT 0");
                database.execSQL("ALTER TABLE " + RECORD + " ADD fromWalletAccountUUID");
                database.execSQL("ALTER TABLE " + RECORD + " ADD toWalletAccountUUID");
                // Only the context is passed, not the database being upgraded; the same call
                // recurs at steps 8, 9, 11 and 13.
                new WalletAccountStorage(context).createDefaultData();
                startVersion = 6;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (startVersion == 6) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, WantPurchaseNode.class);
                startVersion = 7;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // From step 7 on, the catch also advances the counter, so a failing statement skips the
        // rest of its own step but not later steps. Example: at step 8 a failed group_id ALTER
        // skips data_belong_user, the group table and the default data, then step 9 runs.
        if (startVersion == 7) {
            try {
                database.execSQL("ALTER TABLE " + WALLET_ACCOUNT + " ADD sortIndex");
                startVersion = 8;
            } catch (Exception e) {
                e.printStackTrace();
                startVersion = 8;
            }
        }
        if (startVersion == 8) {
            try {
                database.execSQL("ALTER TABLE " + RECORD + " ADD group_id" );
                database.execSQL("ALTER TABLE " + RECORD + " ADD data_belong_user");
                TableUtils.createTableIfNotExists(connectionSource, IntimateGroupNode.class);
                new WalletAccountStorage(context).createDefaultData();
                startVersion = 9;
            } catch (Exception e) {
                e.printStackTrace();
                startVersion = 9;
            }
        }
        if (startVersion == 9) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, EventDayNode.class);
                database.execSQL("ALTER TABLE " + RECORD + " ADD accountBookType DEFAULT 0");
                new WalletAccountStorage(context).createDefaultData();
                startVersion = 10;
            } catch (SQLException e) {
                e.printStackTrace();
                startVersion = 10;
            }
        }
        if (startVersion == 10) {
            try{
                // Existing budget rows get true in the open-budget column; the repeat-type and
                // month-index columns are NULL for them.
                database.execSQL("ALTER TABLE " + ACCOUNT_BUDGET + " ADD " + BudgetNode.OPEN_BUDGET + " DEFAULT true");
                database.execSQL("ALTER TABLE " + ACCOUNT_BUDGET + " ADD " + BudgetNode.REPEAT_TYPE);
                database.execSQL("ALTER TABLE " + ACCOUNT + " ADD " + AccountNode.MONTH_INDEX);
                startVersion = 11;
            } catch (Exception e) {
                e.printStackTrace();
                startVersion = 11;
            }
        }
        if (startVersion == 11) {
            try{
                // fromWhere and eventBillStatus default to 0 for old records, while
                // book_belong_other and data_uuid start as NULL.
                database.execSQL("ALTER TABLE " + RECORD + " ADD fromWhere DEFAULT 0");
                database.execSQL("ALTER TABLE " + RECORD + " ADD eventBillStatus DEFAULT 0");
                database.execSQL("ALTER TABLE " + RECORD + " ADD book_belong_other");
                database.execSQL("ALTER TABLE " + RECORD + " ADD data_uuid");
                new WalletAccountStorage(context).createDefaultData();
                startVersion = 12;
            } catch (Exception e) {
                e.printStackTrace();
                startVersion = 12;
            }
        }
        if (startVersion == 12) {
            try{
                database.execSQL("ALTER TABLE " + WANT_PURCHASE + " ADD identifier");
                startVersion = 13;
            } catch (Exception e) {
                e.printStackTrace();
                startVersion = 13;
            }
        }
        if (startVersion == 13) {
            try{
                database.execSQL("ALTER TABLE " + RECORD + " ADD " + RecordNode.OBJECT_IDS);
                new WalletAccountStorage(context).createDefaultData();
                startVersion = 14;
            } catch (Exception e) {
                e.printStackTrace();
                startVersion = 14;
            }
        }
        if (startVersion == 14) {
            try{
                database.execSQL("ALTER TABLE " + WALLET_ACCOUNT + " ADD includeTotal");
                startVersion = 15;
            } catch (Exception e) {
                e.printStackTrace();
                startVersion = 15;
            }
        }
        if (startVersion == 15) {
            try{
                database.execSQL("ALTER TABLE " + ACCOUNT_BOOK + " ADD label");
                database.execSQL("ALTER TABLE " + ACCOUNT_BOOK + " ADD billType DEFAULT 0");
                startVersion = 16;
            }catch(Exception e){
                e.printStackTrace();
                startVersion = 16;
            }
        }
        if (startVersion == 16) {
            try{
                database.execSQL("ALTER TABLE " + ACCOUNT + " ADD sortIndex");
                startVersion = 17;
            }catch(Exception e){
                e.printStackTrace();
                startVersion = 17;
            }
        }
        // Last step; it does not move the counter, since no block follows.
        if (startVersion == 17) {
            try{
                database.execSQL("ALTER TABLE " + ACCOUNT_BOOK + " ADD statisLbs");
            }catch(Exception e){
                e.printStackTrace();
            }
        }

    }

    // 利用单例模式，保证一个进程中有一个OpenHelper实例
    private static DBOpenHelper instance;

    /**
     * The instance is built only on the first call; later calls return it whatever context they
     * pass. A null context falls back to FApplication.appContext, otherwise the caller's
     * application context is used, so the shared helper does not keep a shorter-lived context.
     */
    public static synchronized DBOpenHelper getDbOpenHelper(Context context) {
        Context appContext = context == null ? FApplication.appContext : context
                .getApplicationContext();
        if (null == instance) {
            synchronized (DBOpenHelper.class) {
                if (null == instance) {
                    instance = new DBOpenHelper(appContext);
                }
            }
        }
        return instance;
    }

    /**
     * 按类名缓存Dao，同一个类只创建一次Dao实例
     */
    @Override
    public synchronized Dao getDao(Class clazz) throws java.sql.SQLException {
        // Looks up by simple class name; on a miss or a cached null it asks OrmLite for the Dao
        // and stores it, so each entity class gets one Dao per helper. The method is synchronized
        // so two threads cannot both miss and create separate Daos for one class.
        Dao dao = null;
        String className = clazz.getSimpleName();
        if (daoCache.containsKey(className)) {
            dao = daoCache.get(className);
        }
        if (dao == null) {
            dao = super.getDao(clazz);
            daoCache.put(className, dao);
        }
        return dao;
    }

    @Override
    public void close() {
        // The cache is not cleared, so a later getDao on this helper returns the Dao objects
        // created before close.
        super.close();
        for (String key : daoCache.keySet()) {
            Dao dao = daoCache.get(key);
        }
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Delegates to SQLiteOpenHelper, which opens the file and runs onCreate or onUpgrade first
        // when the stored version calls for it.
        return super.getWritableDatabase();
    }

}
