/*
 * Keeps bill entries as pairs of rows: a book row, plus a record row whose second_id holds the
 * book's id. Creation inserts the book first and then the record. Bulk sync and group imports run
 * inside one ORMLite transaction that deletes each local copy before recreating it from the
 * incoming data. Reads either query record rows through a filter map and load each book by
 * second_id in toBookNodes, or run a raw SQL join of bill and type subqueries whose columns
 * queryRawBookNodes maps by position. Many filters include the global FApplication.childAccountId,
 * and the money sums and per-day calendar totals build on the same filters.
 */
package net.alvirix.wallet.storage;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.db.AccountBookDao;
import net.alvirix.wallet.db.BaseDao;
import net.alvirix.wallet.net.node.sync.GroupBillNode;
import net.alvirix.wallet.net.node.sync.GroupDataNode;
import net.alvirix.wallet.net.node.sync.SyncBookNode;
import net.alvirix.wallet.net.node.sync.SyncRecode;
import net.alvirix.wallet.node.Attachments;
import net.alvirix.wallet.node.GeoNode;
import net.alvirix.wallet.node.LabelNode;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.node.db.EventDayNode;
import net.alvirix.wallet.node.db.RecordNode;
import net.alvirix.wallet.node.db.WalletAccountNode;
import net.alvirix.wallet.util.ActivityLib;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.EventDayUtil;
import net.alvirix.wallet.util.FileUtil;
import net.alvirix.wallet.util.IOLib;
import net.alvirix.wallet.util.PinkJSON;
import net.alvirix.wallet.util.type.NodeUtil;
import net.alvirix.wallet.view.calendar2.CalendarDayNode;

public class AccountBookStorage extends BaseStorage<AccountBookNode> {
    /**
     * These constants choose the branch in toBookNodes and fix what its varargs must hold. BY_ID
     * needs nothing. AND_MONEY_TYPE needs an Integer at index 0, and AND_GUID or AND_NOTE a String
     * there. MONEY_TYPE_AND_NOTE needs an Integer then a String, NOTE_AND_TYPES a String then a
     * List of String, and MONEY_TYPE_NOTE_AND_TYPES an Integer, a String and a List.
     * WITH_EVENT_DAY needs an EventDayStorage at 0, and WITH_EVENT_DAY_AND_WALLET adds a
     * WalletAccountStorage at 1. A wrong type throws ClassCastException at the cast.
     */
    private static final int QUERY_BY_ID = 1;
    private static final int QUERY_BY_ID_AND_MONEY_TYPE = 2;
    private static final int QUERY_BY_ID_AND_GUID = 3;
    private static final int QUERY_BY_ID_AND_NOTE = 4;
    private static final int QUERY_BY_ID_MONEY_TYPE_AND_NOTE = 5;
    private static final int QUERY_BY_ID_NOTE_AND_TYPES = 6;
    private static final int QUERY_BY_ID_MONEY_TYPE_NOTE_AND_TYPES = 7;
    private static final int QUERY_WITH_EVENT_DAY = 8;
    private static final int QUERY_WITH_EVENT_DAY_AND_WALLET = 9;
    /**
     * Returned by getBaseDao, so inherited operations that ask for the base DAO act on book rows;
     * create and every per-record lookup in this class also call it directly.
     */
    private AccountBookDao accountBookDao;
    private AccountStorage accountStorage;

    public AccountBookStorage(Context context) {
        super(context, AccountBookNode.class, 1);
        try {
            // If either constructor throws SQLException, the exception is printed and construction
            // still completes, leaving the field that failed, and any assigned after it, null.
            accountBookDao = new AccountBookDao(context);
            accountStorage = new AccountStorage(context);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected BaseDao getBaseDao() {
        return accountBookDao;
    }

    /**
     * Filter for normal bills: record type 1, the child account when one is set, and
     * walletAccountInnerBill and accountBookType both 0, so inner bills and event bills are left
     * out.
     */
    private Map<String, Object> buildDefaultParams() {
        Map<String, Object> map = new HashMap<>();
        map.put(RecordNode.TYPE, 1);
        // An empty childAccountId adds no account key, so records of every account match.
        if (!TextUtils.isEmpty(FApplication.childAccountId)) {
            map.put(RecordNode.ACCOUNT_ID, FApplication.childAccountId);
        }
        //除掉内部账目
        map.put("walletAccountInnerBill", 0);
        //除掉活动账目
        map.put("accountBookType", 0);
        return map;
    }

    /**
     * Same keys as buildDefaultParams minus accountBookType, so event bills with accountBookType 1
     * come back too; the calendar methods use it and then handle those rows themselves.
     */
    private Map<String, Object> buildBookParams() {
        Map<String, Object> map = new HashMap<>();
        map.put(RecordNode.TYPE, 1);
        if (!TextUtils.isEmpty(FApplication.childAccountId)) {
            map.put(RecordNode.ACCOUNT_ID, FApplication.childAccountId);
        }
        //除掉内部账目
        map.put("walletAccountInnerBill", 0);
        return map;
    }

    /**
     * Pins ACCOUNT_ID to the given id whatever FApplication.childAccountId holds, and still
     * excludes inner and event bills.
     */
    private Map<String, Object> buildAccountParams(String walletId) {
        Map<String, Object> map = new HashMap<>();
        map.put(RecordNode.TYPE, 1);
        map.put(RecordNode.ACCOUNT_ID, walletId);
        //除掉内部账目
        map.put("walletAccountInnerBill", 0);
        //除掉活动账目
        map.put("accountBookType", 0);
        return map;
    }

    /**
     * Holds the same keys and values as buildBookParams; only the insertion order differs, which a
     * HashMap does not keep.
     */
    private Map<String, Object> buildChildAccountParams() {
        Map<String, Object> map = new HashMap<>();
        map.put(RecordNode.TYPE, 1);
        //除掉内部账目
        map.put("walletAccountInnerBill", 0);
        if (!TextUtils.isEmpty(FApplication.childAccountId)) {
            map.put(RecordNode.ACCOUNT_ID, FApplication.childAccountId);
        }
        return map;
    }

    /**
     * 按群组查询账目的条件
     */
    private Map<String, Object> buildGroupParams(String groupId) {
        // Only type and group_id are set, so no account, inner-bill or event filter applies. The
        // sync queries pass null for their own rows and an intimate id for shared rows; how a null
        // group_id is matched is left to the record DAO.
        Map<String, Object> map = new HashMap<>();
        map.put(RecordNode.TYPE, 1);
        map.put("group_id", groupId);
        return map;
    }

    /**
     * Selects non-inner event bills (accountBookType 1) whose book_belong_other equals the event
     * uuid; queryForEventDay reads through it.
     */
    private Map<String, Object> buildOtherBelongParams(String eventUuid) {
        Map<String, Object> map = new HashMap<>();
        map.put(RecordNode.TYPE, 1);
        //除掉内部账目
        map.put("walletAccountInnerBill", 0);
        map.put("accountBookType", 1);
        map.put("book_belong_other", eventUuid);
        return map;
    }

    @Override
    public boolean create(AccountBookNode accountBookNode) {
        boolean flag;
        // The GeoNode is stored as JSON text in lbs, or as an empty string when absent;
        // queryRawBookNodes parses a non-empty lbs back into a GeoNode.
        GeoNode geoNode = accountBookNode.getGeoNode();
        if (geoNode == null) {
            accountBookNode.setLbs("");
        } else {
            accountBookNode.setLbs("" + PinkJSON.toJSON(geoNode));
        }
        RecordNode recordNode = accountBookNode.getRecordNode();
        int create_id = accountBookDao.create(accountBookNode);
        if (create_id == -1) {
            return false;
        } else {
            // second_id ties the record to the book: every read in this class looks up the book by
            // record.second_id or joins on record.second_id = book.id.
            recordNode.setSecond_id(create_id);
            //流水类型
            recordNode.setType(1);
            if (TextUtils.isEmpty(recordNode.getAccount_id())) {
                recordNode.setAccount_id(FApplication.childAccountId);
            }
            if (recordNode.getWalletAccountType() != 0) {
                recordNode.setAccount_id("default_account");
            }
            //如果是活动账目，不用存账簿
            if (recordNode.getAccountBookType() == 1) {
                recordNode.setAccount_id(null);
            }
            create_id = recordDao.create(recordNode);
            // When the record's account id ends up as temp_account and its walletAccountType is 0,
            // a fresh uuid goes to RecordStorage.updateTempAccount and is then posted on RxBus
            // with event code 1063. This step runs before the record insert result is checked.
            if ("temp_account".equals(recordNode.getAccount_id())
                    && accountBookNode.getRecordNode().getWalletAccountType() == 0) {
                String uuid = IOLib.UUID();
                RecordStorage recordStorage = new RecordStorage(context);
                recordStorage.updateTempAccount(uuid);
                RxBus.getDefault().send(new RxBusEvent(1063, uuid));
            }
            if (create_id == -1) {
                return false;
            } else {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Applies incoming sync records. Remote status 0 means the bill is written again; any other
     * status only removes the local copy. With updateSelf set and remote status 0, a local copy is
     * kept and the remote version ignored when its sync_status is 2, or when its sync_status and
     * update_status are both 1. Example: updateSelf true, remote status 0 and local sync_status 2
     * set delete_local_mark, so nothing is deleted or created.
     */
    public void createList(final List<AccountNode> accountNodes,
                           final List<AccountTypeNode> typeNodes,
                           final List<WalletAccountNode> walletAccountNodes,
                           final List<SyncRecode> syncRecodes, final boolean updateSelf) {
        try {
            // callInTransaction runs call() inside one transaction on the DAO helper's connection
            // source, committing when it returns and rolling back everything done so far when it
            // throws; a SQLException is then printed and not rethrown.
            TransactionManager.callInTransaction(accountBookDao.helper.getConnectionSource(), new Callable() {
                @Override
                public Object call() throws Exception {
                    return runInTransaction();
                }

                public Void runInTransaction() throws Exception {
                    for (SyncRecode syncRecode : syncRecodes) {
                        SyncBookNode syncBookNode = (SyncBookNode) syncRecode.sync2Model();
                        if (syncBookNode == null) {
                            continue;
                        }
                        boolean delete_local_mark = false;
                        // The local match is looked up by both data_uuid and guid through
                        // queryForSyncRemoveRepeat; a null result means the bill is new here.
                        AccountBookNode local = queryForSyncRemoveRepeat(syncBookNode.getData_uuid(),
                                syncBookNode.getGuid());
                        if (local != null) {
                            if (updateSelf && syncBookNode.getStatus() == 0) {
                                if (local.getRecordNode().getSync_status() == 1
                                        && local.getRecordNode().getUpdate_status() == 1) {
                                    delete_local_mark = true;
                                }
                                if (local.getRecordNode().getSync_status() == 2) {
                                    delete_local_mark = true;
                                }
                            }
                            if (!delete_local_mark) {
                                // sync_status is reset to 0 on the node before delete;
                                // deleteConfirm and the group import do the same before their
                                // deletes.
                                local.getRecordNode().setSync_status(0);
                                delete(local);
                            }
                        }
                        if (syncBookNode.getStatus() == 0 && !delete_local_mark) {
                            // Wallet guids are resolved before branching. The wallet path passes
                            // the whole array to the constructor, while the normal path passes
                            // only guids[0].
                            String[] guids = NodeUtil.getWalletAccountGuids(syncBookNode, walletAccountNodes);
                            // A bill with a nonzero walletAccountType is written under
                            // default_account and needs neither accountNodes nor a type lookup.
                            if (syncBookNode.getWalletAccountType() != 0) {
                                syncBookNode.setAccount_guid("default_account");
                                AccountBookNode accountBookNode = new AccountBookNode(syncBookNode, guids);
                                create(accountBookNode);
                            } else if (accountNodes != null && accountNodes.size() != 0) {
                                String account_id = NodeUtil.getAccountAccountId(accountNodes,
                                        syncBookNode.getAccount_guid());
                                // An account guid that maps to no local account falls back to the
                                // first account in the list.
                                if (TextUtils.isEmpty(account_id)) {
                                    account_id = accountNodes.get(0).getRecordNode().getAccount_id();
                                }
                                //活动账目不属于任何账簿
                                if (syncBookNode.getAccountBookType() == 1) {
                                    account_id = null;
                                    guids = new String[3];
                                }
                                syncBookNode.setAccount_guid(account_id);
                                AccountTypeNode accountTypeNode = null;
                                //只有普通账目有分类
                                if (syncBookNode.getAccountBookType() == 0) {
                                    accountTypeNode = NodeUtil.getTypeNode(account_id,
                                            typeNodes, syncBookNode.getSystem_id(),
                                            syncBookNode.getType_guid(), syncBookNode.getCategory());
                                }
                                String typeIdentifier;
                                if (accountTypeNode != null) {
                                    typeIdentifier = accountTypeNode.getIdentifier();
                                } else {
                                    typeIdentifier = "";
                                }
                                AccountBookNode accountBookNode = new AccountBookNode(syncBookNode, typeIdentifier,
                                        guids[0]);
                                create(accountBookNode);
                            }
                        }
                    }
                    return null;
                }

            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Imports group bills. Every incoming bill first deletes any local row found by its guid,
     * whatever the bill's status; only status 0 bills are then recreated. Wallet bills and bills
     * whose type cannot be resolved are skipped after that delete. accountNodes must hold at least
     * one entry whenever a bill's account is blank, unknown or default_account, because its first
     * entry is the fallback.
     */
    public void createList(final List<GroupDataNode> groupBillNodes,
                           final List<AccountNode> accountNodes,
                           final List<AccountTypeNode> typeNodes,
                           final List<WalletAccountNode> walletAccountNodes) {
        try {
            TransactionManager.callInTransaction(accountBookDao.helper.getConnectionSource(), new Callable() {
                @Override
                public Object call() throws Exception {
                    return runInTransaction();
                }

                public Void runInTransaction() throws Exception {
                    for (GroupDataNode groupDataNode : groupBillNodes) {
                        GroupBillNode groupBillNode = (GroupBillNode) groupDataNode.type2Model();
                        if (groupBillNode == null) {
                            continue;
                        }
                        AccountBookNode local = queryForObjectId(groupBillNode.getGuid());
                        if (local != null) {
                            local.getRecordNode().setSync_status(0);
                            delete(local);
                        }
                        if (groupBillNode.getStatus() == 0) {
                            String account_id = NodeUtil.getAccountAccountId(accountNodes,
                                    groupBillNode.getAccount_guid());
                            // default_account is replaced here as well. Unlike the sync import,
                            // which keeps it for wallet bills, this stores group bills under the
                            // first local account instead.
                            if (TextUtils.isEmpty(account_id) ||
                                    "default_account".equals(account_id)) {
                                account_id = accountNodes.get(0).getRecordNode().getAccount_id();
                            }
                            groupBillNode.setAccount_guid(account_id);

                            String[] guids = NodeUtil.getWalletAccountGuids(groupBillNode, walletAccountNodes);
                            // Group bills with a nonzero walletAccountType are not imported at
                            // all.
                            if (groupBillNode.getWalletAccountType() != 0) {
                                continue;
                            }
                            AccountTypeNode accountTypeNode = NodeUtil.getTypeNode(account_id,
                                    typeNodes, groupBillNode.getSystem_id(),
                                    groupBillNode.getType_guid(), groupBillNode.getCategory());
                            // Without a matching local type the bill is skipped, so a group bill
                            // is never stored with an empty identifier by this method.
                            if (accountTypeNode == null) {
                                continue;
                            }
                            // The first attachment's incoming path is moved to serverPath, its
                            // local path is cleared and updateStatus is set to 1 before the node
                            // is built. The stored attachment therefore carries the incoming path
                            // only as its server path.
                            if (groupBillNode.getFirstAtt() != null) {
                                String path = groupBillNode.getFirstAtt().getPath();
                                groupBillNode.getFirstAtt().setServerPath(path);
                                groupBillNode.getFirstAtt().setPath("");
                                groupBillNode.getFirstAtt().setUpdateStatus(1);
                            }
                            String typeIdentifier = accountTypeNode.getIdentifier();

                            AccountBookNode accountBookNode = new AccountBookNode(groupBillNode,
                                    typeIdentifier,
                                    guids[0]);
                            create(accountBookNode);
                        }
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null list is ignored. Otherwise every node is reset to sync_status 0 and deleted inside
     * one transaction, so either all deletes commit or an exception rolls them all back.
     */
    public void deleteConfirm(final List<AccountBookNode> accountBookNodes) {
        if (accountBookNodes == null) {
            return;
        }
        try {
            TransactionManager.callInTransaction(accountBookDao.helper.getConnectionSource(), new Callable() {
                @Override
                public Object call() throws Exception {
                    return runInTransaction();
                }

                public Void runInTransaction() throws Exception {
                    for (AccountBookNode accountBookNode : accountBookNodes) {
                        accountBookNode.getRecordNode().setSync_status(0);
                        delete(accountBookNode);
                    }
                    return null;
                }

            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Photo files named in photoPaths are removed from disk before the row delete, and they stay
     * removed even if the delete then fails.
     */
    @Override
    public boolean delete(AccountBookNode accountBookNode) {
        FileUtil.deleteFile(accountBookNode.getPhotoPaths());
        return super.delete(accountBookNode);
    }

    /**
     * Re-serializes the GeoNode into lbs the same way create does, so clearing the GeoNode empties
     * lbs rather than keeping the old JSON.
     */
    @Override
    public boolean update(AccountBookNode accountBookNode) {
        GeoNode geoNode = accountBookNode.getGeoNode();
        if (geoNode == null) {
            accountBookNode.setLbs("");
        } else {
            accountBookNode.setLbs("" + PinkJSON.toJSON(geoNode));
        }
        return super.update(accountBookNode);
    }

    /**
     * Reads the record rows of one account, minus inner and event bills, and turns each into its
     * book via second_id; the result is null, not an empty list, when no record matches.
     */
    public List<AccountBookNode> queryAll(String account_id) {
        List<RecordNode> recordNodes = recordDao.queryNotSyncDelete(buildAccountParams(account_id));
        return toBookNodes(recordNodes, QUERY_BY_ID);
    }

    /**
     * Counts record rows with the same filter map queryAll uses; no book rows are read.
     */
    public long countOf(String account_id) {
        return recordDao.countOf(buildAccountParams(account_id));
    }

    /**
     * Home timeline page. The event-day and wallet branch of toBookNodes drops event bills whose
     * event is not found and wallet bills whose accounts are missing or hidden, so a page can hold
     * fewer than pageSize entries.
     */
    public List<AccountBookNode> queryPager(long pager, long pageSize) {
        List<RecordNode> recordNodes = recordDao.queryHomeLineBill(pager, pageSize);
        EventDayStorage eventDayStorage = new EventDayStorage(context);
        WalletAccountStorage walletAccountStorage = new WalletAccountStorage(context);
        return toBookNodes(recordNodes, QUERY_WITH_EVENT_DAY_AND_WALLET, eventDayStorage, walletAccountStorage);
    }

    public List<AccountBookNode> queryPager(String account_id, long pager, long pageSize) {
        List<RecordNode> recordNodes = recordDao.queryChildAccountPager(buildAccountParams(account_id), pager, pageSize);
        return toBookNodes(recordNodes, QUERY_BY_ID);
    }

    public List<AccountBookNode> queryPager(long pager, long pageSize, int belong_user) {
        Map<String, Object> map = buildDefaultParams();
        // When belong_user is the current user, rows owned by that user or by 0 both match through
        // a comma list: uid 42 gives the string 42,0. Any other user is matched exactly.
        if (belong_user == PeopleNodeManager.getInstance().getUid()) {
            map.put("data_belong_user_where_in", belong_user + ",0");
        } else {
            map.put("data_belong_user", belong_user);
        }
        List<RecordNode> recordNodes = recordDao.queryNotSyncDeleteLimit(map, pager, pageSize);
        return toBookNodes(recordNodes, QUERY_BY_ID);
    }

    @Override
    public List<AccountBookNode> queryNotSync() {
        // The sync sets are read with only type 1 and a null group_id; each Intimate variant below
        // runs the same DAO query with the intimate id as group_id.
        List<RecordNode> recordNodes = recordDao.queryNotSync(buildGroupParams(null));
        return toBookNodes(recordNodes, QUERY_BY_ID);
    }

    public List<AccountBookNode> queryNotSyncIntimate(String intimate_id) {
        List<RecordNode> recordNodes = recordDao.queryNotSync(buildGroupParams(intimate_id));
        return toBookNodes(recordNodes, QUERY_BY_ID);
    }

    @Override
    public List<AccountBookNode> querySyncAndUpdate() {
        List<RecordNode> recordNodes = recordDao.querySyncAndUpdate(buildGroupParams(null));
        return toBookNodes(recordNodes, QUERY_BY_ID);
    }

    public List<AccountBookNode> querySyncAndUpdateIntimate(String intimate_id) {
        List<RecordNode> recordNodes = recordDao.querySyncAndUpdate(buildGroupParams(intimate_id));
        return toBookNodes(recordNodes, QUERY_BY_ID);
    }

    @Override
    public List<AccountBookNode> querySyncAndDelete() {
        List<RecordNode> recordNodes = recordDao.querySyncAndDelete(buildGroupParams(null));
        return toBookNodes(recordNodes, QUERY_BY_ID);
    }

    public List<AccountBookNode> querySyncAndDeleteIntimate(String intimate_id) {
        List<RecordNode> recordNodes = recordDao.querySyncAndDelete(buildGroupParams(intimate_id));
        return toBookNodes(recordNodes, QUERY_BY_ID);
    }

    public List<AccountBookNode> queryForTimeForCalendar(long start_time, long end_time) {
        // Keeps event bills through buildBookParams, then QUERY_WITH_EVENT_DAY drops any event
        // bill whose event is no longer stored.
        List<RecordNode> recordNodes = recordDao.queryForTimeOrderByBookType(start_time, end_time, buildBookParams());
        EventDayStorage eventDayStorage = new EventDayStorage(context);
        return toBookNodes(recordNodes, QUERY_WITH_EVENT_DAY, eventDayStorage);
    }

    public List<AccountBookNode> queryForTime(long start_time, long end_time) {
        // Time-range read of normal bills; both bounds go to the record DAO unchanged.
        List<RecordNode> recordNodes = recordDao.queryForTime(start_time, end_time, buildDefaultParams());
        return toBookNodes(recordNodes, QUERY_BY_ID);
    }

    public List<AccountBookNode> queryForTime(long start_time, long end_time, int type) {
        // The money type is not part of the record query; it is passed to each book lookup by id
        // instead.
        List<RecordNode> recordNodes = recordDao.queryForTime(start_time, end_time, buildDefaultParams());
        return toBookNodes(recordNodes, QUERY_BY_ID_AND_MONEY_TYPE, type);
    }

    /**
     * 判断哪些账簿可以显示
     */
    public List<AccountBookNode> queryForTime(long start_time, long end_time, int type, boolean checkAll, List<String> appsNode) {
        // With checkAll set this is just queryForTime(start, end, type). Otherwise the account
        // filter is the child account when one is set, else an IN list built from appsNode: [a, b]
        // builds a,b, and then the trailing comma is dropped to give a,b. appsNode must be
        // non-empty on that path, because the removal starts at length minus one.
        List<AccountBookNode> bookNodes;
        if (checkAll) {
            bookNodes = queryForTime(start_time, end_time, type);
        } else {
            Map<String,Object> search = new HashMap<>();
            search.put(RecordNode.TYPE,1);
            if (!TextUtils.isEmpty(FApplication.childAccountId)) {
                search.put(RecordNode.ACCOUNT_ID, FApplication.childAccountId);
            } else {
                StringBuilder builder=new StringBuilder();
                for (String s : appsNode) {
                    builder.append(s).append(",");
                }
                builder.replace(builder.length() - 1, builder.length(), "");
                search.put(RecordNode.ACCOUNT_ID + "_where_in",builder.toString());
            }
            //除掉内部账目
            search.put("walletAccountInnerBill",0);
            //除掉所有的活动账簿
            search.put("accountBookType",0);
            List<RecordNode> recordNodes = recordDao.queryForTime(start_time, end_time, search);
            bookNodes = toBookNodes(recordNodes, QUERY_BY_ID_AND_MONEY_TYPE, type);
        }
        return bookNodes;
    }

    public List<AccountBookNode> queryForTimeAllBook(long start_time, long end_time) {
        //所有账目，不过滤账簿
        Map<String,Object> search = new HashMap<>();
        search.put(RecordNode.TYPE,1);
        search.put("eventBillStatus",0);
        List<RecordNode> recordNodes = recordDao.queryForTime(start_time, end_time, search);
        return toBookNodes(recordNodes, QUERY_BY_ID);
    }

    public List<AccountBookNode> queryForTimeBook(long firstDay, long lastDay) {
        // Applies the child-account filter and excludes inner bills, but keeps event bills.
        List<RecordNode> recordNodes = recordDao.queryForTime(firstDay, lastDay, buildChildAccountParams());
        return toBookNodes(recordNodes, QUERY_BY_ID);
    }

    public String getSumMoneyTime(int type,long startTime,long endTime) {
        // Sums money times 100 in SQL and divides by 100 to two decimals: 12.5 and 3.75 sum to
        // 1625 and return 16.25. The join keeps the current user's type 1 records whose
        // sync_status is not 2, optionally limited to the child account. It also drops inner and
        // event bills, keeps ymd_hms inclusively between the bounds, and matches the given
        // money_type. A SUM over no rows is NULL, so the method then returns 0, as it does on
        // SQLException.
        int user_id = PeopleNodeManager.getInstance().getUid();
        try {
            StringBuilder rawQueryString = new StringBuilder();
            rawQueryString.append("select sum(account_book.money * 100) from record inner join account_book as account_book ");
            rawQueryString.append("on record.user_id = " + user_id + " and record.type = 1 and record.sync_status != 2 ");
            if (!TextUtils.isEmpty(FApplication.childAccountId)) {
                rawQueryString.append("and record.account_id = '" + FApplication.childAccountId + "' ");
            }
            rawQueryString.append("and record.walletAccountInnerBill = 0 and record.accountBookType = 0 "
                    + "and record.ymd_hms between "+ startTime +" and "+ endTime +" ")
                    .append("and record.second_id = account_book.id and account_book.money_type = " +
                    type);
            GenericRawResults<Object[]> result = recordDao.getDao()
                    .queryRaw(rawQueryString.toString(), new DataType[]{DataType.DOUBLE});
            // An aggregate without GROUP BY yields exactly one row, so there is a first row to
            // read; only its value can be null.
            Object[] values = result.getFirstResult();
            if (values[0] != null) {
                return ArithUtil.div(values[0].toString(), "100", 2);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return "0";
    }

    public String getSumMoney(int type) {
        // Adds each matching record's book money at scale 2, starting from 0.00, so no match
        // returns 0.00 rather than the 0 of the SQL sums. Each record costs one book lookup
        // filtered by the money type.
        List<RecordNode> recordNodes = recordDao.queryColumns(buildDefaultParams());
        String caseStr = "0.00";
        if (!ActivityLib.isEmpty(recordNodes)) {
            for (RecordNode recordNode : recordNodes) {
                AccountBookNode accountBookNode = accountBookDao.queryForIdColumns(recordNode.getSecond_id(), type);
                if (accountBookNode != null) {
                    caseStr = "" + ArithUtil.add(caseStr, accountBookNode.getMoney(), 2);
                }
            }
        }
        return caseStr;
    }

    public String getSumMoneyAccount(String account_id, int type) {
        // Delegates to the DAO; no child-account or inner-bill filter is added here.
        return accountBookDao.getSumMoneyForAccount(account_id, type);
    }

    public List<AccountBookNode> queryForTimeAndNote(long start_time, long end_time, String note) {
        List<RecordNode> recordNodes = recordDao.queryForTime(start_time, end_time, buildDefaultParams());
        // An empty note falls back to plain id lookups, and the extra 0 is ignored by the
        // QUERY_BY_ID branch; otherwise the note is matched during each book lookup.
        if (TextUtils.isEmpty(note)) {
            return toBookNodes(recordNodes, QUERY_BY_ID, 0);
        } else {
            return toBookNodes(recordNodes, QUERY_BY_ID_AND_NOTE, note);
        }
    }

    public List<AccountBookNode> queryForTimeAndNote(int type, long start_time, long end_time, String note) {
        List<RecordNode> recordNodes = recordDao.queryForTime(start_time, end_time, buildDefaultParams());
        // An empty note keeps only the money-type filter; a non-empty note adds the note match to
        // each lookup.
        if (TextUtils.isEmpty(note)) {
            return toBookNodes(recordNodes, QUERY_BY_ID_AND_MONEY_TYPE, type);
        } else {
            return toBookNodes(recordNodes, QUERY_BY_ID_MONEY_TYPE_AND_NOTE, type, note);
        }
    }

    public HashMap<String, Integer> queryTypeCount(String account_id) {
        return accountBookDao.queryTypeCount(account_id);
    }

    public List<AccountBookNode> queryForEventDay(String uuid) {
        // Bills of one event, found through book_belong_other.
        List<RecordNode> recordNodes = recordDao.queryNotSyncDelete(buildOtherBelongParams(uuid));
        return toBookNodes(recordNodes, QUERY_BY_ID);
    }

    public List<AccountBookNode> queryForLbs() {
        // Returns the current user's bills with money_type 0 and a non-empty lbs, excluding inner
        // bills, event bills and sync_status 2. Each bill is paired with its type through the
        // shared identifier. The select lists must keep their order: queryRawBookNodes reads the
        // 23 bill columns as indexes 0 to 22 and the 10 type columns as 23 to 32.
        int user_id = PeopleNodeManager.getInstance().getUid();

        String recordBookSql = "select record.id,record.second_id,record.type,record.sync_status,record.update_status,record.objectId," +
                "record.ymd_hms,record.create_time,record.account_id,record.user_id,record.update_time,record.walletAccountUUID," +
                "record.group_id,record.data_belong_user," +
                "book.id,book.note,book.money_type,book.identifier," +
                "book.attachment,book.lbs,book.money,book.label,book.billType from record inner join account_book as book " +
                "on record.user_id = " + user_id + " and record.type = 1 " +
                "and record.accountBookType = 0 " +
                "and record.walletAccountInnerBill = 0 and record.sync_status != 2 " +
                "and record.second_id = book.id and book.money_type = 0 and book.lbs is not null and book.lbs != ''";
        String recordTypeSql = "select record.id,record.second_id,record.type,record.account_id," +
                "account_type.id,account_type.typeName,account_type.identifier,account_type.moneyType,account_type.typeIcon,account_type.systemId " +
                "from record inner join account_type " +
                "on record.user_id = " + user_id + " and record.type = 2 " +
                "and record.second_id = account_type.id ";

        // The inner join on identifier drops a bill with no matching type row, and repeats a bill
        // once for each type row sharing its identifier.
        String rawQueryString = "select * from ( " + recordBookSql + " ) as bill inner join (" + recordTypeSql + " ) as type " +
                "on bill.identifier = type.identifier";
        return queryRawBookNodes(rawQueryString);
    }

    /**
     * Loads, for each record, the book whose id is the record's second_id, with extra filters
     * chosen by which, and then attaches the record to the book. Null or empty input returns null;
     * input whose lookups all fail returns an empty list. An unknown which leaves every node null,
     * so nothing is added.
     */
    private List<AccountBookNode> toBookNodes(List<RecordNode> recordNodes, int which, Object... objects) {
        List<AccountBookNode> accountBookNodes = null;
        if (!ActivityLib.isEmpty(recordNodes)) {
            accountBookNodes = new ArrayList<>();
            for (RecordNode recordNode : recordNodes) {
                AccountBookNode accountBookNode = null;
                switch (which) {
                    case QUERY_BY_ID:
                        accountBookNode = accountBookDao.queryForId(recordNode.getSecond_id());
                        break;
                    case QUERY_BY_ID_AND_MONEY_TYPE:
                        int money_type = (int) objects[0];
                        accountBookNode = accountBookDao.queryForId(recordNode.getSecond_id(), money_type);
                        break;
                    case QUERY_BY_ID_AND_GUID:
                        String type_guid = (String) objects[0];
                        accountBookNode = accountBookDao.queryForId(recordNode.getSecond_id(), type_guid);
                        break;
                    case QUERY_BY_ID_AND_NOTE:
                        String note = (String) objects[0];
                        accountBookNode = accountBookDao.queryForIdAndNote(recordNode.getSecond_id(), note);
                        break;
                    case QUERY_BY_ID_MONEY_TYPE_AND_NOTE:
                        int money_Type = (int) objects[0];
                        String raw_note = (String) objects[1];
                        accountBookNode = accountBookDao.queryForIdAndNote(recordNode.getSecond_id(),
                                money_Type, raw_note);
                        break;
                    case QUERY_BY_ID_NOTE_AND_TYPES:
                        note = (String) objects[0];
                        List<String> typeNodes = (List<String>) objects[1];
                        accountBookNode = accountBookDao.queryForIdAndNoteType(recordNode.getSecond_id(),
                                note, typeNodes);
                        break;
                    case QUERY_BY_ID_MONEY_TYPE_NOTE_AND_TYPES:
                        money_type = (int) objects[0];
                        note = (String) objects[1];
                        typeNodes = (List<String>) objects[2];
                        accountBookNode = accountBookDao.queryForIdAndNoteType(recordNode.getSecond_id(),
                                money_type, note, typeNodes);
                        break;
                    // An event bill (accountBookType 1) is kept only when its event is found by
                    // book_belong_other; other bills pass through unchanged.
                    case QUERY_WITH_EVENT_DAY:
                        accountBookNode = accountBookDao.queryForId(recordNode.getSecond_id());
                        EventDayStorage eventDayStorage = (EventDayStorage) objects[0];
                        String data_uuid = recordNode.getBook_belong_other();
                        if (accountBookNode != null && recordNode.getAccountBookType() == 1) {
                            EventDayNode eventDayNode = null;
                            eventDayNode = eventDayStorage.queryForDataUUID(data_uuid);
                            accountBookNode.setEventDayNode(eventDayNode);
                            if (eventDayNode == null) {
                                accountBookNode = null;
                            }
                        }
                        break;
                    // Applies the event check first and then the wallet check. The event check may
                    // already have nulled the node, which is why the wallet branch tests it again
                    // before setting accounts.
                    case QUERY_WITH_EVENT_DAY_AND_WALLET:
                        accountBookNode = accountBookDao.queryForId(recordNode.getSecond_id());
                        if (accountBookNode != null) {
                            // 活动账目需要绑定活动
                            if (recordNode.getAccountBookType() == 1
                                    && accountBookNode != null) {
                                EventDayStorage eventDayStorage1 = (EventDayStorage) objects[0];
                                EventDayNode eventDayNode = eventDayStorage1.queryForDataUUID(recordNode.getBook_belong_other());
                                accountBookNode.setEventDayNode(eventDayNode);
                                if (eventDayNode == null) {
                                    accountBookNode = null;
                                }
                            }
                            // 子账簿流水还是需要绑定钱包账户
                            if (recordNode.getWalletAccountType() != 0) {
                                WalletAccountStorage walletAccountStorage = (WalletAccountStorage) objects[1];
                                switch (recordNode.getWalletAccountType()) {
                                    case 1:
                                        WalletAccountNode inWalletAccountNode = null;
                                        inWalletAccountNode = walletAccountStorage.queryAccountForUUID(recordNode.getWalletAccountUUID());
                                        //如果钱包账户为空或者已被逻辑删除，就不显示
                                        if (inWalletAccountNode != null && inWalletAccountNode.getHidden() != 1) {
                                            if (accountBookNode != null) {
                                                accountBookNode.setBelongWalletAccountNode(inWalletAccountNode);
                                            }
                                        } else {
                                            accountBookNode = null;
                                        }
                                        break;
                                    case 4:
                                        //如果转出或者转入账户为空或者被逻辑删除，就不显示
                                        WalletAccountNode fromAccountNode = walletAccountStorage.queryAccountForUUID(recordNode.getFromWalletAccountUUID());
                                        WalletAccountNode toAccountNode = walletAccountStorage.queryAccountForUUID(recordNode.getToWalletAccountUUID());
                                        if (fromAccountNode == null || toAccountNode == null
                                                || (fromAccountNode.getHidden() == 1
                                                && toAccountNode.getHidden() == 1)) {
                                            accountBookNode = null;
                                        } else {
                                            if (accountBookNode != null) {
                                                accountBookNode.setFromWalletAccountNode(fromAccountNode);
                                                accountBookNode.setToWalletAccountNode(toAccountNode);
                                            }
                                        }
                                        break;
                                }
                            }
                        }
                        break;
                }
                // Only surviving nodes get their record attached and added, so the result can be
                // shorter than recordNodes.
                if (accountBookNode != null) {
                    accountBookNode.setRecordNode(recordNode);
                    accountBookNodes.add(accountBookNode);
                }
            }
        }
        return accountBookNodes;
    }

    /**
     * 按天汇总时间段内的收支和活动账目，供日历显示
     */
    public SparseArray<CalendarDayNode> selectByDateCount(long startTime, long endTime) {
        // Returns null only when the record query returns null. Each day key comes from
        // CalendarUtil.timeMilis2Ymd of the record's ymd_hms. Normal bills add money to fout when
        // money_type is 0 and to fin otherwise, and set type 1 or 2; a day holding both becomes 3.
        // Event bills add no money and set only eventBillStatus: 2 for status 2, else 1, and a 1
        // is never overwritten.
        SparseArray<CalendarDayNode> calendarNodeHashMap = null;
        List<RecordNode> recordNodes = recordDao.queryForTimeCount(startTime, endTime, buildBookParams());
        if (recordNodes != null) {
            List<AccountBookNode> accountBookNodes = new ArrayList<>();
            for (RecordNode recordNode : recordNodes) {
                // Books that fail to load are left out of the day totals.
                AccountBookNode accountBookNode = accountBookDao.queryForId(recordNode.getSecond_id(), false);
                if (accountBookNode != null) {
                    accountBookNode.setRecordNode(recordNode);
                    accountBookNodes.add(accountBookNode);
                }
            }
            //加上时间范围内活动的未来账目
            List<AccountBookNode> eventDayBooks = EventDayUtil.getEventDayFutureBill(context,
                    startTime, endTime);
            if (eventDayBooks != null) {
                accountBookNodes.addAll(eventDayBooks);
            }
            calendarNodeHashMap = new SparseArray<>();
            for (AccountBookNode accountBookNode : accountBookNodes) {
                int date_ymd = CalendarUtil.timeMilis2Ymd(accountBookNode.getRecordNode().getYmd_hms());
                CalendarDayNode calendarNode = calendarNodeHashMap.get(date_ymd);
                int type;
                //通过迭代来得到这一天的类型
                if (accountBookNode.getMoney_type() == 0) {
                    type = 1;
                } else {
                    type = 2;
                }
                int eventBillStatus = 0;
                if (accountBookNode.getRecordNode().getAccountBookType() == 1) {
                    if (accountBookNode.getRecordNode().getEventBillStatus() == 2) {
                        eventBillStatus = 2;
                    } else {
                        eventBillStatus = 1;
                    }
                }
                // For an existing day, an event bill only updates eventBillStatus and skips the
                // money update. Example: a day holding an expense of 10 and then an income of 5
                // goes to type 1 and then 3, with fout 10 and fin 5 after showMoneyAdd formatting.
                if (calendarNode != null) {
                    if (eventBillStatus != 0) {
                        if (calendarNode.eventBillStatus != 1) {
                            calendarNode.eventBillStatus = eventBillStatus;
                        }
                        continue;
                    }
                    int old_type = calendarNode.type;
                    if (accountBookNode.getMoney_type() == 0) {
                        calendarNode.fout = ArithUtil.showMoneyAdd(ArithUtil.add(calendarNode.fout, accountBookNode.getMoney(), 2) + "");
                    } else {
                        calendarNode.fin = ArithUtil.showMoneyAdd(ArithUtil.add(calendarNode.fin, accountBookNode.getMoney(), 2) + "");
                    }
                    // Type 3 is final; an old type of 0 takes the new type, and a differing
                    // nonzero type turns into 3.
                    if (old_type != 3) {
                        if (old_type == 0) {
                            calendarNode.type = type;
                        } else if (old_type != type) {
                            calendarNode.type = 3;
                        }
                    }
                } else {
                    // A new day created by an event bill gets only eventBillStatus; its type and
                    // sums keep the initial values of CalendarDayNode until a normal bill arrives.
                    calendarNode = new CalendarDayNode();
                    if (eventBillStatus != 0) {
                        if (calendarNode.eventBillStatus != 1) {
                            calendarNode.eventBillStatus = eventBillStatus;
                        }
                    } else {
                        calendarNode.type = type;
                        if (accountBookNode.getMoney_type() == 0) {
                            calendarNode.fout = ArithUtil.showMoneyAdd(ArithUtil.add(calendarNode.fout,
                                    accountBookNode.getMoney(), 2) + "");
                        } else {
                            calendarNode.fin = ArithUtil.showMoneyAdd(ArithUtil.add(calendarNode.fin,
                                    accountBookNode.getMoney(), 2) + "");
                        }
                    }
                    calendarNodeHashMap.put(date_ymd, calendarNode);
                }
            }
        }
        return calendarNodeHashMap;
    }

    public String getSumMoneyWalletAccount(int money_type, String account_uuid) {
        // Cent-based sum as in getSumMoneyTime, but filtered only by walletAccountUUID,
        // money_type, user, sync_status and accountBookType, with no time, child-account or
        // walletAccountInnerBill condition. No rows or a SQLException return 0.
        int user_id = PeopleNodeManager.getInstance().getUid();
        try {
            StringBuilder rawQueryString = new StringBuilder();
            rawQueryString.append("select sum(account_book.money * 100) from record inner join account_book ");
            rawQueryString.append("on record.user_id = " + user_id + " and record.type = 1 and record.sync_status != 2 ");
            rawQueryString.append("and record.accountBookType = 0 ").append("and record.walletAccountUUID = '"
                    + account_uuid + "' ").append("and record.second_id = account_book.id and account_book.money_type = " + money_type);
            GenericRawResults<Object[]> result = recordDao.getDao()
                    .queryRaw(rawQueryString.toString(), new DataType[]{DataType.DOUBLE});
            Object[] values = result.getFirstResult();
            if (values[0] != null) {
                return ArithUtil.div(values[0].toString(), "100", 2);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return "0";
    }

    public String getSumMoneyWalletAccount(String tableName, String uuidName) {
        // Adds tableName mapped to uuidName to the map from getTableType, then sums the money of
        // each matching record's book at scale 2 with no money_type filter; no match returns 0.00.
        Map<String, Object> tableType = getTableType();
        tableType.put(tableName, uuidName);
        List<RecordNode> recordNodes = recordDao.queryForWalletAccountColumns(tableType);
        String caseStr = "0.00";
        if (!ActivityLib.isEmpty(recordNodes)) {
            for (RecordNode recordNode : recordNodes) {
                AccountBookNode accountBookNode = accountBookDao.queryForId(recordNode.getSecond_id());
                if (accountBookNode != null) {
                    caseStr = "" + ArithUtil.add(caseStr, accountBookNode.getMoney(), 2);
                }
            }
        }
        return caseStr;
    }

    public List<AccountBookNode> queryForWalletAccount(long firstDay, long lastDay, String uuidName) {
        // Passes the table map and uuidName to the record DAO's time-bounded wallet query, then
        // loads the books by id.
        Map<String, Object> tableType = getTableType();
        List<RecordNode> recordNodes = recordDao.queryForTimeWalletAccount(firstDay, lastDay, tableType, uuidName);
        return toBookNodes(recordNodes, QUERY_BY_ID);
    }

    /**
     * 按分类名称和图标查询时间段内的账目
     */
    public List<AccountBookNode> queryForTime(long firstDay, long lastDay, int money_type, int icon,
                                              String note) {
        // The note argument is compared with the type's typeName, not with the bill note, together
        // with typeIcon; money_type filters both the bill and the type subqueries. Quotes in it
        // are doubled by escapeSqlValue, so it's becomes 'it''s', and a null note is written as
        // the text null.
        int user_id = PeopleNodeManager.getInstance().getUid();
        String recordBookSql = "select record.id,record.second_id,record.type,record.sync_status,record.update_status,record.objectId," +
                "record.ymd_hms,record.create_time,record.account_id,record.user_id,record.update_time,record.walletAccountUUID," +
                "record.group_id,record.data_belong_user," +
                "book.id,book.note,book.money_type,book.identifier," +
                "book.attachment,book.lbs,book.money,book.label,book.billType from record inner join account_book as book " +
                "on record.user_id = " + user_id + " and record.type = 1 " +
                "and record.second_id = book.id and book.money_type = " + money_type + " " +
                "and record.accountBookType = 0 " +
                "and record.walletAccountInnerBill = 0 " +
                "and record.ymd_hms between " + firstDay + " and " + lastDay;
        if (!TextUtils.isEmpty(FApplication.childAccountId)) {
            recordBookSql += " and record.account_id = '" + FApplication.childAccountId + "'";
        }
        recordBookSql += " order by record.ymd_hms desc";
        String recordTypeSql = "select record.id,record.second_id,record.type,record.account_id," +
                "account_type.id,account_type.typeName,account_type.identifier,account_type.moneyType,account_type.typeIcon,account_type.systemId " +
                "from record inner join account_type " +
                "on record.user_id = " + user_id + " and record.type = 2 " +
                "and record.second_id = account_type.id and account_type.moneyType = " + money_type;
        String rawQueryString = "select * from ( " + recordBookSql + " ) as bill inner join (" + recordTypeSql + " ) as type " +
                "on bill.identifier = type.identifier and type.typeIcon = " + icon + " and type.typeName = '" + escapeSqlValue(note) + "'";
        return queryRawBookNodes(rawQueryString);
    }

    /**
     * Like queryForLbs but bounded by time. It filters by the child account when one is set,
     * otherwise by an IN list of the given accounts: accounts a and b give in ( 'a','b' ), and a
     * null or empty list adds no account filter. A non-empty note adds LIKE '%note%' on book.note.
     * The type side keeps only rows matching one of inTypeNodes on moneyType, typeIcon and
     * typeName, joined by OR.
     */
    public List<AccountBookNode> queryForTimeAndNoteType(long firstTime, long lastTime,
                                                         List<AccountTypeNode> inTypeNodes, String note, List<AccountNode> accountNodes) {
        int user_id = PeopleNodeManager.getInstance().getUid();

        String recordBookSql = "select record.id,record.second_id,record.type,record.sync_status,record.update_status,record.objectId," +
                "record.ymd_hms,record.create_time,record.account_id,record.user_id,record.update_time,record.walletAccountUUID," +
                "record.group_id,record.data_belong_user," +
                "book.id,book.note,book.money_type,book.identifier," +
                "book.attachment,book.lbs,book.money,book.label,book.billType from record inner join account_book as book " +
                "on record.user_id = " + user_id + " and record.type = 1 " +
                "and record.second_id = book.id and record.accountBookType = 0 " +
                "and record.walletAccountInnerBill = 0 " +
                "and record.ymd_hms between " + firstTime + " and " + lastTime;


        if (!TextUtils.isEmpty(FApplication.childAccountId)) {
            recordBookSql += " and record.account_id = '" + FApplication.childAccountId + "'";
        } else if (accountNodes != null && accountNodes.size() != 0) {
            StringBuilder accountSqlStr = new StringBuilder();
            int size = accountNodes.size();
            for (int i = 0; i < size; i++) {
                AccountNode accountNode = accountNodes.get(i);
                accountSqlStr.append("'").append(accountNode.getRecordNode().getAccount_id()).append("'");
                accountSqlStr.append(i == size - 1 ? "" : ",");
            }
            recordBookSql += " and record.account_id in ( " + accountSqlStr.toString() + " )";
        }

        if (!TextUtils.isEmpty(note)) {
            recordBookSql += " and book.note like '%" + escapeSqlValue(note) + "%'";
        }

        String recordTypeSql = "select record.id,record.second_id,record.type,record.account_id," +
                "account_type.id,account_type.typeName,account_type.identifier,account_type.moneyType,account_type.typeIcon,account_type.systemId " +
                "from record inner join account_type " +
                "on record.user_id = " + user_id + " and record.type = 2 " +
                "and record.second_id = account_type.id ";
        // inTypeNodes must be non-empty: an empty list leaves the text and ( ), which the database
        // rejects, and queryRawBookNodes then returns null.
        StringBuilder typeSqlStr = new StringBuilder().append(" and (");
        int size = inTypeNodes.size();
        for (int i = 0; i < size; i++) {
            AccountTypeNode accountTypeNode = inTypeNodes.get(i);
            typeSqlStr.append(" (account_type.moneyType = " + accountTypeNode.getMoneyType() +
                    " and account_type.typeIcon = " + accountTypeNode.getTypeIcon() +
                    " and account_type.typeName = '" + escapeSqlValue(accountTypeNode.getTypeName()) + "')");
            if (i != size - 1) {
                typeSqlStr.append(" or ");
            }
        }
        typeSqlStr.append(" )");
        recordTypeSql += typeSqlStr.toString();
        String rawQueryString = "select * from ( " + recordBookSql + " ) as bill inner join (" + recordTypeSql + " ) as type " +
                "on bill.identifier = type.identifier";
        return queryRawBookNodes(rawQueryString);
    }

    /**
     * Same filters as the list version but with no type restriction. moneyType 2 adds no
     * money_type condition; any other value requires book.money_type to equal it.
     */
    public List<AccountBookNode> queryForTimeAndNoteType(long firstTime, long lastTime,
                                                         int moneyType, String note, List<AccountNode> accountNodes) {
        int user_id = PeopleNodeManager.getInstance().getUid();

        String recordBookSql = "select record.id,record.second_id,record.type,record.sync_status,record.update_status,record.objectId," +
                "record.ymd_hms,record.create_time,record.account_id,record.user_id,record.update_time,record.walletAccountUUID," +
                "record.group_id,record.data_belong_user," +
                "book.id,book.note,book.money_type,book.identifier," +
                "book.attachment,book.lbs,book.money,book.label,book.billType from record inner join account_book as book " +
                "on record.user_id = " + user_id + " and record.type = 1 " +
                "and record.second_id = book.id and record.accountBookType = 0 " +
                "and record.walletAccountInnerBill = 0 " +
                "and record.ymd_hms between " + firstTime + " and " + lastTime;


        if (!TextUtils.isEmpty(FApplication.childAccountId)) {
            recordBookSql += " and record.account_id = '" + FApplication.childAccountId + "'";
        } else if (accountNodes != null && accountNodes.size() != 0) {
            StringBuilder accountSqlStr = new StringBuilder();
            int size = accountNodes.size();
            for (int i = 0; i < size; i++) {
                AccountNode accountNode = accountNodes.get(i);
                accountSqlStr.append("'").append(accountNode.getRecordNode().getAccount_id()).append("'");
                accountSqlStr.append(i == size - 1 ? "" : ",");
            }
            recordBookSql += " and record.account_id in ( " + accountSqlStr.toString() + " )";
        }
        if (moneyType != 2) {
            recordBookSql += " and book.money_type = " + moneyType;
        }
        if (!TextUtils.isEmpty(note)) {
            recordBookSql += " and book.note like '%" + escapeSqlValue(note) + "%'";
        }

        String recordTypeSql = "select record.id,record.second_id,record.type,record.account_id," +
                "account_type.id,account_type.typeName,account_type.identifier,account_type.moneyType,account_type.typeIcon,account_type.systemId " +
                "from record inner join account_type " +
                "on record.user_id = " + user_id + " and record.type = 2 " +
                "and record.second_id = account_type.id ";
        String rawQueryString = "select * from ( " + recordBookSql + " ) as bill inner join (" + recordTypeSql + " ) as type " +
                "on bill.identifier = type.identifier";
        return queryRawBookNodes(rawQueryString);
    }

    // 转义单引号，使用户输入只能作为 SQL 字符串字面量
    private static String escapeSqlValue(String value) {
        // A null value passes through unchanged, so a caller that concatenates it writes the text
        // null between the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Maps each raw row by position. Indexes 0 to 13 fill the bill's record, 14 to 22 the book, 23
     * to 26 the type's record and 27 to 32 the type, so every caller must select exactly these
     * columns in this order. Returns an empty list when no row matches and null when the query
     * throws SQLException.
     */
    private List<AccountBookNode> queryRawBookNodes(String rawQueryString) {
        List<AccountBookNode> accountBookNodes = null;
        try {
            final int user_id = PeopleNodeManager.getInstance().getUid();
            accountBookNodes = new ArrayList<>();
            GenericRawResults<AccountBookNode> result = recordDao.getDao().queryRaw(rawQueryString, new RawRowMapper<AccountBookNode>() {
                @Override
                public AccountBookNode mapRow(String[] columnNames, String[] values) throws SQLException {
                    //record的字段
                    RecordNode recordNode = new RecordNode();
                    recordNode.setId(Integer.valueOf(values[0]));
                    recordNode.setSecond_id(Integer.valueOf(values[1]));
                    recordNode.setType(Integer.valueOf(values[2]));
                    recordNode.setSync_status(Integer.valueOf(values[3]));
                    recordNode.setUpdate_status(Integer.valueOf(values[4]));
                    recordNode.setObjectId(values[5]);
                    recordNode.setYmd_hms(Long.valueOf(values[6]));
                    recordNode.setCreate_time(Long.valueOf(values[7]));
                    recordNode.setAccount_id(values[8]);
                    recordNode.setUser_id(Integer.valueOf(values[9]));
                    recordNode.setUpdate_time(Long.valueOf(values[10]));
                    //钱包账户uuid
                    recordNode.setWalletAccountUUID(values[11]);
                    recordNode.setGroup_id(values[12]);
                    // data_belong_user may be empty, and then the record's field is left unset;
                    // billType below is guarded the same way, while the other numeric columns are
                    // parsed directly.
                    if(!TextUtils.isEmpty(values[13])){
                        //创建者id
                        recordNode.setData_belong_user(Integer.valueOf(values[13]));
                    }
                    //账目node

                    AccountBookNode accountBookNode = new AccountBookNode();
                    accountBookNode.setId(Integer.valueOf(values[14]));
                    accountBookNode.setNote(values[15]);
                    accountBookNode.setMoney_type(Integer.valueOf(values[16]));
                    accountBookNode.setIdentifier(values[17]);
                    accountBookNode.setAttachment(values[18]);
                    accountBookNode.setLbs(values[19]);
                    accountBookNode.setMoney(values[20]);
                    accountBookNode.setLabel(values[21]);
                    //账目类型
                    if(!TextUtils.isEmpty(values[22])){
                        accountBookNode.setBillType(Integer.valueOf(values[22]));
                    }
                    accountBookNode.setRecordNode(recordNode);
                    //record的字段
                    recordNode = new RecordNode();
                    recordNode.setId(Integer.valueOf(values[23]));
                    recordNode.setSecond_id(Integer.valueOf(values[24]));
                    recordNode.setType(Integer.valueOf(values[25]));
                    recordNode.setAccount_id(values[26]);
                    recordNode.setUser_id(user_id);

                    AccountTypeNode accountTypeNode = new AccountTypeNode();
                    accountTypeNode.setId(Integer.valueOf(values[27]));
                    accountTypeNode.setTypeName(values[28]);
                    accountTypeNode.setIdentifier(values[29]);
                    accountTypeNode.setMoneyType(Integer.valueOf(values[30]));
                    accountTypeNode.setTypeIcon(Integer.valueOf(values[31]));
                    accountTypeNode.setSystemId(values[32]);
                    accountTypeNode.setRecordNode(recordNode);
                    accountBookNode.setTypeNode(accountTypeNode);
                    // The attachment JSON is parsed into Attachments; photo paths and the video
                    // attachment are copied out only when parsing yields a non-null object.
                    Attachments attachments = PinkJSON.parseObject(accountBookNode.getAttachment(), Attachments.class);
                    accountBookNode.setAttachments(attachments);
                    if (accountBookNode.getAttachments() != null) {
                        accountBookNode.setPhotoPaths(accountBookNode.getAttachments().getPaths());
                        accountBookNode.setVideoAtt(accountBookNode.getAttachments().getVideoAtt());
                    }
                    // lbs and label are parsed only when non-empty, matching create, which stores
                    // an empty lbs when there is no GeoNode.
                    if (!TextUtils.isEmpty(accountBookNode.getLbs())) {
                        GeoNode geoNode = PinkJSON.parseObject(accountBookNode.getLbs(), GeoNode.class);
                        accountBookNode.setGeoNode(geoNode);
                    }
                    if (!TextUtils.isEmpty(accountBookNode.getLabel())) {
                        LabelNode labelNode = PinkJSON.parseObject(accountBookNode.getLabel(), LabelNode.class);
                        accountBookNode.setLabelNode(labelNode);
                    }
                    return accountBookNode;
                }
            });
            // Iterating the results reads every row into the list before the method returns.
            for (AccountBookNode accountBookNode : result) {
                accountBookNodes.add(accountBookNode);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            // A SQLException makes the method return null instead of a list.
            accountBookNodes = null;
        }
        return accountBookNodes;
    }
}
