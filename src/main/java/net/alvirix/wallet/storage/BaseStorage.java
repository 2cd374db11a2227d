/*
 * Keeps each entity of type T in its own table and pairs it with a RecordNode row in a shared
 * record table. The record's second id holds the entity's id, and its type is the value the
 * subclass passes in. Subclasses supply the entity DAO through getBaseDao. Create, update and hard
 * delete change the entity row before the record. Reads filter records by type and then load each
 * entity by its second id. The list variants run the single-item method for each node inside one
 * database transaction.
 */
package net.alvirix.wallet.storage;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import net.alvirix.wallet.db.BaseDao;
import net.alvirix.wallet.db.RecordDao;
import net.alvirix.wallet.node.db.BaseNode;
import net.alvirix.wallet.node.db.RecordNode;
import net.alvirix.wallet.util.ActivityLib;

public abstract class BaseStorage<T> {
    public RecordDao recordDao;
    public Context context;
    public Class<T> clazz;
    /**
     * Written into every record this storage creates and used as the TYPE filter in every query,
     * so records of different storages stay apart only while each subclass passes its own value.
     */
    private int recordType;

    public BaseStorage(Context context, Class<T> clazz, int recordType) {
        this.context = context;
        this.recordType = recordType;
        this.clazz = clazz;
        try {
            recordDao = new RecordDao(context);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on every operation rather than cached, so a subclass may return a field it assigns
     * after this constructor has run, as EventDayStorage does.
     */
    protected abstract BaseDao getBaseDao();

    /**
     * Returns a fresh mutable map on each call, so callers can add further equality filters
     * without affecting other queries.
     */
    public Map<String, Object> getTableType() {
        Map<String, Object> map = new HashMap<>();
        map.put(RecordNode.TYPE, recordType);
        return map;
    }

    public Map<String, Object> getTableTypeDataUUID(String data_uuid) {
        Map<String, Object> map = new HashMap<>();
        map.put(RecordNode.TYPE, recordType);
        map.put("data_uuid", data_uuid);
        return map;
    }

    /**
     * The entity goes in first because the record needs its id: if the DAO returns 42, the record
     * gets second id 42 and this storage's type before it is inserted. The result is true only
     * when neither insert returns -1.
     */
    public boolean create(T node) {
        boolean result = false;
        RecordNode recordNode = ((BaseNode) node).getRecordNode();
        int seconde_id = getBaseDao().create(node);
        if (seconde_id != -1) {
            recordNode.setSecond_id(seconde_id);
            recordNode.setType(recordType);
            if (recordDao.create(recordNode) != -1) {
                result = true;
            }
        }
        return result;
    }

    /**
     * ORMLite commits the transaction when the loop returns normally and rolls it back if it
     * throws. The boolean result of each create is not checked, and a null list does nothing.
     */
    public void create(final List<T> nodes) {
        if (nodes != null) {
            try {
                TransactionManager.callInTransaction(getBaseDao().helper.getConnectionSource(), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        for (T node : nodes) {
                            create(node);
                        }
                        return null;
                    }
                });
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean update(T node) {
        RecordNode recordNode = ((BaseNode) node).getRecordNode();
        // The && short-circuits, so the record is updated only after the entity update reports
        // exactly one row; true needs both counts to be 1.
        if (getBaseDao().update(node) == 1
                && recordDao.update(recordNode) == 1) {
            return true;
        }
        return false;
    }

    /**
     * As with the batch create, all updates share one transaction and each item's result is
     * dropped.
     */
    public void update(final List<T> nodes) {
        if (nodes != null) {
            try {
                TransactionManager.callInTransaction(getBaseDao().helper.getConnectionSource(), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        for (T node : nodes) {
                            update(node);
                        }
                        return null;
                    }
                });
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean delete(T node) {
        boolean result = false;
        RecordNode recordNode = ((BaseNode) node).getRecordNode();
        // A record with sync status 1 is kept and only re-marked with status 2, leaving the entity
        // row in place; any other status removes the entity and then its record.
        if (recordNode.getSync_status() == 1) {
            recordNode.setSync_status(2);
            if (recordDao.update(recordNode) == 1) {
                result = true;
            }
        } else {
            if (getBaseDao().delete(node) == 1 && recordDao.delete(recordNode) == 1) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Each node takes whichever delete branch its own sync status selects, all in one transaction.
     */
    public void delete(final List<T> nodes) {
        if (nodes != null) {
            try {
                TransactionManager.callInTransaction(getBaseDao().helper.getConnectionSource(), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        for (T node : nodes) {
                            delete(node);
                        }
                        return null;
                    }
                });
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public List<T> queryNotSync() {
        List<RecordNode> recordNodes = recordDao.queryNotSync(getTableType());
        // Null, not an empty list, when no record matches; an empty list when records match but
        // none of their entities can be loaded.
        List<T> nodes = ActivityLib.isEmpty(recordNodes) ? null : toNodeList(recordNodes);
        return nodes;
    }

    public List<T> querySyncAndUpdate() {
        List<RecordNode> recordNodes = recordDao.querySyncAndUpdate(getTableType());
        List<T> nodes = ActivityLib.isEmpty(recordNodes) ? null : toNodeList(recordNodes);
        return nodes;
    }

    public List<T> querySyncAndDelete() {
        List<RecordNode> recordNodes = recordDao.querySyncAndDelete(getTableType());
        List<T> nodes = ActivityLib.isEmpty(recordNodes) ? null : toNodeList(recordNodes);
        return nodes;
    }

    /**
     * The type put repeats the value getTableType already set; the result is the first match on
     * type and create time, or null.
     */
    public T queryForSyncCreateTime(long create_time) {
        Map<String, Object> baseQueryParams = getTableType();
        baseQueryParams.put(RecordNode.TYPE, recordType);
        baseQueryParams.put(RecordNode.CREATE_TIME, create_time);
        List<T> nodes = toNodeList(recordDao.queryForEqual(baseQueryParams));
        return (nodes == null || nodes.size() == 0) ? null : nodes.get(0);
    }

    public T queryForSyncRemoveRepeat(String data_uuid, String objectId) {
        Map<String, Object> baseQueryParams;
        // TextUtils.isEmpty is true for null or "", so ("", "abc") falls back to matching type
        // plus objectId abc, while a non-empty data_uuid ignores objectId.
        if (!TextUtils.isEmpty(data_uuid)) {
            baseQueryParams = getTableTypeDataUUID(data_uuid);
        } else {
            baseQueryParams = getTableType();
            baseQueryParams.put("objectId", objectId);
        }
        List<T> nodes = toNodeList(recordDao.queryForEqual(baseQueryParams));
        return (nodes == null || nodes.size() == 0) ? null : nodes.get(0);
    }

    public T queryForObjectId(String objectId) {
        Map<String, Object> baseQueryParams = getTableType();
        baseQueryParams.put("objectId", objectId);
        List<T> nodes = toNodeList(recordDao.queryForEqual(baseQueryParams));
        return (nodes == null || nodes.size() == 0) ? null : nodes.get(0);
    }

    public T queryForDataUUID(String data_uuid) {
        Map<String, Object> baseQueryParams = getTableTypeDataUUID(data_uuid);
        List<T> nodes = toNodeList(recordDao.queryForEqual(baseQueryParams));
        return (nodes == null || nodes.size() == 0) ? null : nodes.get(0);
    }

    /**
     * Loads the node behind each record by its second id and attaches the record to it.
     */
    private List<T> toNodeList(List<RecordNode> records) {
        List<T> nodes = new ArrayList<>();
        for (RecordNode recordNode : records) {
            // The DAO result is cast to T unchecked; records whose entity row is not found are
            // skipped, so the result can be shorter than records.
            T node = (T) getBaseDao().queryForId(recordNode.getSecond_id());
            if (node != null) {
                ((BaseNode) node).setRecordNode(recordNode);
                nodes.add(node);
            }
        }
        return nodes;
    }
}
