/*
 * Picks a power-of-two decode sample size from a picture's stored dimensions.
 */
package net.alvirix.wallet.multiimageselector.utils;

import android.graphics.BitmapFactory;

/**
 * 图片解码的采样率
 */
public class XxtBitmapUtil {

    /**
     * 读出图片尺寸，算出不小于 reqWidth×reqHeight 的最大 2 的幂采样率
     */
    public static int getInSampleSize(String path, BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Only the size is read here, and options keep inJustDecodeBounds set afterwards, so the
        // caller must clear it before decoding pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles while both halved dimensions still meet the request: 4000×3000 for 1000×750
        // gives 2, then 4, and stops since 4000/8 = 500 < 1000.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
