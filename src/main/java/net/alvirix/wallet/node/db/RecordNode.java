/*
 * Maps one row of the ORMLite "record" table, which the budget, reminder and group entities each
 * carry as a RecordNode. It holds server identifiers, sync and update state codes, times, and
 * user, account, wallet and group links. Entities built from server data set objectId and SYNC_HAD
 * here, and their copy() methods call this class's copy() to get a separate record. Public string
 * constants name the columns for queries, and int constants give the state codes.
 */
package net.alvirix.wallet.node.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 所有的单一记录节点，绑定账本关系和同步功能。
 */
@DatabaseTable(tableName = "record")
public class RecordNode implements Serializable {
    /**
     * These names must match the columnName values below. Some fields use the constant and others
     * repeat the literal, so renaming a column means changing both places.
     */
    public static String ID = "id";
    public static String SECOND_ID = "second_id";
    public static String TYPE = "type";
    public static String SYNC_STATUS = "sync_status";
    public static String UPDATE_STATUS = "update_status";
    public static String OBJECT_ID = "objectId";
    public static String OBJECT_IDS = "objectIds";
    public static String YMD_HMS = "ymd_hms";
    public static String CREATE_TIME = "create_time";
    public static String XXT_USER_ID = "xxt_user_id";
    public static String ACCOUNT_ID = "account_id";
    public static String UPDATE_TIME = "update_time";
    public static String USER_ID = "user_id";
    public static final String GROUP_ID = "group_id";
    public static final String DATA_BELONG_USER = "data_belong_user";
    public static final String BOOK_BELONG_OTHER = "book_belong_other";
    public static final String WALLET_ACCOUNT_UUID = "walletAccountUUID";
    public static final String FROM_WALLET_ACCOUNT_UUID = "fromWalletAccountUUID";
    public static final String TO_WALLET_ACCOUNT_UUID = "toWalletAccountUUID";
    public static final String WALLET_ACCOUNT_INNER_BILL = "walletAccountInnerBill";
    public static final String WALLET_ACCOUNT_TYPE = "walletAccountType";
    public static final String DATA_UUID = "data_uuid";
    public static final String ACCOUNT_BOOK_TYPE = "accountBookType";
    public static final String EVENT_BILL_STATUS = "eventBillStatus";
    public static final String FROM_WHERE = "fromWhere";

    /**
     * Values for sync_status. The sync constructors of BudgetNode, EventDayNode and
     * IntimateGroupNode set SYNC_HAD. A new RecordNode starts at 0, NOT_SYNC, because int fields
     * default to 0.
     */
    public static final int NOT_SYNC = 0;
    public static final int SYNC_HAD = 1;
    public static final int SYNC_DELETE = 2;
    public static final int SYNC_NO_NEED = 9;

    /**
     * Values for update_status. A new object starts at UPDATE_NOT, 0, and this class never changes
     * the value itself.
     */
    public static final int UPDATE_NOT = 0;
    public static final int UPDATE_HAD = 1;
    public static final int UPDATE_SUCCESS = 2;

    /**
     * Generated by ORMLite on insert. copy() keeps it, so a copy still names the same row.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "second_id")
    private int second_id;
    @DatabaseField(columnName = "type")
    private int type;
    /**
     * Filled from the server group_id or guid by the sync constructors of the group and reminder
     * entities.
     */
    @DatabaseField(columnName = "objectId")
    private String objectId;//servers中关联的数据的标识

    @DatabaseField(columnName = "objectIds")
    private String objectIds;//用逗号分隔保存的服务端id
    @DatabaseField(columnName = "sync_status")
    private int sync_status;
    @DatabaseField(columnName = "update_status")
    private int update_status;
    /**
     * BudgetNode's sync constructor fills it from the server update time, and EventDayNode's from
     * the creation time.
     */
    @DatabaseField(columnName = "ymd_hms")
    private long ymd_hms;//标识表关联的年月日时分秒等时间
    /**
     * create_time and update_time are set together by the reminder and group sync constructors.
     * IntimateGroupNode's ListBean constructor gives both the creation time.
     */
    @DatabaseField(columnName = "create_time")
    private long create_time;
    @DatabaseField(columnName = "xxt_user_id")
    private String xxt_user_id;
    @DatabaseField(columnName = "account_id")
    private String account_id;
    @DatabaseField(columnName = "user_id")
    private int user_id;
    @DatabaseField(columnName = "update_time")
    private long update_time;
    @DatabaseField(columnName = "walletAccountUUID")
    private String walletAccountUUID;
    @DatabaseField(columnName = "walletAccountType")
    private int walletAccountType;
    @DatabaseField(columnName = "fromWalletAccountUUID")
    private String fromWalletAccountUUID;
    @DatabaseField(columnName = "toWalletAccountUUID")
    private String toWalletAccountUUID;
    /**
     * defaultValue puts a column default of 0 into the table definition; the same applies to
     * accountBookType, fromWhere and eventBillStatus below.
     */
    @DatabaseField(columnName = "walletAccountInnerBill", defaultValue = "0")
    private int walletAccountInnerBill;
    @DatabaseField(columnName = "group_id")
    private String group_id;
    @DatabaseField(columnName = BOOK_BELONG_OTHER)
    private String book_belong_other;
    /**
     * data_belong_user is an int while book_belong_other is a String. Both use their public
     * constants directly as column names.
     */
    @DatabaseField(columnName = DATA_BELONG_USER)
    private int data_belong_user;
    @DatabaseField(columnName = DATA_UUID)
    private String data_uuid;
    @DatabaseField(columnName = ACCOUNT_BOOK_TYPE, defaultValue = "0")
    private int accountBookType;
    @DatabaseField(columnName = FROM_WHERE, defaultValue = "0")
    private int fromWhere;
    @DatabaseField(columnName = EVENT_BILL_STATUS, defaultValue = "0")
    private int eventBillStatus;

    /**
     * ORMLite needs this no-argument constructor to build the rows it reads, and the entities also
     * create empty records with it.
     */
    public RecordNode() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSecond_id() {
        return second_id;
    }

    public void setSecond_id(int second_id) {
        this.second_id = second_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSync_status() {
        return sync_status;
    }

    public void setSync_status(int sync_status) {
        this.sync_status = sync_status;
    }

    public int getUpdate_status() {
        return update_status;
    }

    public void setUpdate_status(int update_status) {
        this.update_status = update_status;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getObjectIds() {
        return this.objectIds;
    }

    public void setObjectIds(String objectIds) {
        this.objectIds = objectIds;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getYmd_hms() {
        return ymd_hms;
    }

    public void setYmd_hms(long ymd_hms) {
        this.ymd_hms = ymd_hms;
    }

    public String getXxt_user_id() {
        return xxt_user_id;
    }

    public void setXxt_user_id(String xxt_user_id) {
        this.xxt_user_id = xxt_user_id;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public String getWalletAccountUUID() {
        return walletAccountUUID;
    }

    public void setWalletAccountUUID(String walletAccountUUID) {
        this.walletAccountUUID = walletAccountUUID;
    }

    /**
     * Static accessor for NOT_SYNC, returning 0 without needing an instance.
     */
    public static int getNotSync() {
        return NOT_SYNC;
    }


    public String getToWalletAccountUUID() {
        return toWalletAccountUUID;
    }

    public void setToWalletAccountUUID(String toWalletAccountUUID) {
        this.toWalletAccountUUID = toWalletAccountUUID;
    }

    public String getFromWalletAccountUUID() {
        return fromWalletAccountUUID;
    }

    public void setFromWalletAccountUUID(String fromWalletAccountUUID) {
        this.fromWalletAccountUUID = fromWalletAccountUUID;
    }

    public int getWalletAccountInnerBill() {
        return walletAccountInnerBill;
    }

    public void setWalletAccountInnerBill(int walletAccountInnerBill) {
        this.walletAccountInnerBill = walletAccountInnerBill;
    }

    public int getWalletAccountType() {
        return walletAccountType;
    }

    public void setWalletAccountType(int walletAccountType) {
        this.walletAccountType = walletAccountType;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public int getData_belong_user() {
        return data_belong_user;
    }

    public void setData_belong_user(int data_belong_user) {
        this.data_belong_user = data_belong_user;
    }

    public int getAccountBookType() {
        return accountBookType;
    }

    public void setAccountBookType(int accountBookType) {
        this.accountBookType = accountBookType;
    }

    public int getFromWhere() {
        return fromWhere;
    }

    public void setFromWhere(int fromWhere) {
        this.fromWhere = fromWhere;
    }

    public int getEventBillStatus() {
        return eventBillStatus;
    }

    public void setEventBillStatus(int eventBillStatus) {
        this.eventBillStatus = eventBillStatus;
    }

    public String getData_uuid() {
        return data_uuid;
    }

    public void setData_uuid(String data_uuid) {
        this.data_uuid = data_uuid;
    }

    public String getBook_belong_other() {
        return book_belong_other;
    }

    public void setBook_belong_other(String book_belong_other) {
        this.book_belong_other = book_belong_other;
    }

    /**
     * Field-by-field copy of all 25 persisted fields, id included, into a new object. Strings are
     * shared but immutable, so later setter calls on either object do not affect the other. Any
     * field added to this class must also be added here, or the copies made by BudgetNode and
     * EventDayNode will lose it.
     */
    public RecordNode copy() {
        RecordNode recordNode = new RecordNode();
        recordNode.setId(id);
        recordNode.setSecond_id(second_id);
        recordNode.setType(type);
        recordNode.setObjectId(objectId);
        recordNode.setObjectIds(objectIds);
        recordNode.setSync_status(sync_status);
        recordNode.setUpdate_status(update_status);
        recordNode.setYmd_hms(ymd_hms);
        recordNode.setCreate_time(create_time);
        recordNode.setXxt_user_id(xxt_user_id);
        recordNode.setAccount_id(account_id);
        recordNode.setUser_id(user_id);
        recordNode.setUpdate_time(update_time);
        recordNode.setWalletAccountUUID(walletAccountUUID);
        recordNode.setWalletAccountType(walletAccountType);
        recordNode.setFromWalletAccountUUID(fromWalletAccountUUID);
        recordNode.setToWalletAccountUUID(toWalletAccountUUID);
        recordNode.setWalletAccountInnerBill(walletAccountInnerBill);
        recordNode.setGroup_id(group_id);
        recordNode.setData_belong_user(data_belong_user);
        recordNode.setAccountBookType(accountBookType);
        recordNode.setEventBillStatus(eventBillStatus);
        recordNode.setFromWhere(fromWhere);
        recordNode.setBook_belong_other(book_belong_other);
        recordNode.setData_uuid(data_uuid);
        return recordNode;
    }
}
