/*
 * Builds and runs ORMLite queries over RecordNode rows. Most public queries pick an ordering
 * (newest first, oldest first, or by accountBookType then time) and add a sync-status condition.
 * They then pass the Where to queryList or countWhere, which run it through applyFilters to add
 * the caller's column filters and the current user id before executing. Write methods fill in a
 * default user, timestamps and UUID on create, and adjust update_status on update. SQLExceptions
 * are printed and turned into -1, 0 or null results instead of being thrown.
 */
package net.alvirix.wallet.db;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.db.RecordNode;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.IOLib;

/**
 * @描述：账单表操作类
 */

public class RecordDao {

    /**
     * Marker suffix read by applyFilters. A filter key containing it is treated as an IN over a
     * comma-separated value, and the marker is stripped to get the column name. For example, key
     * "type_where_in" with value "1,3" becomes type IN ("1","3").
     */
    public final static String WHERE_IN = "_where_in";

    private DBOpenHelper dbHelper;

    //数据访问对象
    private Dao<RecordNode, Integer> dao;

    /**
     * Takes the shared helper from DBOpenHelper.getDbOpenHelper and its DAO for RecordNode. A
     * failure to create the DAO propagates to the caller as SQLException.
     */
    public RecordDao(Context context) throws SQLException {
        this.dbHelper = DBOpenHelper.getDbOpenHelper(context);
        this.dao = dbHelper.getDao(RecordNode.class);
    }

    public DBOpenHelper getHelper() {
        return dbHelper;
    }

    public Dao<RecordNode, Integer> getDao() {
        return dao;
    }

    /**
     * Base builder for most queries: rows ordered by YMD_HMS descending, so newest first.
     */
    private QueryBuilder timeDescBuilder() {
        return dao.queryBuilder().orderBy(RecordNode.YMD_HMS, false);
    }

    /**
     * Same as timeDescBuilder but oldest first.
     */
    private QueryBuilder timeAscBuilder() {
        return dao.queryBuilder().orderBy(RecordNode.YMD_HMS, true);
    }

    /**
     * Orders by accountBookType descending, then by YMD_HMS descending within each book type.
     */
    private QueryBuilder bookTypeBuilder() {
        return dao.queryBuilder().orderBy("accountBookType", false).orderBy(RecordNode.YMD_HMS, false);
    }

    /**
     * Starts the WHERE with sync status not equal to 2. Callers append further terms with and().
     */
    private Where whereNotDeleted(QueryBuilder builder) throws SQLException {
        return builder.where().notIn(RecordNode.SYNC_STATUS, 2);
    }

    /**
     * Starts the WHERE with sync status equal to 0.
     */
    private Where whereNotSynced(QueryBuilder builder) throws SQLException {
        return builder.where().in(RecordNode.SYNC_STATUS, 0);
    }

    /**
     * Starts the WHERE with sync status equal to 1.
     */
    private Where whereSynced(QueryBuilder builder) throws SQLException {
        return builder.where().in(RecordNode.SYNC_STATUS, 1);
    }

    /**
     * Requires both sync status 1 and update_status 1, the pair that update() produces for rows
     * with sync status 1.
     */
    private Where whereSyncedAndUpdated(QueryBuilder builder) throws SQLException {
        return builder.where().in(RecordNode.SYNC_STATUS, 1).and().in(RecordNode.UPDATE_STATUS, 1);
    }

    /**
     * Sync status equal to 2, the complement of whereNotDeleted.
     */
    private Where whereDeleted(QueryBuilder builder) throws SQLException {
        return builder.where().in(RecordNode.SYNC_STATUS, 2);
    }

    /**
     * Adds the current user's uid under USER_ID, replacing any value the caller put there. A null
     * map is replaced with a new one; a non-null map is changed in place, so the caller sees the
     * added entry.
     */
    private Map<String, Object> putUserId(Map<String, Object> args) {
        if (args == null) {
            args = new HashMap<>();
        }
        args.put(RecordNode.USER_ID, PeopleNodeManager.getInstance().getUid());
        return args;
    }

    /**
     * Inserts a RecordNode after filling defaults and returns its id, or -1 if the insert throws
     * SQLException. The argument must be a RecordNode, or the cast throws ClassCastException,
     * which is not caught.
     */
    public int create(Object ote) {
        int id = -1;
        try {
            RecordNode f = (RecordNode) ote;
            // Zero counts as unset for the user id and the three timestamps. A record is therefore
            // stamped with the current uid and the current time unless the caller already set
            // them.
            if (f.getUser_id() == 0) {
                f.setUser_id(PeopleNodeManager.getInstance().getUid());
            }
            if (0l == f.getYmd_hms()) {
                f.setYmd_hms(CalendarUtil.getNowTimeMillis());
            }
            if (0l == f.getCreate_time()) {
                f.setCreate_time(CalendarUtil.getNowTimeMillis());
            }
            if (0l == f.getUpdate_time()) {
                f.setUpdate_time(CalendarUtil.getNowTimeMillis());
            }
            // A null or empty data UUID gets a fresh one from IOLib.UUID().
            if (TextUtils.isEmpty(f.getData_uuid())) {
                f.setData_uuid(IOLib.UUID());
            }
            // createIfNotExists inserts only when no row with this id exists; otherwise it returns
            // the stored row, and that row's id is returned here.
            id = dao.createIfNotExists(f).getId();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Deletes the row matching the node's id and returns ORMLite's count of deleted rows, or -1 on
     * SQLException. The row is removed outright; its sync status is not changed.
     */
    public int delete(Object ote) {
        int result = -1;
        try {
            RecordNode f = (RecordNode) ote;
            result = dao.delete(f);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public int update(Object ote) {
        int result = -1;
        try {
            RecordNode f = (RecordNode) ote;
            // update_time is refreshed on every call before writing.
            f.setUpdate_time(CalendarUtil.getNowTimeMillis());
            // Only rows with sync status 1 get their update_status changed: 0 becomes 1, 2 becomes
            // 0, and any other value is kept. For example, a node with sync 1 and update 0 is
            // saved with update 1, which querySyncAndUpdate then selects.
            if (f.getSync_status() == 1) {
                if (f.getUpdate_status() == 0) {
                    f.setUpdate_status(1);
                } else if (f.getUpdate_status() == 2) {
                    f.setUpdate_status(0);
                }
            }
            // Returns the number of rows updated by id, or -1 on SQLException.
            result = dao.update(f);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Counts the current user's rows with sync status other than 2 that match args. Returns 0 when
     * the count fails. The descending order from timeDescBuilder does not affect the count.
     */
    public long countOf(Map<String, Object> args) {
        long total_num = 0;
        try {
            Where<RecordNode, Integer> builder = whereNotDeleted(timeDescBuilder());
            total_num = countWhere(builder, args);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return total_num;
    }

    public List<RecordNode> queryForEqual(Map<String, Object> args) {
        Where<RecordNode, Integer> builder = null;
        try {
            // Unlike the other list queries, this excludes only sync status 9, so rows with status
            // 2 are included.
            builder = dao.queryBuilder().orderBy(RecordNode.YMD_HMS, false).where().notIn(RecordNode.SYNC_STATUS, 9);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return queryList(builder, args);
    }

    public List<RecordNode> queryNotSyncDelete(Map<String, Object> args) {
        List<RecordNode> list = null;
        try {
            // The current user's rows with sync status other than 2, newest first.
            Where<RecordNode, Integer> builder = whereNotDeleted(timeDescBuilder());
            list = queryList(builder, args);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<RecordNode> queryNotSyncDeleteLimit(Map<String, Object> args, long limit, long offset) {
        List<RecordNode> list = null;
        try {
            // limit and offset are set on the builder, so paging applies to the filtered
            // newest-first list. For example, limit 20 with offset 40 gives the 41st to 60th
            // matching rows.
            Where<RecordNode, Integer> builder = whereNotDeleted(timeDescBuilder().limit(limit).offset(offset));
            list = queryList(builder, args);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<RecordNode> queryNotSyncDeleteOrder(Map<String, Object> args) {
        List<RecordNode> list = null;
        try {
            // Same filter as queryNotSyncDelete, but oldest first.
            Where<RecordNode, Integer> builder = whereNotDeleted(timeAscBuilder());
            list = queryList(builder, args);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<RecordNode> queryNotSync(Map<String, Object> args) {
        List<RecordNode> list = null;
        try {
            // Only rows with sync status 0, newest first.
            Where<RecordNode, Integer> builder = whereNotSynced(timeDescBuilder());
            list = queryList(builder, args);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }


    public List<RecordNode> querySync(Map<String, Object> args) {
        List<RecordNode> list = null;
        try {
            // Only rows with sync status 1, newest first.
            Where<RecordNode, Integer> builder = whereSynced(timeDescBuilder());
            list = queryList(builder, args);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<RecordNode> querySyncAndUpdate(Map<String, Object> args) {
        List<RecordNode> list = null;
        try {
            // Only rows with sync status 1 and update_status 1.
            Where<RecordNode, Integer> builder = whereSyncedAndUpdated(timeDescBuilder());
            list = queryList(builder, args);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<RecordNode> querySyncAndDelete(Map<String, Object> args) {
        List<RecordNode> list = null;
        try {
            // Only rows with sync status 2, newest first.
            Where<RecordNode, Integer> builder = whereDeleted(timeDescBuilder());
            list = queryList(builder, args);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Rows in the time range for one wallet account, newest first, always excluding sync status 2.
     */
    public List<RecordNode> queryForTimeWalletAccount(long start_time, long end_time, Map<String, Object> args, String walletAccountUUID) {
        List<RecordNode> list = null;
        try {
            Where<RecordNode, Integer> builder = timeDescBuilder().where();
            // The literal "none" selects rows tied to no account: accountBookType 0,
            // walletAccountInnerBill 0, and walletAccountUUID null or empty.
            if ("none".equals(walletAccountUUID)) {
                // Where.and with several arguments combines the clauses just built on this Where
                // into one AND; the nested or groups the two UUID tests.
                builder.and(
                        builder.notIn(RecordNode.SYNC_STATUS, 2),
                        builder.eq("accountBookType", 0),
                        builder.eq("walletAccountInnerBill", 0),
                        builder.or(
                                builder.isNull("walletAccountUUID"),
                                builder.eq("walletAccountUUID", "")),
                        builder.between(RecordNode.YMD_HMS, start_time, end_time));
            } else {
                // Otherwise a row matches if the UUID appears as its own, from or to account, so a
                // row naming the account on either side is included. No book type test is applied
                // in this branch.
                builder.and(
                        builder.notIn(RecordNode.SYNC_STATUS, 2),
                        builder.or(
                                builder.eq("walletAccountUUID", walletAccountUUID),
                                builder.eq("fromWalletAccountUUID", walletAccountUUID),
                                builder.eq("toWalletAccountUUID", walletAccountUUID)),
                        builder.between(RecordNode.YMD_HMS, start_time, end_time));
            }
            // applyFilters then ANDs the caller's args and the user id onto the combined clause.
            list = queryList(builder, args);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<RecordNode> queryForTime(long start_time, long end_time, Map<String, Object> args) {
        List<RecordNode> list = null;
        try {
            Where<RecordNode, Integer> builder = whereNotDeleted(timeDescBuilder());
            // between is inclusive at both ends, so rows stamped exactly start_time or end_time
            // are included.
            builder.and().between(RecordNode.YMD_HMS, start_time, end_time);
            list = queryList(builder, args);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<RecordNode> queryForTimeOrderByBookType(long start_time, long end_time, Map<String, Object> args) {
        List<RecordNode> list = null;
        try {
            // Same range filter as queryForTime, but grouped by accountBookType before time.
            Where<RecordNode, Integer> builder = whereNotDeleted(bookTypeBuilder());
            builder.and().between(RecordNode.YMD_HMS, start_time, end_time);
            list = queryList(builder, args);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<RecordNode> queryForTimeColumns(long start_time, long end_time, Map<String, Object> args) {
        List<RecordNode> list = null;
        try {
            QueryBuilder<RecordNode, Integer> qb = timeDescBuilder();
            // Only SECOND_ID is selected, so the returned nodes carry just that column from the
            // row; callers must not rely on other fields.
            qb.selectColumns(RecordNode.SECOND_ID);
            Where<RecordNode, Integer> builder = whereNotDeleted(qb);
            builder.and().between(RecordNode.YMD_HMS, start_time, end_time);
            list = queryList(builder, args);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<RecordNode> queryColumns(Map<String, Object> args) {
        List<RecordNode> list = null;
        try {
            QueryBuilder<RecordNode, Integer> qb = timeDescBuilder();
            // Same column-only selection as queryForTimeColumns, without a time range.
            qb.selectColumns(RecordNode.SECOND_ID);
            Where<RecordNode, Integer> builder = whereNotDeleted(qb);
            list = queryList(builder, args);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<RecordNode> queryForWalletAccountColumns(Map<String, Object> args) {
        List<RecordNode> list = null;
        try {
            QueryBuilder<RecordNode, Integer> qb = timeDescBuilder();
            // Same query as queryColumns: SECOND_ID only, status not 2, newest first.
            qb.selectColumns(RecordNode.SECOND_ID);
            Where<RecordNode, Integer> builder = whereNotDeleted(qb);
            list = queryList(builder, args);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<RecordNode> queryForWalletAccountColumns(Map<String, Object> args, long start_time, long end_time) {
        List<RecordNode> list = null;
        try {
            QueryBuilder<RecordNode, Integer> qb = timeDescBuilder();
            // Adds an inclusive YMD_HMS range to the column-only query.
            qb.selectColumns(RecordNode.SECOND_ID);
            Where<RecordNode, Integer> builder = whereNotDeleted(qb);
            builder.and().between(RecordNode.YMD_HMS, start_time, end_time);
            list = queryList(builder, args);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<RecordNode> queryForTimeCount(long start_time, long end_time, Map<String, Object> args) {
        List<RecordNode> list = null;
        try {
            // Loads only YMD_HMS, SECOND_ID, accountBookType and eventBillStatus; other fields of
            // the returned nodes are not filled from the row.
            Where<RecordNode, Integer> builder = whereNotDeleted(timeDescBuilder().selectColumns(
                    RecordNode.YMD_HMS, RecordNode.SECOND_ID, "accountBookType", "eventBillStatus"));
            builder.and().between(RecordNode.YMD_HMS, start_time, end_time);
            list = queryList(builder, args);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Shared runner for list queries: applies args and the user id, then runs the query. Returns
     * null, not an empty list, when it throws, and the list methods above pass that null on.
     */
    private List<RecordNode> queryList(Where<RecordNode, Integer> builder, Map<String, Object> args) {
        List<RecordNode> list = null;
        try {
            list = applyFilters(builder, args).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Counting counterpart of queryList, returning 0 when the count throws.
     */
    private long countWhere(Where<RecordNode, Integer> builder, Map<String, Object> args) {
        long total_num = 0;
        try {
            total_num = applyFilters(builder, args).countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return total_num;
    }

    private Where<RecordNode, Integer> applyFilters(Where<RecordNode, Integer> where, Map<String, Object> args) throws SQLException {
        // The user id is always added, so every query through here is limited to the current user.
        args = putUserId(args);
        // Each entry is ANDed onto the existing where; map order changes only the term order, not
        // which rows match.
        for (Map.Entry<String, Object> entry : args.entrySet()) {
            String key = entry.getKey();
            Object arg = entry.getValue();
            // A null value becomes IS NULL instead of an equality test.
            if (arg == null) {
                where.and().isNull(key);
            } else if (!key.contains(WHERE_IN)) {
                where.and().eq(key, arg);
            } else {
                // The split parts stay strings, so the IN compares text values. A value without
                // commas yields a one-element list.
                String[] objs = arg.toString().split(",");
                List<String> list = new ArrayList<>();
                for (String s : objs) {
                    list.add(s);
                }
                where.and().in(key.replace(WHERE_IN, ""), list);
            }
        }
        return where;
    }

    public List<RecordNode> queryDefaultType(Map<String, Object> args) {
        List<RecordNode> list = null;
        try {
            // Only rows with sync status 9, newest first, then the args and user filter.
            Where<RecordNode, Integer> builder = timeDescBuilder().where().in(RecordNode.SYNC_STATUS, 9);
            list = queryList(builder, args);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * @功能描述 子账户分页查询
     */
    public List<RecordNode> queryChildAccountPager(Map<String, Object> args, long limit, long offset) {
        List<RecordNode> list = null;
        try {
            // Same query as queryNotSyncDeleteLimit: a newest-first page of rows with status other
            // than 2.
            Where<RecordNode, Integer> builder = whereNotDeleted(timeDescBuilder().limit(limit).offset(offset));
            list = queryList(builder, args);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * @功能描述 查询主界面列表的账单数据
     */
    public List<RecordNode> queryHomeLineBill(long limit, long offset) {
        Where<RecordNode, Integer> builder;
        List<RecordNode> nodes = null;
        try {
            // This query does not go through applyFilters, so it sets the user condition itself
            // and takes no caller filters.
            builder = timeDescBuilder().limit(limit).offset(offset).where();
            // The outer and joins two groups. The first is status not 2, the current user and TYPE
            // 1; the second is book type 0, or book type 1 with eventBillStatus 0. For example, a
            // type 1 row with book type 1 and eventBillStatus 1 is left out.
            builder.and(builder.and(
                    builder.notIn(RecordNode.SYNC_STATUS, 2),
                    builder.eq(RecordNode.USER_ID, PeopleNodeManager.getInstance().getUid()),
                    builder.eq(RecordNode.TYPE, 1)
            ), builder.or(
                    builder.eq("accountBookType", 0),
                    builder.and(
                            builder.eq("accountBookType", 1),
                            builder.eq("eventBillStatus", 0)
                    )
            ));
            // nodes stays null if building or running the query throws.
            nodes = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return nodes;
    }

}
