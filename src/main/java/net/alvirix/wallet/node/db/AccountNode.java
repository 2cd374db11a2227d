/*
 * Stores an account row in the ORMLite table account and fills it from personal (SyncAccountNode)
 * or group (GroupBookNode) sync data. The constructors build a fresh row. The putSyncAccountNode
 * overloads overwrite an existing instance in place, set update status 2 and sync status 1, and
 * return the instance for chaining. The personal paths leave group_id unset or clear it, while the
 * group paths set both group_id and the owning user.
 */
package net.alvirix.wallet.node.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import net.alvirix.wallet.net.node.sync.GroupBookNode;
import net.alvirix.wallet.net.node.sync.SyncAccountNode;

@DatabaseTable(tableName = "account")
public class AccountNode extends BaseNode implements Serializable {
    /**
     * These column names are not final, so the annotations below must repeat the same literals;
     * renaming a column means changing both.
     */
    public static String ACCOUNT_NAME = "account_name";
    public static String ACCOUNT_ICON = "account_icon";
    public static String ACCOUNT_TYPE = "account_type";
    public static String MONTH_INDEX = "monthIndex";
    public static final String SORT_INDEX = "sortIndex";

    @DatabaseField(columnName = "account_name")
    private String account_name;
    @DatabaseField(columnName = "account_icon")
    private int account_icon;
    @DatabaseField(columnName = "account_type")
    private int account_type;
    @DatabaseField(columnName = "monthIndex")
    private int monthIndex;
    @DatabaseField(columnName = SORT_INDEX)
    private int sortIndex;//排序索引

    /**
     * Not a column; it is set only through setBudgetNode and is not stored by ORMLite.
     */
    private BudgetNode budgetNode;

    public AccountNode() {
    }

    /**
     * Sync records of type 1 get the account_id default_account, and other types keep the
     * RecordNode default. Data uuid and sort index are taken only from the personal record.
     */
    public AccountNode(SyncAccountNode node) {
        this();
        this.account_icon = node.getIcon();
        this.account_name = node.getAccount_name();
        this.account_type = node.getAccount_scene();
        this.sortIndex = node.getSortIndex();
        getRecordNode().setObjectId(node.getGuid());
        getRecordNode().setSync_status(1);
        // The record's creation time is used for both ymd_hms and create_time.
        getRecordNode().setYmd_hms(node.getCreatedTime());
        getRecordNode().setCreate_time(node.getCreatedTime());
        getRecordNode().setUpdate_time(node.getUpdatedTime());
        getRecordNode().setData_uuid(node.getData_uuid());
        if (node.getType() == 1) {
            getRecordNode().setAccount_id("default_account");
        }
    }

    /**
     * Group variant: it sets no sort index or data uuid, but it records the owning user and group
     * id. Type 1 again maps to default_account.
     */
    public AccountNode(GroupBookNode node) {
        this();
        this.account_icon = node.getIcon();
        this.account_name = node.getAccount_name();
        this.account_type = node.getAccount_scene();
        getRecordNode().setObjectId(node.getGuid());
        getRecordNode().setSync_status(1);
        getRecordNode().setYmd_hms(node.getCreatedTime());
        getRecordNode().setCreate_time(node.getCreatedTime());
        getRecordNode().setUpdate_time(node.getUpdatedTime());
        getRecordNode().setData_belong_user(node.getData_user_id());
        getRecordNode().setGroup_id(node.getGroup_id());
        if (node.getType() == 1) {
            getRecordNode().setAccount_id("default_account");
        }
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public int getAccount_icon() {
        return account_icon;
    }

    public void setAccount_icon(int account_icon) {
        this.account_icon = account_icon;
    }

    public BudgetNode getBudgetNode() {
        return budgetNode;
    }

    public void setBudgetNode(BudgetNode budgetNode) {
        this.budgetNode = budgetNode;
    }

    public int getAccount_type() {
        return account_type;
    }

    public void setAccount_type(int account_type) {
        this.account_type = account_type;
    }

    public int getMonthIndex() {
        return monthIndex;
    }

    public void setMonthIndex(int monthIndex) {
        this.monthIndex = monthIndex;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    /**
     * Creates a new instance with the same id, a RecordNode from copy(), and every column value;
     * budgetNode is not carried over.
     */
    public Object copy() {
        AccountNode accountNode = new AccountNode();
        accountNode.setId(getId());
        accountNode.setRecordNode(getRecordNode().copy());
        accountNode.setAccount_icon(account_icon);
        accountNode.setAccount_name(account_name);
        accountNode.setAccount_type(account_type);
        accountNode.setMonthIndex(monthIndex);
        accountNode.setSortIndex(sortIndex);
        return accountNode;
    }

    /**
     * Overwrites this row from a personal record. Unlike the constructor, it never touches
     * account_id or data_uuid, and it sets group_id to null, so a row that had a group id loses
     * it.
     */
    public AccountNode putSyncAccountNode(SyncAccountNode node) {
        account_icon = node.getIcon();
        account_name = node.getAccount_name();
        account_type = node.getAccount_scene();
        sortIndex = node.getSortIndex();
        getRecordNode().setObjectId(node.getGuid());
        getRecordNode().setCreate_time(node.getCreatedTime());
        getRecordNode().setYmd_hms(node.getCreatedTime());
        getRecordNode().setUpdate_time(node.getUpdatedTime());
        getRecordNode().setUpdate_status(2);
        getRecordNode().setSync_status(1);
        getRecordNode().setGroup_id(null);
        return this;
    }

    /**
     * Group counterpart: it sets the owning user and group id from the record and, like the
     * personal overload, leaves account_id and monthIndex untouched.
     */
    public AccountNode putSyncAccountNode(GroupBookNode node) {
        account_icon = node.getIcon();
        account_name = node.getAccount_name();
        account_type = node.getAccount_scene();
        getRecordNode().setObjectId(node.getGuid());
        getRecordNode().setCreate_time(node.getCreatedTime());
        getRecordNode().setYmd_hms(node.getCreatedTime());
        getRecordNode().setUpdate_time(node.getUpdatedTime());
        getRecordNode().setUpdate_status(2);
        getRecordNode().setSync_status(1);
        getRecordNode().setData_belong_user(node.getData_user_id());
        getRecordNode().setGroup_id(node.getGroup_id());
        return this;
    }
}
