/*
 * Shows the daily check-in result: a streak-day icon, message and bean count. A row of seven day
 * markers is filled up to the current check-in day, and day 4 or day 7 shows a gift when it is the
 * current day. After the first layout pass, animationLayout is captured as a bitmap and shown in
 * its place while the content drops in with a keyframed bounce. When the drop ends, the real
 * layout returns and two star images scale up from zero. The close button and Back store today's
 * date under the user's uid plus "_sign_time" and play a rising exit before dismissing. The
 * lucky-egg link opens SkinListActivity, stores the date and dismisses at once. Every dismiss
 * posts an RxBusEvent with code 1078.
 */
package net.alvirix.wallet.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.user.SkinListActivity;
import net.alvirix.wallet.http3.node.SignCheckInNode;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.DensityUtils;
import net.alvirix.wallet.util.SPUtils;
import net.alvirix.wallet.util.XxtBitmapUtil;
import net.alvirix.wallet.util.type.ImgColorResArray;

/**
 * 日签sign_in
 */

public class DailySignInDialog extends Dialog implements View.OnClickListener{
    private TextView beansText;
    private TextView signText;
    private RelativeLayout animationLayout;
    private RelativeLayout contentLayout;
    private ImageView starsLeftImg;
    private ImageView starsRightImg;
    private ImageView animationImg;
    private ImageView dayImg;
    /**
     * Marker i stands for day i+1.
     */
    private ImageView[] dayImgs;
    /**
     * Must be set before the first show, because showSignState runs once in onCreate and returns
     * early on null, leaving the layout's defaults.
     */
    private SignCheckInNode signNode;
    private Context context;

    public DailySignInDialog(@NonNull Context context) {
        this(context, R.style.dialog_transparent);
    }

    public DailySignInDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_daily_sign_in);
        initViews();
        showSignState();
    }

    public void setSignCheckInNode(SignCheckInNode signNode) {
        this.signNode = signNode;
    }

    private void initViews() {
        contentLayout = (RelativeLayout)findViewById(R.id.content);
        starsRightImg = (ImageView)findViewById(R.id.dailyStarsRightImg);
        starsLeftImg = (ImageView)findViewById(R.id.dailyStarsLeftImg);
        // The stars scale from these pivots. The right star grows from its left edge at a third of
        // 97dp, and the left star from x = 159dp at half of 73dp. All values are converted to
        // pixels for the device density.
        starsRightImg.setPivotX(0);
        starsRightImg.setPivotY(DensityUtils.dp2px(context, 97) / 3);
        starsLeftImg.setPivotX(DensityUtils.dp2px(context, 159));
        starsLeftImg.setPivotY(DensityUtils.dp2px(context, 73) / 2);
        dayImg = (ImageView)findViewById(R.id.dailyDayImg);
        signText = (TextView)findViewById(R.id.signTv);
        beansText = (TextView)findViewById(R.id.dailyBeansTv);
        dayImgs = new ImageView[7];
        dayImgs[0] = (ImageView)findViewById(R.id.dailyDay1Img);
        dayImgs[1] = (ImageView)findViewById(R.id.dailyDay2Img);
        dayImgs[2] = (ImageView)findViewById(R.id.dailyDay3Img);
        dayImgs[3] = (ImageView)findViewById(R.id.dailyDay4Img);
        dayImgs[4] = (ImageView)findViewById(R.id.dailyDay5Img);
        dayImgs[5] = (ImageView)findViewById(R.id.dailyDay6Img);
        dayImgs[6] = (ImageView)findViewById(R.id.dailyDay7Img);
        findViewById(R.id.closeImg).setOnClickListener(this);
        findViewById(R.id.dailyLuckEggTv).setOnClickListener(this);

        animationLayout = (RelativeLayout)findViewById(R.id.animationLayout);
        animationImg = (ImageView)findViewById(R.id.animationImg);
        // Posted so it runs after layout, when the view has a size to capture. The live layout is
        // then set to GONE and the bitmap stands in for it.
        animationLayout.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = XxtBitmapUtil.loadBitmapFromView(animationLayout);
                animationImg.setImageBitmap(bitmap);
                animationLayout.setVisibility(View.GONE);
                // The entry animation starts only here, so the snapshot is already in place before
                // the content moves.
                playEnterAnimation();
            }
        });
    }

    private void showSignState() {
        if (signNode == null) {
            return;
        }
        int day = signNode.getCheckin_day();
        // Any day outside 1 to 7 is treated as 1, which keeps day - 1 a valid index into the seven
        // markers. A value of 9, for example, fills only the first marker.
        if (day < 1 || day > 7) {
            day = 1;
        }
        dayImg.setImageResource(ImgColorResArray.getDailyDayIcons()[day - 1]);
        signText.setText(signNode.getMessage());
        beansText.setText("+" + signNode.getBeans());
        // Markers 1 through day are all marked as done. For day 3 that is indices 0, 1 and 2.
        for (int i = 0; i < day; i++) {
            dayImgs[i].setImageResource(R.drawable.daily_sign_success);
        }
        // The gift replaces the done image only when today is exactly day 4. On day 5, marker 4
        // shows the plain done image.
        if (day == 4) {
            dayImgs[3].setImageResource(R.drawable.daily_sign_gift);
            findViewById(R.id.dailyLight4Img).setVisibility(View.VISIBLE);
        }
        if (day == 7) {
            dayImgs[6].setImageResource(R.drawable.daily_sign_gift);
            findViewById(R.id.dailyLight7Img).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * The date is written before the exit animation starts, and dismiss follows only when that
     * animation ends.
     */
    private void saveSignTimeAndExit() {
        SPUtils.put(context, PeopleNodeManager.getInstance().getUid() + "_sign_time", CalendarUtil.getCurrentDate());
        playExitAnimation();
    }

    @Override
    public void dismiss() {
        // Every path out ends here, after the exit animation and from the lucky-egg link, so the
        // bus event is sent each time the dialog closes.
        super.dismiss();
        RxBus.getDefault().send(new RxBusEvent(1078));
    }

    private void playEnterAnimation() {
        contentLayout.setPersistentDrawingCache(View.DRAWING_CACHE_QUALITY_AUTO);
        // translationY starts 309dp above the rest position and falls past it between 40% and 50%
        // of 700 ms. It overshoots to 70dp below at 75%, bounces to 20dp above at 90%, and settles
        // at 0.
        Keyframe frame0 = Keyframe.ofFloat(0f, -DensityUtils.dp2px(context, 309));
        Keyframe frame1 = Keyframe.ofFloat(0.2f, -DensityUtils.dp2px(context, 190));
        Keyframe frame2 = Keyframe.ofFloat(0.4f, -DensityUtils.dp2px(context, 50));
        Keyframe frame3 = Keyframe.ofFloat(0.5f, DensityUtils.dp2px(context, 50));
        Keyframe frame4 = Keyframe.ofFloat(0.75f, DensityUtils.dp2px(context, 70));
        Keyframe frame5 = Keyframe.ofFloat(0.9f, -DensityUtils.dp2px(context, 20));
        Keyframe frame6 = Keyframe.ofFloat(1f, 0);
        final PropertyValuesHolder values = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y, frame0, frame1, frame2, frame3, frame4, frame5, frame6);
        final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(contentLayout, values);
        animator.setDuration(700);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The bitmap reference is released and the live layout shown again, so the stars
                // that follow animate as real views.
                animationImg.setImageBitmap(null);
                animationImg.setVisibility(View.GONE);
                animationLayout.setVisibility(View.VISIBLE);

                // Both star sets start together with the default duration. Each star becomes
                // visible only when its scale animation starts, so it never flashes at full size
                // first.
                ObjectAnimator starsRightX = ObjectAnimator.ofFloat(starsRightImg, "scaleX", 0f, 1f);
                ObjectAnimator starsRightY = ObjectAnimator.ofFloat(starsRightImg, "scaleY", 0f, 1f);
                AnimatorSet starsRightSet = new AnimatorSet();
                starsRightSet.playTogether(starsRightX, starsRightY);
                starsRightSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);

                        starsRightImg.setVisibility(View.VISIBLE);
                    }
                });
                starsRightSet.start();

                ObjectAnimator starsLeftX = ObjectAnimator.ofFloat(starsLeftImg, "scaleX", 0f, 1f);
                ObjectAnimator starsLeftY = ObjectAnimator.ofFloat(starsLeftImg, "scaleY", 0f, 1f);
                AnimatorSet starsLeftSet = new AnimatorSet();
                starsLeftSet.playTogether(starsLeftX, starsLeftY);
                starsLeftSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        starsLeftImg.setVisibility(View.VISIBLE);
                    }
                });
                starsLeftSet.start();
            }
        });
        animator.start();
    }

    private void playExitAnimation() {
        // The content dips 20 to 25dp down in the first 30% of 300 ms, then rises to 450dp above
        // its place, and dismiss runs when it ends.
        Keyframe frame0 = Keyframe.ofFloat(0f, 0);
        Keyframe frame1 = Keyframe.ofFloat(0.2f, DensityUtils.dp2px(context, 20));
        Keyframe frame2 = Keyframe.ofFloat(0.3f, DensityUtils.dp2px(context, 25));
        Keyframe frame3 = Keyframe.ofFloat(1f, -DensityUtils.dp2px(context, 450));
        PropertyValuesHolder values = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y, frame0, frame1, frame2, frame3);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(contentLayout, values);
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                dismiss();
            }
        });
        animator.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.closeImg:
                saveSignTimeAndExit();
                break;
            case R.id.dailyLuckEggTv:
                // This path skips the exit animation and closes at once after storing the same
                // date key.
                context.startActivity(new Intent(context, SkinListActivity.class));
                SPUtils.put(context, PeopleNodeManager.getInstance().getUid() + "_sign_time", CalendarUtil.getCurrentDate());
                dismiss();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back is consumed and follows the same save-then-animate path as the close button; other
        // keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveSignTimeAndExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
