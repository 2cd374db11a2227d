/*
 * Small formatting helpers: a compact count with a "k" suffix, and a short tag for a numeric login
 * type.
 */
package net.alvirix.wallet.util;

public class StringUtil {
    /**
     * 超过1000的数量以 k 显示，例如 2k
     */
    public static String getCountShow(long count) {
        if(count<1000) {
            return count+"";
        }
        // The count is divided by 1000 as a float and passed as a string, with 1, to
        // ArithUtil.ceil, and "k" is appended. Counts below 1000, including negatives, return
        // plain digits.
        return ArithUtil.ceil(count*1.0f/1000 +"",1)+"k";
    }

    public static String getLoginType(int loginType) {
        // Any type outside 1–5 returns this empty string.
        String login_describe = "";
        switch (loginType) {
            case 1:
                login_describe = "pink";
                break;
            case 2:
                login_describe = "wx";
                break;
            case 3:
                login_describe = "qq";
                break;
            case 4:
                login_describe = "weibo";
                break;
            case 5:
                login_describe = "phone";
                break;
            default:
                break;
        }
        return login_describe;
    }
}
