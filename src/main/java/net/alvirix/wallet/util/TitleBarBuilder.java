/*
 * Wraps the title bar views of an activity's layout, found by fixed ids, and offers chained
 * setters for their text, images, colors, click handlers and visibility. The constructor looks the
 * views up at once, so the activity's content view must already contain them, or titleLeft is null
 * and the constructor throws. A mode value decides which left and right text or image views are
 * shown. Tapping the left area finishes the activity until a left click setter replaces that
 * listener.
 */
package net.alvirix.wallet.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.alvirix.wallet.R;
import net.alvirix.wallet.util.skin.SkinResourceUtil;

public class TitleBarBuilder implements View.OnClickListener {

	private RelativeLayout topBar;
	private View topBarLine;
	private TextView title;
	private TextView titleLeftText;
	private ImageView titleLeftImage;
	private TextView titleRightText;
	private ImageView titleRightImage;
	private RelativeLayout titleLeft;
	private RelativeLayout titleRight;
	private ImageView closeImage;

	private Activity activity;

	/**
	 * NORMAL makes updateVisibility change nothing. The one-argument constructor does not call it
	 * at all, so the views keep their layout visibility.
	 */
	private TitleBar_Model model = TitleBar_Model.NORMAL;

	/**
	 * Modes only ever make views visible, apart from hiding the left image in the left-text modes.
	 * Switching modes never hides a right view that an earlier mode showed.
	 */
	public enum TitleBar_Model {
		NORMAL, RIGHT_TEXT, RIGHT_IMAGE, LEFT_TEXT, LEFT_TEXT_RIGHT_TEXT
	}

	public TitleBarBuilder(Activity targetActivity) {
		initViews(targetActivity);
	}

	public TitleBarBuilder(Activity targetActivity, TitleBar_Model model) {
		initViews(targetActivity);
		this.model = model;
		updateVisibility();
	}

	private void initViews(Activity targetActivity) {
		topBar = (RelativeLayout) targetActivity.findViewById(R.id.top_bar);
		topBarLine = targetActivity.findViewById(R.id.top_bar_line);
		title = (TextView) targetActivity.findViewById(R.id.title);
		titleLeftText = (TextView) targetActivity.findViewById(R.id.title_left_text);
		titleLeftImage = (ImageView) targetActivity.findViewById(R.id.title_left_image);
		titleRightText = (TextView) targetActivity.findViewById(R.id.title_right_text);
		titleRightImage = (ImageView) targetActivity.findViewById(R.id.title_right_image);
		titleRight = (RelativeLayout) targetActivity.findViewById(R.id.title_right);
		titleLeft = (RelativeLayout) targetActivity.findViewById(R.id.title_left);
		// The builder itself is the default left listener, and its onClick finishes the activity.
		titleLeft.setOnClickListener(this);
		closeImage = (ImageView) targetActivity.findViewById(R.id.closeImg);
		// Kept for string and color lookups and for finish().
		activity = targetActivity;
	}

	private void updateVisibility() {
		switch (model) {
			case LEFT_TEXT_RIGHT_TEXT:
				titleLeftImage.setVisibility(View.GONE);
				titleLeftText.setVisibility(View.VISIBLE);
				titleRightText.setVisibility(View.VISIBLE);
				break;

			case LEFT_TEXT:
				titleLeftImage.setVisibility(View.GONE);
				titleLeftText.setVisibility(View.VISIBLE);
				break;

			case RIGHT_IMAGE:
				titleRightImage.setVisibility(View.VISIBLE);
				break;

			case RIGHT_TEXT:
				titleRightText.setVisibility(View.VISIBLE);
				break;

			default:
				break;
		}
	}

	@Override
	public void onClick(View view) {
		// Only the title_left id is handled, and any other view id is ignored.
		switch (view.getId()) {
			case R.id.title_left:
				activity.finish();
				break;

			default:
				break;
		}
	}

	/**
	 * Can be called again later, but see the mode rule on the enum: views shown earlier stay
	 * visible.
	 */
	public TitleBarBuilder setModel(TitleBar_Model model) {
		this.model = model;
		updateVisibility();
		return this;
	}

	public TitleBarBuilder setPinkBg(){
		// The background color comes from the current skin. The method also hides the divider,
		// swaps in the white back icon, and turns the left, right and title text white.
		SkinResourceUtil sr=new SkinResourceUtil(activity);
		topBar.setBackgroundColor(sr.getNewColor5());
		hideLine();
		titleLeftImage.setImageResource(R.drawable.top_bar_back_white);
		titleLeftText.setTextColor(activity.getResources().getColor(R.color.white));
		titleRightText.setTextColor(activity.getResources().getColor(R.color.white));
		title.setTextColor(activity.getResources().getColor(R.color.white));
		return this;
	}

	public TitleBarBuilder setPinkBg(int colorId){
		// colorId goes straight to setBackgroundColor, so it must be an ARGB color value, not a
		// resource id, unlike the text colors below, which are resolved from resources.
		topBar.setBackgroundColor(colorId);
		hideLine();
		titleLeftImage.setImageResource(R.drawable.top_bar_back_white);
		titleLeftText.setTextColor(activity.getResources().getColor(R.color.white));
		titleRightText.setTextColor(activity.getResources().getColor(R.color.white));
		title.setTextColor(activity.getResources().getColor(R.color.white));
		return this;
	}

	public TitleBarBuilder setBg(int drawable) {
		// Despite its name, the int is used as an ARGB color value, not as a drawable.
		topBar.setBackgroundColor(drawable);
		return this;
	}

	public TitleBarBuilder setTitle(int strId) {
		title.setText(activity.getString(strId));
		return this;
	}

	public TitleBarBuilder setTitleColor(int colorId) {
		// Here colorId is a color resource id, resolved through getResources().getColor.
		title.setTextColor(activity.getResources().getColor(colorId));
		return this;
	}

	public TitleBarBuilder setTitle(String text) {
		title.setText(text);
		return this;
	}

	public TitleBarBuilder setLeftImage(int resourceId) {
		titleLeftImage.setImageResource(resourceId);
		return this;
	}

	public TitleBarBuilder setLeftImage(Bitmap bitmap) {
		titleLeftImage.setImageBitmap(bitmap);
		return this;
	}

	public TitleBarBuilder setLeftText(int strId) {
		titleLeftText.setText(activity.getString(strId));
		return this;
	}

	public TitleBarBuilder setLeftText(String text) {
		titleLeftText.setText(text);
		return this;
	}

	public TitleBarBuilder setLeftImageClick(View.OnClickListener onClick) {
		// Both left click setters set the same container's listener, so the last call wins and
		// removes the default finish behavior.
		titleLeft.setOnClickListener(onClick);
		return this;
	}

	public TitleBarBuilder setLeftTextClick(View.OnClickListener onClick) {
		titleLeft.setOnClickListener(onClick);
		return this;
	}

	public TitleBarBuilder setRightImage(int resourceId) {
		titleRightImage.setImageResource(resourceId);
		return this;
	}
	public TitleBarBuilder setRightImage(Bitmap bitmap) {
		titleRightImage.setImageBitmap(bitmap);
		return this;
	}

	public TitleBarBuilder setRightText(int strId) {
		titleRightText.setText(activity.getString(strId));
		return this;
	}

	public TitleBarBuilder setRightTextColor(int colorId) {
		titleRightText.setTextColor(activity.getResources().getColor(colorId));
		return this;
	}

	public TitleBarBuilder setRightText(String text) {
		titleRightText.setText(text);
		return this;
	}

	public TitleBarBuilder setRightImageClick(View.OnClickListener onClick) {
		// Both right click setters set the one listener on the right container; the later call
		// replaces the earlier one.
		titleRight.setOnClickListener(onClick);
		return this;
	}

	public TitleBarBuilder setRightTextClick(View.OnClickListener onClick) {
		titleRight.setOnClickListener(onClick);
		return this;
	}

	public TitleBarBuilder backgroundTransparent() {
		// A null drawable removes the background entirely, and the divider is hidden as well.
		topBar.setBackgroundDrawable(null);
		topBarLine.setVisibility(View.GONE);
		return this;
	}

	public TitleBarBuilder hideLine() {
		topBarLine.setVisibility(View.GONE);
		return this;
	}

	public TitleBarBuilder showCloseImg() {
		// This class only ever shows the close image; nothing here hides it again.
		closeImage.setVisibility(View.VISIBLE);
		return this;
	}

	public TitleBarBuilder setCloseImgClick(View.OnClickListener onclick) {
		closeImage.setOnClickListener(onclick);
		return this;
	}

	public TitleBarBuilder setCloseImage(int resourceId) {
		closeImage.setImageResource(resourceId);
		return this;
	}

}
