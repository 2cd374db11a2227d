/*
 * Shows or hides the soft keyboard for a view and limits amount input boxes to a set number of
 * integer and decimal digits.
 */
package net.alvirix.wallet.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘与金额输入限制
 */
public class KeyBoardUtils {

    public static void openKeyboard(Context context, View view) {
        // Focus comes first so the input method attaches to this view before showSoftInput is
        // called.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void openKeyboardDelayed(final Context context, final View view) {
        // The 300 ms delay lets the view be laid out and focused first, so the request runs after
        // the window can accept it.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                openKeyboard(context, view);
            }
        }, 300);
    }

    /**
     * @param view 当前焦点，可为 null
     */
    public static void closeKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only the window token is used, so any view in the same window works.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void setInputFilter(EditText editText) {
        // Defaults: up to 9 integer digits and 2 decimals.
        setInputFilter(editText, 9, 2);
    }

    /**
     * 金额输入：整数部分最多 intLength 位，小数最多 decimalLength 位
     */
    public static void setInputFilter(EditText editText, final int intLength, final int decimalLength) {
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Builds the text as it would be after the edit: dest before dstart, the new
                // characters, then dest after dend. Typing "45" after "12.3" gives "12.345", whose
                // decimal part has 3 digits, so the edit is rejected.
                String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                int point = result.indexOf('.');
                String intPart = point < 0 ? result : result.substring(0, point);
                String decimalPart = point < 0 ? "" : result.substring(point + 1);
                // Returning "" discards the edit and null accepts it; the extra '.' check rejects
                // a second point, since "1.2.3" leaves "2.3" as the decimal part.
                if (intPart.length() > intLength || decimalPart.length() > decimalLength
                        || decimalPart.indexOf('.') >= 0) {
                    return "";
                }
                return null;
            }
        }});
    }
}
