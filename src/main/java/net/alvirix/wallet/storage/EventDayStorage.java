/*
 * Event-day storage built on BaseStorage with record type 8. It adds reads split by the entity's
 * complete value and a bulk import of sync data. Reads go through toEventDayNodes, whose mode
 * turns each record's second id into an entity by a plain id lookup or by a lookup with complete
 * value 0 or 1. createForSync replaces any local copy of each incoming item and recreates it from
 * the sync data when the item's status is 0, all inside one transaction.
 */
package net.alvirix.wallet.storage;

import android.content.Context;

import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.alvirix.wallet.db.BaseDao;
import net.alvirix.wallet.db.EventDayDao;
import net.alvirix.wallet.net.node.sync.SyncEventDayNode;
import net.alvirix.wallet.net.node.sync.SyncRecode;
import net.alvirix.wallet.node.db.EventDayNode;
import net.alvirix.wallet.node.db.RecordNode;
import net.alvirix.wallet.util.ActivityLib;

public class EventDayStorage extends BaseStorage<EventDayNode> {
    private EventDayDao eventDayDao;

    public EventDayStorage(Context context) {
        // eventDayDao is still null while super runs, which works because BaseStorage's
        // constructor never calls getBaseDao.
        super(context, EventDayNode.class, 8);
        try {
            eventDayDao = new EventDayDao(context);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected BaseDao getBaseDao() {
        return eventDayDao;
    }

    /**
     * Unlike the base version, which uses queryForEqual, this goes through queryNotSyncDelete with
     * type 8 and the data_uuid, returning the first found node or null.
     */
    @Override
    public EventDayNode queryForDataUUID(String data_uuid) {
        List<RecordNode> records = recordDao.queryNotSyncDelete(getTableTypeDataUUID(data_uuid));
        List<EventDayNode> nodes = toEventDayNodes(records, MODE_BY_ID);
        return (nodes == null || nodes.size() == 0) ? null : nodes.get(0);
    }

    /**
     * Both complete-split reads share one record query and differ only in the complete value, 0
     * here and 1 below, passed to EventDayDao.queryForComplete.
     */
    public List<EventDayNode> queryNotCompleteNode() {
        List<RecordNode> records = recordDao.queryNotSyncDelete(getTableType());
        List<EventDayNode> nodes = toEventDayNodes(records, MODE_NOT_COMPLETE);
        return nodes;
    }

    public List<EventDayNode> queryCompleteNode() {
        List<RecordNode> records = recordDao.queryNotSyncDelete(getTableType());
        List<EventDayNode> nodes = toEventDayNodes(records, MODE_COMPLETE);
        return nodes;
    }

    public void createForSync(final List<SyncRecode> recodes) {
        try {
            TransactionManager.callInTransaction(eventDayDao.helper.getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (SyncRecode recode : recodes) {
                        // Items whose converted model is null are skipped.
                        SyncEventDayNode syncNode = (SyncEventDayNode) recode.sync2Model();
                        if (syncNode != null) {
                            // Finds an existing local copy by data_uuid, or by guid when data_uuid
                            // is empty.
                            EventDayNode node = queryForSyncRemoveRepeat(syncNode.getData_uuid(), syncNode.getGuid());
                            if (node != null) {
                                // Setting sync status 0 first makes BaseStorage.delete take its
                                // hard-delete branch, so the entity and its record are removed
                                // rather than the record being re-marked with status 2.
                                node.getRecordNode().setSync_status(0);
                                delete(node);
                            }
                            // Only items with status 0 are recreated, so an item with any other
                            // status just removes the local copy.
                            if (syncNode.getStatus() == 0) {
                                node = new EventDayNode(syncNode);
                                create(node);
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
     * Returns null for an empty record list. A mode with no case leaves eventNode null, which
     * drops the record, as does an entity the DAO does not return.
     */
    private List<EventDayNode> toEventDayNodes(List<RecordNode> records, int mode, Object... args) {
        List<EventDayNode> eventDayNodes = null;
        if (!ActivityLib.isEmpty(records)) {
            eventDayNodes = new ArrayList<>();
            for (RecordNode recordNode : records) {
                EventDayNode eventNode = null;
                switch (mode) {
                    case MODE_BY_ID:
                        eventNode = (EventDayNode) eventDayDao.queryForId(recordNode.getSecond_id());
                        break;
                    case MODE_COMPLETE:
                        eventNode = eventDayDao.queryForComplete(recordNode.getSecond_id(), 1);
                        break;
                    case MODE_NOT_COMPLETE:
                        eventNode = eventDayDao.queryForComplete(recordNode.getSecond_id(), 0);
                        break;
                }
                if (eventNode != null) {
                    eventNode.setRecordNode(recordNode);
                    eventDayNodes.add(eventNode);
                }
            }
        }
        return eventDayNodes;
    }

    /**
     * Modes for toEventDayNodes; MODE_NOT_COMPLETE and MODE_COMPLETE pass complete value 0 and 1.
     */
    private static final int MODE_BY_ID = 1;
    private static final int MODE_NOT_COMPLETE = 2;
    private static final int MODE_COMPLETE = 3;
}
