/*
 * Regex checks for sign-up fields, plus helpers that show or hide the password text in an
 * EditText.
 */
package net.alvirix.wallet.util;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.alvirix.wallet.R;

public class RegularUtil {

    public static final String REGIST_EMAIL = "^([a-zA-Z0-9_\\.-])+@(([a-zA-Z0-9-])+\\.)+([a-zA-Z0-9]{2,4})+$";
    /**
     * A letter or underscore, then 5 to 19 letters, digits or . _ @ -, giving 6 to 20 characters
     * in total.
     */
    public static final String REGIST_ACCOUNT = "^[a-zA-Z_]{1}([a-zA-Z0-9]|[._@-]){5,19}$";
    /**
     * Eleven digits: 1, then 3, 4, 5, 7 or 8, then nine more; 13812345678 passes and 12812345678
     * fails.
     */
    public static final String REGIST_MOBILE = "^1[34578]\\d{9}$";
    public static final String PWD_RULES = "^[a-zA-Z0-9_]{6,18}$";

    /**
     * Compiles matchedStr on each call and requires the whole target to match; a null target gives
     * false.
     */
    public static boolean getIsMatched(String matchedStr,String targetStr){
       boolean isMatched = false;

       if(targetStr!=null){
           Pattern p = Pattern.compile(matchedStr);
           Matcher m = p.matcher(targetStr);
           isMatched = m.matches();
       }

       return isMatched;
    }

    public static void showPassword(EditText editText){
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        // Moves the caret to the end so it stays after the last character once the input type
        // changes.
        editText.setSelection(editText.length());
    }

    public static void hidePassword(EditText editText){
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setSelection(editText.length());
    }

    public static boolean checkPhoneNumber(Context context, String phoneNumber) {
        boolean isPhoneNumber = getIsMatched(REGIST_MOBILE,phoneNumber);
        if (!isPhoneNumber) {
            // Only this overload shows the phone_number_error toast on a mismatch.
            ToastUtil.makeToast(context,R.string.phone_number_error);
        }
        return isPhoneNumber;
    }

    public static boolean checkPhoneNumber(String phoneNumber) {
        return getIsMatched(REGIST_MOBILE,phoneNumber);
    }



    /**
     * 判断是否是手机号码
     * @param mobile
     * @return
     */
    public static boolean isPhone(String mobile){
        return RegularUtil.getIsMatched(REGIST_MOBILE, mobile);
    }

    /**
     * 判断是否是6-18位数字或大小写字母或下划线
     * @param password
     * @return
     */
    public static boolean isRulesPwd(String password){
        return RegularUtil.getIsMatched(PWD_RULES,password);
    }
}
