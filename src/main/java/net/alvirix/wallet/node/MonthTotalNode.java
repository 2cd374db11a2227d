/*
 * Holds a month's income and expense totals as two strings.
 */
package net.alvirix.wallet.node;

public class MonthTotalNode {

    public String fin;//收入
    public String fout;//支出
}
