/*
 * Runs the animations of a character-choosing screen and sends the chosen role to the server. The
 * slide-in methods start a view animation on a panel and, when it ends, grow an image's width from
 * 0 to its drawable's minimum width. leftToCenter and rightToCenter slide content to the
 * horizontal centre while collapsing a shade. Each then chains into moveToTopCharacter, which
 * moves the panel to the top character's y. That move fades the panel out unless test is true, in
 * which case it tells the view through upAnimEnd when it ends. selectCharacter stores the role on
 * the server, then locally, and calls animEnd on both success and failure.
 */
package net.alvirix.wallet.presenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.alvirix.wallet.R;
import net.alvirix.wallet.net.ErrorNode;
import net.alvirix.wallet.net.HttpResponse;
import net.alvirix.wallet.net.build.UserInfoBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.node.UserNode;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.presenter.contract.CharacterContract;
import net.alvirix.wallet.util.ScreenUtils;
import net.alvirix.wallet.util.ToastUtil;

public class CharacterPresenter implements CharacterContract.ICharacterPresenter {

    private Context context;
    private CharacterContract.ICharacterView view;

    public CharacterPresenter(Context context, CharacterContract.ICharacterView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void startAnimLeftIn(RelativeLayout relativeLayout, ImageView imageView) {
        // The image grows only after the panel's slide-in has finished, because the growth starts
        // from onAnimationEnd.
        Animation leftInAnim = AnimationUtils.loadAnimation(context, R.anim.anim_left_in);
        leftInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                expandImageWidth(imageView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        relativeLayout.startAnimation(leftInAnim);
    }

    private void expandImageWidth(ImageView imageView) {
        // Animates from 0 to the drawable's minimum width over 400 ms. Each frame sets the layout
        // width and calls requestLayout, since changing LayoutParams alone does not re-measure the
        // view.
        ValueAnimator animator = ValueAnimator.ofInt(0, imageView.getDrawable().getMinimumWidth());
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                imageView.getLayoutParams().width = value;
                imageView.requestLayout();
            }
        });
        animator.start();
    }

    @Override
    public void startAnimRightIn(RelativeLayout relativeLayout, ImageView imageView) {
        // Mirrors startAnimLeftIn with the right-in animation, ending in the same width growth.
        Animation rightInAnim = AnimationUtils.loadAnimation(context, R.anim.anim_right_in);
        rightInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                expandImageWidth(imageView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        relativeLayout.startAnimation(rightInAnim);
    }

    @Override
    public void leftToCenter(boolean test, RelativeLayout mainContent, ImageView shade) {
        // Pivot at the left edge, so the shade collapses toward its left side as scaleX goes from
        // 1 to 0.
        shade.setPivotX(0);
        // Child 1's drawable width is used to centre the whole container horizontally.
        Drawable drawable = ((ImageView) mainContent.getChildAt(1)).getDrawable();
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // Target x is screenWidth / 2 - width / 2 in integer division: a 1080 screen and a
        // 200-wide drawable give 440.
        ObjectAnimator moveAnim = ObjectAnimator.ofFloat(mainContent, "x", mainContent.getX(), screenWidth / 2 - drawable.getMinimumWidth() / 2);
        ObjectAnimator shadeScale = ObjectAnimator.ofFloat(shade, "scaleX", 1f, 0f);
        moveAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The vertical move to the top starts only after this horizontal move ends.
                moveToTopCharacter(test, mainContent);
            }
        });
        AnimatorSet set = new AnimatorSet();
        // The duration set on the AnimatorSet applies to both animations, so they start and end
        // together.
        set.setDuration((long) 400);
        set.playTogether(moveAnim, shadeScale);
        set.start();
    }

    @Override
    public void rightToCenter(boolean test, RelativeLayout mainContent, ImageView shade) {
        // Child 2's drawable width centres both children, and each child moves itself rather than
        // the container. The shade's pivot is not set here, so it scales about its current pivot.
        Drawable drawable = ((ImageView) mainContent.getChildAt(2)).getDrawable();
        int screenWidth = ScreenUtils.getScreenWidth(context);
        ImageView leftCharacter = (ImageView) mainContent.getChildAt(1);
        ImageView rightCharacter = (ImageView) mainContent.getChildAt(2);
        ObjectAnimator moveAnim1 = ObjectAnimator.ofFloat(leftCharacter, "x", leftCharacter.getX(), screenWidth / 2 - drawable.getMinimumWidth() / 2);
        // The listener sits only on the first animator; all three share the set's duration, so it
        // ends with the others.
        moveAnim1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                moveToTopCharacter(test, mainContent);
            }
        });
        ObjectAnimator moveAnim2 = ObjectAnimator.ofFloat(rightCharacter, "x", rightCharacter.getX(), screenWidth / 2 - drawable.getMinimumWidth() / 2);
        ObjectAnimator shadeScale = ObjectAnimator.ofFloat(shade, "scaleX", 1f, 0f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration((long) 400);
        set.playTogether(moveAnim1, moveAnim2, shadeScale);
        set.start();
    }

    @Override
    public void selectCharacter(int role) {
        // Sends the chosen role to the server. The response body is read as a plain String and not
        // used.
        HttpClient.getInstance().enqueue(UserInfoBuild.updateCharacter(role), new BaseResponseHandler<String>(context, String.class) {
            @Override
            public void onSuccess(HttpResponse response) {
                super.onSuccess(response);
                // The local user node gets the new role only after the server has accepted it, and
                // is then stored back through the manager.
                UserNode userNode = PeopleNodeManager.getInstance().getUserNode();
                userNode.setRole(role);
                PeopleNodeManager.getInstance().setUserNode(userNode);
                view.animEnd();
            }

            @Override
            public void onFailure(int statusCode, ErrorNode errorNode) {
                super.onFailure(statusCode, errorNode);
                // A failure shows a toast and still calls animEnd, so the screen moves past its
                // animation either way.
                ToastUtil.makeToast(context, R.string.character_create_fail);
                view.animEnd();
            }
        });
    }

    private void moveToTopCharacter(boolean test, RelativeLayout relativeLayout) {
        RelativeLayout topCharacter = view.getTopCharacter();
        // The target is the top character's y at the moment this runs.
        ObjectAnimator moveToTop = ObjectAnimator.ofFloat(relativeLayout, "y", new float[]{relativeLayout.getY(), topCharacter.getY()});
        AnimatorSet set = new AnimatorSet();
        // When test is false, the panel fades from alpha 1 to 0 while it moves. When test is true,
        // it only moves, and upAnimEnd is called at the end.
        if (!test) {
            ObjectAnimator hide = ObjectAnimator.ofFloat(relativeLayout, "alpha", 1f, 0f);
            set.playTogether(moveToTop, hide);
        } else {
            set.playTogether(moveToTop);
        }
        // The listener is on moveToTop, not on the set, so upAnimEnd fires when the vertical move
        // ends.
        moveToTop.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (test) {
                    view.upAnimEnd();
                }
            }
        });
        set.setDuration((long) 400);
        set.start();
    }
}
