/*
 * Base for the ORMLite row classes here: it supplies the generated integer id column and a
 * RecordNode that is created with each instance.
 */
package net.alvirix.wallet.node.db;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class BaseNode implements Serializable {
    @DatabaseField(generatedId = true)
    private int id;//标识符(本地唯一id，自增)
    public static final String ID = "id";
    /**
     * Not a column, so ORMLite does not persist it here; because it is created with the node,
     * getRecordNode works inside subclass constructors.
     */
    private RecordNode recordNode = new RecordNode();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public RecordNode getRecordNode() {
        return recordNode;
    }

    public void setRecordNode(RecordNode recordNode) {
        this.recordNode = recordNode;
    }
}
