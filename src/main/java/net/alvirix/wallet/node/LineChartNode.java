/*
 * Plain data holder for one chart point: an int ymd and a money string, plus optional moneyType,
 * percent and num fields that callers fill in directly.
 */
package net.alvirix.wallet.node;

public class LineChartNode {

    public int ymd;
    public String money;

    //统计方案
    public int moneyType;
    public float percent;//占比
    public int num;

    public LineChartNode() {
    }

    public LineChartNode(int ymd, String money) {
        this.ymd = ymd;
        this.money = money;
    }
}
