/*
 * Stores wish-list items on top of BaseStorage, pairing each WantPurchaseNode with its RecordNode
 * from recordDao. Queries take the table's records that are not sync-deleted, look up each item by
 * second id and a complete flag of 0 or 1, and attach the record; open items are then sorted by
 * sortIndex. create merges pulled sync records in one transaction, deleting and re-creating local
 * items unless local edits must be kept.
 */
package net.alvirix.wallet.storage;

import android.content.Context;

import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import net.alvirix.wallet.db.BaseDao;
import net.alvirix.wallet.db.WantPurchaseDao;
import net.alvirix.wallet.net.node.sync.SyncRecode;
import net.alvirix.wallet.net.node.sync.SyncWantPurchaseNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.node.db.RecordNode;
import net.alvirix.wallet.node.db.WantPurchaseNode;
import net.alvirix.wallet.util.ActivityLib;
import net.alvirix.wallet.util.type.NodeUtil;

public class WantPurchaseStorage extends BaseStorage<WantPurchaseNode> {
    private WantPurchaseDao wantPurchaseDao;

    public WantPurchaseStorage(Context context) {
        super(context, WantPurchaseNode.class, 6);
        try {
            wantPurchaseDao = new WantPurchaseDao(context);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected BaseDao getBaseDao() {
        // Returns the DAO built in the constructor for BaseStorage's use.
        return wantPurchaseDao;
    }

    /**
     * 未完成的心愿单按拖动后的排序索引排列
     */
    public List<WantPurchaseNode> queryNotCompleteNode() {
        List<RecordNode> records = recordDao.queryNotSyncDelete(getTableType());
        // Returns null, not an empty list, when ActivityLib.isEmpty reports no records. Records
        // whose item does not have complete flag 0 are dropped.
        List<WantPurchaseNode> nodes = toWantPurchaseNodes(records, 0);
        if (nodes != null) {
            Collections.sort(nodes, new Comparator<WantPurchaseNode>() {
                @Override
                public int compare(WantPurchaseNode o1, WantPurchaseNode o2) {
                    // Sorts ascending by sortIndex; for example, indexes 3, 1 and 2 come out as 1,
                    // 2, 3.
                    return o1.getSortIndex() - o2.getSortIndex();
                }
            });
        }
        return nodes;
    }

    public List<WantPurchaseNode> queryCompleteNode() {
        List<RecordNode> records = recordDao.queryNotSyncDelete(getTableType());
        // Kept in record order, unsorted; null when there are no records.
        return toWantPurchaseNodes(records, 1);
    }

    /**
     * 拉取的心愿单写入本地；全量同步时保留本地未上传的修改
     */
    public void create(final List<SyncRecode> recodes, final boolean updateSelf, final List<AccountTypeNode> typeNodes) {
        try {
            // Every record is applied in one transaction, so an exception inside rolls back all
            // changes from this call. A resulting SQLException is printed and not rethrown.
            TransactionManager.callInTransaction(wantPurchaseDao.helper.getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (SyncRecode recode : recodes) {
                        SyncWantPurchaseNode syncNode = (SyncWantPurchaseNode) recode.sync2Model();
                        // Records that yield no model are skipped.
                        if (syncNode == null) {
                            continue;
                        }
                        boolean keepLocal = false;
                        // Looks up a matching local item by data_uuid and guid, so the pulled copy
                        // replaces it instead of sitting beside it.
                        WantPurchaseNode local = queryForSyncRemoveRepeat(syncNode.getData_uuid(), syncNode.getGuid());
                        if (local != null) {
                            RecordNode localRecord = local.getRecordNode();
                            // Local edits are kept only when updateSelf is true, the pulled item
                            // has status 0, and the local record has either sync_status 1 with
                            // update_status 1 or sync_status 2. For example, in a full sync a
                            // local record at sync_status 2 is kept and the pulled copy is
                            // skipped.
                            if (updateSelf && syncNode.getStatus() == 0) {
                                keepLocal = (localRecord.getSync_status() == 1 && localRecord.getUpdate_status() == 1)
                                        || localRecord.getSync_status() == 2;
                            }
                            if (!keepLocal) {
                                localRecord.setSync_status(0);
                                delete(local);
                            }
                        }
                        // Pulled items with any status other than 0 are only removed locally,
                        // never re-created. Status 0 items are rebuilt with their type looked up
                        // by type_guid among typeNodes.
                        if (syncNode.getStatus() == 0 && !keepLocal) {
                            AccountTypeNode typeNode = NodeUtil.getTypeNode(typeNodes, syncNode.getType_guid());
                            create(new WantPurchaseNode(syncNode, typeNode));
                        }
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private List<WantPurchaseNode> toWantPurchaseNodes(List<RecordNode> records, int complete) {
        List<WantPurchaseNode> nodes = null;
        if (!ActivityLib.isEmpty(records)) {
            nodes = new ArrayList<>();
            for (RecordNode recordNode : records) {
                // One DAO query runs per record. Items that do not match the complete flag come
                // back null and are skipped, and each item kept gets its record attached.
                WantPurchaseNode node = wantPurchaseDao.queryForComplete(recordNode.getSecond_id(), complete);
                if (node != null) {
                    node.setRecordNode(recordNode);
                    nodes.add(node);
                }
            }
        }
        return nodes;
    }
}
