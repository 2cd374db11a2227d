/*
 * ViewPager transformer that draws side pages inward and fades and shrinks them in proportion to
 * their distance from the centre page. offsetX is computed once in the constructor.
 */
package net.alvirix.wallet.listener;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import net.alvirix.wallet.multiimageselector.utils.SystemUtil;

public class PageTransformerListener implements ViewPager.PageTransformer {

    private static final float SCALE_STEP = 0.2f;   // 缩放步长
    private static final float ALPHA_STEP = 0.5f;   // 透明度步长
    private int offsetX;    // X轴偏移量
    private static final float factor = 1.12f;

    public PageTransformerListener(Context context, int pageWidth) {
        // Example: a first getScreenSize entry of 1080 and pageWidth 800 give -(int)(280 * 1.12) =
        // -313.
        this.offsetX = -(int) (((float) (SystemUtil.getScreenSize(context)[0] - pageWidth)) * factor);
    }

    @Override
    public void transformPage(View page, float position) {
        // At position 0 alpha and scale stay 1. At position 1 or -1 both branches give alpha 0.5
        // and scale 0.8, and the page shifts by offsetX times the position.
        page.setTranslationX(offsetX * position);   // 设置偏移量
        float alpha = position * ALPHA_STEP;   // 相对于中心页的透明度
        float scale = position * SCALE_STEP;   // 相对于中心页的缩放比例
        if (alpha < 0) {
            alpha += 1;
        } else {
            alpha = 1 - alpha;
        }
        page.setAlpha(alpha);   // 设置透明度
        if (scale < 0) {
            scale += 1;
        } else {
            scale = 1 - scale;
        }
        page.setScaleX(scale);
        page.setScaleY(scale);   // 设置缩放比例
    }

}
