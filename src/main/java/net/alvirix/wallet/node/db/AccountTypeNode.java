/*
 * Stores a type row (name, income or expense flag, icon, hidden flag, sort and systemId) in the
 * ORMLite table account_type and fills it from personal (SyncTypeNode) or group (GroupTypeNode)
 * sync data. The constructors build new rows bound to an optional account id. putSyncTypeNodes
 * overwrites an existing instance, marks update status 2 and returns it. Both paths map the
 * category income to moneyType 1 and every other value to 0, and they keep an existing systemId
 * when the record's systemId is empty.
 */
package net.alvirix.wallet.node.db;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import net.alvirix.wallet.net.node.sync.GroupTypeNode;
import net.alvirix.wallet.net.node.sync.SyncTypeNode;

@DatabaseTable(tableName = "account_type")
public class AccountTypeNode extends BaseNode implements Serializable {
    /**
     * These names are not final, so the annotations repeat the literals; keep both in step when
     * renaming a column.
     */
    public static String TYPENAME = "typeName";
    public static String IDENTIFIER = "identifier";
    public static String MONEYTYPE = "moneyType";
    public static String TYPEICON = "typeIcon";
    public static String HIDE = "hide";
    public static String SYSTEMID = "systemId";

    /**
     * typeName and identifier start as empty strings, so a new node holds non-null values before
     * anything is set.
     */
    @DatabaseField(columnName = "typeName")
    private String typeName = "";
    @DatabaseField(columnName = "identifier")
    private String identifier = "";
    @DatabaseField(columnName = "moneyType")
    private int moneyType;
    @DatabaseField(columnName = "typeIcon")
    private int typeIcon;
    /**
     * Sync maps isHidden() true to 1 and false to 0.
     */
    @DatabaseField(columnName = "hide")
    private int hide = 0;//默认都是显示的
    /**
     * The sort column has no name constant, and no sync path sets it; only setSort and copy change
     * it.
     */
    @DatabaseField(columnName = "sort")
    private int sort;
    @DatabaseField(columnName = "systemId")
    private String systemId;//系统分类的id

    public AccountTypeNode() {
    }

    /**
     * An empty or null account_id leaves the RecordNode's own account id in place instead of
     * overwriting it.
     */
    public AccountTypeNode(SyncTypeNode node,String account_id) {
        this();
        if (!TextUtils.isEmpty(account_id)) {
            getRecordNode().setAccount_id(account_id);
        }
        getRecordNode().setObjectId(node.getGuid());
        getRecordNode().setSync_status(1);
        getRecordNode().setYmd_hms(node.getCreatedTime());
        getRecordNode().setCreate_time(node.getCreatedTime());
        getRecordNode().setUpdate_time(node.getUpdatedTime());
        getRecordNode().setData_uuid(node.getData_uuid());


        // Only the exact string income gives 1; expenses, null or anything else gives 0.
        this.moneyType = "income".equals(node.getCategory()) ? 1 : 0;
        this.typeIcon = node.getIcon();
        this.hide = node.isHidden() ? 1 : 0;
        this.typeName = node.getName();
        // An empty system id is skipped, so systemId stays null in a new node.
        if (!TextUtils.isEmpty(node.getSystemId())) {
            this.systemId = node.getSystemId();
        }
    }

    /**
     * Group variant: it sets no data uuid, but it records the group id and owning user after the
     * personal-style fields.
     */
    public AccountTypeNode(GroupTypeNode node,String account_id) {
        this();
        if (!TextUtils.isEmpty(account_id)) {
            getRecordNode().setAccount_id(account_id);
        }
        getRecordNode().setObjectId(node.getGuid());
        getRecordNode().setSync_status(1);
        getRecordNode().setYmd_hms(node.getCreatedTime());
        getRecordNode().setCreate_time(node.getCreatedTime());
        getRecordNode().setUpdate_time(node.getUpdatedTime());

        this.moneyType = "income".equals(node.getCategory()) ? 1 : 0;
        this.typeIcon = node.getIcon();
        this.hide = node.isHidden() ? 1 : 0;
        this.typeName = node.getName();
        if (!TextUtils.isEmpty(node.getSystemId())) {
            this.systemId = node.getSystemId();
        }
        getRecordNode().setGroup_id(node.getGroup_id());
        getRecordNode().setData_belong_user(node.getData_user_id());
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public int getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(int moneyType) {
        this.moneyType = moneyType;
    }

    public int getTypeIcon() {
        return typeIcon;
    }

    public void setTypeIcon(int typeIcon) {
        this.typeIcon = typeIcon;
    }

    public int getHide() {
        return hide;
    }

    public void setHide(int hide) {
        this.hide = hide;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getSystemId() {
        return systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    /**
     * Copies the RecordNode via its copy(), the id and all seven column fields into a new
     * instance.
     */
    public Object copy() {
        AccountTypeNode accountTypeNode = new AccountTypeNode();
        accountTypeNode.setRecordNode(getRecordNode().copy());
        accountTypeNode.setId(getId());
        accountTypeNode.setTypeName(typeName);
        accountTypeNode.setIdentifier(identifier);
        accountTypeNode.setMoneyType(moneyType);
        accountTypeNode.setTypeIcon(typeIcon);
        accountTypeNode.setHide(hide);
        accountTypeNode.setSort(sort);
        accountTypeNode.setSystemId(systemId);
        return accountTypeNode;
    }

    /**
     * Refreshes a row from a personal record without touching account_id, identifier or sort, and
     * clears group_id. For example, an existing systemId survives when the record's systemId is
     * empty.
     */
    public AccountTypeNode putSyncTypeNodes(SyncTypeNode typeNode) {
        this.hide = typeNode.isHidden() ? 1 : 0;
        this.moneyType = "income".equals(typeNode.getCategory()) ? 1 : 0;
        this.typeIcon = typeNode.getIcon();
        this.typeName = typeNode.getName();
        if (!TextUtils.isEmpty(typeNode.getSystemId())) {
            this.systemId = typeNode.getSystemId();
        }
        getRecordNode().setYmd_hms(typeNode.getCreatedTime());
        getRecordNode().setCreate_time(typeNode.getCreatedTime());
        getRecordNode().setUpdate_time(typeNode.getUpdatedTime());
        getRecordNode().setSync_status(1);
        getRecordNode().setUpdate_status(2);
        getRecordNode().setObjectId(typeNode.getGuid());
        getRecordNode().setGroup_id(null);
        return this;
    }

    /**
     * Group counterpart: it uses the same field mapping, but sets the owning user and group id
     * instead of clearing the group.
     */
    public AccountTypeNode putSyncTypeNodes(GroupTypeNode typeNode) {
        this.hide = typeNode.isHidden() ? 1 : 0;
        this.moneyType = "income".equals(typeNode.getCategory()) ? 1 : 0;
        this.typeIcon = typeNode.getIcon();
        this.typeName = typeNode.getName();
        if (!TextUtils.isEmpty(typeNode.getSystemId())) {
            this.systemId = typeNode.getSystemId();
        }
        getRecordNode().setYmd_hms(typeNode.getCreatedTime());
        getRecordNode().setCreate_time(typeNode.getCreatedTime());
        getRecordNode().setUpdate_time(typeNode.getUpdatedTime());
        getRecordNode().setSync_status(1);
        getRecordNode().setUpdate_status(2);
        getRecordNode().setObjectId(typeNode.getGuid());
        getRecordNode().setData_belong_user(typeNode.getData_user_id());
        getRecordNode().setGroup_id(typeNode.getGroup_id());
        return this;
    }

}
