/*
 * Stores two account and password pairs, a phone login and a pink login, through SPUtils, with
 * each password passed through DesUtils.encode under the fixed KEY and decoded on read.
 */
package net.alvirix.wallet.util;

import android.content.Context;
import android.text.TextUtils;

public class SPKeyUtil {
    private static final String KEY = "CHANGEME";
    private static final String KEY_ACCOUNT ="user_account";
    private static final String KEY_PWD = "user_pwd";
    private static final String KEY_PINK_ACCOUNT ="pink_account";
    private static final String KEY_PINK_PWD = "pink_pwd";

    public static void savePhonePwd(Context mContext,String account,String password){
        SPUtils.put(mContext, KEY_ACCOUNT, account);
        SPUtils.put(mContext, KEY_PWD, DesUtils.encode(KEY, password));
    }

    public static String[] getPhonePwd(Context mContext){
        String[] strArr = new String[2];
        // Index 0 holds the account and index 1 the password; missing entries come back as empty
        // strings.
        strArr[0] = SPUtils.getString(mContext, KEY_ACCOUNT, "");
        strArr[1] = SPUtils.getString(mContext,KEY_PWD,"");
        // An empty stored password is returned as it is, without calling DesUtils.decode.
        strArr[1] = TextUtils.isEmpty(strArr[1])?strArr[1]: DesUtils.decode(KEY,strArr[1]);
        return strArr;
    }

    public static void savePinkPwd(Context mContext,String account,String password){
        SPUtils.put(mContext, KEY_PINK_ACCOUNT, account);
        SPUtils.put(mContext, KEY_PINK_PWD, DesUtils.encode(KEY, password));
    }

    public static String[] getPinkPwd(Context mContext){
        String[] strArr = new String[2];
        strArr[0] = SPUtils.getString(mContext, KEY_PINK_ACCOUNT, "");
        strArr[1] = SPUtils.getString(mContext,KEY_PINK_PWD,"");
        strArr[1] = TextUtils.isEmpty(strArr[1])?strArr[1]: DesUtils.decode(KEY,strArr[1]);
        return strArr;
    }
}
