/*
 * Persists one bill in the ORMLite table account_book and builds it from a WantPurchaseNode, a
 * personal sync record or a group sync record. Each constructor first calls this() so the
 * inherited RecordNode exists, then copies times, ids and sync state into that RecordNode and
 * copies money, note and location into its own columns. Structured values are kept twice: as
 * objects (Attachments, GeoNode, LabelNode) and as JSON text in the attachment, lbs and label
 * columns, so code that changes one must update the other. Related objects such as the account,
 * type and wallet accounts are plain fields set through setters, not columns.
 */
package net.alvirix.wallet.node.db;

import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

import net.alvirix.wallet.net.node.sync.GroupBillNode;
import net.alvirix.wallet.net.node.sync.SyncBookNode;
import net.alvirix.wallet.node.Attachments;
import net.alvirix.wallet.node.GeoNode;
import net.alvirix.wallet.node.LabelNode;
import net.alvirix.wallet.node.VideoAttachment;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.PinkJSON;

@DatabaseTable(tableName = "account_book")
public class AccountBookNode extends BaseNode implements Serializable {
    public static final String NOTE = "note";
    public static final String MONEY = "money";
    public static final String IDENTIFIER = "identifier";
    public static final String MONEY_TYPE = "money_type";
    public static final String LBS = "lbs";
    public static final String STATIS_LBS = "statisLbs";
    public static final String LABEL = "label";
    public static final String BILL_TYPE = "billType";
    @DatabaseField(columnName = LABEL)
    private String label;
    @DatabaseField(columnName = NOTE)
    private String note;
    @DatabaseField(columnName = MONEY_TYPE)
    private int money_type;
    /**
     * The amount is stored as text (DataType.STRING), so it keeps the exact string it was given
     * and no arithmetic happens here.
     */
    @DatabaseField(columnName = MONEY, dataType = DataType.STRING)
    private String money;
    @DatabaseField(columnName = IDENTIFIER)
    private String identifier;
    @DatabaseField(columnName = "attachment")
    private String attachment;
    @DatabaseField(columnName = LBS)
    private String lbs;
    @DatabaseField(columnName = STATIS_LBS)
    private String statisLbs;
    /**
     * The column default of 0 matches the int field's Java default.
     */
    @DatabaseField(columnName = BILL_TYPE, defaultValue = "0")
    private int billType;
    private EventDayNode eventDayNode;
    private AccountNode accountNode;
    private AccountTypeNode typeNode;
    private WalletAccountNode fromWalletAccountNode;
    private WalletAccountNode toWalletAccountNode;
    private WalletAccountNode belongWalletAccountNode;
    private Attachments attachments;
    private VideoAttachment videoAtt;
    private GeoNode geoNode;
    private LabelNode labelNode;
    /**
     * Local file paths of chosen photos; hasSelectPhoto tests this list.
     */
    private List<String> photoPaths;

    public AccountBookNode() {
    }

    /**
     * Turns a WantPurchaseNode into an expense (money_type 0) timestamped now, with the account id
     * set to the literal no_choose_account; money, attachment text, attachments, type node and the
     * title as the note come from the source.
     */
    public AccountBookNode(WantPurchaseNode wantPurchaseNode) {
        this();
        getRecordNode().setAccount_id("no_choose_account");
        getRecordNode().setYmd_hms(CalendarUtil.getNowTimeMillis());
        money_type = 0;
        money = wantPurchaseNode.getMoney();
        attachment = wantPurchaseNode.getAttachment();
        attachments = wantPurchaseNode.getAttachments();
        note = wantPurchaseNode.getTitle();
        setTypeNode(wantPurchaseNode.getTypeNode());
    }

    /**
     * Maps a personal sync record onto a local row marked with sync status 1; the record's guid
     * becomes objectId and its account guid becomes account_id.
     */
    public AccountBookNode(SyncBookNode syncBookNode) {
        this();
        getRecordNode().setObjectId(syncBookNode.getGuid());
        getRecordNode().setSync_status(1);
        getRecordNode().setYmd_hms(syncBookNode.getCreated_time());
        getRecordNode().setCreate_time(syncBookNode.getBookCreateTime());
        getRecordNode().setUpdate_time(syncBookNode.getUpdatedTime());
        getRecordNode().setAccountBookType(syncBookNode.getAccountBookType());
        getRecordNode().setFromWhere(syncBookNode.getFromWhere());
        getRecordNode().setEventBillStatus(syncBookNode.getEventBillStatus());
        getRecordNode().setBook_belong_other(syncBookNode.getBook_belong_other());
        getRecordNode().setData_uuid(syncBookNode.getData_uuid());
        getRecordNode().setAccount_id(syncBookNode.getAccount_guid());
        note = syncBookNode.getRemark();
        // Only the exact category expenses gives 0; any other value, including null, gives 1. For
        // example, income gives 1.
        money_type = "expenses".equals(syncBookNode.getCategory()) ? 0 : 1;
        money = syncBookNode.getMoney();
        // When syncToClient yields null, the attachment column keeps its previous value, which is
        // null in a fresh node.
        attachments = syncBookNode.getAttachments().syncToClient();
        if (attachments != null) {
            attachment = PinkJSON.toJSON(attachments).toString();
        }
        // The location is kept both as the GeoNode object and as its JSON text in lbs; a null
        // location leaves lbs null.
        geoNode = syncBookNode.getLbs();
        if (geoNode != null) {
            lbs = PinkJSON.toJSON(geoNode).toString();
        }
        // statisLbs has no object field, so only its JSON text is stored.
        if (syncBookNode.getStatisLbs() != null) {
            statisLbs = PinkJSON.toJSON(syncBookNode.getStatisLbs()).toString();
        }
        getRecordNode().setWalletAccountType(syncBookNode.getWalletAccountType());
        // The boolean inner-bill flag is stored as 1 or 0.
        getRecordNode().setWalletAccountInnerBill(syncBookNode.isInnerBill() ? 1 : 0);
        labelNode = syncBookNode.getLabel();
        if (labelNode != null) {
            label = PinkJSON.toJSON(labelNode).toString();
        }
        billType = syncBookNode.getBillType();
    }

    /**
     * Runs the full sync mapping first, then sets identifier and the wallet account uuid, which
     * the base mapping leaves unset.
     */
    public AccountBookNode(SyncBookNode syncBookNode, String identifier, String walletAccountUuid) {
        this(syncBookNode);
        this.identifier = identifier;
        getRecordNode().setWalletAccountUUID(walletAccountUuid);
    }

    /**
     * Expects at least three uuids: index 0 goes to the wallet account uuid, 1 to the from uuid
     * and 2 to the to uuid. A shorter array throws ArrayIndexOutOfBoundsException.
     */
    public AccountBookNode(SyncBookNode syncBookNode, String[] walletAccountsUuid) {
        this(syncBookNode);
        getRecordNode().setWalletAccountUUID(walletAccountsUuid[0]);
        getRecordNode().setFromWalletAccountUUID(walletAccountsUuid[1]);
        getRecordNode().setToWalletAccountUUID(walletAccountsUuid[2]);
    }

    /**
     * Maps a group sync record. Unlike the personal mapping, it also records the owning user and
     * the group id. It leaves label, statisLbs, billType, data_uuid, accountBookType, fromWhere,
     * eventBillStatus and book_belong_other unset.
     */
    public AccountBookNode(GroupBillNode groupBillNode) {
        this();
        getRecordNode().setObjectId(groupBillNode.getGuid());
        getRecordNode().setSync_status(1);
        getRecordNode().setYmd_hms(groupBillNode.getCreated_time());
        getRecordNode().setCreate_time(groupBillNode.getBookCreateTime());
        getRecordNode().setUpdate_time(groupBillNode.getUpdatedTime());
        String accountUUID = groupBillNode.getAccount_guid();
        // An empty or null account guid falls back to the literal default_account; for example, a
        // guid of "" gives default_account.
        getRecordNode().setAccount_id(TextUtils.isEmpty(accountUUID) ? "default_account" : accountUUID);
        note = groupBillNode.getRemark();
        money_type = "expenses".equals(groupBillNode.getCategory()) ? 0 : 1;
        money = groupBillNode.getMoney();
        attachments = groupBillNode.getAttachments().syncToClient();
        if (attachments != null) {
            attachment = PinkJSON.toJSON(attachments).toString();
        }
        geoNode = groupBillNode.getLbs();
        if (geoNode != null) {
            lbs = PinkJSON.toJSON(geoNode).toString();
        }
        getRecordNode().setWalletAccountType(groupBillNode.getWalletAccountType());
        getRecordNode().setWalletAccountInnerBill(groupBillNode.isInnerBill() ? 1 : 0);
        getRecordNode().setData_belong_user(groupBillNode.getData_user_id());
        getRecordNode().setGroup_id(groupBillNode.getGroup_id());
    }


    /**
     * Applies the same follow-up as the personal three-argument constructor, on top of the group
     * mapping.
     */
    public AccountBookNode(GroupBillNode groupBillNode, String identifier, String walletAccountUuid) {
        this(groupBillNode);
        this.identifier = identifier;
        getRecordNode().setWalletAccountUUID(walletAccountUuid);
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }


    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getMoney_type() {
        return money_type;
    }

    public void setMoney_type(int money_type) {
        this.money_type = money_type;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public Attachments getAttachments() {
        return attachments;
    }

    public void setAttachments(Attachments attachments) {
        this.attachments = attachments;
    }

    public AccountTypeNode getTypeNode() {
        return typeNode;
    }

    public void setTypeNode(AccountTypeNode typeNode) {
        this.typeNode = typeNode;
    }

    public List<String> getPhotoPaths() {
        return photoPaths;
    }

    public void setPhotoPaths(List<String> photoPaths) {
        this.photoPaths = photoPaths;
    }

    /**
     * False for both a null list and an empty one; true once at least one path is present.
     */
    public boolean hasSelectPhoto() {
        return photoPaths != null && photoPaths.size() != 0;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getLbs() {
        return lbs;
    }

    public void setLbs(String lbs) {
        this.lbs = lbs;
    }

    public GeoNode getGeoNode() {
        return geoNode;
    }

    public void setGeoNode(GeoNode geoNode) {
        this.geoNode = geoNode;
    }

    public EventDayNode getEventDayNode() {
        return eventDayNode;
    }

    public void setEventDayNode(EventDayNode eventDayNode) {
        this.eventDayNode = eventDayNode;
    }

    public AccountNode getAccountNode() {
        return accountNode;
    }

    public void setAccountNode(AccountNode accountNode) {
        this.accountNode = accountNode;
    }

    public WalletAccountNode getFromWalletAccountNode() {
        return fromWalletAccountNode;
    }

    public void setFromWalletAccountNode(WalletAccountNode fromWalletAccountNode) {
        this.fromWalletAccountNode = fromWalletAccountNode;
    }

    public WalletAccountNode getToWalletAccountNode() {
        return toWalletAccountNode;
    }

    public void setToWalletAccountNode(WalletAccountNode toWalletAccountNode) {
        this.toWalletAccountNode = toWalletAccountNode;
    }

    public WalletAccountNode getBelongWalletAccountNode() {
        return belongWalletAccountNode;
    }

    public void setBelongWalletAccountNode(WalletAccountNode belongWalletAccountNode) {
        this.belongWalletAccountNode = belongWalletAccountNode;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public LabelNode getLabelNode() {
        return labelNode;
    }

    public void setLabelNode(LabelNode labelNode) {
        this.labelNode = labelNode;
    }

    public VideoAttachment getVideoAtt() {
        return videoAtt;
    }

    public void setVideoAtt(VideoAttachment videoAtt) {
        this.videoAtt = videoAtt;
    }

    public int getBillType() {
        return billType;
    }

    public void setBillType(int billType) {
        this.billType = billType;
    }

    public String getStatisLbs() {
        return statisLbs;
    }

    public void setStatisLbs(String statisLbs) {
        this.statisLbs = statisLbs;
    }

    /**
     * Builds a new node with the same id, a RecordNode obtained from its copy(), and the same
     * column values. Attachments, GeoNode, LabelNode, VideoAttachment and the photo list are
     * passed to the copy's setters as the same objects. typeNode, accountNode, eventDayNode and
     * the three wallet account nodes are not carried over.
     */
    public Object copy() {
        AccountBookNode bookNode = new AccountBookNode();
        bookNode.setId(getId());
        bookNode.setRecordNode(getRecordNode().copy());
        bookNode.setNote(note);
        bookNode.setMoney_type(money_type);
        bookNode.setMoney(money);
        bookNode.setIdentifier(identifier);
        bookNode.setAttachments(attachments);
        bookNode.setAttachment(attachment);
        bookNode.setPhotoPaths(photoPaths);
        bookNode.setVideoAtt(videoAtt);
        bookNode.setGeoNode(geoNode);
        bookNode.setLbs(lbs);
        bookNode.setStatisLbs(statisLbs);
        bookNode.setLabel(label);
        bookNode.setLabelNode(labelNode);
        bookNode.setBillType(billType);
        return bookNode;
    }
}
