/*
 * Shows a list of image paths in a swipeable pager with a page indicator, starting at a requested
 * page. The paths, whether deletion is allowed, the start page and whether saving is offered come
 * from the launching intent. Deleting asks for confirmation, removes the current path from the
 * shared list and rebuilds the pages. Going back, or deleting the last image, returns the
 * remaining list as the result. Each loaded page's scaled bitmap is kept by position so the save
 * button can write the current one, and cached bitmaps are recycled on destroy.
 */
package net.alvirix.wallet.activity.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.dialog.ToastDialog;
import net.alvirix.wallet.multiimageselector.utils.ImageLoadUtil;
import net.alvirix.wallet.multiimageselector.view.CirclePageIndicator;
import net.alvirix.wallet.multiimageselector.view.HackyViewPager;
import net.alvirix.wallet.util.ToastUtil;
import net.alvirix.wallet.util.XxtBitmapUtil;
import net.alvirix.wallet.view.photoview.PhotoView;

public class PhotoActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private HackyViewPager viewPager;
    private CirclePageIndicator indicator;

    private List<String> photoPaths;
    private ImagePagerAdapter adapter;
    //是否可以删除
    private boolean canDelete = true;
    private boolean showSave = false;

    /**
     * Page in view; set by onPageSelected and reset to 0 after a deletion, and read by delete and
     * save.
     */
    private int currentIndex = 0;

    private RelativeLayout rightBar;
    private ImageView saveImage;


    /**
     * Scaled bitmaps keyed by pager position, filled as each page finishes loading.
     */
    private Map<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs first so the pager exists, and initIntent before updateViewData so paths
        // and flags are set when the adapter is built.
        initView();
        initIntent();
        updateViewData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_photo;
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.title_left).setOnClickListener(this);
        rightBar = (RelativeLayout) findViewById(R.id.title_right);
        rightBar.setOnClickListener(this);
        saveImage = (ImageView) findViewById(R.id.saveImg);
        saveImage.setOnClickListener(this);
        viewPager = (HackyViewPager) findViewById(R.id.viewpager);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void initIntent() {
        super.initIntent();
        Intent intent = getIntent();
        // This same list is later shortened by deletion and handed back in the result.
        photoPaths = (List<String>) intent.getSerializableExtra("object");
        canDelete = intent.getBooleanExtra("object2", true);
        currentIndex = intent.getIntExtra("object3", 0);
        showSave = intent.getBooleanExtra("object4", false);
    }

    @Override
    public void updateViewData() {
        super.updateViewData();
        adapter = new ImagePagerAdapter();
        // The adapter holds the photoPaths reference itself, so removals from photoPaths are what
        // the pager shows after notifyDataSetChanged.
        adapter.setPaths(photoPaths);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        indicator.setCurrentItem(currentIndex);
        if (!canDelete) {
            // Without deletion the delete button is hidden, and saving appears only when asked
            // for.
            rightBar.setVisibility(View.GONE);
        }
        if (showSave) {
            saveImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                Intent intent = new Intent();
                intent.putExtra("object", (Serializable) photoPaths);
                // -1 is Activity.RESULT_OK; the caller gets back the list minus any deleted paths.
                setResult(-1, intent);
                finish();
                break;
            case R.id.title_right:
                ToastDialog toastDialog = new ToastDialog(this);
                toastDialog.setType(1);
                toastDialog.setHintText("确定删除该图片");
                toastDialog.setOnclick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        photoPaths.remove(currentIndex);
                        // With no images left there is nothing to show, so the activity finishes
                        // at once and returns the empty list.
                        if (photoPaths == null || photoPaths.size() == 0) {
                            Intent intent = new Intent();
                            intent.putExtra("object", (Serializable) photoPaths);
                            setResult(-1, intent);
                            finish();
                        } else {
                            // Notifying rebuilds every page, and the view jumps back to the first
                            // page; for example deleting page 2 of 3 leaves two pages with page 0
                            // shown and the indicator rebound to the new count.
                            adapter.setPaths(photoPaths);
                            adapter.notifyDataSetChanged();
                            currentIndex = 0;
                            indicator.setViewPager(viewPager);
                            indicator.setCurrentItem(currentIndex);
                        }
                    }
                });
                toastDialog.show();
                break;
            case R.id.saveImg:
                // Only pages whose image has finished loading have an entry here; the toast
                // appears only when saveBitmap reports success.
                Bitmap bitmap = bitmapCache.get(currentIndex);
                if (XxtBitmapUtil.saveBitmap(bitmap, this)) {
                    ToastUtil.makeToast(this, R.string.photo_save_success);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Keeps currentIndex in step with swipes so delete and save act on the visible page.
        currentIndex = i;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Looks up keys 0 through size minus 1, recycles each bitmap not already recycled, then
        // empties the map.
        if (bitmapCache != null && bitmapCache.size() != 0) {
            for (int i = 0; i < bitmapCache.size(); i++) {
                Bitmap bitmap = bitmapCache.get(i);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            bitmapCache.clear();
        }
    }

    class ImagePagerAdapter extends PagerAdapter {
        private List<String> paths;
        private LayoutInflater inflater;

        ImagePagerAdapter() {
            inflater = getLayoutInflater();
        }

        public void setPaths(List<String> paths) {
            this.paths = paths;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every existing page as stale, so after notifyDataSetChanged all
            // pages are destroyed and built again from the new paths; otherwise a deleted image
            // would stay on screen.
            return POSITION_NONE;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        @Override
        public int getCount() {
            // Zero pages when no list was passed in the intent.
            return paths == null ? 0 : paths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so this compares the view
            // with that key.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            View itemView = inflater.inflate(R.layout.item_pager_image, null);
            final PhotoView photoView = (PhotoView) itemView.findViewById(R.id.sns_viewatt_image);
            photoView.enable();
            final String imageUrl = paths.get(position);
            // Loading is asynchronous, so the page is added empty and its bitmap arrives in the
            // callback below.
            ImageLoadUtil.loadImageViewBitmap(PhotoActivity.this, imageUrl, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    showBitmap(resource, glideAnimation);
                }

                public void showBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // The loaded bitmap is scaled by zoomImg first, and that result rather than
                    // the loaded resource is what gets shown, cached for saving and recycled
                    // later.
                    Bitmap bitmap = XxtBitmapUtil.zoomImg(resource);
                    photoView.setImageBitmap(bitmap);
                    bitmapCache.put(position, bitmap);
                }
            });
            container.addView(itemView, 0);
            return itemView;
        }
    }


}
