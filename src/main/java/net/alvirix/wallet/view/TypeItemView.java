/*
 * Displays a type entry with an icon, a name and an optional first image, inflated from
 * view_type_item. startCheck runs a 300 ms animation in which the icon drops and grows while the
 * name fades. endCheck plays the reverse from wherever the icon currently is. startCheckDelayed
 * runs startCheck 300 ms later through a handler message that handleMessage dispatches.
 */
package net.alvirix.wallet.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.alvirix.wallet.R;
import net.alvirix.wallet.util.DensityUtils;

public class TypeItemView extends LinearLayout implements Handler.Callback {

    private Context context;
    private ImageView firstView;
    private ImageView iconView;
    private TextView textView;
    /**
     * Public flag set by startCheck and cleared by endCheck; the animations themselves never read
     * it.
     */
    public boolean isCheck = false;
    private Handler handler;


    /**
     * Given in dp and converted to px once in initView.
     */
    private float slideDistance = 12.5f;
    /**
     * The icon scales by targetScale / iconSize, which is 40 / 25 = 1.6.
     */
    private float iconSize = 25;
    private float targetScale = 40;
    /**
     * The icon's resting y, restored by endCheck.
     */
    private float startY = 0;

    public TypeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TypeItemView(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        handler = new Handler(this);
        this.context = context;
        // The inflated layout becomes this view's only child, so the icon and text fields refer to
        // views inside it.
        View rootView=View.inflate(context, R.layout.view_type_item,null);
        iconView= (ImageView) rootView.findViewById(R.id.type_icon);
        textView = (TextView) rootView.findViewById(R.id.type_text);
        firstView= (ImageView) rootView.findViewById(R.id.type_first);
        addView(rootView);
        slideDistance= DensityUtils.dp2px(context,slideDistance);
    }

    //显示图标
    public void setIcon(int resId) {
        // Hides firstView so that only the icon shows in its place.
        firstView.setVisibility(GONE);
        iconView.setVisibility(VISIBLE);
        iconView.setImageResource(resId);
    }

    //显示名字
    public void setTypeName(String typeName) {
        textView.setVisibility(VISIBLE);
        textView.setText(typeName);
    }

    //开启check状态动画
    public void startCheckDelayed() {
        // The message code 5007 must match the case in handleMessage.
        handler.sendEmptyMessageDelayed(5007, 300);
    }

    //开启check状态动画
    public void startCheck() {
        isCheck = true;
        startY = 0;
        // 改变弹跳状态
        ObjectAnimator y = ObjectAnimator.ofFloat(iconView, "y", startY, startY + slideDistance);
        ObjectAnimator sx = ObjectAnimator.ofFloat(iconView, "scaleX", 1f, targetScale / iconSize);
        ObjectAnimator sy = ObjectAnimator.ofFloat(iconView, "scaleY", 1f, targetScale / iconSize);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(textView, "alpha", 1f, 0f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(y, sx, sy, alpha);
        set.start();

    }

    //开启uncheck状态动画
    public void endCheck() {
        isCheck = false;
        // Starts from the current y, so an unfinished check animation reverses without a jump.
        float value=iconView.getY();
        // 改变弹跳状态
        ObjectAnimator y = ObjectAnimator.ofFloat(iconView, "y", value, startY);
        ObjectAnimator sx = ObjectAnimator.ofFloat(iconView, "scaleX", targetScale / iconSize, 1f);
        ObjectAnimator sy = ObjectAnimator.ofFloat(iconView, "scaleY", targetScale / iconSize, 1f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(textView, "alpha", 0f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(y, sx, sy, alpha);
        set.start();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 5007:
                startCheck();
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
