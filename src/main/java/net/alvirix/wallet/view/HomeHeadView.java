/*
 * Supplies the home screen's pull-to-refresh header on top of BaseHeader: a scene picture, a
 * circle group that slides down and a kite image that spins. While the user pulls, onDropAnim
 * turns and moves the kite in step with the pull. Once refresh starts, an endless 800ms rotation
 * runs until onPreDrag or onFinishAnim ends it. The drag limits come from a 178dp maximum and a
 * 48dp circle, both converted to pixels in the constructor. getView must run before the animation
 * and skin methods, since it creates the views and the animator.
 */
package net.alvirix.wallet.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import net.alvirix.wallet.R;
import net.alvirix.wallet.util.DensityUtils;
import net.alvirix.wallet.util.SceneTimeUtil;
import net.alvirix.wallet.util.skin.SkinResourceUtil;
import net.alvirix.wallet.view.springview.BaseHeader;

/**
 * 首页刷新下拉头部
 */

public class HomeHeadView extends BaseHeader {
    private Context context;

    private RelativeLayout circleLayout;
    private ImageView sceneImage, kiteImage;

    private ObjectAnimator rotateAnimator;

    private int limitOffset;
    /**
     * Holds 178 in dp until the constructor replaces it with the pixel value.
     */
    private int maxDragHeight = 178;

    private View rootView;

    //皮肤资源
    public SkinResourceUtil skinResourceUtil;
    public Map<Object,String> mapSkin=new HashMap<>();

    public HomeHeadView(Context context){
        this.context=context;
        maxDragHeight = DensityUtils.dp2px(context,maxDragHeight);
        // Offset that centres a 48dp circle within the maximum height. Example at density 2: 356/2
        // - 96/2 = 130px.
        limitOffset = maxDragHeight /2- DensityUtils.dp2px(context,48)/2;
        skinResourceUtil=new SkinResourceUtil(context);
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup viewGroup) {
        rootView = View.inflate(context, R.layout.home_push_down, viewGroup);
        sceneImage = (ImageView) rootView.findViewById(R.id.homePushSceneImg);
        circleLayout = (RelativeLayout) rootView.findViewById(R.id.circleRela);
        kiteImage = (ImageView) rootView.findViewById(R.id.fengzhengImg);
        sceneImage.setImageResource(SceneTimeUtil.sceneDayHomeChange2());
        // Rotating from 0 to -360 turns the kite counter-clockwise. Each cycle restarts, and the
        // linear interpolator keeps the speed steady.
        rotateAnimator = ObjectAnimator.ofFloat(kiteImage, "rotation", 0, -360);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setDuration(800);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        return rootView;
    }

    /**
     * 设置皮肤
     */
    public void updateSkin(){
        // Cleared first so views from an earlier call are dropped. Keys are views, values are the
        // skin resource names passed to changeSkin.
        mapSkin.clear();
        mapSkin.put(rootView.findViewById(R.id.pushDeskBg),"home_push_desk_bg");
        mapSkin.put(rootView.findViewById(R.id.pushRopeImg),"home_push_rope");
        mapSkin.put(rootView.findViewById(R.id.pushCurtainImg),"home_push_curtain");
        skinResourceUtil.changeSkin(mapSkin);
    }

    @Override
    public int getDragLimitHeight(View rootView) {
        // Refresh triggers at, and springs back to, the same height: the circle's centred offset
        // plus its 48dp size, which is 130 + 96 = 226px at density 2.
        return limitOffset + DensityUtils.dp2px(context,48);
    }

    @Override
    public int getDragMaxHeight(View rootView) {
        return maxDragHeight;
    }

    @Override
    public int getDragSpringHeight(View rootView) {
        return limitOffset + DensityUtils.dp2px(context,48);
    }

    @Override
    public void onPreDrag(View rootView) {
        // Stops the spin so the rotation set by onDropAnim during the new drag is not overridden.
        if(rotateAnimator.isStarted()) rotateAnimator.end();
    }

    @Override
    public void onDropAnim(View rootView, int dy) {
        // per is the pulled fraction of maxDragHeight. At a full pull the kite turns 720 degrees
        // and the circle moves down by limitOffset; at half the pull, 360 degrees and half the
        // offset.
        float per=dy*1.0f/maxDragHeight;
        ViewCompat.setRotation(kiteImage,720*per);
        ViewCompat.setTranslationY(circleLayout,per*limitOffset);
    }

    @Override
    public void onLimitDes(View rootView, boolean upORdown) {

    }

    @Override
    public void onStartAnim() {
        rotateAnimator.start();
        // While refreshing, the circle is held 24dp down and the kite spins.
        ViewCompat.setTranslationY(circleLayout,DensityUtils.dp2px(context,24));
    }

    @Override
    public void onFinishAnim() {
        if(rotateAnimator.isStarted()) rotateAnimator.end();
    }
}
