/*
 * Shows a full-screen, swipeable gallery of images whose URLs, thumbnail positions and start index
 * arrive in the fragment arguments. Each pager page loads its image through ImageLoadUtil, scales
 * it with XxtBitmapUtil.zoomImg and shows it in a PhotoView. The scaled bitmap goes into a
 * per-position map, which the save button reads and onDestroy recycles. The starting page animates
 * out from the tapped thumbnail's ImageInfo while the background mask fades in. A tap, or a
 * released back key, fades the mask out, animates the picture back to that page's ImageInfo and
 * then pops the fragment off the back stack.
 */
package net.alvirix.wallet.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.alvirix.wallet.R;
import net.alvirix.wallet.multiimageselector.utils.ImageLoadUtil;
import net.alvirix.wallet.util.ToastUtil;
import net.alvirix.wallet.util.XxtBitmapUtil;
import net.alvirix.wallet.view.photoview.ImageInfo;
import net.alvirix.wallet.view.photoview.PhotoView;

public class ImageBrowseFragment extends Fragment implements View.OnClickListener{
    private ViewPager viewPager;
    private TextView pageText;
    private View maskView;

    /**
     * Index of the page being shown. It starts from the preImagePosition argument and
     * onPageSelected updates it. It decides which page plays the enter animation and which cached
     * bitmap the save button writes.
     */
    private int currentPosition;
    private ArrayList<String> imageUrls;
    /**
     * 点击ImageView的位置信息
     */
    private ImageInfo clickImageInfo;
    /**
     * 所有有ImageView的位置信息
     */
    private ArrayList<ImageInfo> imageInfos;

    /**
     * Scaled bitmaps keyed by pager position, filled as each page's load finishes. A page built
     * again for the same position replaces its entry. Entries stay after their page is destroyed
     * and are recycled only in onDestroy.
     */
    private Map<Integer,Bitmap> bitmapCache = new HashMap<>();

    /**
     * onViewCreated reads the keys imageUrls, clickImageInfo and imageInfos from this bundle, and
     * optionally preImagePosition, which defaults to 0.
     */
    public static ImageBrowseFragment newInstance(Bundle bundle) {
        ImageBrowseFragment f = new ImageBrowseFragment();
        f.setArguments(bundle);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_viewpager,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        pageText = (TextView) view.findViewById(R.id.text);
        maskView = view.findViewById(R.id.mask);
        view.findViewById(R.id.saveImg).setOnClickListener(this);
        // The mask starts fading in as soon as the view exists, before any page is built.
        fadeIn();
        Bundle bundle = getArguments();
        imageUrls = bundle.getStringArrayList("imageUrls");
        clickImageInfo = bundle.getParcelable("clickImageInfo");
        imageInfos = bundle.getParcelableArrayList("imageInfos");
        currentPosition = bundle.getInt("preImagePosition", 0);
        // The counter is 1-based: start index 2 with five URLs shows 3/5. onPageSelected keeps it
        // current after swipes.
        pageText.setText(currentPosition + 1 + "/" + imageUrls.size());

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the inflated page view itself as the page key, so an
                // identity comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(final ViewGroup container, final int position) {
                View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_view_detail, null, false);
                final PhotoView photoView = (PhotoView) convertView.findViewById(R.id.image_detail);
                String imgThumbUrl = imageUrls.get(position);
                //如果是第一次显示的图片则执行进入动画
                if (position == currentPosition) {
                    // Only the page whose position equals currentPosition when it is built plays
                    // the enter animation from the tapped thumbnail. Neighbours built alongside it
                    // just appear.
                    photoView.animateFrom(clickImageInfo);
                }

                // The load is asynchronous. The callback captures this page's position, so the
                // bitmap is cached under the right index even if the user has swiped elsewhere
                // meanwhile.
                ImageLoadUtil.loadImageViewBitmap(getActivity(), imgThumbUrl, new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object arg0, GlideAnimation arg1) {
                        showBitmap((Bitmap) arg0,arg1);
                }
                    public void showBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> arg1) {
                        // Only the zoomImg-scaled copy is shown, cached and later saved; the
                        // loaded bitmap itself is not kept.
                        Bitmap postbitmap=XxtBitmapUtil.zoomImg(bitmap);
                        photoView.setImageBitmap(postbitmap);
                        bitmapCache.put(position,postbitmap);
                    }
                });

                // Each page takes focus so that its key listener gets the back key; the listener
                // sees key events only while its PhotoView holds focus.
                photoView.setFocusableInTouchMode(true);
                photoView.requestFocus();
                photoView.setOnKeyListener(keyListener);
                photoView.setOnClickListener(clickListener);
                // exitToImage reads this tag back to pick the matching ImageInfo, so the tag must
                // stay an Integer equal to the page position.
                photoView.setTag(position);
                photoView.enable();
                container.addView(convertView);
                return convertView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(((View) object));
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                pageText.setText(position + 1 + "/" + imageUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Runs after the adapter and listener are attached, so the pager opens on the tapped
        // image.
        viewPager.setCurrentItem(currentPosition);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            exitToImage(v);
        }
    };

    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Both the down and the up event of the back key return true, so the activity does not
            // handle back while a page has focus. The exit runs only on ACTION_UP, once per press.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    exitToImage(v);
                }

                return true;
            }
            return false;
        }
    };

    private void exitToImage(View v) {
        // Unboxes the Integer tag set in instantiateItem. imageInfos needs an entry for every URL
        // index, or the get below throws.
        int position = (int) v.getTag();
        // The mask fade and the picture's return animation run together. The fragment is popped
        // only when animateTo calls back.
        runExitAnimation(v);
        ((PhotoView) v).animateTo(imageInfos.get(position), new Runnable() {
            @Override
            public void run() {
                popSelf();
            }
        });
    }

    private void popSelf(){
        // If the return animation ends after the fragment is paused or detached, nothing is
        // popped.
        if(isResumed()){
            FragmentManager fragmentManager = getFragmentManager();
            if(fragmentManager!=null){
                fragmentManager.popBackStack();
            }
        }
    }

    /**
     * 背景渐入动画
     */
    private void fadeIn() {
        // Fades the mask from transparent to opaque over 300 ms, starting slowly because the
        // interpolator accelerates.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(300);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        maskView.startAnimation(alphaAnimation);
    }

    /**
     * 背景渐出动画
     */
    public void runExitAnimation(final View view) {
        // Reverse of fadeIn: opaque to transparent over 300 ms with the same accelerating curve.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(300);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        alphaAnimation.setAnimationListener(
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // An AlphaAnimation without fill-after snaps back to full alpha when it
                        // ends, so both the mask and the page are hidden to keep them from
                        // reappearing.
                        maskView.setVisibility(View.GONE);
                        view.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                }
        );
        maskView.startAnimation(alphaAnimation);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles each cached bitmap that is not already recycled, then empties the map.
        if(bitmapCache!=null&&  bitmapCache.size()!=0) {
            for (Bitmap bitmap : bitmapCache.values()) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            bitmapCache.clear();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saveImg:
                    // Saves the scaled bitmap cached for the page now shown; a toast appears only
                    // when saveBitmap returns true. If that page's image has not loaded yet, the
                    // lookup gives null and null is passed on.
                    if(XxtBitmapUtil.saveBitmap(bitmapCache.get(currentPosition), getActivity())){
                        ToastUtil.makeToast(getActivity(), R.string.photo_save_success);
                    }
                break;
            default:
                break;
        }
    }
}
