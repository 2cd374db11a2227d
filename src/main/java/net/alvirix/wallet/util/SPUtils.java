/*
 * Reads and writes SharedPreferences in the private file "share_data" unless a file name is
 * passed. put picks the typed setter from the value's runtime class and stores anything else as
 * its toString text. String and boolean reads take a default. int and long reads go through getAll
 * and accept any stored number, returning 0 when the key is missing or holds another type.
 */
package net.alvirix.wallet.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取，默认文件或指定文件
 */
public class SPUtils {

    private static final String FILE_NAME = "share_data";

    public static void put(Context context, String key, Object object) {
        put(context, FILE_NAME, key, object);
    }

    public static void put(Context context, String fileName, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        // A Double or a String falls through to the string branch, so 1.5d is stored as the text
        // "1.5" and must later be read with getString.
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else {
            // A null value is written as a null string, which SharedPreferences treats as removing
            // the key.
            editor.putString(key, object == null ? null : object.toString());
        }
        // apply writes to disk in the background; reads through the same preferences see the new
        // value at once.
        editor.apply();
    }

    public static String getString(Context context, String key) {
        return getString(context, FILE_NAME, key, "");
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getString(context, FILE_NAME, key, defaultValue);
    }

    /**
     * Note the argument order, with the file name first and the context last, which keeps it apart
     * from the (context, key, default) overload.
     */
    public static String getString(String fileName, String key, Context context) {
        return getString(context, fileName, key, "");
    }

    public static String getString(Context context, String fileName, String key, String defaultValue) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static Boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static Boolean getBoolean(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static int getInt(Context context, String key) {
        // Reading through getAll avoids the ClassCastException getInt throws when the key holds a
        // long, float or string; a float 2.7 reads as 2, and a long beyond int range is narrowed.
        Object value = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getAll().get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public static long getLong(Context context, String key) {
        return getLong(context, FILE_NAME, key);
    }

    /**
     * USN 等可能以 int 或 long 存入，统一按数值读出
     */
    public static long getLong(Context context, String fileName, String key) {
        // A stored Float is truncated toward zero, so 2.9f reads as 2.
        Object value = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getAll().get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public static void remove(Context context, String key) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
