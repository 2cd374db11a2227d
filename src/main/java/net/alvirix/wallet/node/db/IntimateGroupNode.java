/*
 * Maps one row of the ORMLite "intimate_group" table, a group entry with role, authority and
 * member values linked to the server group through its RecordNode's objectId. Two constructors
 * build it from server data and mark it SYNC_HAD, and updateNode() refreshes an existing entry in
 * place. The member list is held only in memory and is set by callers.
 */
package net.alvirix.wallet.node.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

import net.alvirix.wallet.net.node.IntimateNode;
import net.alvirix.wallet.net.node.sync.GroupIntimateState;

@DatabaseTable(tableName = "intimate_group")
public class IntimateGroupNode implements Serializable {
    public static final String ID = "id";
    public static final String MEMBER = "member";
    public static final String ROLE = "role";
    public static final String AUTHORITY = "authority";
    /**
     * Not a column; stays null until setMemberNodes is called.
     */
    private List<MemberNode> memberNodes;
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Also unannotated, so ORMLite keeps it out of this table. The constructors fill its objectId
     * and sync status.
     */
    private RecordNode recordNode = new RecordNode();
    @DatabaseField(columnName = ROLE)
    private int role;
    @DatabaseField(columnName = AUTHORITY)
    private int authority;
    @DatabaseField(columnName = MEMBER)
    private String member;

    public IntimateGroupNode() {
    }

    public IntimateGroupNode(IntimateNode intimateNode) {
        this();
        this.recordNode.setObjectId(intimateNode.getGroup_id());
        this.recordNode.setSync_status(RecordNode.SYNC_HAD);

        this.role = intimateNode.getRole();
        this.authority = intimateNode.getAuthority();
        this.member = intimateNode.getMember();
    }

    /**
     * Unlike the IntimateNode constructor, this one also sets times. Create and update time both
     * take the bean's creation time, so a fresh entry has equal times.
     */
    public IntimateGroupNode(GroupIntimateState.ListBean bean) {
        this();
        this.recordNode.setObjectId(bean.getGroup_id());
        recordNode.setCreate_time(bean.getCreated_time());
        recordNode.setUpdate_time(bean.getCreated_time());
        this.recordNode.setSync_status(RecordNode.SYNC_HAD);

        this.role = bean.getRole();
        this.authority = bean.getAuthority();
        this.member = bean.getMember();
    }


    /**
     * Overwrites role, authority, member and both times, now using the bean's separate update
     * time, but keeps objectId and sync status unchanged. Returns this so the call can be chained.
     */
    public IntimateGroupNode updateNode(GroupIntimateState.ListBean bean) {
        this.role = bean.getRole();
        this.authority = bean.getAuthority();
        this.member = bean.getMember();
        recordNode.setCreate_time(bean.getCreated_time());
        recordNode.setUpdate_time(bean.getUpdated_time());
        return this;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getAuthority() {
        return authority;
    }

    public void setAuthority(int authority) {
        this.authority = authority;
    }

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public List<MemberNode> getMemberNodes() {
        return memberNodes;
    }

    public void setMemberNodes(List<MemberNode> memberNodes) {
        this.memberNodes = memberNodes;
    }

    public RecordNode getRecordNode() {
        return recordNode;
    }

    public void setRecordNode(RecordNode recordNode) {
        this.recordNode = recordNode;
    }
}
