/*
 * Stores wallet accounts, each kept in its own table and listed through record rows whose
 * second_id points at it, with the record row attached to the loaded node. Every lookup reads
 * record rows for this storage's table type from queryNotSyncDelete. loadAccounts then fetches the
 * matching wallet row for each record using one of six query modes and keeps the hits. createList
 * merges synced records in one transaction, then creates a new account, overwrites the matched one
 * or merges the record in as a duplicate. createDefaultData seeds five accounts once, for a
 * nonzero uid.
 */
package net.alvirix.wallet.storage;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import net.alvirix.wallet.R;
import net.alvirix.wallet.db.BaseDao;
import net.alvirix.wallet.db.WalletAccountDao;
import net.alvirix.wallet.net.node.sync.SyncRecode;
import net.alvirix.wallet.net.node.sync.SyncWalletAccountNode;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.db.RecordNode;
import net.alvirix.wallet.node.db.WalletAccountNode;
import net.alvirix.wallet.util.ActivityLib;
import net.alvirix.wallet.util.IOLib;

public class WalletAccountStorage extends BaseStorage<WalletAccountNode> {

    /**
     * Mode codes passed to loadAccounts to choose which WalletAccountDao lookup runs for each
     * record row.
     */
    private static final int MODE_ONE = 1; //按id查询
    private static final int MODE_TWO = 2; //按id,type查询
    private static final int MODE_THREE = 3; //按id,type查询(queryForType)
    private static final int MODE_FOUR = 4; //按id,uuid查询
    private static final int MODE_FIVE = 5; //按id,name查询
    private static final int MODE_SIX = 6; //按id,系统标识查询

    /**
     * Stays null if the DAO constructor throws, and getBaseDao then returns null.
     */
    private WalletAccountDao walletAccountDao;

    public WalletAccountStorage(Context context) {
        super(context, WalletAccountNode.class, 5);
        try {
            walletAccountDao = new WalletAccountDao(context);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected BaseDao getBaseDao() {
        return walletAccountDao;
    }

    @Override
    public boolean create(WalletAccountNode object) {
        // A UUID is assigned only when missing, so a node that already carries one keeps it.
        if(TextUtils.isEmpty(object.getWalletAccountUUID())){
            object.setWalletAccountUUID(IOLib.UUID());
        }
        return super.create(object);
    }

    public void createList(final boolean create, final List<SyncRecode> recodes) {
        try {
            // All records are processed inside one ORMLite transaction, which commits when the
            // callable returns and rolls back when it throws; a SQLException is only printed.
            TransactionManager.callInTransaction(walletAccountDao.helper.getConnectionSource(), new Callable<Void>() {
                public Void processSyncRecodes() throws Exception {
                    for (SyncRecode recode : recodes) {
                        SyncWalletAccountNode syncNode = (SyncWalletAccountNode) recode.sync2Model();
                        if (null == syncNode) {
                            continue;
                        }
                        WalletAccountNode node = null;
                        // System accounts are matched by account info type only. Others are
                        // matched by data uuid and guid first, then by creation time.
                        if (syncNode.isIsSystem()) {
                            node = queryAccountForSystemType(syncNode.getAccountInfoType());
                        } else {
                            node = queryForSyncRemoveRepeat(syncNode.getData_uuid(), syncNode.getGuid());
                            if (null == node) {
                                node = queryForSyncCreateTime(syncNode.getCreatedTime());
                            }
                        }

                        // With no local match, the synced node becomes a new local account, and
                        // create gives it a UUID if it lacks one.
                        if (null == node) {
                            node = new WalletAccountNode(syncNode);
                            create(node);
                        } else {
                            // When create is true, a local row with sync status 1 and update
                            // status 1 is left untouched.
                            if (create && node.getRecordNode().getSync_status() == 1
                                    && node.getRecordNode().getUpdate_status() == 1) {
                                continue;
                            }
                            String id = node.getRecordNode().getObjectId();
                            // Overwrites when a non-system account's creation time differs from
                            // the synced one, or when the local row has no object id yet.
                            // Otherwise the synced record is treated as a duplicate of this row.
                            if ((!syncNode.isIsSystem() && node.getRecordNode().getCreate_time() != syncNode.getCreatedTime())
                                    || TextUtils.isEmpty(node.getRecordNode().getObjectId())) {
                                node.putSyncWalletNode(syncNode);
                                update(node);
                            } else {
                                String ids = node.getRecordNode().getObjectIds();
                                // A guid equal to the local object id passes true, and an older or
                                // equal remote creation time passes false. A newer remote time
                                // skips the merge call, but the guid is still recorded below.
                                if (syncNode.getGuid().equals(node.getRecordNode().getObjectId())) {
                                    node.putSyncRepeatWalletNode(syncNode, true);
                                } else if (syncNode.getCreatedTime() <= node.getRecordNode().getCreate_time()) {
                                    node.putSyncRepeatWalletNode(syncNode, false);
                                }
                                // objectIds collects the guids seen for this row, comma separated.
                                // Empty ids with object id "a" and guid "b" give "a,b", then guid
                                // "c" gives "a,b,c", and guid "b" again changes nothing.
                                if (TextUtils.isEmpty(ids)) {
                                    if (TextUtils.isEmpty(id)) {
                                        ids = syncNode.getGuid();
                                    } else {
                                        ids = id + "," + syncNode.getGuid();
                                    }
                                } else if (!ids.contains(syncNode.getGuid())) {
                                    ids = ids + "," + syncNode.getGuid();
                                }
                                node.getRecordNode().setObjectIds(ids);
                                update(node);
                            }
                        }
                    }
                    return null;
                }

                @Override
                public Void call() throws Exception {
                    return processSyncRecodes();
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * 隐藏钱包账户
     */
    public boolean hide(WalletAccountNode node) {
        // Only sets the hidden flag and saves, returning the result of update.
        node.setHidden(1);
        return update(node);
    }

    /**
     * Returns the first account whose name matches, or null when none does or no record rows
     * exist; the two lookups below work the same way by system type and by uuid.
     */
    public WalletAccountNode queryAccountForName(String name) {
        Map<String, Object> map = getTableType();
        List<RecordNode> nodes = recordDao.queryNotSyncDelete(map);
        List<WalletAccountNode> accountNodes = loadAccounts(nodes, MODE_FIVE, name);
        return accountNodes != null && accountNodes.size() > 0 ? accountNodes.get(0) : null;
    }

    public WalletAccountNode queryAccountForSystemType(int type) {
        Map<String, Object> map = getTableType();
        List<RecordNode> nodes = recordDao.queryNotSyncDelete(map);
        List<WalletAccountNode> accountNodes = loadAccounts(nodes, MODE_SIX, type);
        return accountNodes != null && accountNodes.size() > 0 ? accountNodes.get(0) : null;
    }

    public WalletAccountNode queryAccountForUUID(String uuid) {
        Map<String, Object> map = getTableType();
        List<RecordNode> nodes = recordDao.queryNotSyncDelete(map);
        List<WalletAccountNode> accountNodes = loadAccounts(nodes, MODE_FOUR, uuid);
        return accountNodes != null && accountNodes.size() > 0 ? accountNodes.get(0) : null;
    }

    /**
     * 返回所有的钱包账户
     */
    public List<WalletAccountNode> queryWalletAccount() {
        // Returns null, not an empty list, when the record query gives no rows, since loadAccounts
        // builds a list only for non-empty input.
        Map<String, Object> map = getTableType();
        List<RecordNode> nodes = recordDao.queryNotSyncDelete(map);
        List<WalletAccountNode> accountNodes = loadAccounts(nodes, MODE_ONE, 0);
        return accountNodes;
    }

    /**
     * 根据类别返回钱包户列表
     */
    public List<WalletAccountNode> queryWalletAccount(int type) {
        // Type 0 is treated as type 2.
        type = type == 0 ? 2 : type;
        Map<String, Object> map = getTableType();
        List<RecordNode> nodes = recordDao.queryNotSyncDeleteOrder(map);
        List<WalletAccountNode> result = loadAccounts(nodes, MODE_TWO, type);
        //排序
        if (result != null && result.size() > 1) {
            // Bubble sort, ascending by sortIndex, that never swaps when the right element's index
            // is -1. A -1 on the left is never greater than its neighbour, so -1 entries stay in
            // place and split the list into separately sorted runs: [4,-1,3,1] becomes [4,-1,1,3].
            for (int i = 0; i < result.size() - 1; i++) {
                for (int j = 0; j < result.size() - i - 1; j++) {
                    if (result.get(j).getSortIndex() > result.get(j + 1).getSortIndex() && result.get(j + 1).getSortIndex() != -1) {
                        WalletAccountNode temp = result.get(j);
                        result.set(j, result.get(j + 1));
                        result.set(j + 1, temp);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns null when ActivityLib.isEmpty reports nodes empty. Otherwise it returns a possibly
     * empty list of wallet rows found by each record's second_id under the chosen mode, each given
     * its record row. objects[0] must be an Integer for modes 2, 3 and 6 and a String for modes 4
     * and 5, and an unknown mode finds nothing.
     */
    private List<WalletAccountNode> loadAccounts(List<RecordNode> nodes, int mode, Object... objects) {
        List<WalletAccountNode> result = null;
        if (!ActivityLib.isEmpty(nodes)) {
            result = new ArrayList<>();
            for (RecordNode node : nodes) {
                WalletAccountNode walletAccountNode = null;
                switch (mode) {
                    case MODE_ONE:
                        walletAccountNode = walletAccountDao.queryForId(node.getSecond_id());
                        break;
                    case MODE_TWO:
                        walletAccountNode = walletAccountDao.queryForId(node.getSecond_id(), (Integer) objects[0]);
                        break;
                    case MODE_THREE:
                        walletAccountNode = walletAccountDao.queryForType(node.getSecond_id(), (Integer) objects[0]);
                        break;
                    case MODE_FOUR:
                        walletAccountNode = walletAccountDao.queryForUUID(node.getSecond_id(), (String) objects[0]);
                        break;
                    case MODE_FIVE:
                        walletAccountNode = walletAccountDao.queryForName(node.getSecond_id(), (String) objects[0]);
                        break;
                    case MODE_SIX:
                        walletAccountNode = walletAccountDao.queryForType(node.getSecond_id(), (Integer) objects[0], 0);
                        break;
                }
                if (null != walletAccountNode) {
                    walletAccountNode.setRecordNode(node);
                    result.add(walletAccountNode);
                }
            }
        }
        return result;
    }



    /**
     * Seeds accounts only for a nonzero uid with no existing wallet accounts (null or empty list),
     * so repeat calls add nothing. It creates wallet types 1, 5, 4, 2 and 3, each with its own
     * role list and a name made of the "my" string plus the kind's string.
     */
    public void createDefaultData() {
        long uid = PeopleNodeManager.getInstance().getUid();
        if (uid != 0) {
            List<WalletAccountNode> walletAccounts = queryWalletAccount();
            if (null == walletAccounts || walletAccounts.size() <= 0) {
                WalletAccountNode cashAccount = new WalletAccountNode();
                cashAccount.setName(context.getString(R.string.my) + context.getString(R.string.cash));
                cashAccount.setWalletAccountType(1);
                cashAccount.setRoles("1,2,3");
                create(cashAccount);

                WalletAccountNode campusCardAccount = new WalletAccountNode();
                campusCardAccount.setName(context.getString(R.string.my) + context.getString(R.string.campus_card));
                campusCardAccount.setWalletAccountType(5);
                campusCardAccount.setRoles("1,2");
                create(campusCardAccount);

                WalletAccountNode alipayAccount = new WalletAccountNode();
                alipayAccount.setName(context.getString(R.string.my) + context.getString(R.string.alipay));
                alipayAccount.setWalletAccountType(4);
                alipayAccount.setRoles("2,3");
                create(alipayAccount);

                WalletAccountNode cashCardAccount = new WalletAccountNode();
                cashCardAccount.setName(context.getString(R.string.my) + context.getString(R.string.cash_card));
                cashCardAccount.setWalletAccountType(2);
                cashCardAccount.setRoles("2,3");
                create(cashCardAccount);

                WalletAccountNode creditCardAccount = new WalletAccountNode();
                creditCardAccount.setName(context.getString(R.string.my) + context.getString(R.string.credit_card));
                creditCardAccount.setWalletAccountType(3);
                creditCardAccount.setRoles("3");
                create(creditCardAccount);
            }
        }
    }

}
