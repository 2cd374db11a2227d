/*
 * Line chart for the weekly bill view: it pins the period to WEEK, so callers only pass the chart
 * nodes and the money type.
 */
package net.alvirix.wallet.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import net.alvirix.wallet.node.LineChartNode;

/**
 * 周账单的折线图：一周七天
 */
public class WeekLineChartView extends LineChartView {

    public WeekLineChartView(Context context) {
        super(context);
    }

    public WeekLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param moneyType 0 支出，1 收入
     */
    public void setParams(List<LineChartNode> nodes, int moneyType) {
        setParams(nodes, WEEK, moneyType);
    }
}
