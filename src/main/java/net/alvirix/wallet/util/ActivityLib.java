/*
 * Null-tolerant checks on text and collections: emptiness, int-sized numeric strings and
 * order-independent equality of path lists.
 */
package net.alvirix.wallet.util;

import java.util.Collection;
import java.util.List;

/**
 * 字符串与列表的常用判断
 */
public class ActivityLib {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * 是否全为数字（可放进 int）
     */
    public static boolean isNumeric(String str) {
        // An optional minus sign and 1 to 9 digits, so any match fits in an int: "-999999999" and
        // "999999999" pass, while "", "1.5" and "1234567890" fail.
        return str != null && str.matches("-?\\d{1,9}");
    }

    /**
     * 两个路径列表内容是否相同（顺序无关）
     */
    public static boolean equals(List<String> first, List<String> second) {
        // A null list and an empty list count as equal, so a bill with no photos matches one whose
        // photo list was never set.
        if (first == null || first.isEmpty()) {
            return second == null || second.isEmpty();
        }
        return second != null && first.size() == second.size() && first.containsAll(second);
    }
}
