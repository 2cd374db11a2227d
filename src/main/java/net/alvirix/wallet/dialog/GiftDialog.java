/*
 * Shows the result of opening a gift held in an OpenGiftNode, which must be passed through
 * setParams before the dialog is first shown because onCreate renders it. The item code picks
 * either a skin view or a beans count, and the same choice later decides whether the detail link
 * opens the skin page or the beans page. show() plays an entry animation on the root layout each
 * time the dialog appears.
 */
package net.alvirix.wallet.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.user.BeansCenterActivity;
import net.alvirix.wallet.activity.user.SkinDetailActivity;
import net.alvirix.wallet.net.node.OpenGiftNode;
import net.alvirix.wallet.util.AnimatorUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private OpenGiftNode gift;

	private TextView titleView, beansView, detailView;
	private ImageView skinView;

	/**
	 * Set by showGiftInfo and read in onClick to pick the detail screen.
	 */
	private boolean skinGift = false;

	public GiftDialog(Activity context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public GiftDialog(Activity context) {
		this(context, R.style.custom_edit_tag_dialog);
	}

	public void setParams(OpenGiftNode gift) {
		this.gift = gift;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_gift);

		initViews();
		showGiftInfo();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		beansView = (TextView) findViewById(R.id.beans);
		skinView = (ImageView) findViewById(R.id.skin);
		detailView = (TextView) findViewById(R.id.gift_detail);
		detailView.setOnClickListener(this);
		findViewById(R.id.know_btn).setOnClickListener(this);
	}

	/**
	 * With no gift, or a code other than "2001" or "2002", the layout's default views and title
	 * stay as they are.
	 */
	private void showGiftInfo() {
		if (gift != null) {
			String code = gift.getItem().getCode();
			if ("2001".equals(code)) {
				skinGift = true;
				skinView.setVisibility(View.VISIBLE);
				beansView.setVisibility(View.GONE);
				titleView.setText(R.string.gift_open_skin);
			}
			if ("2002".equals(code)) {
				skinGift = false;
				skinView.setVisibility(View.GONE);
				beansView.setVisibility(View.VISIBLE);
				titleView.setText(R.string.gift_open_beans);
				String gifts = gift.getItem().getGift();
				try {
					// The gift text is JSON; its beans_num value is shown followed by "X", e.g. 5
					// becomes "5X". If parsing fails the trace is printed and the beans text is
					// left unchanged.
					JSONObject object = new JSONObject(gifts);
					String beans = object.optString("beans_num");
					beansView.setText(beans + "X");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.know_btn:
				dismiss();
				break;
			case R.id.gift_detail:
				if (gift == null) {
					dismiss();
					break;
				}
				if (skinGift) {
					Intent intent = new Intent(context, SkinDetailActivity.class);
					intent.putExtra("object", gift.getTheme_id());
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, BeansCenterActivity.class);
					intent.putExtra("object", 1);
					context.startActivity(intent);
				}
				dismiss();
				break;
		}
	}

	@Override
	public void show() {
		// super.show() comes first because it runs onCreate on the first show, so the content view
		// and its root layout exist before the lookup.
		super.show();
		RelativeLayout animaLayout = (RelativeLayout) findViewById(R.id.root);
		AnimatorUtil.showDialogAnimator(context, animaLayout);
	}
}
