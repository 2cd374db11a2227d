/*
 * Base64-encodes a string's UTF-8 bytes into a single line with no line breaks (NO_WRAP).
 */
package net.alvirix.wallet.net.up_yun;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 又拍云 policy 的 Base64 编码
 */
public class Base64Coder {

    public static String encodeString(String text) {
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
