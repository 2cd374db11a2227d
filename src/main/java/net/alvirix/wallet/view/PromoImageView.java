/*
 * Floating image that slides half its width to the right, or back, over 300 ms, and forwards
 * clicks to the home presenter when one is set. folded guards each slide, so repeated calls during
 * scrolling start no new animation.
 */
package net.alvirix.wallet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import net.alvirix.wallet.presenter.HomePresenter;

/**
 * 首页悬浮的活动图：列表滚动时向右收起一半，回到顶部时弹出，点击打开活动
 */
public class PromoImageView extends ImageView implements View.OnClickListener {

    private HomePresenter presenter;
    private boolean folded;

    public PromoImageView(Context context) {
        this(context, null);
    }

    public PromoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setHomePresenter(HomePresenter presenter) {
        this.presenter = presenter;
    }

    public void flingRight() {
        if (!folded) {
            folded = true;
            // getWidth is read at call time, so a call before layout slides by 0 yet still marks
            // the view folded.
            animate().translationX(getWidth() / 2f).setDuration(300).start();
        }
    }

    public void flingLeft() {
        if (folded) {
            folded = false;
            animate().translationX(0).setDuration(300).start();
        }
    }

    @Override
    public void onClick(View v) {
        if (presenter != null) {
            presenter.clickPromosImg();
        }
    }
}
