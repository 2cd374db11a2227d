/*
 * Resizes the tabs of a TabLayout so they share the width equally, with side margins that leave an
 * 80dp area per tab on a three-way split of the screen. The tab strip is read from the private
 * field "mTabStrip" by reflection. If that field is missing or cannot be read, the method returns
 * with the tabs unchanged.
 */
package net.alvirix.wallet.presenter;

import android.content.Context;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

import net.alvirix.wallet.presenter.contract.BeansCenterContract;
import net.alvirix.wallet.util.DensityUtils;
import net.alvirix.wallet.util.ScreenUtils;

public class BeansCenterPresenter implements BeansCenterContract.IBeansCenterPresenter {
    private Context context;
    private BeansCenterContract.IBeansCenterView view;

    public BeansCenterPresenter(Context context, BeansCenterContract.IBeansCenterView iBeansCenterView) {
        this.context = context;
        this.view = iBeansCenterView;
    }


    @Override
    public void setTabLayoutIndicatorWidth(TabLayout tabLayout) {
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            // If the field is missing, tabStrip stays null and the method returns before touching
            // any tab.
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
            tabStrip.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        int screenWidth = ScreenUtils.getScreenWidth(context);
        // For example, on a 1080px screen where dp2px gives 240 for 80dp, the margin is (360 -
        // 240) / 2 = 60px per side.
        int paddingScreenDp = (screenWidth / 3 - DensityUtils.dp2px(context, 80)) / 2;
        LinearLayout llTab = null;
        try {
            if (tabStrip != null) {
                llTab = (LinearLayout) tabStrip.get(tabLayout);  //利用反射拿到tabStrip对象
            }
            if (llTab == null) return;
            for (int i = 0; i < llTab.getChildCount(); i++) {
                View child = llTab.getChildAt(i);
                child.setPadding(0, 0, 0, 0);
                // Width 0 with weight 1 splits the strip equally among the tabs, whatever their
                // text widths.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                // The start/end margin setters need API 17; on older versions the tabs get equal
                // weights but no margins.
                if (Build.VERSION.SDK_INT >= 17) {
                    params.setMarginStart(paddingScreenDp);
                    params.setMarginEnd(paddingScreenDp);
                }
                child.setLayoutParams(params);
                child.invalidate();
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
