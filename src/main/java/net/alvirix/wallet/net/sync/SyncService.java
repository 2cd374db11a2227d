/*
 * Runs one two-way sync pass between the local database and the server for each intent handled, on
 * IntentService's single worker thread. checkSyncState first asks the server for its sync state.
 * It then picks a full resync, which zeroes the six per-user USN cursors kept in SPUtils, or an
 * incremental run, and decides whether pulls are skipped. onHandleIntent then walks the groups in
 * a fixed order: accounts, wallet accounts, then account types, bills and want-purchase items when
 * syncObject allows, and finally event days; each group runs pull, push, update and, except
 * wallets, delete. Every successful step saves the USN the server returns under that group's key,
 * and the fields fullSync, pushUpdate, serverTime and syncObject carry the run's mode between
 * methods.
 */
package net.alvirix.wallet.net.sync;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.net.build.SyncBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.node.sync.SyncAccountNode;
import net.alvirix.wallet.net.node.sync.SyncBudgetNode;
import net.alvirix.wallet.net.node.sync.SyncPullData;
import net.alvirix.wallet.net.node.sync.SyncPushResult;
import net.alvirix.wallet.net.node.sync.SyncRecode;
import net.alvirix.wallet.net.node.sync.SyncState;
import net.alvirix.wallet.net.node.sync.SyncUpdateResult;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.net.up_yun.UpYunClient;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.node.db.BudgetNode;
import net.alvirix.wallet.node.db.EventDayNode;
import net.alvirix.wallet.node.db.WalletAccountNode;
import net.alvirix.wallet.node.db.WantPurchaseNode;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.storage.AccountStorage;
import net.alvirix.wallet.storage.AccountTypeStorage;
import net.alvirix.wallet.storage.BudgetStorage;
import net.alvirix.wallet.storage.EventDayStorage;
import net.alvirix.wallet.storage.WalletAccountStorage;
import net.alvirix.wallet.storage.WantPurchaseStorage;
import net.alvirix.wallet.util.IOLib;
import net.alvirix.wallet.util.LogUtil;
import net.alvirix.wallet.util.NetUtils;
import net.alvirix.wallet.util.PinkJSON;
import net.alvirix.wallet.util.SPUtils;
import net.alvirix.wallet.util.type.NodeUtil;

/**
 * 类描述：同步业务service
 */

public class SyncService extends IntentService {
    /**
     * Application-wide context shared by every storage object below and by all SPUtils reads and
     * writes; the storages are built from it when the service instance is created.
     */
    private Context context = FApplication.appContext;
    /**
     * Server update count from the last incremental state check; it is only compared against the
     * stored cursors inside checkSyncState.
     */
    private long updateCount;
    /**
     * True while a full resync runs; set by checkSyncState, passed to every pull request and to
     * the storage bulk-create calls, and cleared by onHandleIntent once the pass completes.
     */
    private boolean fullSync;
    /**
     * Server time captured when a full resync is chosen; onHandleIntent stores it afterwards as
     * the user's full_sync_before mark.
     */
    private long serverTime;
    /**
     * When true, every pull step is skipped for this run, and only local creations, edits and
     * deletions are sent.
     */
    private boolean pushUpdate;
    /**
     * Group selector. 0 runs every group. 2 adds account types and bills to the always-run
     * accounts, wallet accounts and event days. Any other value runs only those three.
     */
    private int syncObject;
    /**
     * One storage object per synced table; each group's pull, push, update and delete steps read
     * and write only through their own storage, plus the account and type lists they are handed.
     */
    private BudgetStorage budgetStorage = new BudgetStorage(context);
    private AccountBookStorage accountBookStorage = new AccountBookStorage(context);
    private AccountTypeStorage accountTypeStorage = new AccountTypeStorage(context);
    private AccountStorage accountStorage = new AccountStorage(context);
    private WalletAccountStorage walletAccountStorage = new WalletAccountStorage(context);
    private WantPurchaseStorage wantPurchaseStorage = new WantPurchaseStorage(context);
    private EventDayStorage eventDayStorage = new EventDayStorage(context);

    public SyncService() {
        super("SyncService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, 1000);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // checkSyncState returns false only when the state request yields no parsed response; then
        // no group runs and a failure event is posted instead.
        if (checkSyncState()) {
            MobclickAgent.onEvent(this, "start_sync");

            // A full resync ignores the caller's "object" extra and covers every group; otherwise
            // the extra chooses the groups, defaulting to 0 when absent. Example: an intent with
            // object=2 syncs accounts, wallets, types, bills and event days but skips
            // want-purchase items.
            syncObject = fullSync ? 0 : intent.getIntExtra("object", 0);
            // Accounts go first because the type and bill steps later read the account list and
            // send account references taken from it, including object ids that pushAccounts has
            // just assigned.
            syncAccounts();
            // Wallet accounts run before bills so pushBills and updateBills resolve each bill's
            // wallet references from the list after this sync.
            syncWalletAccounts();
            // Types must come before bills: syncBills returns early when no local account types
            // exist.
            if (syncObject == 0 || syncObject == 2) {
                syncAccountTypes();
                syncBills();
            }
            if (syncObject == 0) {
                syncWantPurchases();
            }
            syncEventDays();

            // Reached after every selected group has run; a failed item never stops the pass,
            // because each step just skips items whose request returned null and leaves them for a
            // later run.
            if (fullSync) {
                int uid = PeopleNodeManager.getInstance().getUid();
                // Saving the server time as the new mark means the next check compares the
                // server's fullSyncBefore against it. Example: fullSyncBefore 500 and serverTime
                // 800 store 800, so the next check sees 500 > 800 false and runs incrementally.
                SPUtils.put(context, "full_sync_before_" + uid, serverTime);
                // The field lives on the service instance, which can handle several queued intents
                // in turn, and the incremental branch of checkSyncState never resets it, so it
                // must be cleared here or the next intent would run as a full resync again.
                fullSync = false;
            }

            // A further sync is started through IntimateSyncService only after the main pass has
            // finished.
            IntimateSyncService syncService = new IntimateSyncService();
            syncService.startIntimateCloud();
            MobclickAgent.onEvent(this, "sync_success");
            // Listeners get the success flag even when some items failed to upload, since those
            // items are only left in their unsynced state.
            RxBus.getDefault().send(new RxBusEvent(1000, true));
        } else {
            RxBus.getDefault().send(new RxBusEvent(1000, false));
        }
    }

    /**
     * 检查同步状态
     */
    private boolean checkSyncState() {
        // Cleared first so a value left by an earlier intent on this instance cannot skip pulls in
        // this run, including a full resync, where this branch never sets it.
        pushUpdate = false;
        // Blocking request through syncEnqueue; a null result ends the run as a failure before any
        // cursor or local row is touched.
        SyncState syncState = (SyncState) HttpClient.getInstance().syncEnqueue(SyncBuild.getSyncState(), new BaseResponseHandler(context, SyncState.class));
        if (syncState == null) {
            return false;
        }
        int uid = PeopleNodeManager.getInstance().getUid();
        // The mark and all six cursors are keyed by uid, so each user keeps separate sync
        // positions on the same device.
        long fullSyncBefore = SPUtils.getLong(context, "full_sync_before_" + uid);
        // Any server fullSyncBefore value above the stored mark selects the full path; an equal or
        // lower value keeps the run incremental.
        if (syncState.getFullSyncBefore() > fullSyncBefore) {
            LogUtil.d("nnn", "全量更新");
            fullSync = true;
            serverTime = syncState.getServerTime();
            syncObject = 0;
            // Zeroing all six cursors makes every pull in this run start from USN 0, and each pull
            // also receives fullSync so storage code can treat existing rows specially.
            SPUtils.put(context, "sync_account_usn_" + uid, 0L);
            SPUtils.put(context, "sync_type_usn_" + uid, 0L);
            SPUtils.put(context, "sync_bill_usn_" + uid, 0L);
            SPUtils.put(context, "sync_wallet_account_usn_" + uid, 0L);
            SPUtils.put(context, "sync_want_purchase_usn_" + uid, 0L);
            SPUtils.put(context, "sync_event_day_usn_" + uid, 0L);
        } else {
            // Incremental path: the server's update count is compared with each group's stored
            // cursor.
            updateCount = syncState.getUpdateCount();
            long billUSN = SPUtils.getLong(context, "sync_bill_usn_" + uid);
            long typeUSN = SPUtils.getLong(context, "sync_type_usn_" + uid);
            long accountUSN = SPUtils.getLong(context, "sync_account_usn_" + uid);
            long walletUSN = SPUtils.getLong(context, "sync_wallet_account_usn_" + uid);
            long wantUSN = SPUtils.getLong(context, "sync_want_purchase_usn_" + uid);
            long eventDayUSN = SPUtils.getLong(context, "sync_event_day_usn_" + uid);
            // If the count equals any one of the six cursors, pushUpdate is set and the run sends
            // local changes only; otherwise all pulls run. Example: cursors bill 40, type 12, the
            // rest 7, and updateCount 12 gives a push-only run.
            if (updateCount == billUSN || updateCount == typeUSN || updateCount == accountUSN || updateCount == walletUSN || updateCount == wantUSN || updateCount == eventDayUSN) {
                pushUpdate = true;
                LogUtil.d("nnn", "推送更新");
            }
        }
        return true;
    }

    /**
     * 账本-----------------------------------------------------------------------------------------
     */
    /**
     * 开始同步
     */
    private void syncAccounts() {
        //拉取
        if (!pushUpdate) {
            // Pulling before pushing applies remote additions, edits and deletions locally first;
            // a live remote account also removes temp_account, so queryNotSync no longer returns
            // it for upload.
            pullAccounts();
        }
        //推送
        pushAccounts();
        //更新
        updateAccounts();
        //删除
        deleteAccounts();
    }

    /**
     * Applies remote account changes one record at a time, matching each to a local row, instead
     * of handing the whole chunk to storage as the other groups do.
     */
    private void pullAccounts() {
        long objectUSN = SPUtils.getLong(context, "sync_account_usn_" + PeopleNodeManager.getInstance().getUid());
        // Fixed chunk of 400 and a single request per run; there is no paging loop here, and the
        // cursor moves to the chunk's high USN for the next run.
        int chunkSize = 400;
        SyncPullData syncPullData = (SyncPullData) HttpClient.getInstance().syncEnqueue(SyncBuild.syncPull(objectUSN, chunkSize, 3, fullSync), new BaseResponseHandler(context, SyncPullData.class));
        if (syncPullData != null) {
            List<SyncRecode> records = syncPullData.getRecords();
            // An empty or missing record list leaves the cursor unchanged.
            if (records != null && records.size() != 0) {
                for (SyncRecode record : records) {
                    //结构化
                    SyncAccountNode modelNode = (SyncAccountNode) record.sync2Model();
                    // Records that sync2Model cannot turn into an account node are skipped without
                    // stopping the rest of the chunk.
                    if (modelNode == null) {
                        continue;
                    }
                    //云端有新增记录时，删除本地的临时账本
                    if (modelNode.getStatus() == 0) {
                        // Every status-0 remote record removes the local temp_account, if one
                        // exists, before the record itself is matched or created.
                        AccountNode tempNode = accountStorage.queryForAccountId("temp_account");
                        if (tempNode != null) {
                            accountStorage.delete(tempNode);
                        }
                    }
                    // Type 1 and type 2 accounts live under fixed local ids and are found by id.
                    // Other accounts are found by data uuid plus guid, so a record that arrives
                    // again updates its row instead of inserting a duplicate.
                    AccountNode accountNode = null;
                    if (modelNode.getType() == 1) {
                        accountNode = accountStorage.queryForAccountId("default_account");
                    } else if (modelNode.getType() == 2) {
                        accountNode = accountStorage.queryForAccountId("no_choose_account");
                    } else {
                        accountNode = accountStorage.queryForSyncRemoveRepeat(modelNode.getData_uuid(), modelNode.getGuid());
                    }
                    // No local match: only a status-0 record creates a row; a record with any
                    // other status for an account missing locally is ignored.
                    if (accountNode == null) {
                        //新增
                        if (modelNode.getStatus() == 0) {
                            accountNode = new AccountNode(modelNode);
                            // Ordinary accounts get a fresh local UUID; type 1 and type 2 take
                            // their fixed ids so later records find them through
                            // queryForAccountId.
                            String accountId = IOLib.UUID();
                            if (modelNode.getType() == 1) {
                                accountId = "default_account";
                            } else if (modelNode.getType() == 2) {
                                accountId = "no_choose_account";
                            }
                            accountNode.getRecordNode().setAccount_id(accountId);
                            accountStorage.create(accountNode);

                            // Only the first plan entry becomes a budget, and only when its money
                            // string is non-empty; the budget is linked to the new account through
                            // its local id.
                            if (modelNode.getPlan() != null && modelNode.getPlan().size() != 0) {
                                SyncBudgetNode syncBudgetNode = modelNode.getPlan().get(0);
                                if (syncBudgetNode != null && !TextUtils.isEmpty(syncBudgetNode.getMoney())) {
                                    BudgetNode budgetNode = new BudgetNode(syncBudgetNode);
                                    budgetNode.getRecordNode().setAccount_id(accountId);
                                    budgetStorage.create(budgetNode);
                                }
                            }
                        }
                    } else {
                        //修改
                        if (modelNode.getStatus() == 1) {
                            // Status 1 removes the local row; sync_status is set to 0 on the node
                            // before the delete call.
                            accountNode.getRecordNode().setSync_status(0);
                            accountStorage.delete(accountNode);
                        } else {
                            //全量拉取时本地已同步的账本不再更新，跳过该条
                            if (fullSync && (accountNode.getRecordNode().getSync_status() == 1 && accountNode.getRecordNode().getUpdate_status() == 1 || accountNode.getRecordNode().getSync_status() == 2)) {
                                // The condition reads as fullSync and (sync_status 1 with
                                // update_status 1, or sync_status 2), because && binds tighter
                                // than ||; outside a full resync nothing is skipped. Example:
                                // fullSync, sync 1, update 1 skips; fullSync, sync 1, update 2
                                // overwrites with remote data.
                                continue;
                            }
                            // Remote fields are merged into the matched row and saved; the budget
                            // steps below key on this row's account id.
                            accountNode.putSyncAccountNode(modelNode);
                            accountStorage.update(accountNode);

                            // The local budget is always dropped and rebuilt from the first plan
                            // entry, so a remote account with no plan, or empty money, ends with
                            // no local budget.
                            BudgetNode localBudgetNode = budgetStorage.queryForAccountId(accountNode.getRecordNode().getAccount_id());
                            if (localBudgetNode != null) {
                                budgetStorage.delete(localBudgetNode);
                            }
                            if (modelNode.getPlan() != null && modelNode.getPlan().size() != 0) {
                                SyncBudgetNode syncBudgetNode = modelNode.getPlan().get(0);
                                if (syncBudgetNode != null && !TextUtils.isEmpty(syncBudgetNode.getMoney())) {
                                    if (!TextUtils.isEmpty(syncBudgetNode.getMoney())) {
                                        BudgetNode budgetNode = new BudgetNode(syncBudgetNode);
                                        budgetNode.setMoney(syncBudgetNode.getMoney());
                                        budgetNode.getRecordNode().setAccount_id(accountNode.getRecordNode().getAccount_id());
                                        budgetStorage.create(budgetNode);
                                    }
                                }
                            }
                        }
                    }
                }
                // The cursor advances once, after the whole chunk is applied; if the process dies
                // mid-chunk the cursor is unchanged and the chunk is fetched again next run.
                SPUtils.put(context, "sync_account_usn_" + PeopleNodeManager.getInstance().getUid(), syncPullData.getChunkHighUSN());
            }
        }
    }

    /**
     * Uploads each account returned by queryNotSync; an item whose request fails or returns no
     * guid is left untouched for a later run.
     */
    private void pushAccounts() {
        List<AccountNode> accountNodes = accountStorage.queryNotSync();
        if (accountNodes != null && accountNodes.size() != 0) {
            for (AccountNode accountNode : accountNodes) {
                SyncPushResult result = (SyncPushResult) HttpClient.getInstance().syncEnqueue(SyncBuild.syncPushBook(accountNode), new BaseResponseHandler(context, SyncPushResult.class));
                // A non-empty guid confirms creation; it becomes the row's objectId, which
                // deleteAccounts later sends to the server.
                if (result != null && !TextUtils.isEmpty(result.getGuid())) {
                    accountNode.getRecordNode().setObjectId(result.getGuid());
                    accountNode.getRecordNode().setSync_status(1);
                    accountNode.getRecordNode().setUpdate_status(2);
                    accountStorage.update(accountNode);
                    // Each success stores the USN the server returned for that write as the
                    // account cursor, so after the loop the cursor holds the last successful
                    // item's USN.
                    SPUtils.put(context, "sync_account_usn_" + PeopleNodeManager.getInstance().getUid(), result.getUSN());
                }
            }
        }
    }

    private void updateAccounts() {
        // Sends rows returned by querySyncAndUpdate; on success update_status becomes 2, the same
        // value pushAccounts leaves after a first upload, and failed items stay as they were.
        List<AccountNode> accountNodes = accountStorage.querySyncAndUpdate();
        if (accountNodes != null && accountNodes.size() != 0) {
            for (AccountNode accountNode : accountNodes) {
                SyncUpdateResult result = (SyncUpdateResult) HttpClient.getInstance().syncEnqueue(SyncBuild.syncUpdateBook(accountNode), new BaseResponseHandler(context, SyncUpdateResult.class));
                if (result != null && result.isResult()) {
                    accountNode.getRecordNode().setUpdate_status(2);
                    accountStorage.update(accountNode);
                    SPUtils.put(context, "sync_account_usn_" + PeopleNodeManager.getInstance().getUid(), result.getLastUSN());
                }
            }
        }
    }

    private void deleteAccounts() {
        // The server delete comes first and the local row is removed only after the server
        // confirms, so a failed request keeps the row for another attempt.
        List<AccountNode> accountNodes = accountStorage.querySyncAndDelete();
        if (accountNodes != null && accountNodes.size() != 0) {
            for (AccountNode accountNode : accountNodes) {
                SyncUpdateResult result = (SyncUpdateResult) HttpClient.getInstance().syncEnqueue(SyncBuild.syncDeleteData(accountNode.getRecordNode().getObjectId()), new BaseResponseHandler(context, SyncUpdateResult.class));
                if (result != null && result.isResult()) {
                    accountStorage.delete(accountNode);
                    SPUtils.put(context, "sync_account_usn_" + PeopleNodeManager.getInstance().getUid(), result.getLastUSN());
                }
            }
        }
    }

    /**
     * 钱包-----------------------------------------------------------------------------------------
     */
    /**
     * 开始同步
     */
    private void syncWalletAccounts() {
        //拉取
        if (!pushUpdate) {
            // Wallet accounts have pull, push and update steps only; this group never sends delete
            // requests.
            pullWalletAccounts();
        }
        //推送
        pushWalletAccounts();
        //修改
        updateWalletAccounts();
    }

    private void pullWalletAccounts() {
        long walletUsn = SPUtils.getLong(context, "sync_wallet_account_usn_" + PeopleNodeManager.getInstance().getUid());
        int chunkSize;
        // Larger chunks on Wi-Fi (400) than on other networks (100).
        if (NetUtils.isWifi(context)) {
            chunkSize = 400;
        } else {
            chunkSize = 100;
        }
        SyncPullData syncPullData;
        List<SyncRecode> records;
        // Pages until a request fails, a chunk comes back empty, or a chunk is shorter than
        // chunkSize. Example on Wi-Fi with 950 pending records: chunks of 400, 400 and 150,
        // stopping after the third; with exactly 800, a third request returns nothing and ends the
        // loop.
        do {
            syncPullData = (SyncPullData) HttpClient.getInstance().syncEnqueue(SyncBuild.syncPull(walletUsn, chunkSize, 4, fullSync), new BaseResponseHandler(context, SyncPullData.class));
            if (syncPullData == null) {
                break;
            }
            records = syncPullData.getRecords();
            if (records != null && records.size() != 0) {
                walletAccountStorage.createList(fullSync, records);
                // The next request starts from this chunk's high USN, which is saved at once so an
                // interrupted run resumes after the last stored chunk.
                walletUsn = syncPullData.getChunkHighUSN();
                SPUtils.put(context, "sync_wallet_account_usn_" + PeopleNodeManager.getInstance().getUid(), walletUsn);
            } else {
                break;
            }
            // Only a full chunk suggests more records remain, so only then is another request
            // made.
            if (syncPullData.getRecords() == null || syncPullData.getRecords().size() != chunkSize) {
                break;
            }
        } while (true);
    }

    private void pushWalletAccounts() {
        // Same upload pattern as pushAccounts: a returned guid becomes the objectId and sets
        // sync_status 1 and update_status 2, and the write's USN becomes the wallet cursor.
        List<WalletAccountNode> walletAccountNodes = walletAccountStorage.queryNotSync();
        if (walletAccountNodes != null && walletAccountNodes.size() != 0) {
            for (WalletAccountNode accountNode : walletAccountNodes) {
                SyncPushResult result = (SyncPushResult) HttpClient.getInstance().syncEnqueue(SyncBuild.syncPushWalletAccount(accountNode), new BaseResponseHandler(context, SyncPushResult.class));
                if (result != null && !TextUtils.isEmpty(result.getGuid())) {
                    accountNode.getRecordNode().setObjectId(result.getGuid());
                    accountNode.getRecordNode().setSync_status(1);
                    accountNode.getRecordNode().setUpdate_status(2);
                    walletAccountStorage.update(accountNode);
                    SPUtils.put(context, "sync_wallet_account_usn_" + PeopleNodeManager.getInstance().getUid(), result.getUSN());
                }
            }
        }
    }

    private void updateWalletAccounts() {
        // Same edit-sending pattern as updateAccounts, with the result's last USN saved as the
        // wallet cursor.
        List<WalletAccountNode> walletAccountNodes = walletAccountStorage.querySyncAndUpdate();
        if (walletAccountNodes != null && walletAccountNodes.size() != 0) {
            for (WalletAccountNode accountNode : walletAccountNodes) {
                SyncUpdateResult result = (SyncUpdateResult) HttpClient.getInstance().syncEnqueue(SyncBuild.syncUpdateWalletAccount(accountNode), new BaseResponseHandler(context, SyncUpdateResult.class));
                if (result != null && result.isResult()) {
                    accountNode.getRecordNode().setUpdate_status(2);
                    walletAccountStorage.update(accountNode);
                    SPUtils.put(context, "sync_wallet_account_usn_" + PeopleNodeManager.getInstance().getUid(), result.getLastUSN());
                }
            }
        }
    }

    /**
     * 分类-----------------------------------------------------------------------------------------
     */
    /**
     * 开始同步
     */
    private void syncAccountTypes() {
        // The account list is read after syncAccounts, so it carries object ids assigned there; if
        // it is null or empty, the whole type group, deletions included, is skipped for this run.
        List<AccountNode> accountNodes = accountStorage.queryNotSyncDeleteNotGroup();
        if (accountNodes == null || accountNodes.size() == 0) {
            return;
        }
        //拉取
        if (!pushUpdate) {
            pullAccountTypes(accountNodes);
        }
        //推送
        pushAccountTypes(accountNodes);
        //修改
        updateAccountTypes(accountNodes);
        //删除
        deleteAccountTypes();
    }

    private void pullAccountTypes(List<AccountNode> accountNodes) {
        long typeUsn = SPUtils.getLong(context, "sync_type_usn_" + PeopleNodeManager.getInstance().getUid());
        int chunkSize;
        if (NetUtils.isWifi(context)) {
            chunkSize = 400;
        } else {
            chunkSize = 100;
        }
        SyncPullData syncPullData;
        List<SyncRecode> records;
        do {
            syncPullData = (SyncPullData) HttpClient.getInstance().syncEnqueue(SyncBuild.syncPull(typeUsn, chunkSize, 2, fullSync), new BaseResponseHandler(context, SyncPullData.class));
            if (syncPullData == null) {
                break;
            }
            records = syncPullData.getRecords();
            if (records != null && records.size() != 0) {
                // Each chunk is handed to storage with the account list read in syncAccountTypes
                // and the fullSync flag.
                accountTypeStorage.createList(records, accountNodes, fullSync);
                typeUsn = syncPullData.getChunkHighUSN();
                SPUtils.put(context, "sync_type_usn_" + PeopleNodeManager.getInstance().getUid(), typeUsn);
            } else {
                break;
            }
            if (syncPullData.getRecords() == null || syncPullData.getRecords().size() != chunkSize) {
                break;
            }
        } while (true);
    }

    private void pushAccountTypes(List<AccountNode> accountNodes) {
        List<AccountTypeNode> typeNodes = accountTypeStorage.queryNotSync();
        if (typeNodes != null && typeNodes.size() != 0) {
            for (AccountTypeNode typeNode : typeNodes) {
                // The type's local account id is resolved to a server reference through the
                // account list read in syncAccountTypes, and sent with the type.
                String guid = NodeUtil.getTypeAccountGuid(accountNodes, typeNode.getRecordNode().getAccount_id());
                SyncPushResult result = (SyncPushResult) HttpClient.getInstance().syncEnqueue(SyncBuild.syncPushType(typeNode, guid), new BaseResponseHandler(context, SyncPushResult.class));
                if (result != null && !TextUtils.isEmpty(result.getGuid())) {
                    typeNode.getRecordNode().setObjectId(result.getGuid());
                    typeNode.getRecordNode().setSync_status(1);
                    typeNode.getRecordNode().setUpdate_status(2);
                    accountTypeStorage.update(typeNode);
                    SPUtils.put(context, "sync_type_usn_" + PeopleNodeManager.getInstance().getUid(), result.getUSN());
                }
            }
        }
    }

    private void updateAccountTypes(List<AccountNode> accountNodes) {
        List<AccountTypeNode> typeNodes = accountTypeStorage.querySyncAndUpdate();
        if (typeNodes != null && typeNodes.size() != 0) {
            for (AccountTypeNode typeNode : typeNodes) {
                // Same account lookup as pushAccountTypes, so edited types are sent with their
                // account's server reference.
                String guid = NodeUtil.getTypeAccountGuid(accountNodes, typeNode.getRecordNode().getAccount_id());
                SyncUpdateResult result = (SyncUpdateResult) HttpClient.getInstance().syncEnqueue(SyncBuild.syncUpdateType(typeNode, guid), new BaseResponseHandler(context, SyncUpdateResult.class));
                if (result != null && result.isResult()) {
                    typeNode.getRecordNode().setUpdate_status(2);
                    accountTypeStorage.update(typeNode);
                    SPUtils.put(context, "sync_type_usn_" + PeopleNodeManager.getInstance().getUid(), result.getLastUSN());
                }
            }
        }
    }

    private void deleteAccountTypes() {
        // Types are removed locally only after the server confirms deletion of their objectId.
        List<AccountTypeNode> typeNodes = accountTypeStorage.querySyncAndDelete();
        if (typeNodes != null && typeNodes.size() != 0) {
            for (AccountTypeNode typeNode : typeNodes) {
                SyncUpdateResult result = (SyncUpdateResult) HttpClient.getInstance().syncEnqueue(SyncBuild.syncDeleteData(typeNode.getRecordNode().getObjectId()), new BaseResponseHandler(context, SyncUpdateResult.class));
                if (result != null && result.isResult()) {
                    accountTypeStorage.delete(typeNode);
                    SPUtils.put(context, "sync_type_usn_" + PeopleNodeManager.getInstance().getUid(), result.getLastUSN());
                }
            }
        }
    }

    /**
     * 账单-----------------------------------------------------------------------------------------
     */
    /**
     * 开始同步
     */
    private void syncBills() {
        // These lists are read once and shared by pull, push and update; the wallet list already
        // reflects syncWalletAccounts from earlier in this pass.
        List<AccountNode> accountNodes = accountStorage.queryNotSyncDeleteNotGroup();
        List<AccountTypeNode> typeNodes = accountTypeStorage.queryAllForSync();
        List<WalletAccountNode> walletAccountNodes = walletAccountStorage.queryWalletAccount();
        // With no local account types the whole bill group, deletions included, is skipped; an
        // empty account or wallet list does not stop it.
        if (typeNodes == null || typeNodes.size() == 0) {
            return;
        }
        //拉取
        if (!pushUpdate) {
            pullBills(accountNodes, typeNodes, walletAccountNodes);
        }
        //推送
        pushBills(accountNodes, walletAccountNodes);
        //修改
        updateBills(accountNodes, walletAccountNodes);
        //删除
        deleteBills();
    }

    private void pullBills(List<AccountNode> accountNodes, List<AccountTypeNode> typeNodes, List<WalletAccountNode> walletAccountNodes) {
        long billUSN = SPUtils.getLong(context, "sync_bill_usn_" + PeopleNodeManager.getInstance().getUid());
        int chunkSize;
        if (NetUtils.isWifi(context)) {
            chunkSize = 400;
        } else {
            chunkSize = 100;
        }
        SyncPullData syncPullData;
        List<SyncRecode> records;
        do {
            syncPullData = (SyncPullData) HttpClient.getInstance().syncEnqueue(SyncBuild.syncPull(billUSN, chunkSize, 1, fullSync), new BaseResponseHandler(context, SyncPullData.class));
            if (syncPullData == null) {
                break;
            }
            records = syncPullData.getRecords();
            if (records != null && records.size() != 0) {
                //新增处理
                accountBookStorage.createList(accountNodes, typeNodes, walletAccountNodes, records, fullSync);
                billUSN = syncPullData.getChunkHighUSN();
                SPUtils.put(context, "sync_bill_usn_" + PeopleNodeManager.getInstance().getUid(), billUSN);
            } else {
                break;
            }
            if (syncPullData.getRecords() == null || syncPullData.getRecords().size() != chunkSize) {
                break;
            }
        } while (true);
    }

    private void pushBills(List<AccountNode> accountNodes, List<WalletAccountNode> walletAccountNodes) {
        List<AccountBookNode> accountBookNodes = accountBookStorage.queryNotSync();
        if (accountBookNodes != null && accountBookNodes.size() != 0) {
            for (AccountBookNode node : accountBookNodes) {
                // Selected photos are uploaded through UpYunClient before the bill request is
                // built, on this same worker thread.
                if (node.hasSelectPhoto()) {
                    new UpYunClient(context).fromUpLoad(node);
                }
                // The bill's local account id and its wallet accounts are resolved to server
                // references from the lists read in syncBills.
                String bookAccount = NodeUtil.getAccountObjectId(accountNodes, node.getRecordNode().getAccount_id());
                String[] walletAccount = NodeUtil.getWalletAccountGuids(node, walletAccountNodes);
                SyncPushResult result = (SyncPushResult) HttpClient.getInstance().syncEnqueue(SyncBuild.syncPushBill(node, bookAccount, walletAccount), new BaseResponseHandler(context, SyncPushResult.class));
                if (result != null && !TextUtils.isEmpty(result.getGuid())) {
                    node.getRecordNode().setObjectId(result.getGuid());
                    node.getRecordNode().setSync_status(1);
                    node.getRecordNode().setUpdate_status(2);
                    // On success the in-memory attachment list is serialised to JSON into the
                    // attachment field, so the saved row holds the list as it stood when the bill
                    // was sent.
                    if (node.getAttachments() != null) {
                        node.setAttachment(PinkJSON.toJSON(node.getAttachments()).toString());
                    }
                    accountBookStorage.update(node);
                    SPUtils.put(context, "sync_bill_usn_" + PeopleNodeManager.getInstance().getUid(), result.getUSN());
                }
            }
        }
    }

    private void updateBills(List<AccountNode> accountNodes, List<WalletAccountNode> walletAccountNodes) {
        // Same steps as pushBills for bills already on the server: photo upload, reference lookup,
        // then on success update_status 2 and the attachment JSON.
        List<AccountBookNode> bookNodes = accountBookStorage.querySyncAndUpdate();
        if (bookNodes != null && bookNodes.size() != 0) {
            for (AccountBookNode node : bookNodes) {
                if (node.hasSelectPhoto()) {
                    new UpYunClient(context).fromUpLoad(node);
                }
                String bookAccount = NodeUtil.getAccountObjectId(accountNodes, node.getRecordNode().getAccount_id());
                String[] walletAccount = NodeUtil.getWalletAccountGuids(node, walletAccountNodes);
                SyncUpdateResult result = (SyncUpdateResult) HttpClient.getInstance().syncEnqueue(SyncBuild.syncUpdateBill(node, bookAccount, walletAccount), new BaseResponseHandler(context, SyncUpdateResult.class));
                if (result != null && result.isResult()) {
                    node.getRecordNode().setUpdate_status(2);
                    if (node.getAttachments() != null) {
                        node.setAttachment(PinkJSON.toJSON(node.getAttachments()).toString());
                    }
                    accountBookStorage.update(node);
                    SPUtils.put(context, "sync_bill_usn_" + PeopleNodeManager.getInstance().getUid(), result.getLastUSN());
                }
            }
        }
    }

    private void deleteBills() {
        // Deletes send only the server objectId; no photo upload or reference lookup is needed.
        List<AccountBookNode> accountBookNodes = accountBookStorage.querySyncAndDelete();
        if (accountBookNodes != null && accountBookNodes.size() != 0) {
            for (AccountBookNode node : accountBookNodes) {
                SyncUpdateResult result = (SyncUpdateResult) HttpClient.getInstance().syncEnqueue(SyncBuild.syncDeleteData(node.getRecordNode().getObjectId()), new BaseResponseHandler(context, SyncUpdateResult.class));
                if (result != null && result.isResult()) {
                    accountBookStorage.delete(node);
                    SPUtils.put(context, "sync_bill_usn_" + PeopleNodeManager.getInstance().getUid(), result.getLastUSN());
                }
            }
        }
    }
    /**
     * 想买功能------------------------------------------------------------------------------------------
     */
    /**
     * 开始同步
     */
    private void syncWantPurchases() {
        // Types stored under the fixed no_choose_account id are read once here and handed with
        // each pulled chunk to wantPurchaseStorage.
        List<AccountTypeNode> accountTypeNodes = accountTypeStorage.queryAll("no_choose_account");
        //拉取
        if (!pushUpdate) {
            pullWantPurchases(accountTypeNodes);
        }
        //推送
        pushWantPurchases();
        //修改
        updateWantPurchases();
        //删除
        deleteWantPurchases();
    }

    private void pullWantPurchases(List<AccountTypeNode> accountTypeNodes) {
        long wantUsn = SPUtils.getLong(context, "sync_want_purchase_usn_" + PeopleNodeManager.getInstance().getUid());
        int chunkSize;
        if (NetUtils.isWifi(context)) {
            chunkSize = 400;
        } else {
            chunkSize = 100;
        }
        SyncPullData syncPullData;
        List<SyncRecode> records;
        do {
            // Same paging as the other groups; the cursor advances only after a non-empty chunk is
            // stored.
            syncPullData = (SyncPullData) HttpClient.getInstance().syncEnqueue(SyncBuild.syncPull(wantUsn, chunkSize, 5, fullSync), new BaseResponseHandler(context, SyncPullData.class));
            if (syncPullData == null) {
                break;
            }
            records = syncPullData.getRecords();
            if (records != null && records.size() != 0) {
                wantPurchaseStorage.create(records, fullSync, accountTypeNodes);
                wantUsn = syncPullData.getChunkHighUSN();
                SPUtils.put(context, "sync_want_purchase_usn_" + PeopleNodeManager.getInstance().getUid(), wantUsn);
            } else {
                break;
            }
            if (syncPullData.getRecords() == null || syncPullData.getRecords().size() != chunkSize) {
                break;
            }
        } while (true);
    }

    private void pushWantPurchases() {
        // Same upload pattern as pushAccounts for want-purchase items, saving each write's USN as
        // this group's cursor.
        List<WantPurchaseNode> wantPurchaseNodes = wantPurchaseStorage.queryNotSync();
        if (wantPurchaseNodes != null && wantPurchaseNodes.size() != 0) {
            for (WantPurchaseNode node : wantPurchaseNodes) {
                SyncPushResult result = (SyncPushResult) HttpClient.getInstance().syncEnqueue(SyncBuild.syncPushWantPurchase(node), new BaseResponseHandler(context, SyncPushResult.class));
                if (result != null && !TextUtils.isEmpty(result.getGuid())) {
                    node.getRecordNode().setObjectId(result.getGuid());
                    node.getRecordNode().setSync_status(1);
                    node.getRecordNode().setUpdate_status(2);
                    wantPurchaseStorage.update(node);
                    SPUtils.put(context, "sync_want_purchase_usn_" + PeopleNodeManager.getInstance().getUid(), result.getUSN());
                }
            }
        }
    }

    private void updateWantPurchases() {
        List<WantPurchaseNode> wantPurchaseNodes = wantPurchaseStorage.querySyncAndUpdate();
        if (wantPurchaseNodes != null && wantPurchaseNodes.size() != 0) {
            for (WantPurchaseNode node : wantPurchaseNodes) {
                SyncUpdateResult result = (SyncUpdateResult) HttpClient.getInstance().syncEnqueue(SyncBuild.syncUpdateWantPurchase(node), new BaseResponseHandler(context, SyncUpdateResult.class));
                if (result != null && result.isResult()) {
                    node.getRecordNode().setUpdate_status(2);
                    wantPurchaseStorage.update(node);
                    SPUtils.put(context, "sync_want_purchase_usn_" + PeopleNodeManager.getInstance().getUid(), result.getLastUSN());
                }
            }
        }
    }

    private void deleteWantPurchases() {
        // Local rows are deleted only after the server confirms; failures stay queued for a later
        // run.
        List<WantPurchaseNode> wantPurchaseNodes = wantPurchaseStorage.querySyncAndDelete();
        if (wantPurchaseNodes != null && wantPurchaseNodes.size() != 0) {
            for (WantPurchaseNode node : wantPurchaseNodes) {
                SyncUpdateResult result = (SyncUpdateResult) HttpClient.getInstance().syncEnqueue(SyncBuild.syncDeleteData(node.getRecordNode().getObjectId()), new BaseResponseHandler(context, SyncUpdateResult.class));
                if (result != null && result.isResult()) {
                    wantPurchaseStorage.delete(node);
                    SPUtils.put(context, "sync_want_purchase_usn_" + PeopleNodeManager.getInstance().getUid(), result.getLastUSN());
                }
            }
        }
    }

    /**
     * 事件日------------------------------------------------------------------------------------------
     */
    /**
     * 开始同步
     */
    private void syncEventDays() {
        //拉取
        if (!pushUpdate) {
            pullEventDays();
        }
        //推送
        pushEventDays();
        //修改
        updateEventDays();
        //删除
        deleteEventDays();
    }

    /**
     * Event days page like the other groups, but createForSync receives only the records, without
     * the fullSync flag.
     */
    private void pullEventDays() {
        long eventDayUsn = SPUtils.getLong(context, "sync_event_day_usn_" + PeopleNodeManager.getInstance().getUid());
        int chunkSize;
        if (NetUtils.isWifi(context)) {
            chunkSize = 400;
        } else {
            chunkSize = 100;
        }
        SyncPullData syncPullData;
        List<SyncRecode> records;
        do {
            syncPullData = (SyncPullData) HttpClient.getInstance().syncEnqueue(SyncBuild.syncPull(eventDayUsn, chunkSize, 6, fullSync), new BaseResponseHandler(context, SyncPullData.class));
            if (syncPullData == null) {
                break;
            }
            records = syncPullData.getRecords();
            if (records != null && records.size() != 0) {
                eventDayStorage.createForSync(records);
                eventDayUsn = syncPullData.getChunkHighUSN();
                SPUtils.put(context, "sync_event_day_usn_" + PeopleNodeManager.getInstance().getUid(), eventDayUsn);
            } else {
                break;
            }
            if (syncPullData.getRecords() == null || syncPullData.getRecords().size() != chunkSize) {
                break;
            }
        } while (true);
    }

    private void pushEventDays() {
        // Same upload pattern as pushAccounts; a returned guid becomes the objectId used later by
        // deleteEventDays.
        List<EventDayNode> eventDayNodes = eventDayStorage.queryNotSync();
        if (eventDayNodes != null && eventDayNodes.size() != 0) {
            for (EventDayNode node : eventDayNodes) {
                SyncPushResult result = (SyncPushResult) HttpClient.getInstance().syncEnqueue(SyncBuild.syncPushEventDay(node), new BaseResponseHandler(context, SyncPushResult.class));
                if (result != null && !TextUtils.isEmpty(result.getGuid())) {
                    node.getRecordNode().setObjectId(result.getGuid());
                    node.getRecordNode().setSync_status(1);
                    node.getRecordNode().setUpdate_status(2);
                    eventDayStorage.update(node);
                    SPUtils.put(context, "sync_event_day_usn_" + PeopleNodeManager.getInstance().getUid(), result.getUSN());
                }
            }
        }
    }

    private void updateEventDays() {
        // Edited event days are sent one by one; the last successful result's USN ends up as the
        // cursor.
        List<EventDayNode> eventDayNodes = eventDayStorage.querySyncAndUpdate();
        if (eventDayNodes != null && eventDayNodes.size() != 0) {
            for (EventDayNode node : eventDayNodes) {
                SyncUpdateResult result = (SyncUpdateResult) HttpClient.getInstance().syncEnqueue(SyncBuild.syncUpdateEventDay(node), new BaseResponseHandler(context, SyncUpdateResult.class));
                if (result != null && result.isResult()) {
                    node.getRecordNode().setUpdate_status(2);
                    eventDayStorage.update(node);
                    SPUtils.put(context, "sync_event_day_usn_" + PeopleNodeManager.getInstance().getUid(), result.getLastUSN());
                }
            }
        }
    }

    private void deleteEventDays() {
        // Event days are removed locally only after the server confirms deletion by objectId.
        List<EventDayNode> eventDayNodes = eventDayStorage.querySyncAndDelete();
        if (eventDayNodes != null && eventDayNodes.size() != 0) {
            for (EventDayNode node : eventDayNodes) {
                SyncUpdateResult result = (SyncUpdateResult) HttpClient.getInstance().syncEnqueue(SyncBuild.syncDeleteData(node.getRecordNode().getObjectId()), new BaseResponseHandler(context, SyncUpdateResult.class));
                if (result != null && result.isResult()) {
                    eventDayStorage.delete(node);
                    SPUtils.put(context, "sync_event_day_usn_" + PeopleNodeManager.getInstance().getUid(), result.getLastUSN());
                }
            }
        }
    }
}
