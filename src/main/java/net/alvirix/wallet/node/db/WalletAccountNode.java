/*
 * Maps one wallet account row of the wallet_account table through ORMLite and fills it from a
 * SyncWalletAccountNode received during sync. The sync constructor builds a new row, while
 * putSyncWalletNode and putSyncRepeatWalletNode overwrite an existing one in place and also set
 * its record's update status to 2. All three set sync status 1 and copy the remote guid, data uuid
 * and timestamps into the record node inherited from BaseNode. copy() produces a separate
 * duplicate, including the unpersisted balance, so an entry can be edited without touching the
 * original.
 */
package net.alvirix.wallet.node.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import net.alvirix.wallet.net.node.sync.SyncWalletAccountNode;

@DatabaseTable(tableName = "wallet_account")
public class WalletAccountNode extends BaseNode implements Serializable {

    /**
     * Column names exposed as constants can be reused in queries; walletAccountUUID is never
     * filled from sync data, only through its setter or copy().
     */
    public static final String WALLET_ACCOUNT_UUID = "walletAccountUUID";
    @DatabaseField(columnName = WALLET_ACCOUNT_UUID)
    private String walletAccountUUID;

    public static final String WALLET_ACCOUNT_TYPE = "walletAccountType";
    @DatabaseField(columnName = WALLET_ACCOUNT_TYPE)
    private int walletAccountType;

    public static final String WALLET_ACCOUNT_NAME = "name";
    @DatabaseField(columnName = WALLET_ACCOUNT_NAME)
    private String name;

    public static final String ROLES = "roles";
    @DatabaseField(columnName = ROLES)
    private String roles;

    @DatabaseField(columnName = "bankName")
    private String bankName;

    @DatabaseField(columnName = "creditLimit")
    private String creditLimit;

    @DatabaseField(columnName = "repaymentDate")
    private int repaymentDate;

    /**
     * Stored as an int flag rather than a boolean; the sync paths only ever write 0 or 1 here.
     */
    public static final String HIDDEN = "hidden";
    @DatabaseField(columnName = HIDDEN)
    private int hidden;

    public static final String IS_SYSTEM = "isSystem";
    @DatabaseField(columnName = IS_SYSTEM)
    private int isSystem;

    /**
     * Not touched by any sync path, so a row overwritten from sync keeps its local md5Hash.
     */
    @DatabaseField(columnName = "md5Hash")
    private String md5Hash;

    public static final String SORT_INDEX = "sortIndex";
    @DatabaseField(columnName = SORT_INDEX)
    private int sortIndex;

    public static final String INCLUDE_TOTAL = "includeTotal";
    /**
     * The default of 0 is the column default ORMLite uses when it creates the table.
     */
    @DatabaseField(columnName = INCLUDE_TOTAL, defaultValue = "0")
    private int includeTotal;

    private String balance;

    public WalletAccountNode() {

    }

    /**
     * Builds a new row from a sync node: the record gets the remote guid as objectId, sync status
     * 1, and the created time as both ymd_hms and create_time. Unlike putSyncWalletNode it does
     * not set update status, and walletAccountUUID and md5Hash stay null.
     */
    public WalletAccountNode(SyncWalletAccountNode syncWalletAccountNode) {
        this();
        getRecordNode().setObjectId(syncWalletAccountNode.getGuid());
        getRecordNode().setSync_status(1);
        getRecordNode().setYmd_hms(syncWalletAccountNode.getCreatedTime());
        getRecordNode().setCreate_time(syncWalletAccountNode.getCreatedTime());
        getRecordNode().setUpdate_time(syncWalletAccountNode.getUpdatedTime());
        getRecordNode().setData_uuid(syncWalletAccountNode.getData_uuid());
        this.walletAccountType = syncWalletAccountNode.getAccountInfoType();
        this.name = syncWalletAccountNode.getName();
        this.roles = syncWalletAccountNode.getRoles();
        this.bankName = syncWalletAccountNode.getBankName();
        this.creditLimit = syncWalletAccountNode.getCreditLimit();
        this.repaymentDate = syncWalletAccountNode.getRepaymentDate();
        // A remote true becomes 1 and false becomes 0.
        this.hidden = syncWalletAccountNode.isHidden() ? 1 : 0;
        this.isSystem = !syncWalletAccountNode.isIsSystem() ? 1 : 0;
        this.sortIndex = syncWalletAccountNode.getSortIndex();
        this.includeTotal = syncWalletAccountNode.getIncludeTotal();
    }

    /**
     * Overwrites this row in place with the same synced fields the constructor copies, then marks
     * the record with sync status 1 and update status 2. It returns this so the call can be
     * chained. Id, walletAccountUUID, md5Hash and balance keep their local values.
     */
    public WalletAccountNode putSyncWalletNode(SyncWalletAccountNode syncWalletAccountNode) {
        this.walletAccountType = syncWalletAccountNode.getAccountInfoType();
        this.name = syncWalletAccountNode.getName();
        this.roles = syncWalletAccountNode.getRoles();
        this.bankName = syncWalletAccountNode.getBankName();
        this.creditLimit = syncWalletAccountNode.getCreditLimit();
        this.repaymentDate = syncWalletAccountNode.getRepaymentDate();
        this.hidden = syncWalletAccountNode.isHidden() ? 1 : 0;
        this.isSystem = !syncWalletAccountNode.isIsSystem() ? 1 : 0;
        this.sortIndex = syncWalletAccountNode.getSortIndex();
        this.includeTotal = syncWalletAccountNode.getIncludeTotal();
        getRecordNode().setYmd_hms(syncWalletAccountNode.getCreatedTime());
        getRecordNode().setCreate_time(syncWalletAccountNode.getCreatedTime());
        getRecordNode().setUpdate_time(syncWalletAccountNode.getUpdatedTime());
        getRecordNode().setSync_status(1);
        getRecordNode().setUpdate_status(2);
        getRecordNode().setObjectId(syncWalletAccountNode.getGuid());
        getRecordNode().setData_uuid(syncWalletAccountNode.getData_uuid());
        return this;
    }

    //排除Hidden同步
    public WalletAccountNode putSyncRepeatWalletNode(SyncWalletAccountNode syncWalletAccountNode, boolean isSyncHidden) {
        // Same in-place overwrite as putSyncWalletNode, except that includeTotal keeps its local
        // value and hidden is controlled by isSyncHidden.
        this.walletAccountType = syncWalletAccountNode.getAccountInfoType();
        this.name = syncWalletAccountNode.getName();
        this.roles = syncWalletAccountNode.getRoles();
        this.bankName = syncWalletAccountNode.getBankName();
        this.creditLimit = syncWalletAccountNode.getCreditLimit();
        this.repaymentDate = syncWalletAccountNode.getRepaymentDate();
        //判断同步的时候是否忽略Hidden
        if (isSyncHidden) {
            // With isSyncHidden true, the remote flag replaces the local one outright.
            this.hidden = syncWalletAccountNode.isHidden() ? 1 : 0;
        } else {
            // Otherwise hidden stays set only when both sides hide the account. Local 1 with
            // remote hidden keeps 1. Local 1 with remote visible gives 0. Local 0 stays 0 whatever
            // the remote says.
            if (this.hidden == 0 || !syncWalletAccountNode.isHidden()) {
                this.hidden = 0;
            }
        }
        this.isSystem = !syncWalletAccountNode.isIsSystem() ? 1 : 0;
        this.sortIndex = syncWalletAccountNode.getSortIndex();
        getRecordNode().setYmd_hms(syncWalletAccountNode.getCreatedTime());
        getRecordNode().setCreate_time(syncWalletAccountNode.getCreatedTime());
        getRecordNode().setUpdate_time(syncWalletAccountNode.getUpdatedTime());
        getRecordNode().setSync_status(1);
        getRecordNode().setUpdate_status(2);
        getRecordNode().setObjectId(syncWalletAccountNode.getGuid());
        getRecordNode().setData_uuid(syncWalletAccountNode.getData_uuid());
        return this;
    }

    public String getWalletAccountUUID() {
        return walletAccountUUID;
    }

    public void setWalletAccountUUID(String walletAccountUUID) {
        this.walletAccountUUID = walletAccountUUID;
    }

    public String getMd5Hash() {
        return md5Hash;
    }

    public void setMd5Hash(String md5Hash) {
        this.md5Hash = md5Hash;
    }

    public int getWalletAccountType() {
        return walletAccountType;
    }

    public void setWalletAccountType(int walletAccountType) {
        this.walletAccountType = walletAccountType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRoles() {
        return roles;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCreditLimit() {
        return creditLimit;
    }

    public void setCreditLimit(String creditLimit) {
        this.creditLimit = creditLimit;
    }

    public int getRepaymentDate() {
        return repaymentDate;
    }

    public void setRepaymentDate(int repaymentDate) {
        this.repaymentDate = repaymentDate;
    }

    public int getHidden() {
        return hidden;
    }

    public void setHidden(int hidden) {
        this.hidden = hidden;
    }

    public int getIsSystem() {
        return isSystem;
    }

    public void setIsSystem(int isSystem) {
        this.isSystem = isSystem;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public int getIncludeTotal() {
        return includeTotal;
    }

    public void setIncludeTotal(int includeTotal) {
        this.includeTotal = includeTotal;
    }

    /**
     * Builds a new node field by field. It uses a copy of the record node and keeps the same id.
     * String fields are shared references, which cannot leak edits because String is immutable.
     */
    public WalletAccountNode copy() {
        WalletAccountNode accountNode = new WalletAccountNode();
        accountNode.setRecordNode(getRecordNode().copy());
        accountNode.setId(getId());
        accountNode.setCreditLimit(this.creditLimit);
        accountNode.setRepaymentDate(this.repaymentDate);
        accountNode.setBankName(this.bankName);
        accountNode.setWalletAccountType(this.walletAccountType);
        accountNode.setWalletAccountUUID(this.walletAccountUUID);
        accountNode.setBalance(this.balance);
        accountNode.setHidden(this.hidden);
        accountNode.setIsSystem(this.isSystem);
        accountNode.setMd5Hash(this.md5Hash);
        accountNode.setName(this.name);
        accountNode.setRoles(this.roles);
        accountNode.setSortIndex(this.sortIndex);
        accountNode.setIncludeTotal(this.includeTotal);
        return accountNode;
    }

}
