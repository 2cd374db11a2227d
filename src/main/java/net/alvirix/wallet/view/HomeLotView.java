/*
 * Plays a Lottie press animation when the view is tapped, then switches back to the idle animation
 * three seconds later through a delayed Handler message. The pressing flag is set by onClick and
 * cleared by handleMessage, so taps during those three seconds neither restart the press animation
 * nor post another message.
 */
package net.alvirix.wallet.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

public class HomeLotView extends LottieAnimationView implements Handler.Callback,View.OnClickListener{

    /**
     * True from a tap until the delayed message arrives; while it is true, taps are ignored.
     */
    private boolean pressing = false;
    private Handler handler;

    public HomeLotView(Context context) {
        super(context);
        initView(context);
    }

    public HomeLotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeLotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        setOnClickListener(this);
        // Built with this view as its callback, so the delayed message comes back to handleMessage
        // on the looper of the thread that constructed the view.
        handler = new Handler(this);
    }

    private void playPressAnimation() {
        setImageAssetsFolder("animation/home_press");
        setAnimation("animation/home_press/home_press.json");
        playAnimation();
    }

    private void playIdleAnimation() {
        setImageAssetsFolder("animation/home");
        setAnimation("animation/home/home.json");
        playAnimation();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what ==  6015){
            pressing = false;
            playIdleAnimation();
        }
        // Returning false lets the Handler also call its own handleMessage, which does nothing by
        // default.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (pressing == false) {
            pressing = true;
            playPressAnimation();
            // The same code is checked in handleMessage; the idle animation starts after this 3000
            // ms delay.
            handler.sendEmptyMessageDelayed(6015, 3000);
        }
    }
}
