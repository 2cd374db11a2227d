/*
 * Money arithmetic on decimal strings through BigDecimal. decimal() parses trimmed input and maps
 * null or blank to zero; results are rounded to the requested scale, HALF_UP unless stated, and
 * returned as plain strings or converted to double or float. showMoney and showMoneyAdd format
 * amounts for labels and input boxes.
 */
package net.alvirix.wallet.util;

import java.math.BigDecimal;

/**
 * 金额运算（BigDecimal，四舍五入）与显示
 */
public class ArithUtil {

    private static final int DEF_DIV_SCALE = 10;

    private static BigDecimal decimal(String value) {
        // Text that isn't a number makes the BigDecimal constructor throw NumberFormatException.
        return value == null || value.trim().length() == 0 ? BigDecimal.ZERO : new BigDecimal(value.trim());
    }

    private static BigDecimal decimal(double value) {
        // Double.toString gives the short decimal form, so 0.1 becomes exactly 0.1 instead of the
        // long binary expansion new BigDecimal(0.1) would keep.
        return new BigDecimal(Double.toString(value));
    }

    private static String plain(BigDecimal value, int scale) {
        // toPlainString avoids exponent notation; for example "1.005" at scale 2 becomes "1.01".
        return value.setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static String add(String v1, String v2) {
        // No rounding here: the sum keeps the larger operand scale, so "1.5" plus "2.25" gives
        // "3.75".
        return decimal(v1).add(decimal(v2)).toPlainString();
    }

    public static String add(String v1, String v2, int scale) {
        return plain(decimal(v1).add(decimal(v2)), scale);
    }

    public static double addDouble(String v1, String v2, int scale) {
        return Double.parseDouble(add(v1, v2, scale));
    }

    public static String sub(String v1, String v2, int scale) {
        return plain(decimal(v1).subtract(decimal(v2)), scale);
    }

    public static double subDouble(String v1, String v2, int scale) {
        return Double.parseDouble(sub(v1, v2, scale));
    }

    public static String mul(String v1, String v2, int scale) {
        return plain(decimal(v1).multiply(decimal(v2)), scale);
    }

    public static double mul(double v1, double v2, int scale) {
        return decimal(v1).multiply(decimal(v2)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static float mulFloat(double v1, double v2, int scale) {
        return (float) mul(v1, v2, scale);
    }

    public static String div(String v1, String v2) {
        return div(v1, v2, DEF_DIV_SCALE);
    }

    public static String div(String v1, String v2, int scale) {
        // A zero or blank divisor throws ArithmeticException; with the default scale of 10, "1"
        // divided by "3" gives "0.3333333333".
        return decimal(v1).divide(decimal(v2), scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static double div(double v1, double v2, int scale) {
        return decimal(v1).divide(decimal(v2), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 占比，用于百分比和进度
     */
    public static float divFloat(String v1, String v2) {
        // Float division rather than BigDecimal, so a zero or blank divisor yields Infinity or NaN
        // instead of an exception.
        return decimal(v1).floatValue() / decimal(v2).floatValue();
    }

    public static float divFloat(float v1, float v2) {
        return v1 / v2;
    }

    /**
     * 保留 precision 位小数，银行家舍入
     */
    public static String rint(String value, int precision) {
        // Half-even rounding: "2.345" to 2 places gives "2.34", while "2.355" gives "2.36".
        return decimal(value).setScale(precision, BigDecimal.ROUND_HALF_EVEN).toPlainString();
    }

    public static String ceil(String value, int scale) {
        // Rounds toward positive infinity, then drops trailing zeros: "1.201" at scale 2 gives
        // "1.21", "-1.209" gives "-1.2", and "2.00" gives "2".
        return decimal(value).setScale(scale, BigDecimal.ROUND_CEILING).stripTrailingZeros().toPlainString();
    }

    /**
     * @return -1、0 或 1
     */
    public static int compareTo(String v1, String v2) {
        // Compares numeric value regardless of scale, so "1.0" against "1" gives 0.
        return decimal(v1).compareTo(decimal(v2));
    }

    /**
     * 显示金额：两位小数，如 12.50
     */
    public static String showMoney(String money) {
        // "12.5" gives "12.50", and null or blank gives "0.00".
        return plain(decimal(money), 2);
    }

    /**
     * 输入框里的金额：两位小数去掉末尾的 0，如 12.5、12、0
     */
    public static String showMoneyAdd(String money) {
        BigDecimal value = decimal(money).setScale(2, BigDecimal.ROUND_HALF_UP);
        // Zero is returned as "0" directly; other values lose trailing zeros: "12.50" becomes
        // "12.5", "12.00" becomes "12" and "12.345" becomes "12.35".
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }
}
