/*
 * Runs one pass of shared-group cloud sync for the current user id. It first removes, on the
 * server, groups deleted locally, then pulls the server's group list into local storage, then
 * exchanges accounts, categories and bills with the server for each locally synced group. Progress
 * is kept per group and per kind as a USN in the "intimate_group" preferences, under keys
 * userId_groupId_account, _type and _book. A pull starts after the stored USN, and each confirmed
 * push, edit or delete overwrites that USN with the one the server returns. groupMaxUsnMap, filled
 * while the group list is pulled, decides which groups survive and which pulls are skipped, so
 * prepareSync must run before syncGroups; every server call returns its parsed result directly, so
 * the steps run strictly one after another.
 */
package net.alvirix.wallet.net.sync;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.net.build.IntimateBuild;
import net.alvirix.wallet.net.build.SyncBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.node.ResultCode;
import net.alvirix.wallet.net.node.sync.GroupBookNode;
import net.alvirix.wallet.net.node.sync.GroupDataNode;
import net.alvirix.wallet.net.node.sync.GroupIntimateState;
import net.alvirix.wallet.net.node.sync.GroupPullNode;
import net.alvirix.wallet.net.node.sync.GroupPushResult;
import net.alvirix.wallet.net.node.sync.GroupUpdateResult;
import net.alvirix.wallet.net.node.sync.SyncBudgetNode;
import net.alvirix.wallet.net.node.sync.SyncUpdateResult;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.net.up_yun.UpYunClient;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.node.db.BudgetNode;
import net.alvirix.wallet.node.db.IntimateGroupNode;
import net.alvirix.wallet.node.db.WalletAccountNode;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.storage.AccountStorage;
import net.alvirix.wallet.storage.AccountTypeStorage;
import net.alvirix.wallet.storage.BudgetStorage;
import net.alvirix.wallet.storage.IntimateGroupStorage;
import net.alvirix.wallet.storage.WalletAccountStorage;
import net.alvirix.wallet.util.IOLib;
import net.alvirix.wallet.util.LogUtil;
import net.alvirix.wallet.util.NetUtils;
import net.alvirix.wallet.util.PinkJSON;
import net.alvirix.wallet.util.SPUtils;
import net.alvirix.wallet.util.type.NodeUtil;

public class IntimateSyncService {
    private Context context;
    /** 数据库对象 */
    private IntimateGroupStorage intimateGroupStorage;
    private AccountStorage accountStorage;
    private BudgetStorage budgetStorage;
    private AccountTypeStorage accountTypeStorage;
    private AccountBookStorage accountBookStorage;
    private WalletAccountStorage walletAccountStorage;

    /**
     * Set in prepareSync and used as the prefix of every USN preference key, so progress is kept
     * per user; it must be set before any key is built.
     */
    private int userId;
    //每次分页拉取数据条数
    private int pageSize = 100;
    //共享账本的最大USN号
    private HashMap<String, Long> groupMaxUsnMap;

    /**
     * Every storage is bound to the application context, so the service can be built anywhere;
     * groupMaxUsnMap starts empty and is refilled on each pass.
     */
    public IntimateSyncService() {
        this.context = FApplication.appContext;
        this.intimateGroupStorage = new IntimateGroupStorage(context);
        this.accountStorage = new AccountStorage(context);
        this.budgetStorage = new BudgetStorage(context);
        this.accountTypeStorage = new AccountTypeStorage(context);
        this.accountBookStorage = new AccountBookStorage(context);
        this.walletAccountStorage = new WalletAccountStorage(context);
        this.groupMaxUsnMap = new HashMap<>();
    }

    /** 开启共享云同步 */
    public void startIntimateCloud() {
        //准备同步信息
        prepareSync();
        //分组同步
        syncGroups();
    }

    /**
     * 同步信息准备
     */
    private void prepareSync() {
        // The map is cleared at the start of each pass, so maximum USNs from an earlier pass
        // cannot make a group look current or keep a group that the server no longer lists.
        if (groupMaxUsnMap == null) {
            groupMaxUsnMap = new HashMap<>();
        }
        groupMaxUsnMap.clear();
        // Read fresh on every pass, so the keys follow whatever uid PeopleNodeManager reports when
        // the pass starts.
        userId = PeopleNodeManager.getInstance().getUid();
        // On Wi-Fi, the page size used by the category and bill pulls rises from 100 to 400, which
        // means fewer round trips.
        if (NetUtils.isWifi(context)) {
            pageSize = 400;
        }
    }

    /**
     * 分组同步
     */
    private void syncGroups() {
        //第一步 先删除本地软删除且已同步的分组
        deleteRemovedGroups();
        //第二步 开始拉去云端数据，并创建 or 更新到本地
        boolean hasGroups = pullGroupList();
        // False covers both a failed request and an empty server list; in either case no per-group
        // work runs, including the pushes of local changes.
        if (!hasGroups) {
            //没有拉取到远程数据
            return;
        }
        //第三步 查询本地已同步的分组
        List<IntimateGroupNode> groupNodes = intimateGroupStorage.querySyncGroup();
        // This query runs after pullGroupList, so groups created or deleted by that pull are
        // already reflected in this list.
        if (groupNodes == null || groupNodes.size() == 0) {
            return;
        }
        //第四步 同步分组数据
        syncGroupData(groupNodes);
    }

    /** 删除本地软删除且已同步的共享分组 */
    private void deleteRemovedGroups() {
        // Each group here is first left on the server with outIntimateGroup. Only when the server
        // confirms is the local row deleted and its three stored USNs reset, so a failed call
        // leaves the row to be retried on the next pass.
        List<IntimateGroupNode> deleteList = intimateGroupStorage.querySyncAndDelete();
        if (deleteList == null || deleteList.size() == 0) {
            return;
        }
        for (IntimateGroupNode node : deleteList) {
            String groupId = node.getRecordNode().getObjectId();
            ResultCode resultCode = (ResultCode) HttpClient.getInstance().syncEnqueue(IntimateBuild
                    .outIntimateGroup(groupId), new BaseResponseHandler<>(context, ResultCode.class));
            if (resultCode == null || !resultCode.isResult()) {
                continue;
            }
            //数据库删除该分组
            intimateGroupStorage.delete(node);
            clearGroupUsn(groupId);
        }
    }

    /** 拉取云端分组列表，并更新到本地 */
    private boolean pullGroupList() {
        //第一步 先去拉去云端分组数据
        GroupIntimateState groupIntimateState = (GroupIntimateState) HttpClient.getInstance()
                .syncEnqueue(SyncBuild.getMyGroup(), new BaseResponseHandler<>(
                        context, GroupIntimateState.class));
        // Null means the request or the parsing of its response failed.
        if (groupIntimateState == null) {
            return false;
        }
        // An empty server list ends the pass here, so local groups are kept rather than treated as
        // removed by the server.
        if (groupIntimateState.getCount() == 0 && (groupIntimateState.getList() ==
                null || groupIntimateState.getList().size() == 0)) {
            return false;
        }
        //第二步 创建or删除本地同步
        for (GroupIntimateState.ListBean bean : groupIntimateState.getList()) {
            //判断云端分组最新的状态
            if (bean.getStatus() == 0) {
                //正常状态，记录云端分组的最大USN
                groupMaxUsnMap.put(bean.getGroup_id(), bean.getMaxUSN());
                //判断本地是否已经存在
                IntimateGroupNode tempNode = intimateGroupStorage.queryForObjectId(bean.getGroup_id());
                // Every status 0 group has just been put in groupMaxUsnMap, whether it exists
                // locally or not, which later marks it as still on the server. A local row with
                // sync_status 2 is left as it is instead of being overwritten.
                if (tempNode != null) {
                    //本地分组存在,检查云端的分组是否有数据更新到本地上
                    if (tempNode.getRecordNode().getSync_status() != 2) {
                        //只有未标注删除的云端分组才可更新, 如果本地标注了删除,无需对本地数据再做编辑
                        tempNode.updateNode(bean);
                        intimateGroupStorage.update(tempNode);
                    }
                    continue;
                }
                //本地分组不存在，创建新的分组
                IntimateGroupNode group = new IntimateGroupNode(bean);
                // A group reported by the server but absent locally is created straight from the
                // bean.
                intimateGroupStorage.create(group);
            } else if (bean.getStatus() == 1) {
                //分组状态被改变为删除,本地同样标注删除
                IntimateGroupNode tempNode = intimateGroupStorage.queryForObjectId(bean.getGroup_id());
                if (tempNode != null) {
                    tempNode.getRecordNode().setSync_status(2);
                    //删除该共享分组，并根据分组id清除分组下的数据
                    intimateGroupStorage.delete(tempNode);
                    // Removes the group and, through deleteForGroup, its accounts. The USNs below
                    // are reset even when no local row exists, so any later pull for that id
                    // starts from 0.
                    accountStorage.deleteForGroup(bean.getGroup_id());
                }
                clearGroupUsn(bean.getGroup_id());
            }
        }

        // True means the list was walked; entries with status values other than 0 or 1 are
        // ignored.
        return true;
    }

    /** 开始同步分组的所有实体数据到本地 */
    private void syncGroupData(List<IntimateGroupNode> groupNodes) {
        for (IntimateGroupNode temp : groupNodes) {
            String groupId = temp.getRecordNode().getObjectId();
            // A synced local group missing from groupMaxUsnMap was not reported with status 0 in
            // this pass, so it is removed with its accounts and stored USNs, the same way as the
            // status 1 branch of pullGroupList.
            if (groupMaxUsnMap.get(groupId) == null) {
                LogUtil.d("nnn", "本地存在一个服务器已经没有的群组  直接删除=" + groupId);
                //本地存在一个服务器已经没有的群组，直接删除
                IntimateGroupNode tempNode = intimateGroupStorage.queryForObjectId(groupId);
                if (tempNode != null) {
                    tempNode.getRecordNode().setSync_status(2);
                    intimateGroupStorage.delete(tempNode);
                    accountStorage.deleteForGroup(groupId);
                }
                clearGroupUsn(groupId);

                continue;
            }
            //云端的最大USN号
            long maxUsn = groupMaxUsnMap.get(groupId);
            //此时同步的usn号
            long localFirstAccountUsn = SPUtils.getLong(context,
                    "intimate_group", userId + "_" + groupId + "_account");
            long localFirstTypeUsn = SPUtils.getLong(context,
                    "intimate_group", userId + "_" + groupId + "_type");
            long localFirstBookUsn = SPUtils.getLong(context,
                    "intimate_group", userId + "_" + groupId + "_book");

            //本地USN与云端最大USN相等时，无需拉取对应的云端数据
            //同步账户信息
            syncGroup(groupId, maxUsn == localFirstAccountUsn);
            //根据分组id同步账本的分类信息
            syncGroupTypes(groupId, maxUsn == localFirstTypeUsn);
            //根据分组id同步账本的账单信息
            syncGroupBooks(groupId, maxUsn == localFirstBookUsn);
        }
    }

    //--------------------------------------------共享-------账户---------同步-----------------------

    /**
     * 同步共享群组的账户：拉取云端更新，再上传本地新增和编辑
     * @param groupId 共享群组id
     * @param noNeedRefresh 为true时不拉取云端数据
     */
    private void syncGroup(String groupId, boolean noNeedRefresh) {
        //第一步 先拉取
        if (!noNeedRefresh) {
            // Pulling before pushing applies the server's latest accounts locally before new and
            // edited local rows are sent.
            pullGroupAccounts(groupId);
        }
        //第二步 本地改动上传到服务器
        pushGroupAccounts(groupId);
        //第三步 本地已同步上传的数据，编辑后经行编辑上传到服务器
        updateGroupAccounts(groupId);
    }

    /** 清空该分组SP锁存的USN */
    private void clearGroupUsn(String groupId) {
        // Writing 0 for all three kinds makes the next pull for this group start from the
        // beginning, and keeps the maxUsn comparisons from matching stale values.
        SPUtils.put(context, "intimate_group", userId + "_" + groupId + "_account", 0L);
        SPUtils.put(context, "intimate_group", userId + "_" + groupId + "_type", 0L);
        SPUtils.put(context, "intimate_group", userId + "_" + groupId + "_book", 0L);
    }

    /** 根据共享账本的最大USN返回数据 */
    private void pullGroupAccounts(String groupId) {
        // Unlike the category and bill pulls, this makes one request with no page size, so only
        // what a single response returns is applied in this pass.
        long firstUsn = SPUtils.getLong(context, "intimate_group", userId + "_" + groupId + "_account");
        GroupPullNode groupPullNode = (GroupPullNode) HttpClient.getInstance().syncEnqueue(SyncBuild
                        .pullGroupBookData(groupId, firstUsn),
                new BaseResponseHandler<>(context, GroupPullNode.class));
        // A count of 0 returns without touching the stored USN.
        if (groupPullNode == null || groupPullNode.getCount() == 0) {
            return;
        }

        List<GroupDataNode> dataNodes = groupPullNode.getList();
        for (GroupDataNode temp : dataNodes) {
            // Entries that do not convert to a GroupBookNode are skipped with continue, which also
            // skips the USN write for them.
            GroupBookNode bookNode = (GroupBookNode) temp.type2Model();
            if (bookNode == null) {
                continue;
            }
            // Matching uses the server guid against the local objectId; a miss means this device
            // does not hold the account yet.
            AccountNode localNode = accountStorage.queryForObjectId(bookNode.getGuid());
            if (localNode == null) {
                // Only status 0 creates a row. Another status for an unknown account creates
                // nothing but still advances the stored USN below.
                if (temp.getStatus() == 0) {
                    AccountNode accountNode = new AccountNode(bookNode);
                    // A fresh local account_id is generated because budgets are linked by this id,
                    // not by the server guid.
                    String accountId = IOLib.UUID();
                    accountNode.getRecordNode().setAccount_id(accountId);
                    accountStorage.create(accountNode);
                    //插入预算
                    if (bookNode.getPlan() != null && bookNode.getPlan().size() != 0) {
                        // Only the first plan entry becomes a budget. A null first entry jumps to
                        // the next item, which also skips this item's USN write.
                        SyncBudgetNode syncBudgetNode = bookNode.getPlan().get(0);
                        if (syncBudgetNode == null) {
                            continue;
                        }
                        BudgetNode budgetNode = new BudgetNode(syncBudgetNode);
                        budgetNode.getRecordNode().setAccount_id(accountId);
                        budgetStorage.create(budgetNode);
                    }
                }
            } else {
                if (temp.getStatus() == 0) {
                    localNode.putSyncAccountNode(bookNode);
                    accountStorage.update(localNode);
                    //更新预算
                    BudgetNode budgetNode = budgetStorage.queryForAccountId(localNode.getRecordNode().getAccount_id());
                    if (budgetNode != null) {
                        budgetStorage.delete(budgetNode);
                    }
                    if (bookNode.getPlan() != null && bookNode.getPlan().size() != 0) {
                        SyncBudgetNode syncBudgetNode = bookNode.getPlan().get(0);
                        if (syncBudgetNode == null) {
                            continue;
                        }
                        if (!TextUtils.isEmpty(syncBudgetNode.getMoney())) {
                            BudgetNode budget = new BudgetNode(syncBudgetNode);
                            budget.setMoney(syncBudgetNode.getMoney());
                            budget.getRecordNode().setAccount_id(localNode.getRecordNode().getAccount_id());
                            budgetStorage.create(budget);
                        }
                    }
                }
            }
            // The USN is saved after each applied entry, so an interrupted pull resumes after the
            // last item handled.
            SPUtils.put(context, "intimate_group",
                    userId + "_" + groupId + "_account", temp.getUSN());
        }
    }

    /** 根据共享账本的账户是否进行过增删操作，进行云端同步 */
    private void pushGroupAccounts(String groupId) {
        // Each local account of this group that the server accepts takes the guid that the server
        // returns.
        List<AccountNode> pushList = accountStorage.queryNotSyncIntimate(groupId);
        if (pushList == null || pushList.size() == 0) {
            return;
        }
        for (AccountNode node : pushList) {
            GroupPushResult pushResult = (GroupPushResult) HttpClient.getInstance().syncEnqueue(SyncBuild
                    .pushGroupBookData(groupId, node), new BaseResponseHandler<>(context, GroupPushResult
                    .class));
            // A failed or rejected push leaves the row unchanged, so it is tried again on the next
            // pass.
            if (pushResult == null || !pushResult.isResult()) {
                continue;
            }
            //执行删除操作
            syncDeleteData(3, node.getRecordNode().getObjectId());
            //更新同步数据执行的结果
            node.getRecordNode().setObjectId(pushResult.getGuid());
            // These two values are what a row keeps after a confirmed push; a confirmed edit
            // upload below sets the same update_status 2.
            node.getRecordNode().setSync_status(1);
            node.getRecordNode().setUpdate_status(2);
            accountStorage.update(node);
            //记录同步的数据result
            SPUtils.put(context, "intimate_group", userId + "_" + groupId +
                    "_account", pushResult.getUSN());
        }
    }

    /** 根据共享账本的账户是否进行过编辑操作，进行云端同步 */
    private void updateGroupAccounts(String groupId) {
        // Sends rows already on the server that were edited locally; the guid is kept and only
        // update_status changes locally.
        List<AccountNode> updateNodes = accountStorage.querySyncAndUpdateIntimate(groupId);
        if (updateNodes == null || updateNodes.size() == 0) {
            return;
        }
        for (AccountNode node : updateNodes) {
            GroupUpdateResult updateResult = (GroupUpdateResult) HttpClient.getInstance().syncEnqueue(SyncBuild
                    .updateGroupBookData(node), new BaseResponseHandler<>(context, GroupUpdateResult.class));
            if (updateResult == null || !updateResult.isResult()) {
                continue;
            }
            //更新同步数据执行的结果
            node.getRecordNode().setUpdate_status(2);
            // The stored account USN is overwritten with each response's USN; it is not compared
            // with the current value.
            accountStorage.update(node);
            //记录同步的数据result
            SPUtils.put(context, "intimate_group", userId + "_" + groupId +
                    "_account", updateResult.getUSN());
        }
    }

    //--------------------------------------------共享-------分类---------同步-----------------------

    /** 根据分组id同步账本的分类信息 */
    private void syncGroupTypes(String groupId, boolean noNeedRefresh) {
        //第一步 保存过的共享账户列表信息
        List<AccountNode> accountNodeList = accountStorage.queryIntimateBook(groupId);
        //第二步 拉取更新
        if (!noNeedRefresh) {
            // accountNodeList is loaded after syncGroup, so it includes accounts pushed earlier in
            // this pass. It is shared by all three steps to turn a category's local account_id
            // into the account's server guid.
            pullGroupTypes(groupId, accountNodeList);
        }
        //第三步 本地未同步数据上传到服务器
        pushGroupTypes(groupId, accountNodeList);
        //第四步 本地已同步数据上传到服务器
        updateGroupTypes(groupId, accountNodeList);
    }

    /** 根据共享账本的最大USN返回最大 pageSize 条的分类数据 */
    private void pullGroupTypes(String groupId, List<AccountNode> accountNodeList) {
        // Pages through the categories. Each request asks for up to pageSize entries after
        // firstUsn, stores them, moves firstUsn to the page's maximum USN and saves it. The loop
        // continues while a page is exactly full. Example with pageSize 100: counts of 100, 100
        // and 37 make three requests, while 100 then 0 make two, and the second returns early.
        long firstUsn = SPUtils.getLong(context, "intimate_group",
                userId + "_" + groupId + "_type");
        GroupPullNode groupPullNode;
        do {
            groupPullNode = (GroupPullNode) HttpClient.getInstance().syncEnqueue(SyncBuild
                            .pullGroupTypeData(groupId, firstUsn, pageSize),
                    new BaseResponseHandler<>(context, GroupPullNode.class));
            if (groupPullNode == null || groupPullNode.getCount() == 0) {
                return;
            }
            List<GroupDataNode> typeNodeList = groupPullNode.getList();
            accountTypeStorage.createList(typeNodeList, accountNodeList);
            firstUsn = groupPullNode.getListMaxUSN();
            SPUtils.put(context, "intimate_group",
                    userId + "_" + groupId + "_type", firstUsn);
        } while (groupPullNode.getCount() == pageSize);
    }

    /** 根据共享账本的分类是否进行过增删操作，进行云端同步 */
    private void pushGroupTypes(String groupId, List<AccountNode> accountNodeList) {
        List<AccountTypeNode> pushList = accountTypeStorage.queryNotSyncIntimate(groupId);
        if (pushList == null || pushList.size() == 0) {
            return;
        }
        for (AccountTypeNode node : pushList) {
            // Resolves the category's local account_id to the account's server guid through the
            // list loaded in syncGroupTypes.
            String accountId = NodeUtil.getTypeAccountGuid(accountNodeList, node.getRecordNode().getAccount_id());
            GroupPushResult pushResult = (GroupPushResult) HttpClient.getInstance().syncEnqueue(SyncBuild
                            .pushGroupTypeData(groupId, node, accountId),
                    new BaseResponseHandler<>(context, GroupPushResult.class));
            if (pushResult == null || !pushResult.isResult()) {
                continue;
            }
            //执行删除操作
            syncDeleteData(2, node.getRecordNode().getObjectId());
            //更新同步数据执行的结果
            node.getRecordNode().setObjectId(pushResult.getGuid());
            // As with accounts, the previous objectId was removed from the personal sync first,
            // with 2 selecting the category USN key, before the group guid replaced it here.
            node.getRecordNode().setSync_status(1);
            node.getRecordNode().setUpdate_status(2);
            accountTypeStorage.update(node);
            //记录已同步
            SPUtils.put(context, "intimate_group",
                    userId + "_" + groupId + "_type", pushResult.getUSN());
        }
    }

    /** 根据共享账本的分类是否进行过编辑操作，进行云端同步 */
    private void updateGroupTypes(String groupId, List<AccountNode> accountNodeList) {
        List<AccountTypeNode> updateList = accountTypeStorage.querySyncAndUpdateIntimate(groupId);
        if (updateList == null || updateList.size() == 0) {
            return;
        }
        for (AccountTypeNode node : updateList) {
            // Resolved the same way as in pushGroupTypes, from the list loaded before the pull.
            String accountType = NodeUtil.getTypeAccountGuid(accountNodeList, node.getRecordNode().getAccount_id());
            GroupUpdateResult updateResult = (GroupUpdateResult) HttpClient.getInstance().syncEnqueue(SyncBuild
                    .updateGroupTypeData(node, accountType), new BaseResponseHandler<>(context, GroupUpdateResult.class));
            if (updateResult == null || !updateResult.isResult()) {
                continue;
            }
            //更新同步数据执行的结果
            node.getRecordNode().setUpdate_status(2);
            // The category USN is overwritten by the one from this response.
            accountTypeStorage.update(node);
            //同步的分类数的usn
            SPUtils.put(context, "intimate_group", userId + "_" + groupId +
                    "_type", updateResult.getUSN());
        }
    }



    //--------------------------------------------共享-------账单---------同步-----------------------

    /** 根据分组id同步账本的账单信息 */
    private void syncGroupBooks(String groupId, boolean noNeedRefresh) {
        // A group with no accounts returns before any bill work, so local bill pushes, edits and
        // deletes for it wait as well.
        List<AccountNode> accountNodeList = accountStorage.queryIntimateBook(groupId);
        if (accountNodeList == null || accountNodeList.size() == 0) {
            return;
        }
        // The types and wallet accounts are loaded once and shared by the pull, push and update
        // steps. Wallet accounts come from queryWalletAccount with no group filter.
        List<AccountTypeNode> typeNodeList = accountTypeStorage.queryAllForSyncGroup(groupId);
        List<WalletAccountNode> walletAccountNodeList = walletAccountStorage.queryWalletAccount();
        //第二步 拉取更新
        if (!noNeedRefresh) {
            pullGroupBooks(groupId, accountNodeList, typeNodeList, walletAccountNodeList);
        }
        //第三步 本地未同步数据上传到服务器
        pushGroupBooks(groupId, accountNodeList, typeNodeList, walletAccountNodeList);
        //第四步 本地已同步数据上传到服务器
        updateGroupBooks(groupId, accountNodeList, typeNodeList, walletAccountNodeList);
        //第五步 将软删除且已同步的删除
        deleteGroupBooks(groupId);
    }

    /** 根据共享账本的最大USN返回最大 pageSize 条的账单数据 */
    private void pullGroupBooks(String groupId, List<AccountNode> accountNodeList, List<AccountTypeNode>
            allGroupType, List<WalletAccountNode> allWalletAccount) {
        // Uses the same paging as pullGroupTypes, with the bill USN key. Each page is stored
        // together with the accounts, group types and wallet accounts loaded in syncGroupBooks.
        long firstUsn = SPUtils.getLong(context, "intimate_group",
                userId + "_" + groupId + "_book");
        GroupPullNode groupPullNode;
        do {
            groupPullNode = (GroupPullNode) HttpClient.getInstance().syncEnqueue(SyncBuild
                            .pullGroupBillData(groupId, firstUsn, pageSize),
                    new BaseResponseHandler<>(context, GroupPullNode.class));
            if (groupPullNode == null || groupPullNode.getCount() == 0) {
                return;
            }
            List<GroupDataNode> typeNodeList = groupPullNode.getList();
            accountBookStorage.createList(typeNodeList, accountNodeList, allGroupType, allWalletAccount);
            firstUsn = groupPullNode.getListMaxUSN();
            SPUtils.put(context, "intimate_group",
                    userId + "_" + groupId + "_book", firstUsn);
        } while (groupPullNode.getCount() == pageSize);
    }

    /** 根据共享账本的账单是否进行过增删操作，进行云端同步 */
    private void pushGroupBooks(String groupId, List<AccountNode> accountNodeList, List<AccountTypeNode>
            allGroupType, List<WalletAccountNode> allWalletAccount) {
        List<AccountBookNode> pushList = accountBookStorage.queryNotSyncIntimate(groupId);
        if (pushList == null || pushList.size() == 0) {
            return;
        }
        for (AccountBookNode node : pushList) {
            //------------照片同步------------
            if (node.hasSelectPhoto()) {
                // A selected photo is handed to UpYunClient before the bill is sent, so the
                // attachments on the node can be written back as JSON after the push.
                UpYunClient upYunClient = new UpYunClient(context);
                upYunClient.fromUpLoad(node);
            }
            //------------账户同步------------
            String accountId = NodeUtil.getAccountObjectId(accountNodeList, node.getRecordNode().getAccount_id());
            AccountTypeNode typeNode = NodeUtil.getTypeNode(allGroupType, node);
            // A bill is skipped when no group type matches and its walletAccountType is 0. A
            // non-zero walletAccountType lets it be sent with a null type node. Skipped bills stay
            // pending for the next pass.
            if (typeNode == null && node.getRecordNode().getWalletAccountType() == 0) {
                continue;
            }
            node.setTypeNode(typeNode);
            //------------钱包账户同步------------
            String[] walletAccountIds = NodeUtil.getWalletAccountGuids(node, allWalletAccount);

            // The request carries the account's server guid and the wallet-account guids resolved
            // above; the local ids are not sent.
            GroupPushResult pushResult = (GroupPushResult) HttpClient.getInstance().syncEnqueue(SyncBuild
                            .pushGroupBillData(groupId, node, accountId, walletAccountIds),
                    new BaseResponseHandler<>(context, GroupPushResult.class));
            if (pushResult == null || !pushResult.isResult()) {
                continue;
            }
            //执行删除操作
            syncDeleteData(1, node.getRecordNode().getObjectId());
            //更新同步数据执行的结果
            node.getRecordNode().setObjectId(pushResult.getGuid());
            node.getRecordNode().setSync_status(1);
            node.getRecordNode().setUpdate_status(2);
            // The attachment text is replaced only when the list is non-null; otherwise the stored
            // field stays as it was.
            if (node.getAttachments() != null) {
                node.setAttachment(PinkJSON.toJSON(node.getAttachments()).toString());
            }
            accountBookStorage.update(node);
            //记录已同步
            SPUtils.put(context, "intimate_group",
                    userId + "_" + groupId + "_book", pushResult.getUSN());
        }
    }

    /** 根据共享账本的账单是否进行过编辑操作，进行云端同步 */
    private void updateGroupBooks(String groupId, List<AccountNode> accountNodeList, List<AccountTypeNode>
            allGroupType, List<WalletAccountNode> allWalletAccount) {
        // Works like pushGroupBooks, with the same photo, type and wallet-account handling, but
        // for bills already on the server: the guid is kept and only update_status changes.
        List<AccountBookNode> updateList = accountBookStorage.querySyncAndUpdateIntimate(groupId);
        if (updateList == null || updateList.size() == 0) {
            return;
        }
        for (AccountBookNode node : updateList) {
            //------------照片同步------------
            if (node.hasSelectPhoto()) {
                UpYunClient upYunClient = new UpYunClient(context);
                upYunClient.fromUpLoad(node);
            }
            //------------账户同步------------
            String accountId = NodeUtil.getAccountObjectId(accountNodeList, node.getRecordNode().getAccount_id());
            AccountTypeNode typeNode = NodeUtil.getTypeNode(allGroupType, node);
            if (typeNode == null && node.getRecordNode().getWalletAccountType() == 0) {
                continue;
            }
            node.setTypeNode(typeNode);
            //------------钱包账户同步------------
            String[] walletAccountIds = NodeUtil.getWalletAccountGuids(node, allWalletAccount);

            GroupUpdateResult updateResult = (GroupUpdateResult) HttpClient.getInstance().syncEnqueue(SyncBuild
                            .updateGroupBilleData(node, accountId, walletAccountIds),
                    new BaseResponseHandler<>(context, GroupUpdateResult.class));
            if (updateResult == null || !updateResult.isResult()) {
                continue;
            }
            //更新同步数据执行的结果
            node.getRecordNode().setUpdate_status(2);
            if (node.getAttachments() != null) {
                node.setAttachment(PinkJSON.toJSON(node.getAttachments()).toString());
            }
            accountBookStorage.update(node);
            //同步的账单数的usn
            SPUtils.put(context, "intimate_group", userId + "_" + groupId +
                    "_book", updateResult.getUSN());
        }
    }

    /**
     * Removes on the server the bills that are soft-deleted locally but were already synced. The
     * local row is deleted only after the server confirms, and the returned USN becomes the stored
     * bill USN.
     */
    private void deleteGroupBooks(String groupId) {
        List<AccountBookNode> updateList = accountBookStorage.querySyncAndDeleteIntimate(groupId);
        if (updateList == null || updateList.size() == 0) {
            return;
        }
        for (AccountBookNode node : updateList) {
            GroupUpdateResult deleteResponse = (GroupUpdateResult) HttpClient.getInstance().syncEnqueue(SyncBuild
                            .deleteGroupData(node.getRecordNode().getObjectId()),
                    new BaseResponseHandler<>(context, GroupUpdateResult.class));
            if (deleteResponse == null || !deleteResponse.isResult()) {
                continue;
            }
            //云端删除成功后 执行数据库删除
            accountBookStorage.delete(node);
            //同步的账单数的usn
            SPUtils.put(context, "intimate_group", userId + "_" + groupId +
                    "_book", deleteResponse.getUSN());
        }
    }

    /** 数据成功上传到共享账本后，删除其原有的同步数据，并记录最新的USN */
    private void syncDeleteData(int changeType, String guid) {
        // An empty guid means the row had no server id before the push, so no request is made.
        if (TextUtils.isEmpty(guid)) {
            return;
        }
        SyncUpdateResult deleteAccountNode = (SyncUpdateResult) HttpClient.getInstance().syncEnqueue(SyncBuild
                .syncDeleteData(guid), new BaseResponseHandler<>(context, SyncUpdateResult.class));
        // On failure nothing is recorded, and the caller still goes on to assign the group guid.
        if (deleteAccountNode == null || !deleteAccountNode.isResult()) {
            return;
        }
        // changeType picks the per-user USN key: 1 for bills, 2 for categories and 3 for accounts,
        // the values passed by pushGroupBooks, pushGroupTypes and pushGroupAccounts. The
        // response's lastUSN is stored under that key.
        String key = "";
        switch (changeType) {
            case 1:
                key = "sync_bill_usn_" + userId;
                break;
            case 2:
                key = "sync_type_usn_" + userId;
                break;
            case 3:
                key = "sync_account_usn_" + userId;
                break;
        }
        //锁存最大的USN号
        SPUtils.put(context, key, deleteAccountNode.getLastUSN());
    }
}
