/*
 * Maps one want_purchase row through ORMLite: a title, an amount, an attachment string, a sort
 * position and a completion flag. A row can be built from a SyncWantPurchaseNode together with the
 * AccountTypeNode it belongs to. typeNode, attachments and photoPath have no @DatabaseField, so
 * they exist only in memory and callers fill them through setters. copy() duplicates the row for
 * editing.
 */
package net.alvirix.wallet.node.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import net.alvirix.wallet.net.node.sync.SyncWantPurchaseNode;
import net.alvirix.wallet.node.Attachments;

@DatabaseTable(tableName = "want_purchase")
public class WantPurchaseNode extends BaseNode implements Serializable {

    @DatabaseField(columnName = "title")
    private String title;

    @DatabaseField(columnName = "money")
    private String money;

    @DatabaseField(columnName = "attachment")
    private String attachment;

    @DatabaseField(columnName = "sortIndex")
    private int sortIndex;

    public static final String COMPLETE = "complete";
    @DatabaseField(columnName = COMPLETE)
    private int complete;

    /**
     * Links the row to a type by that type's identifier string; the sync constructor takes it from
     * its AccountTypeNode argument.
     */
    public static final String IDENTIFIER = "identifier";
    @DatabaseField(columnName = IDENTIFIER)
    private String identifier;

    /**
     * These three fields are not persisted.
     */
    private AccountTypeNode typeNode;
    private Attachments attachments;
    private String photoPath;


    public WantPurchaseNode() {

    }

    /**
     * typeNode must not be null because its identifier is read. The node itself is not kept in the
     * typeNode field, and attachment is not filled here. The record gets the remote guid, sync
     * status 1, and the created time as both create_time and ymd_hms.
     */
    public WantPurchaseNode(SyncWantPurchaseNode node, AccountTypeNode typeNode) {
        this();
        this.title = node.getTitle();
        this.money = node.getMoney();
        this.sortIndex = node.getSortIndex();
        this.complete = node.getComplete();
        this.identifier = typeNode.getIdentifier();
        getRecordNode().setObjectId(node.getGuid());
        getRecordNode().setSync_status(1);
        getRecordNode().setCreate_time(node.getCreatedTime());
        getRecordNode().setUpdate_time(node.getUpdatedTime());
        getRecordNode().setYmd_hms(node.getCreatedTime());
        getRecordNode().setData_uuid(node.getData_uuid());

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public Attachments getAttachments() {
        return attachments;
    }

    public void setAttachments(Attachments attachments) {
        this.attachments = attachments;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public int getComplete() {
        return complete;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public AccountTypeNode getTypeNode() {
        return typeNode;
    }

    public void setTypeNode(AccountTypeNode typeNode) {
        this.typeNode = typeNode;
    }

    /**
     * The record node and typeNode are deep-copied, and a null typeNode stays null in the copy.
     * attachments, however, is the same object in both nodes, so changing it through the copy also
     * changes the original.
     */
    public WantPurchaseNode copy() {
        WantPurchaseNode node = new WantPurchaseNode();
        node.setId(getId());
        node.setRecordNode(getRecordNode().copy());
        node.setMoney(this.money);
        node.setPhotoPath(this.photoPath);
        node.setTitle(this.title);
        node.setAttachment(this.attachment);
        node.setAttachments(this.attachments);
        node.setSortIndex(this.sortIndex);
        node.setComplete(this.complete);
        node.setIdentifier(this.identifier);
        if (typeNode != null)
            node.setTypeNode((AccountTypeNode) typeNode.copy());
        return node;
    }

}
