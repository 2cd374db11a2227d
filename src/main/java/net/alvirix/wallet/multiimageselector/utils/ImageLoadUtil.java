/*
 * Thin wrappers over Glide: each call starts from Glide.with on a Context or support Fragment,
 * loads the url string, optionally adds a placeholder, centre crop or circular crop, and sends the
 * result into an ImageView or a bitmap target. The private transformation performs the circular
 * crop on the decoded bitmap.
 */
package net.alvirix.wallet.multiimageselector.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 图片加载（Glide）
 */
public class ImageLoadUtil {

    public static void load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void load(Fragment fragment, String url, ImageView imageView) {
        Glide.with(fragment).load(url).into(imageView);
    }

    /**
     * The same resource serves as the placeholder while loading and as the error image when the
     * load fails.
     */
    public static void load(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static void loadCenterCrop(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    public static void loadCircleImageView(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder)
                .transform(new CircleTransformation(context)).into(imageView);
    }

    /**
     * asBitmap makes Glide hand a decoded Bitmap to the target instead of putting a drawable into
     * a view.
     */
    public static void loadImageViewBitmap(Context context, String url, SimpleTarget<Bitmap> target) {
        Glide.with(context).load(url).asBitmap().into(target);
    }

    /**
     * 居中裁成圆形
     */
    private static class CircleTransformation extends BitmapTransformation {

        CircleTransformation(Context context) {
            super(context);
        }

        /**
         * Crops the largest centred square and draws it as a circle. Example: a 400×300 source
         * gives size 300; the shader is shifted by −50 in x and 0 in y, so the square spanning x
         * 50..350 fills the 300×300 output and the radius-150 circle clips its corners. A pooled
         * bitmap of that size is reused when the pool has one.
         */
        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            int size = Math.min(source.getWidth(), source.getHeight());
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            float radius = size / 2f;
            new Canvas(result).drawCircle(radius, radius, radius, paint);
            return result;
        }

        /**
         * Glide uses this id as part of the cache key for transformed images, so it must stay
         * distinct from other transformations' ids.
         */
        @Override
        public String getId() {
            return "net.alvirix.wallet.CircleTransformation";
        }
    }
}
