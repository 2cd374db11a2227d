/*
 * Maps one row of the ORMLite "event_day" table, a reminder schedule tied to an amount, with a
 * title, an expense or income flag, an event kind, loop settings and four reminder timestamps. The
 * id and RecordNode accessors come from BaseNode. A new reminder gets loop defaults from the
 * event-kind constructor. A synced one is filled from a SyncEventDayNode and marked SYNC_HAD, and
 * copy() yields a duplicate with its own RecordNode. The string constants serve as column names
 * for the annotated fields and as keys callers can use in queries.
 */
package net.alvirix.wallet.node.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import net.alvirix.wallet.net.node.sync.SyncEventDayNode;

@DatabaseTable(tableName = "event_day")
public class EventDayNode extends BaseNode implements Serializable {

    //第一次提醒的时间
    public static final String FIRST_REMIND_TIME = "firstRemindTime";
    //下次提醒时间
    public static final String NEXT_REMIND_TIME = "nextRemindTime";
    //最后提醒时间
    public static final String LAST_REMIND_TIME = "lastRemindTime";
    //结束提醒时间
    public static final String END_REMIND_TIME = "endRemindTime";
    //提醒次数，-1：无限循环
    public static final String REMIND_COUNT = "remindCount";
    //循环类型
    public static final String LOOP_TYPE = "loopType";
    //循环步进
    public static final String LOOP_INTERVAL = "loopInterval";
    //账单类型，0：支出，1：收入
    public static final String MONEY_TYPE = "moneyType";
    //金额
    public static final String MONEY = "money";
    //类型，0：其他，1：房租，2：贷款，3：工资，4：零钱提醒，5：话费，
    public static final String EVENT_TYPE = "eventType";
    /**
     * Column for the status field, which the sync constructor fills from the server item's
     * complete value.
     */
    public static final String STATUS = "status";
    //类型，0：其他
    public static final int OTHER = 0;
    /**
     * Event kind codes stored in eventType; the int constructor branches on them to preset the
     * loop fields.
     */
    public static final int RENT = 1;
    public static final int INSTALLMENT = 2;
    public static final int WAGE = 3;
    public static final int POCKET = 4;
    public static final int PHONE_CHARGE = 5;

    public static final String TITLE = "title";

    @DatabaseField(columnName = EVENT_TYPE)
    private int eventType;
    @DatabaseField(columnName = LOOP_INTERVAL)
    private int loopInterval;
    @DatabaseField(columnName = REMIND_COUNT)
    private int remindCount;
    @DatabaseField(columnName = LOOP_TYPE)
    private int loopType;
    @DatabaseField(columnName = TITLE)
    private String title;

    @DatabaseField(columnName = MONEY)
    private String money;
    @DatabaseField(columnName = MONEY_TYPE)
    private int moneyType;

    /**
     * The four reminder timestamps are stored as plain longs; the sync constructor copies all four
     * straight from the server item.
     */
    @DatabaseField(columnName = FIRST_REMIND_TIME)
    private long firstRemindTime;
    @DatabaseField(columnName = NEXT_REMIND_TIME)
    private long nextRemindTime;
    @DatabaseField(columnName = LAST_REMIND_TIME)
    private long lastRemindTime;
    @DatabaseField(columnName = END_REMIND_TIME)
    private long endRemindTime;

    @DatabaseField(columnName = STATUS)
    private int status;


    public EventDayNode() {
    }


    /**
     * Presets loop fields by kind. For example, RENT gives loopType 0, loopInterval 3 and
     * remindCount 1, while INSTALLMENT gives 0, 1 and 12. POCKET is the only kind with loopType 2,
     * and WAGE and PHONE_CHARGE repeat with remindCount -1. OTHER sets interval 1 and count 1 and
     * leaves loopType 0. Any other code leaves all three at 0, and no time or money field is set
     * here.
     */
    public EventDayNode(int eventType) {
        this();
        this.eventType = eventType;

        if (eventType == OTHER) {
            this.loopInterval = 1;
            this.remindCount = 1;
        } else if (eventType == POCKET) {
            this.loopType = 2;
            this.loopInterval = 1;
            this.remindCount = -1;
        } else if (eventType == WAGE) {
            this.loopType = 0;
            this.loopInterval = 1;
            this.remindCount = -1;
        } else if (eventType == RENT) {
            this.loopType = 0;
            this.loopInterval = 3;
            this.remindCount = 1;
        } else if (eventType == INSTALLMENT) {
            this.loopType = 0;
            this.loopInterval = 1;
            this.remindCount = 12;
        } else if (eventType == PHONE_CHARGE) {
            this.loopType = 0;
            this.loopInterval = 1;
            this.remindCount = -1;
        }
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(int moneyType) {
        this.moneyType = moneyType;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public long getFirstRemindTime() {
        return firstRemindTime;
    }

    public void setFirstRemindTime(long firstRemindTime) {
        this.firstRemindTime = firstRemindTime;
    }

    public long getNextRemindTime() {
        return nextRemindTime;
    }

    public void setNextRemindTime(long nextRemindTime) {
        this.nextRemindTime = nextRemindTime;
    }

    public int getRemindCount() {
        return remindCount;
    }

    public void setRemindCount(int remindCount) {
        this.remindCount = remindCount;
    }

    public int getLoopType() {
        return loopType;
    }

    public void setLoopType(int loopType) {
        this.loopType = loopType;
    }

    public int getLoopInterval() {
        return loopInterval;
    }

    public void setLoopInterval(int loopInterval) {
        this.loopInterval = loopInterval;
    }

    public long getLastRemindTime() {
        return lastRemindTime;
    }

    public void setLastRemindTime(long lastRemindTime) {
        this.lastRemindTime = lastRemindTime;
    }

    public long getEndRemindTime() {
        return endRemindTime;
    }

    public void setEndRemindTime(long endRemindTime) {
        this.endRemindTime = endRemindTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Builds a local copy of a server reminder. moneyType is 0 only when the server string is
     * exactly "expenses", so "income", null or any other text gives 1. The record gets the server
     * guid as objectId, SYNC_HAD, both server times and data_uuid. ymd_hms is taken from the
     * creation time, whereas BudgetNode uses the update time.
     */
    public EventDayNode(SyncEventDayNode eventDayNode){
        this.title=eventDayNode.getTitle();
        this.money=eventDayNode.getMoney();
        this.eventType=eventDayNode.getEventType();
        this.moneyType="expenses".equals(eventDayNode.getMoneyType())?0:1;
        this.firstRemindTime=eventDayNode.getFirstRemindTime();
        this.nextRemindTime=eventDayNode.getNextRemindTime();
        this.lastRemindTime=eventDayNode.getLastRemindTime();
        this.endRemindTime=eventDayNode.getEndRemindTime();
        this.remindCount=eventDayNode.getRemindCount();
        this.loopType =eventDayNode.getLoopType();
        this.loopInterval=eventDayNode.getLoopInterval();
        this.status=eventDayNode.getComplete();
        getRecordNode().setObjectId(eventDayNode.getGuid());
        getRecordNode().setSync_status(RecordNode.SYNC_HAD);
        getRecordNode().setCreate_time(eventDayNode.getCreatedTime());
        getRecordNode().setUpdate_time(eventDayNode.getUpdatedTime());
        getRecordNode().setYmd_hms(eventDayNode.getCreatedTime());
        getRecordNode().setData_uuid(eventDayNode.getData_uuid());

    }

    /**
     * Copies the id, a fresh RecordNode from RecordNode.copy() and each field this class declares.
     * String values are shared, but being immutable they cannot change under either object.
     */
    public EventDayNode copy() {
        EventDayNode eventDayNode = new EventDayNode();
        eventDayNode.setId(getId());
        eventDayNode.setRecordNode(getRecordNode().copy());
        eventDayNode.setTitle(title);
        eventDayNode.setEventType(eventType);
        eventDayNode.setMoneyType(moneyType);
        eventDayNode.setMoney(money);
        eventDayNode.setFirstRemindTime(firstRemindTime);
        eventDayNode.setNextRemindTime(nextRemindTime);
        eventDayNode.setLastRemindTime(lastRemindTime);
        eventDayNode.setEndRemindTime(endRemindTime);
        eventDayNode.setRemindCount(remindCount);
        eventDayNode.setLoopType(loopType);
        eventDayNode.setLoopInterval(loopInterval);
        eventDayNode.setStatus(status);
        return eventDayNode;
    }
}
