/*
 * Narrows the selected-tab indicator of a support-library TabLayout by reaching its private tab
 * strip through reflection and giving each tab view an equal share of width with side margins. The
 * activity is kept for the pixel conversion. setTabLayoutIndicatorWidth only adjusts the strip's
 * current children, so it has effect only once the tabs have been added.
 */
package net.alvirix.wallet.presenter;

import android.app.Activity;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

import net.alvirix.wallet.net.node.message.MessageNode;
import net.alvirix.wallet.presenter.contract.CollectContract;
import net.alvirix.wallet.util.DensityUtils;

public class CollectPresenter implements CollectContract.ICollectPresenter {
    private Activity activity;
    private MessageNode messageNode;
    private CollectContract.ICollectView view;

    public CollectPresenter(Activity activity, CollectContract.ICollectView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void setTabLayoutIndicatorWidth(TabLayout tabs) {
        //拿到tabLayout的mTabStrip属性
        LinearLayout mTabStrip = null;
        Field mTabStripField = null;
        try {
            // getDeclaredField searches only the runtime class itself, so a TabLayout subclass
            // leaves the field null and the method returns with nothing changed.
            mTabStripField = tabs.getClass().getDeclaredField("mTabStrip");
            mTabStripField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        //适当的宽度
        int indicatorWidth = (DensityUtils.dp2px(activity, 296 / 2) / 2 - DensityUtils.dp2px(activity, 100 / 2)) / 2;
        if (mTabStripField != null) {
            try {
                mTabStrip = (LinearLayout) mTabStripField.get(tabs);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } else {
            return;
        }
        if (mTabStrip == null) {
            return;
        }
        int mTextPaddingLeft = 0;
        int mTextPaddingRight = 0;
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            View tabView = mTabStrip.getChildAt(i);
            tabView.setPadding(mTextPaddingLeft, 0, mTextPaddingRight, 0);

            // Width 0 with weight 1 splits the strip equally. setMarginStart and setMarginEnd need
            // API 17, so older devices get equal tabs without the inset.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            if (Build.VERSION.SDK_INT >= 17) {
                layoutParams.setMarginStart(indicatorWidth);
                layoutParams.setMarginEnd(indicatorWidth);
            }
            tabView.setLayoutParams(layoutParams);
            tabView.invalidate();
        }
    }
}
