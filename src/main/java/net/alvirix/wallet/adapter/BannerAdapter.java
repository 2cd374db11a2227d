/*
 * Shows a list of banners as full-size, center-cropped image pages in a ViewPager. Each page's
 * image is loaded from the banner's image URL. Tapping a page whose banner has a link broadcasts
 * that banner on the app's RxBus. Nothing is drawn until setParams supplies the list.
 */
package net.alvirix.wallet.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import net.alvirix.wallet.multiimageselector.utils.ImageLoadUtil;
import net.alvirix.wallet.node.LaunchNode;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;

public class BannerAdapter extends PagerAdapter {

    private List<LaunchNode.BannerBean> banners;
    private Context context;

    public BannerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list and tells the pager to rebuild. Passing null is allowed and makes getCount
     * report zero pages.
     */
    public void setParams(List<LaunchNode.BannerBean> banners) {
        this.banners = banners;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return banners == null ? 0 : banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Builds a fresh ImageView for every page, with no view reuse. The anonymous listener
        // captures this position's banner.
        final LaunchNode.BannerBean banner = banners.get(position);
        ImageView iv = new ImageView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setLayoutParams(params);
        ImageLoadUtil.load(context, banner.getImage(), iv);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Banners with a null or empty link do nothing on tap. Otherwise an event tagged
                // 1060 carries the whole banner object to RxBus subscribers.
                if(!TextUtils.isEmpty(banner.getLink())) {
                    RxBusEvent event = new RxBusEvent(1060, banner);
                    RxBus.getDefault().send(event);
                }
            }
        });
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast assumes this adapter is only attached to a ViewPager container.
        ViewPager vp = (ViewPager) container;
        vp.removeView((View) object);
    }
}
