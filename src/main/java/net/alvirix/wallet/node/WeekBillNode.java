/*
 * Row model for a multi-type list: the constructor used picks the row kind, and getItemType
 * reports it so a BaseRecyclerViewAdapterHelper adapter can choose a layout per row.
 */
package net.alvirix.wallet.node;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class WeekBillNode implements MultiItemEntity {
    private String title;
    private int type;
    private PieNode pieNode;

    /**
     * Leaves type at 0, which matches neither the title kind (1) nor the pie kind (2) until
     * setType is called.
     */
    public WeekBillNode() {
    }

    public WeekBillNode(String title) {
        this.type = 1;
        this.title = title;
    }

    public WeekBillNode(PieNode pieNode) {
        this.type = 2;
        this.pieNode = pieNode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public PieNode getPieNode() {
        return pieNode;
    }

    public void setPieNode(PieNode pieNode) {
        this.pieNode = pieNode;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
