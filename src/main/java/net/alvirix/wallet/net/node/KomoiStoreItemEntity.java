/*
 * Row model for a multi-type list: the item type is fixed at construction and reported through the
 * adapter library's MultiItemEntity.getItemType, while ymd, count, data, bean and groupLastData
 * are set afterwards and stay 0, null or false when unused.
 */
package net.alvirix.wallet.net.node;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class KomoiStoreItemEntity implements MultiItemEntity {
    /**
     * Final, so a row never changes type after creation; a row of another type needs a new entity.
     */
    private final int itemType;
    private int ymd;
    private int count;
    private String data;
    private KomoiStoreNode.ListBean bean;
    private boolean groupLastData;

    public KomoiStoreItemEntity(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public int getYmd() {
        return ymd;
    }

    public void setYmd(int ymd) {
        this.ymd = ymd;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public KomoiStoreNode.ListBean getBean() {
        return bean;
    }

    public void setBean(KomoiStoreNode.ListBean bean) {
        this.bean = bean;
    }

    public boolean isGroupLastData() {
        return groupLastData;
    }

    public void setGroupLastData(boolean groupLastData) {
        this.groupLastData = groupLastData;
    }
}
