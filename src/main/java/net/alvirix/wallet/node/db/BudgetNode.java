/*
 * Maps one row of the ORMLite "budget" table, holding an amount kept as a string, a period type,
 * an on/off flag and a repeat code, plus an attached RecordNode. A budget is built empty, from an
 * amount with defaults, or from a SyncBudgetNode received during sync. copy() gives a duplicate
 * with its own RecordNode.
 */
package net.alvirix.wallet.node.db;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import net.alvirix.wallet.net.node.sync.SyncBudgetNode;

@DatabaseTable(tableName = "budget")
public class BudgetNode implements Serializable {
    public static String ID = "id";
    public static String REPEAT_TYPE = "repeat_type";
    public static String OPEN_BUDGET = "open_budget";

    @DatabaseField(generatedId = true)
    private int id;
    private RecordNode recordNode = new RecordNode();
    @DatabaseField(columnName = "type")
    private String type;
    @DatabaseField(columnName = "money")
    private String money;
    /**
     * The column defaults to true, but the no-arg constructor leaves the Java field false; only
     * the other two constructors assign it.
     */
    @DatabaseField(columnName = "open_budget", defaultValue = "true")
    private boolean open_budget;
    @DatabaseField(columnName = "repeat_type")
    private int repeat_type;

    public BudgetNode() {
    }

    /**
     * Manual budget: type is fixed to "month", the flag is on, and repeat_type stays 0.
     */
    public BudgetNode(String money) {
        this();
        this.money = money;
        this.type = "month";
        this.open_budget = true;
    }

    /**
     * A null or empty sync type falls back to "month". open_budget is true only for the code 1, so
     * 0 or 2 give false. The record takes the sync update time as ymd_hms and is marked SYNC_HAD.
     */
    public BudgetNode(SyncBudgetNode node) {
        this.money = node.getMoney();
        this.type = TextUtils.isEmpty(node.getType()) ? "month" : node.getType();
        this.open_budget = node.getOpen_budget() == 1 ? true : false;
        this.repeat_type = node.getRepeat_type();

        getRecordNode().setYmd_hms(node.getUpdatedTime());
        getRecordNode().setSync_status(RecordNode.SYNC_HAD);
    }

    /**
     * Returns Object, so callers must cast. The record is duplicated through RecordNode.copy(), so
     * edits to the copy's record leave this one untouched, while id is kept.
     */
    public Object copy() {
        BudgetNode node = new BudgetNode();
        node.setId(getId());
        node.setRecordNode(getRecordNode().copy());
        node.setType(getType());
        node.setMoney(getMoney());
        node.setOpen_budget(isOpen_budget());
        node.setRepeat_type(getRepeat_type());
        return node;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public RecordNode getRecordNode() {
        return recordNode;
    }

    public void setRecordNode(RecordNode recordNode) {
        this.recordNode = recordNode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isOpen_budget() {
        return open_budget;
    }

    public void setOpen_budget(boolean open_budget) {
        this.open_budget = open_budget;
    }

    public int getRepeat_type() {
        return repeat_type;
    }

    public void setRepeat_type(int repeat_type) {
        this.repeat_type = repeat_type;
    }
}
