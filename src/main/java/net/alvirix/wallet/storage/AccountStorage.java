/*
 * Keeps account records in two tables. Each AccountNode row is paired with a RecordNode row of
 * type 4, found through its second_id, which holds sync status, account id and group id. Queries
 * fetch matching RecordNodes and then pass them through toNodeList. That method loads each
 * account, attaches its budget or a default one, and sorts by sort index. Deletion cascades to the
 * account's books, budget and account types. A synced account is only marked with status 2 for
 * later sync, while an unsynced one is removed outright. Accounts with a group id take a separate
 * path that also removes the local group.
 */
package net.alvirix.wallet.storage;

import android.content.Context;
import android.text.TextUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.alvirix.wallet.db.AccountDao;
import net.alvirix.wallet.db.BaseDao;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.node.db.BudgetNode;
import net.alvirix.wallet.node.db.IntimateGroupNode;
import net.alvirix.wallet.node.db.RecordNode;
import net.alvirix.wallet.util.ActivityLib;
import net.alvirix.wallet.util.IOLib;
import net.alvirix.wallet.util.LogUtil;

/**
 * 账户数据库操作.
 */
public class AccountStorage extends BaseStorage<AccountNode> {

    /**
     * Both fields stay null if either constructor throws SQLException, and every later query or
     * delete goes through them.
     */
    private AccountDao accountDao;
    private BudgetStorage budgetStorage;

    public AccountStorage(Context context) {
        // The 4 here is the same record type that buildGroupQuery filters on, so the two must
        // change together.
        super(context, AccountNode.class, 4);
        try {
            accountDao = new AccountDao(context);
            budgetStorage = new BudgetStorage(context);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected BaseDao getBaseDao() {
        return accountDao;
    }

    /**
     * 亲密分组查询条件。
     */
    private Map<String, Object> buildGroupQuery(String group_id) {
        // The methods without a group id argument pass null as group_id, while the intimate-book
        // methods pass a real id; type 4 limits the results to account records in both cases.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(RecordNode.TYPE, 4);
        map.put("group_id", group_id);
        return map;
    }

    /**
     * 创建。
     */
    @Override
    public boolean create(AccountNode accountNode) {
        RecordNode recordNode = accountNode.getRecordNode();
        // Gives the account a fresh UUID only when it has no account id yet, before the base class
        // stores it, so ids set by callers are kept.
        if (TextUtils.isEmpty(recordNode.getAccount_id())) {
            recordNode.setAccount_id(IOLib.UUID());
        }
        return super.create(accountNode);
    }

    @Override
    public boolean delete(AccountNode node) {
        boolean isSuccess;
        RecordNode recordNode = node.getRecordNode();
        //删除本地亲密分组账户
        if (!TextUtils.isEmpty(node.getRecordNode().getGroup_id())) {
            LogUtil.d("nnn", "直接删除亲密记账簿下其他数据=" + node.getAccount_name());
            IntimateGroupStorage mIntimateGroupStorage=new IntimateGroupStorage(context);
            IntimateGroupNode mIntimateGroupNode=mIntimateGroupStorage.queryForObjectId(recordNode.getGroup_id());
            if(mIntimateGroupNode!=null){
                mIntimateGroupStorage.delete(mIntimateGroupNode);
            }
            //删除流水
            AccountBookStorage accountBookStorage = new AccountBookStorage(context);
            String account_id = node.getRecordNode().getAccount_id();
            accountBookStorage.deleteConfirm(accountBookStorage.queryAll(account_id));
            //删除预算
            BudgetNode budgetNode = budgetStorage.queryForAccountId(account_id);
            if (budgetNode != null) {
                budgetNode.getRecordNode().setSync_status(0);
                budgetStorage.delete(budgetNode);
            }
            //删除账户类型
            AccountTypeStorage accountTypeStorage = new AccountTypeStorage(context);
            List<AccountTypeNode> nodes = accountTypeStorage.queryAll(account_id);
            if (nodes != null && nodes.size() > 0) {
                accountTypeStorage.deleteConfirm(nodes);
            }
            //删除账户
            recordNode.setSync_status(2);
        }

        // Status 1 means the record has already been synced, so it is only marked 2 and updated,
        // which keeps it for the deletion to sync. Any other status deletes the account row and
        // then the record row, and success needs both to affect exactly one row.
        if (recordNode.getSync_status() == 1) {
            //标记为删除，实际是更新操作
            recordNode.setSync_status(2);
            // Success requires exactly one updated row.
            isSuccess = recordDao.update(recordNode) == 1;
        } else {
            //直接删除
            isSuccess = accountDao.delete(node) == 1 && recordDao.delete(recordNode) == 1;
        }
        if (isSuccess) {
            // Non-group accounts have their dependents handled only after the account itself
            // succeeded. The books go through delete rather than deleteConfirm, and the account
            // types of "default_account" are kept.
            if (TextUtils.isEmpty(recordNode.getGroup_id())) {
                LogUtil.d("nnn", "标记删除账簿下其他数据=" + node.getAccount_name());
                //删除流水
                AccountBookStorage accountBookStorage = new AccountBookStorage(context);
                String account_id = node.getRecordNode().getAccount_id();
                accountBookStorage.delete(accountBookStorage.queryAll(account_id));

                //删除预算
                BudgetNode budgetNode = budgetStorage.queryForAccountId(account_id);
                if (budgetNode != null) {
                    budgetNode.getRecordNode().setSync_status(0);
                    budgetStorage.delete(budgetNode);
                }
                //删除账户类型
                if (!"default_account".equals(account_id)) {
                    AccountTypeStorage accountTypeStorage = new AccountTypeStorage(context);
                    List<AccountTypeNode> nodes = accountTypeStorage.queryAll(account_id);
                    if (nodes != null && nodes.size() > 0) {
                        accountTypeStorage.delete(nodes);
                    }
                }
            }
        }
        return isSuccess;
    }

    /**
     * Removes every account in the group, each with its books, budget and account types. The
     * record row is deleted only when the account row delete reports one row; nothing is marked
     * for sync. If the group has no accounts, nothing happens.
     */
    public void deleteForGroup(String group_id) {
        List<AccountNode> accountNodes = queryIntimateBook(group_id);
        if (accountNodes == null || accountNodes.size() == 0) {
            return;
        }
        for (AccountNode node : accountNodes) {
            //删除流水
            AccountBookStorage accountBookStorage = new AccountBookStorage(context);
            String account_id = node.getRecordNode().getAccount_id();
            accountBookStorage.deleteConfirm(accountBookStorage.queryAll(account_id));

            //删除预算
            BudgetNode budgetNode = budgetStorage.queryForAccountId(account_id);
            if (budgetNode != null) {
                budgetNode.getRecordNode().setSync_status(0);
                budgetStorage.delete(budgetNode);
            }
            //删除账户类型
            AccountTypeStorage accountTypeStorage = new AccountTypeStorage(context);
            List<AccountTypeNode> nodes = accountTypeStorage.queryAll(account_id);
            if (nodes != null && nodes.size() > 0) {
                accountTypeStorage.deleteConfirm(nodes);
            }
            //删除账户
            RecordNode recordNode = node.getRecordNode();
            if (accountDao.delete(node) == 1) {
                recordDao.delete(recordNode);
            }
        }
    }

    /**
     * 查询已进行删除标记的账户.
     */
    public List<AccountNode> queryNotSyncDelete() {
        // Filters by table type alone, so group accounts are included, unlike
        // queryNotSyncDeleteNotGroup.
        return toNodeList(recordDao.queryNotSyncDeleteOrder(getTableType()));
    }

    public List<AccountNode> queryNotSyncDeleteNotGroup() {
        return toNodeList(recordDao.queryNotSyncDeleteOrder(buildGroupQuery(null)));
    }

    @Override
    public List<AccountNode> queryNotSync() {
        return toNodeList(recordDao.queryNotSync(buildGroupQuery(null)));
    }

    @Override
    public List<AccountNode> querySyncAndUpdate() {
        return toNodeList(recordDao.querySyncAndUpdate(buildGroupQuery(null)));
    }

    @Override
    public List<AccountNode> querySyncAndDelete() {
        return toNodeList(recordDao.querySyncAndDelete(buildGroupQuery(null)));
    }

    public List<AccountNode> queryNotSyncIntimate(String group_id) {
        return toNodeList(recordDao.queryNotSync(buildGroupQuery(group_id)));
    }

    public List<AccountNode> queryIntimateBook(String group_id) {
        return toNodeList(recordDao.queryForEqual(buildGroupQuery(group_id)));
    }

    public List<AccountNode> querySyncAndUpdateIntimate(String group_id) {
        return toNodeList(recordDao.querySyncAndUpdate(buildGroupQuery(group_id)));
    }

    /**
     * 查询指定id。
     */
    public AccountNode queryForAccountId(String account_id) {
        Map<String, Object> map = getTableType();
        map.put(RecordNode.ACCOUNT_ID, account_id);
        List<AccountNode> nodeList = toNodeList(recordDao.queryForEqual(map));
        if (nodeList != null && nodeList.size() != 0) {
            return nodeList.get(0);
        }
        return null;
    }


    /**
     * 查询指定账户名。
     */
    public AccountNode queryForAccountName(final String account_name) {
        // Loads every account of this type and matches the name in memory. Because the list is
        // already sorted, the first match by sort index wins. It returns null when nothing matches
        // or there are no accounts.
        Map<String, Object> map = getTableType();
        List<AccountNode> nodeList = toNodeList(recordDao.queryForEqual(map));
        if (nodeList != null) {
            for (AccountNode accountNode : nodeList) {
                if (account_name.equals(accountNode.getAccount_name())) {
                    return accountNode;
                }
            }
        }
        return null;
    }

    /**
     * 查询指定账户场景。
     */
    public List<AccountNode> queryForAccountScene(int account_type) {
        List<AccountNode> listAccountNodes = toNodeList(recordDao.queryForEqual(getTableType()));
        List<AccountNode> accountNodes = new ArrayList<>();
        if (listAccountNodes != null) {
            for (AccountNode accountNode : listAccountNodes) {
                // The "no_choose_account" entry is left out even when its type matches; the result
                // is an empty list, never null.
                if (accountNode.getAccount_type() == account_type && !"no_choose_account".equals(accountNode.getRecordNode().getAccount_id())) {
                    accountNodes.add(accountNode);
                }
            }
        }
        return accountNodes;
    }

    /**
     * Returns null rather than an empty list for empty input, so callers must check for null.
     * Records whose account row cannot be loaded by second_id are skipped silently. Each returned
     * account always has a budget, either the stored one for its account id or a new BudgetNode
     * built with "1000" carrying that account id.
     */
    private List<AccountNode> toNodeList(List<RecordNode> recordNodes) {
        if (ActivityLib.isEmpty(recordNodes)) {
            return null;
        }
        List<AccountNode> accountNodes = new ArrayList<>();
        AccountNode accountNode;
        for (RecordNode recordNode : recordNodes) {
            accountNode = accountDao.queryForId(recordNode.getSecond_id());
            if (accountNode != null) {
                accountNode.setRecordNode(recordNode);
                //账户绑定预算计划
                accountNode.setBudgetNode(budgetStorage.queryForAccountId(recordNode.getAccount_id()));
                //防止绑定预算计划为空
                if (accountNode.getBudgetNode() == null) {
                    BudgetNode budgetNode = new BudgetNode("1000");
                    budgetNode.getRecordNode().setAccount_id(accountNode.getRecordNode().getAccount_id());
                    accountNode.setBudgetNode(budgetNode);
                }
                accountNodes.add(accountNode);
            }
        }
        return sortByIndex(accountNodes);
    }

    /**
     * Bubble sort by getSortIndex in ascending order, with -1 always pushed behind any other
     * value. For example, indexes [3, -1, 1] become [3, 1, -1] on the first pass, because -1 swaps
     * with 1, and then [1, 3, -1] on the second pass. The list is sorted in place and the same
     * object is returned.
     */
    private List<AccountNode> sortByIndex(List<AccountNode> list) {
        if (list == null) {
            return null;
        }
        //按index排序，index越小越在前，-1排在最后
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = 0; j < list.size() - i - 1; j++) {
                if (list.get(j).getSortIndex() == -1 && list.get(j + 1).getSortIndex() != -1 || list.get(j).getSortIndex() > list.get(j + 1).getSortIndex() && list.get(j + 1).getSortIndex() != -1) {
                    AccountNode accountNode = list.get(j);
                    list.set(j, list.get(j + 1));
                    list.set(j + 1, accountNode);
                }
            }
        }
        return list;
    }
}
