/*
 * Static helpers for loading, downscaling, creating and saving Android bitmaps. File paths are
 * first checked with verifyBitmap, which decodes only the bounds. They are then decoded through
 * safeDecodeBimtapFile, which retries with a doubled inSampleSize after an OutOfMemoryError.
 * getRevitionBitmap and getBitmapFromSD build on that pair to read a reduced copy. saveBitmap
 * writes to the media store and falls back to saveBitmapToSD if anything throws. Most methods
 * report failure by returning false, 0, null or the unchanged input rather than throwing.
 */
package net.alvirix.wallet.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.multiimageselector.utils.SystemUtil;

/**
 * 有关图片的工具包
 *
 */
public class XxtBitmapUtil {
    public static final String TAG = "XxtBitmapUtil";
    /**
     * Upper bound on decode attempts in safeDecodeBimtapFile. Starting from a sample size of 1,
     * the tenth and last attempt samples at 512.
     */
    private static int maxRetryCount = 10;

    public static Drawable readBitMapToDrawable(Context context, int resId) {
        Bitmap bitmap = readBitMap(context, resId);
        // Stays null when the resource cannot be decoded, so callers get null rather than an empty
        // drawable.
        Drawable drawable = null;
        if (bitmap != null) {
            drawable = new BitmapDrawable(bitmap);
        }
        return drawable;
    }


    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel and has no alpha channel, so any transparency in the
        // resource is lost.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opt);

    }

    /**
     * Writes a downscaled copy of fromFile to toFile and returns true on success. When axactSize
     * is set, the bound is maxSize, and a non-positive maxSize fails at once. Otherwise the bound
     * is the larger image side, so the loop below stops at i = 0 and the image is only re-encoded.
     */
    public static boolean getRevitionBitmap(String fromFile, String toFile, final int maxSize, int quality, boolean axactSize) {
        boolean b = false;
        try {
            if (!FileUtil.doesExisted(fromFile)) {
                return b;
            }
            if (!verifyBitmap(fromFile)) {
                return b;
            }
            FileInputStream fis = new FileInputStream(fromFile);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the width, height and MIME type; the pixels are decoded
            // later with the chosen sample size.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(fis, null, options);
            if (fis != null) fis.close();
            int atMost = maxSize;
            if (axactSize == true) {
                if (atMost <= 0) {
                    return b;
                }
            } else {
                atMost = (options.outWidth > options.outHeight)
                        ? options.outWidth : options.outHeight;
            }

            int i = 0;
            while (true) {
                // Halves until either side fits, so only the smaller side is held to the bound. A
                // 4000x3000 image with maxSize 1000 stops at i = 2 (1000x750), while a 4000x500
                // image stops at i = 0. Sides are known to be positive from verifyBitmap, so the
                // loop ends.
                if ((options.outWidth >> i <= atMost) || (options.outHeight >> i <= atMost)) {
                    break;
                }
                i++;
            }
            // Sample size is 2^i; for i = 2 it is 4, which keeps every fourth pixel in each
            // direction.
            options.inSampleSize = (int) Math.pow(2.0, i);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = safeDecodeBimtapFile(fromFile, options);
            if (bitmap == null) {
                return b;
            }
            FileUtil.deleteDependon(toFile);
            FileUtil.makesureFileExist(fromFile);
            FileOutputStream out = new FileOutputStream(toFile);
            // The output format follows the MIME type from the bounds pass. PNG sources stay PNG,
            // and anything else, including an unknown type, becomes JPEG. The PNG encoder ignores
            // quality.
            if (options != null && options.outMimeType != null && options.outMimeType.contains("png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            if (out != null) {
                out.flush();
                out.close();
            }
            // The decoded bitmap is only an intermediate, so it is recycled once it has been
            // written.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            b = true;
        } catch (Exception e) {
            LogUtil.d(TAG, "Exception===" + e);
        }

        return b;
    }


    /**
     * 校验图片
     */
    public static boolean verifyBitmap(String pathName) {
        // A missing file gives false instead of throwing.
        boolean b = false;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(pathName);
            b = verifyBitmap(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return b;
    }

    public static boolean verifyBitmap(InputStream fis) {
        boolean b = false;
        if (fis != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            //因为BitmapFactory.decodeStream要用到mark，如果不是BufferedInputStream，mark不被支持
            if (!(fis instanceof BufferedInputStream)) {
                fis = new BufferedInputStream(fis);
            }
            // Only bounds are decoded, so no pixel memory is allocated. Data that does not decode
            // leaves a non-positive width or height, and the check below then returns false.
            BitmapFactory.decodeStream(fis, null, options);
            try {
                // Closes the stream the caller passed in, or its buffered wrapper, so the caller
                // must not read it afterwards.
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            b = (options.outHeight > 0 && options.outWidth > 0);
        }

        return b;
    }

    /**
     * 解析文件输入流
     */
    public static Bitmap safeDecodeBimtapFile(String pathName
            , BitmapFactory.Options options) {
        // A missing file leaves fis null, and the overload below turns that into a null result.
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(pathName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return safeDecodeBimtapFile(fis, options);
    }

    public static Bitmap safeDecodeBimtapFile(InputStream is, BitmapFactory.Options options) {

        Bitmap bitmap = null;
        if (is != null) {
            if (options == null) {
                options = new BitmapFactory.Options();
                // With no options supplied, decoding starts at full size, with a sample size of 1.
                options.inSampleSize = 1;
                options.inJustDecodeBounds = false;
            }
            // The loop ends on the first attempt that does not throw. After each OutOfMemoryError
            // the sample size doubles before the next try, so it goes 1, 2, 4 and so on.
            for (int i = 0; i < maxRetryCount && is != null; ++i) {
                try {
                    bitmap = BitmapFactory.decodeStream(is, null, options);
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    // options may be the caller's own object, so the enlarged sample size stays
                    // visible to the caller after this returns.
                    options.inSampleSize *= 2;
                    try {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                            bitmap = null;
                        }
                        System.gc();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }

        return bitmap;
    }

    /**
     * 对Bitmap进行缩放
     */
    public static Bitmap zoomImg(Bitmap bitmap) {
        LogUtil.d(TAG, "zoomImg==" + bitmap);
        // A width of 0 makes the two-argument version use the screen width.
        return zoomImg(bitmap, 0, 0);
    }

    /**
     * Scales to newWidth and keeps the aspect ratio; newHeight is never read. Both branches use
     * newWidth/width for both axes, since newWidth*height/width/height reduces to that factor. For
     * example, a 540x960 bitmap on a 1080-wide screen gets a factor of 2 and becomes 1080x1920.
     */
    public static Bitmap zoomImg(Bitmap bitmap, int newWidth, int newHeight) {
        // 获得图片的宽高
        LogUtil.d(TAG, "zoomImg==" + bitmap + "&&newWidth==" + newWidth + "&&newHeight==" + newHeight);
        if (null != bitmap) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // 设置想要的大小
            // 计算缩放比例
            if (0 == newWidth) {
                newWidth = ScreenUtils.getScreenWidth(FApplication.appContext);
            }
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newWidth) / width;
            if (height > width) {
                scaleWidth = ((float) newWidth) / width;
                scaleHeight = ((float) newWidth) * height / width / height;
            } else {
                scaleHeight = ((float) newWidth) / width;
                scaleWidth = scaleHeight;
            }
            // If scaling throws or runs out of memory, the bitmap passed in is returned unchanged.
            try {
                // 取得想要缩放的matrix参数
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);
                // 得到新的图片
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            } catch (Exception e) {

            } catch (OutOfMemoryError o) {
                o.printStackTrace();
                try {
                    System.gc();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        return bitmap;

    }

    /**
     * 保存图片到SD卡
     */
    public static int saveBitmapToSD(Bitmap bp, String filePath) {
        // Returns 1 once the PNG is written and 0 for a null bitmap or any write error. PNG is
        // lossless, so the quality argument of 100 has no effect.
        int reuslt = 0;
        if (bp != null) {
            SystemUtil.getPhotoFolder();
            FileOutputStream b = null;
            try {
                b = new FileOutputStream(filePath);
                bp.compress(Bitmap.CompressFormat.PNG, 100, b);
                b.flush();
                b.close();
                if (!bp.isRecycled()) {
                    System.gc();
                }
                reuslt = 1;
            } catch (Exception e) {
                LogUtil.d("nnn", "Exception=" + e.getMessage());
                e.printStackTrace();
            }
        }
        return reuslt;
    }


    /**
     * 将Drawable转化为Bitmap
     */
    public static Bitmap drawable2Bitmap(Drawable drawable) {
        // Sizes the bitmap from the drawable's intrinsic size. A drawable that reports -1, such as
        // a plain color, makes createBitmap throw. Opaque drawables get RGB_565; all others get
        // ARGB_8888 so their alpha is kept.
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 从View中获取Bitmap
     */
    public static Bitmap loadBitmapFromView(View v) {
        if (null == v) {
            return null;
        }
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw. ARGB_4444 uses half the memory of ARGB_8888 but keeps less color depth.
        Bitmap screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_4444);

        Canvas c = new Canvas(screenshot);
        v.draw(c);
        return screenshot;
    }

    /**
     * Tries ARGB_8888, then ARGB_4444 twice, then ALPHA_8, using 4, 2, 2 and 1 bytes per pixel in
     * turn. It returns the first bitmap that allocates, or null if every attempt runs out of
     * memory. An ALPHA_8 result holds only alpha, with no color.
     */
    public static Bitmap createBitmap(int bitmapWidth, int bitmapHeight) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                    Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        }
        if (bitmap == null) {
            try {
                bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                        Bitmap.Config.ARGB_4444);
            } catch (OutOfMemoryError e) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }

            if (bitmap == null) {
                try {
                    bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                            Bitmap.Config.ARGB_4444);
                } catch (OutOfMemoryError e) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                }

                if (bitmap == null) {
                    try {
                        bitmap = Bitmap.createBitmap(bitmapWidth,
                                bitmapHeight, Bitmap.Config.ALPHA_8);
                    } catch (OutOfMemoryError e) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                            bitmap = null;
                        }
                    }

                    if (bitmap == null) {
                        return null;
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * 保存图片
     */
    public static boolean saveBitmap(Bitmap bitmap, Context ctx) {
        // Needs a usable SD card; otherwise it returns false without trying. It inserts the bitmap
        // through MediaStore, resolves the file path from the returned content URI and broadcasts
        // a media scan for that file. Any exception along that path, such as a failed insert or a
        // failed path lookup, switches to saveBitmapToSD with a generated name in the camera
        // folder.
        boolean b = false;
        String filePath = "";
        try {
            //判断sd卡时候可用
            if (SystemUtil.sdcardUsable()) {
                //保存
                Uri url = Uri.parse(MediaStore.Images.Media.insertImage(ctx.getContentResolver(), bitmap, "", ""));
                //获取详细地址
                filePath = getPathFromUri(ctx, url);
                //刷新
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri fileUri = Uri.fromFile(new File(filePath));
                scanIntent.setData(fileUri);
                ctx.sendBroadcast(scanIntent);
                b = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (SystemUtil.sdcardUsable()) {
                filePath = SystemUtil.getCamera() + IOLib.extractUUIdName(".jpg");
                int result = saveBitmapToSD(bitmap, filePath);
                if (result == 1) {
                    b = true;
                }
            }

        }
        return b;
    }

    /**
     * Reads the DATA column of the single row the content URI resolves to. It returns null for a
     * null URI or when the query yields anything other than exactly one row, and it throws if the
     * provider returns no cursor. Once the cursor exists, the finally block closes it on every
     * path.
     */
    private static String getPathFromUri(Context ctx, Uri contentUri) {
        String path = null;
        if (contentUri != null) {
            Cursor cursor = ctx.getContentResolver().query(contentUri, null, null, null, null);
            if (cursor == null) {
                throw new IllegalArgumentException(
                        "Query on " + contentUri + " returns null result.");
            }
            try {
                if ((cursor.getCount() == 1) && cursor.moveToFirst()) {
                    path = cursor.getString(
                            cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            } finally {
                cursor.close();
            }
        }

        return path;
    }

    /**
     * 从SD卡中获取指定图片（传入宽高的参数）
     */
    public static Bitmap getBitmapFromSD(String path, int reqWidth, int reqHeight) {
        // Returns null for an empty, missing or undecodable path.
        Bitmap b = null;
        if (!ActivityLib.isEmpty(path) && FileUtil.doesExisted(path)) {
            if (XxtBitmapUtil.verifyBitmap(path)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The sample size comes from the XxtBitmapUtil in the multiimageselector package,
                // a different class with the same name, which also receives these options.
                options.inSampleSize = net.alvirix.wallet.multiimageselector.utils.XxtBitmapUtil.getInSampleSize(path, options, reqWidth, reqHeight);
                options.inJustDecodeBounds = false;
                b = XxtBitmapUtil.safeDecodeBimtapFile(path, options);
                LogUtil.d(TAG, "从SD卡中获取指定图片");
            }

        }
        return b;
    }


}
