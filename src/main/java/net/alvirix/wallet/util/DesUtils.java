/*
 * Encrypts and decrypts strings with DES in CBC mode and PKCS5 padding, and carries the ciphertext
 * as Android Base64 text. encode turns the string into bytes and passes them to encrypt. decode
 * Base64-decodes its input, passes it to decrypt, and builds a string from the result. The same
 * key bytes serve as the DES key and as the CBC IV, so both sides must use an identical key
 * string. In both public methods, any failure ends as an empty string.
 */
package net.alvirix.wallet.util;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtils {

    public static final String ALGORITHM_DES = "DES/CBC/PKCS5Padding";

    public static final String KEY="CHANGEME";

    public static String encode(String key, String data) {
        return encrypt(key, data.getBytes());
    }

    private static String encrypt(String key, byte[] bytesP) {
        try {
            // DESKeySpec reads the first 8 key bytes and throws InvalidKeyException if there are
            // fewer. The IV below must be exactly 8 bytes for DES, so any other key length makes
            // init fail.
            DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
            IvParameterSpec iv = new IvParameterSpec(key.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
            byte[] bytes = cipher.doFinal(bytesP);
            // Base64.DEFAULT inserts line breaks into longer output; decode reads it back with the
            // same flag.
            return Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        // Reached after any caught failure, which is only printed.
        return "";
    }

    private static byte[] decrypt(String key, byte[] bytesC) throws Exception {
        try {
            DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
            IvParameterSpec iv = new IvParameterSpec(key.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            byte[] bytesP = cipher.doFinal(bytesC);
            return bytesP;
        } catch (Exception e) {
            // Every failure is rethrown wrapped, and decode catches it.
            throw new Exception(e);
        }
    }

    public static String decode(String key, String data) {
        String plain = "";
        try {
            byte[] lv_by ;
            if (System.getProperty("os.name") != null && (System.getProperty("os.name").equalsIgnoreCase("sunos") || (System.getProperty("os.name").equalsIgnoreCase("linux")))) {
                lv_by = decrypt(key, Base64.decode(data, Base64.DEFAULT));
            } else {
                lv_by = decrypt(key, Base64.decode(data, Base64.DEFAULT));
            }
            // getBytes and new String both use the platform default charset, so text round-trips
            // only when both ends share it.
            plain = new String(lv_by);
        } catch (Exception e) {
        }
        return plain;
    }

}
