/*
 * Stores groups as a group row paired with a record of type 7, like BaseStorage but as a
 * standalone class with its own DAOs. create inserts the group first so its returned index can
 * become the record's second id. delete either re-marks a record with sync status 1 as status 2 or
 * removes both rows. Reads filter records by type 7 through RecordDao and load each group by
 * second id in toGroupNodes.
 */
package net.alvirix.wallet.storage;

import android.content.Context;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.alvirix.wallet.db.IntimateGroupDao;
import net.alvirix.wallet.db.RecordDao;
import net.alvirix.wallet.node.db.IntimateGroupNode;
import net.alvirix.wallet.node.db.RecordNode;
import net.alvirix.wallet.util.ActivityLib;

public class IntimateGroupStorage {
    private IntimateGroupDao intimateGroupDao;
    private RecordDao recordDao;
    private Context context;

    public IntimateGroupStorage(Context context) {
        try {
            this.context = context;
            intimateGroupDao = new IntimateGroupDao(context);
            recordDao = new RecordDao(context);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Filters on type only; unlike BudgetStorage, no account id is added.
     */
    private Map<String, Object> baseQueryParams() {
        Map<String, Object> map = new HashMap<>();
        map.put(RecordNode.TYPE, 7);
        return map;
    }

    public boolean create(IntimateGroupNode groupNode) {
        boolean result = false;
        RecordNode recordNode = groupNode.getRecordNode();
        // The returned index, say 5, becomes the record's second id; -1 skips the record insert
        // and leaves the result false.
        int group_index = intimateGroupDao.create(groupNode);
        if (group_index != -1) {
            recordNode.setSecond_id(group_index);
            recordNode.setType(7);
            if (recordDao.create(recordNode) != -1) {
                result = true;
            }
        }
        return result;
    }

    public boolean update(IntimateGroupNode groupNode) {
        RecordNode recordNode = groupNode.getRecordNode();
        // The record is updated only when the group update reports exactly one row; true needs
        // both counts to be 1.
        if (intimateGroupDao.update(groupNode) == 1
                && recordDao.update(recordNode) == 1) {
            return true;
        }
        return false;
    }

    public boolean delete(IntimateGroupNode groupNode) {
        boolean result = false;
        RecordNode recordNode = groupNode.getRecordNode();
        // Same rule as BaseStorage.delete: status 1 keeps both rows and marks the record 2; any
        // other status deletes the group, then its record.
        if (recordNode.getSync_status() == 1) {
            recordNode.setSync_status(2);
            if (recordDao.update(recordNode) == 1) {
                result = true;
            }
        } else {
            if (intimateGroupDao.delete(groupNode) == 1 && recordDao.delete(recordNode) == 1) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns the first group whose record has type 7 and the given objectId, or null.
     */
    public IntimateGroupNode queryForObjectId(String objectId) {
        Map<String, Object> baseQueryParams = baseQueryParams();
        baseQueryParams.put("objectId", objectId);
        List<RecordNode> records = recordDao.queryForEqual(baseQueryParams);
        List<IntimateGroupNode> nodes = toGroupNodes(records, GROUP_TYPE);
        return (nodes == null || nodes.size() == 0) ? null : nodes.get(0);
    }

    public List<IntimateGroupNode> querySyncGroup() {
        // Unlike the other readers here, this one uses RecordDao.querySync, with just the type
        // filter.
        List<RecordNode> recordNodes = recordDao.querySync(baseQueryParams());
        return toGroupNodes(recordNodes, GROUP_TYPE);
    }

    public List<IntimateGroupNode> querySyncAndDelete() {
        List<RecordNode> recordNodes = recordDao.querySyncAndDelete(baseQueryParams());
        return toGroupNodes(recordNodes, GROUP_TYPE);
    }

    /**
     * Null or empty input yields null. Only GROUP_TYPE has a case, so any other mode loads
     * nothing; records without a group row are dropped.
     */
    private List<IntimateGroupNode> toGroupNodes(List<RecordNode> recordNodes, int mode, Object... args) {
        List<IntimateGroupNode> groupNodes = null;
        if (!ActivityLib.isEmpty(recordNodes)) {
            groupNodes = new ArrayList<>();
            for (RecordNode recordNode : recordNodes) {
                IntimateGroupNode groupNode = null;
                switch (mode) {
                    case GROUP_TYPE:
                        groupNode = intimateGroupDao.queryForId(recordNode.getSecond_id());
                        break;
                }
                if (groupNode != null) {
                    groupNode.setRecordNode(recordNode);
                    groupNodes.add(groupNode);
                }
            }
        }
        return groupNodes;
    }

    /**
     * Sole mode for toGroupNodes: a plain lookup by second id.
     */
    private static final int GROUP_TYPE = 1;
}
