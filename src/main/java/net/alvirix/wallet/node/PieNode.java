/*
 * Serializable pie-chart slice: a total string, a type name and icon, a percent, moneyType and a
 * count.
 */
package net.alvirix.wallet.node;

import java.io.Serializable;

/**
 * 功能:饼状图
 */
public class PieNode implements Serializable{

    public String total;
    public String typeName;
    public int typeIcon;
    public float percent;
    //统计方案
    public int moneyType;
    public int number;//账本数量
}
