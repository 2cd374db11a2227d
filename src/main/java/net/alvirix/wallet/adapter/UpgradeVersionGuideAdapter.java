/*
 * Pages through a fixed array of guide image resources, showing one center-cropped image per page.
 * Only the last page is clickable: tapping it sends an empty message with code 4010 to the
 * supplied Handler and stores true through SPUtils under the current version name as the key.
 */
package net.alvirix.wallet.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.alvirix.wallet.R;
import net.alvirix.wallet.util.AppUtils;
import net.alvirix.wallet.util.SPUtils;

public class UpgradeVersionGuideAdapter extends PagerAdapter{

	private String tag = "UpgradeVersionGuideAdapter";

	private Context context; 
	private int[] guideImages;
	private LayoutInflater inflater;
	private Handler handler;

	public UpgradeVersionGuideAdapter(Context context, int[] guideImgs,Handler handler) {
		this.context = context;
		guideImages = guideImgs;
		this.handler = handler;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return guideImages != null ? guideImages.length : 0;

	}

	public Object instantiateItem(ViewGroup container, int position) {

		View view = null;
		ImageView imageView = null;

		// getCount is 0 when the array is null or empty, so ViewPager does not request pages in
		// that case; the guard returns null if it is called anyway.
		if (guideImages != null && guideImages.length > 0) {

			view = inflater.inflate(R.layout.item_version_pager_image,container, false);

			imageView = (ImageView)view.findViewById(R.id.upgrade_version_item_image);
			imageView.setBackgroundResource(guideImages[position]);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			container.addView(view, 0);

			// For example, with 3 images only position 2 gets the click listener.
			if (position + 1 == guideImages.length) {

				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						handler.sendEmptyMessage(4010);

						String curVersion = AppUtils.getVersionName(context); 
						// The key is the app's version name, so a later version name finds no
						// stored value.
						SPUtils.put(context, curVersion, true);
					}
				});
			}
		}

		return view;
	}

	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView((View)arg2);
	}

	public boolean isViewFromObject(View arg0, Object arg1) {
		// Each page object is the inflated view itself, so the object from instantiateItem is
		// compared with the view.
		return arg0.equals(arg1);
	}
}
