/*
 * Shows an account-book entry as a tag built from the view_label layout, which holds a left-facing
 * and a right-facing variant; only the one matching the label node's type is visible. setParams
 * stores the entry and binds the title, signed amount and optional place name into that variant.
 * It also starts a repeating pulse on its point image and fades the tag in. Tapping either point
 * flips the node's type and binds again, moving the tag to the other side. handleEnabled turns off
 * the pulse, the fade-in and the tap handling.
 */
package net.alvirix.wallet.view.wonderful;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.alvirix.wallet.R;
import net.alvirix.wallet.node.LabelNode;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.util.ArithUtil;

/**
 * 小票的标签
 */
public class LabelView extends RelativeLayout implements View.OnClickListener {
    private Context context;

    private View rootView;

    //标签左对齐
    private RelativeLayout leftTypeLayout;
    /**
     * Views of the left-aligned variant; the right-aligned set below mirrors them.
     */
    private ImageView leftPointImage;
    private TextView leftLabelText;
    private TextView leftMoneyText;
    private TextView leftLbsText;

    //标签右对齐
    private RelativeLayout rightTypeLayout;
    private ImageView rightPointImage;
    private TextView rightLabelText;
    private TextView rightMoneyText;
    private TextView rightLbsText;

    /**
     * Kept in step with the label node by bindLabel and returned by getType.
     */
    private int type = RIGHT;
    /**
     * Read when binding and clicking, so setHandle must be called before setParams to affect that
     * bind's pulse and fade.
     */
    private boolean handleEnabled = true;

    /**
     * 标签类型：左 右,决定了标签的显示方向
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    private AccountBookNode accountBookNode;

    /**
     * The one running pulse animation, kept so it can be cancelled on rebind or detach and
     * restarted on attach.
     */
    private AnimatorSet pulseSet;

    public LabelView(Context context, AttributeSet attrs,
                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initViews();
    }

    public LabelView(Context context) {
        this(context, null);
    }

    public LabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 控制标签是否拥有控制
     */
    public void setHandle(boolean v) {
        handleEnabled = v;
    }

    /**
     * 设置标签布局参数
     */
    public void setParams(AccountBookNode accountBookNode) {
        this.accountBookNode = accountBookNode;
        bindLabel();
    }

    public int getType() {
        return type;
    }

    public AccountBookNode getParams() {
        return this.accountBookNode;
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        // The layout is inflated without a parent and then added as the single child, so this view
        // wraps it.
        rootView = View.inflate(context, R.layout.view_label, null);
        rightTypeLayout = rootView.findViewById(R.id.rightTypeRela);
        rightPointImage = rootView.findViewById(R.id.rightPointImg);
        rightLabelText = rootView.findViewById(R.id.rightLabelTv);
        rightMoneyText = rootView.findViewById(R.id.rightMoneyTv);
        rightLbsText = rootView.findViewById(R.id.rightLbsTv);

        // The point containers act as the tap targets that flip the tag's side.
        rootView.findViewById(R.id.rightPointRela).setOnClickListener(this);

        leftTypeLayout = rootView.findViewById(R.id.leftTypeRela);
        leftPointImage = rootView.findViewById(R.id.leftPointImg);
        leftLabelText = rootView.findViewById(R.id.leftLabelTv);
        leftMoneyText = rootView.findViewById(R.id.leftMoneyTv);
        leftLbsText = rootView.findViewById(R.id.leftLbsTv);

        rootView.findViewById(R.id.leftPointRela).setOnClickListener(this);

        addView(rootView);
    }


    private void bindLabel() {
        // Without an entry or label node nothing is changed, not even visibility.
        if (accountBookNode != null && accountBookNode.getLabelNode() != null) {
            LabelNode node = accountBookNode.getLabelNode();
            this.setVisibility(VISIBLE);
            type = node.getLabelType();
            // 1 is the RIGHT constant, so this branch shows the right-aligned variant.
            if (type == 1) {
                leftTypeLayout.setVisibility(View.GONE);
                rightTypeLayout.setVisibility(View.VISIBLE);
                rightLabelText.setText(accountBookNode.getLabelNode().getLabelTitle());
                rightMoneyText.setText((accountBookNode.getMoney_type() == 0 ? "-" : "+") +
                        ArithUtil.showMoney(accountBookNode.getMoney()));

                // Here a non-null geo node alone shows the place row, even if its name is empty.
                if (accountBookNode.getGeoNode() != null) {
                    rightLbsText.setVisibility(VISIBLE);
                    rightLbsText.setText(accountBookNode.getGeoNode().getName());
                } else {
                    rightLbsText.setVisibility(GONE);
                }
                animatePulse(rightPointImage);
            } else {
                leftTypeLayout.setVisibility(View.VISIBLE);
                rightTypeLayout.setVisibility(View.GONE);
                leftLabelText.setText(accountBookNode.getLabelNode().getLabelTitle());
                leftMoneyText.setText((accountBookNode.getMoney_type() == 0 ? "-" : "+") +
                        ArithUtil.showMoney(accountBookNode.getMoney()));
                if (accountBookNode.getGeoNode() != null) {
                    leftLbsText.setVisibility(VISIBLE);
                    leftLbsText.setText(accountBookNode.getGeoNode().getName());
                } else {
                    leftLbsText.setVisibility(GONE);
                }
                animatePulse(leftPointImage);
            }
            // Fading in only when handling is enabled leaves display-only tags static.
            if (handleEnabled) {
                fadeIn();
            }
        }
    }

    //开启呼吸波
    private void animatePulse(View view) {
        if (handleEnabled) {
            // Scales the point from full size down to half and back over 1500ms, repeating with no
            // end, on both axes together.
            ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.5f, 1.0f);
            objectAnimatorX.setRepeatCount(ValueAnimator.INFINITE);
            objectAnimatorX.setDuration(1500);
            objectAnimatorX.setRepeatMode(ValueAnimator.RESTART);

            ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.5f, 1.0f);
            objectAnimatorY.setRepeatCount(ValueAnimator.INFINITE);
            objectAnimatorY.setRepeatMode(ValueAnimator.RESTART);
            objectAnimatorY.setDuration(1500);

            // Cancelling the previous set stops a rebind from leaving two pulses driving the same
            // or a hidden image.
            if (pulseSet != null) {
                pulseSet.cancel();
            }
            AnimatorSet set = new AnimatorSet();
            set.setInterpolator(new LinearInterpolator());
            set.playTogether(objectAnimatorX, objectAnimatorY);
            pulseSet = set;
            set.start();
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A set cancelled in onDetachedFromWindow is no longer started, so reattaching starts it
        // again.
        if (pulseSet != null && !pulseSet.isStarted()) {
            pulseSet.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping an infinitely repeating animator when the view leaves the window keeps it from
        // running while the tag is off screen.
        if (pulseSet != null) {
            pulseSet.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        if (handleEnabled) {
            switch (v.getId()) {
                case R.id.leftPointRela:
                case R.id.rightPointRela:
                    fadeOut();
                    // The node's own type is flipped, so the new side stays on the entry object
                    // that getParams returns.
                    if (accountBookNode.getLabelNode().getLabelType() == LabelView.RIGHT) {
                        accountBookNode.getLabelNode().setLabelType(LabelView.LEFT);
                    } else {
                        accountBookNode.getLabelNode().setLabelType(LabelView.RIGHT);
                    }
                    //重新渲染
                    setParams(accountBookNode);
                    break;
                default:
                    break;
            }
        }
    }

    private void fadeOut() {
        // Animates the whole inflated layout's alpha from 1 to 0 over 500ms; fadeIn does the
        // reverse.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(rootView, "alpha", 1.f, 0.f);
        alpha.setDuration(500);
        alpha.start();
    }

    private void fadeIn() {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(rootView, "alpha", 0.f, 1.f);
        alpha.setDuration(500);
        alpha.start();
    }
}
