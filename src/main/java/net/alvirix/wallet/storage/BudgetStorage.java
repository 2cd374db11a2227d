/*
 * Stores budgets the way BaseStorage does, as a budget row paired with a type-3 record whose
 * second id is the budget's id. It is its own class with its own DAOs. Queries are scoped to type
 * 3 and to FApplication.childAccountId, read at call time, except where queryForAccountId replaces
 * the account. Unlike BaseStorage, delete always removes both rows.
 */
package net.alvirix.wallet.storage;

import android.content.Context;
import android.text.TextUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.db.BudgetDao;
import net.alvirix.wallet.db.RecordDao;
import net.alvirix.wallet.node.db.BudgetNode;
import net.alvirix.wallet.node.db.RecordNode;
import net.alvirix.wallet.util.ActivityLib;

public class BudgetStorage {
    private BudgetDao budgetDao;
    private RecordDao recordDao;
    private Context context;

    public BudgetStorage(Context context) {
        try {
            this.context = context;
            budgetDao = new BudgetDao(context);
            recordDao = new RecordDao(context);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new map per call, so the account filter follows whatever childAccountId holds when
     * the query runs.
     */
    private Map<String, Object> baseQueryParams() {
        Map<String, Object> map = new HashMap<>();
        map.put(RecordNode.TYPE, 3);
        map.put(RecordNode.ACCOUNT_ID, FApplication.childAccountId);
        return map;
    }

    /**
     * Fills in the account from childAccountId only when the record has none. The budget is
     * inserted before the record so the record can carry its id as second id, with type fixed at
     * 3.
     */
    public boolean create(BudgetNode budgetNode) {
        boolean result = false;
        RecordNode recordNode = budgetNode.getRecordNode();
        if (TextUtils.isEmpty(recordNode.getAccount_id())) {
            recordNode.setAccount_id(FApplication.childAccountId);
        }
        int seconde_id = budgetDao.create(budgetNode);
        if (seconde_id != -1) {
            recordNode.setSecond_id(seconde_id);
            recordNode.setType(3);
            if (recordDao.create(recordNode) != -1) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Deletes the record only if the budget delete removed exactly one row. There is no
     * sync-status check, so a record with status 1 is removed outright rather than re-marked.
     */
    public boolean delete(BudgetNode budgetNode) {
        boolean result = false;
        RecordNode recordNode = budgetNode.getRecordNode();
        if (budgetDao.delete(budgetNode) == 1
                && recordDao.delete(recordNode) == 1) {
            result = true;
        }
        return result;
    }

    /**
     * Returns every matching budget as a list, or null when no record matches.
     */
    public List<BudgetNode> queryForObjectId(String objectId) {
        Map<String, Object> baseQueryParams = baseQueryParams();
        baseQueryParams.put("objectId", objectId);
        return toBudgetNodes(recordDao.queryForEqual(baseQueryParams));
    }

    public BudgetNode queryForAccountId(String account_id) {
        Map<String, Object> baseQueryParams = baseQueryParams();
        // Overwrites the ACCOUNT_ID that baseQueryParams set, so for account "a2" the filter is
        // type 3 and account a2, whatever childAccountId holds.
        baseQueryParams.put(RecordNode.ACCOUNT_ID, account_id);
        List<BudgetNode> budgetNodes = toBudgetNodes(recordDao.queryForEqual(baseQueryParams));
        return (budgetNodes == null || budgetNodes.size() == 0) ? null : budgetNodes.get(0);
    }

    /**
     * Uses queryNotSyncDelete with the type-and-account filter; which records it leaves out is
     * decided in RecordDao.
     */
    public List<BudgetNode> queryAll() {
        return toBudgetNodes(recordDao.queryNotSyncDelete(baseQueryParams()));
    }

    public boolean update(BudgetNode budgetNode) {
        RecordNode recordNode = budgetNode.getRecordNode();
        if (budgetDao.update(budgetNode) == 1
                && recordDao.update(recordNode) == 1) {
            return true;
        }
        return false;
    }

    public List<BudgetNode> queryNotSync() {
        List<RecordNode> recordNodes = recordDao.queryNotSync(baseQueryParams());
        return toBudgetNodes(recordNodes);
    }

    public List<BudgetNode> querySyncAndUpdate() {
        List<RecordNode> recordNodes = recordDao.querySyncAndUpdate(baseQueryParams());
        return toBudgetNodes(recordNodes);
    }

    /**
     * Returns null for a null or empty record list; otherwise a list that drops records whose
     * budget row is not found, possibly empty.
     */
    private List<BudgetNode> toBudgetNodes(List<RecordNode> recordNodes) {
        List<BudgetNode> nodes = null;
        if (!ActivityLib.isEmpty(recordNodes)) {
            nodes = new ArrayList<>();
            for (RecordNode recordNode : recordNodes) {
                BudgetNode node = budgetDao.queryForId(recordNode.getSecond_id());
                if (node != null) {
                    node.setRecordNode(recordNode);
                    nodes.add(node);
                }
            }
        }
        return nodes;
    }
}
