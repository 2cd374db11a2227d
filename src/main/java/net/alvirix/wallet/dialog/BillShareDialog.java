/*
 * Shows one account record as a shareable card, and lets the user save it as an image or send it
 * through Umeng to QQ, Qzone, Weibo, WeChat or WeChat Moments. setParam must be called before the
 * first show, because onCreate binds the views and fillData then reads the record at once. Both
 * saving and sharing render the shareDataRela view into a bitmap at the moment of the tap, so the
 * image matches what is on screen. Before sharing, the code checks that the needed client app is
 * installed; if it is not, a toast appears instead.
 */
package net.alvirix.wallet.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import net.alvirix.wallet.R;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.util.ActivityLib;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.ToastUtil;
import net.alvirix.wallet.util.XxtBitmapUtil;
import net.alvirix.wallet.util.type.ImgColorResArray;
import net.alvirix.wallet.view.FourSquaresView;

public class BillShareDialog extends BaseDialog implements View.OnClickListener {
	
	private AccountBookNode accountBook;
	
	private ImageView typeImg;
	private TextView typeNameTv;
	private TextView moneyTv;
	private TextView noteTv;
	private TextView lbsTv;
	private TextView dateTv;
	private FourSquaresView fourSquaresView;
	
	public BillShareDialog(Activity activity) {
		super(activity);
	}
	
	@Override
	public int getLayoutResId() {
		return R.layout.dialog_bill_share;
	}
	
	@Override
	public View getDataView() {
		return findViewById(R.id.selector_root);
	}
	
	@Override
	public View getEmptyView() {
		return findViewById(R.id.empty);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adjustWidth();
		fillData();
	}
	
	public void setParam(AccountBookNode accountBook) {
		this.accountBook = accountBook;
	}
	
	/**
	 * Looks up the card views and makes this dialog the click handler for the close button, the
	 * save button and the five share buttons.
	 */
	private void adjustWidth() {
		typeImg = (ImageView) findViewById(R.id.typeImg);
		typeNameTv = (TextView) findViewById(R.id.typeNameTv);
		moneyTv = (TextView) findViewById(R.id.moneyTv);
		noteTv = (TextView) findViewById(R.id.noteTv);
		dateTv = (TextView) findViewById(R.id.dateTv);
		lbsTv = (TextView) findViewById(R.id.lbsTv);
		fourSquaresView = (FourSquaresView) findViewById(R.id.fourSquaresView);
		
		findViewById(R.id.close).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.sina).setOnClickListener(this);
		findViewById(R.id.qq_zone).setOnClickListener(this);
		findViewById(R.id.qq).setOnClickListener(this);
		findViewById(R.id.wx).setOnClickListener(this);
		findViewById(R.id.wx_zone).setOnClickListener(this);
	}
	
	private void fillData() {
		// With no type node, the type icon and name stay as laid out. Otherwise the icon is chosen
		// from the money type together with the type's icon index.
		if (accountBook.getTypeNode() != null) {
			typeImg.setImageResource(ImgColorResArray.getResTypeSmallIcon(accountBook.getMoney_type(), accountBook.getTypeNode().getTypeIcon()));
			typeNameTv.setText(accountBook.getTypeNode().getTypeName());
		}
		// Money type 0 is coloured as a cost; any other value is coloured as income.
		if (accountBook.getMoney_type() == 0) {
			moneyTv.setTextColor(context.getResources().getColor(R.color.cost_tv));
		} else {
			moneyTv.setTextColor(context.getResources().getColor(R.color.income_tv));
		}
		moneyTv.setText(ArithUtil.showMoney(accountBook.getMoney()));
		// The note, location and photo views are hidden when the record lacks them, so the card
		// shows only the parts the record has.
		if (ActivityLib.isEmpty(accountBook.getNote())) {
			noteTv.setVisibility(View.GONE);
		} else {
			noteTv.setText(accountBook.getNote());
		}
		// The type and geo nodes are checked for null, but the record node is read without a
		// check, so the record must carry one.
		String dateStr = CalendarUtil.format2String(accountBook.getRecordNode().getYmd_hms(), context.getString(R.string.birthday_pattern));
		String hmsStr = CalendarUtil.getDateHm(accountBook.getRecordNode().getYmd_hms());
		// The time is appended after two spaces only when getDateHm returns text; otherwise the
		// line holds the date alone.
		dateTv.setText(dateStr + (TextUtils.isEmpty(hmsStr) ? "" : "  " + hmsStr));
		if (accountBook.getGeoNode() != null && !TextUtils.isEmpty(accountBook.getGeoNode().getName())) {
			lbsTv.setText(accountBook.getGeoNode().getName());
		} else {
			lbsTv.setVisibility(View.GONE);
		}
		if (accountBook.hasSelectPhoto()) {
			fourSquaresView.setParams(accountBook.getAttachments().getImages());
		} else {
			fourSquaresView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.close:
				closeDialog();
				break;
			case R.id.qq:
				shareTo(SHARE_MEDIA.QQ);
				break;
			case R.id.qq_zone:
				shareTo(SHARE_MEDIA.QZONE);
				break;
			case R.id.save:
				// Captures the card as it is currently drawn, then writes the bitmap out and shows
				// the success toast.
				Bitmap bitmap = XxtBitmapUtil.loadBitmapFromView(findViewById(R.id.shareDataRela));
				XxtBitmapUtil.saveBitmap(bitmap, context);
				ToastUtil.makeToast(context, R.string.detail_save_success);
				break;
			case R.id.sina:
				shareTo(SHARE_MEDIA.SINA);
				break;
			case R.id.wx:
				shareTo(SHARE_MEDIA.WEIXIN);
				break;
			case R.id.wx_zone:
				shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
				break;
		}
	}
	
	private void shareTo(SHARE_MEDIA platform) {
		// A Qzone share checks for the QQ client, and a Moments share checks for the WeChat
		// client; only when the matching client is installed does the share reach doShare.
		if ((platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE) && !UMShareAPI.get(context).isInstall(context, SHARE_MEDIA.QQ)) {
			ToastUtil.makeToast(context, "请先安装QQ客户端");
		} else if (platform == SHARE_MEDIA.SINA && !UMShareAPI.get(context).isInstall(context, SHARE_MEDIA.SINA)) {
			ToastUtil.makeToast(context, "请先安装微博客户端");
		} else if ((platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) && !UMShareAPI.get(context).isInstall(context, SHARE_MEDIA.WEIXIN)) {
			ToastUtil.makeToast(context, "请先安装微信客户端");
		} else {
			doShare(platform);
		}
	}
	
	private void doShare(SHARE_MEDIA platform) {
		Bitmap bitmap = XxtBitmapUtil.loadBitmapFromView(findViewById(R.id.shareDataRela));
		// The bitmap is wrapped in a UMImage and handed to Umeng's ShareAction. Success and cancel
		// each show a toast, while onError shows nothing.
		new ShareAction(context).setPlatform(platform)
		.withMedia(new UMImage(context, bitmap))
		.setCallback(new UMShareListener() {
			
			@Override
			public void onStart(SHARE_MEDIA share_media) {}
			
			@Override
			public void onResult(SHARE_MEDIA share_media) {
				ToastUtil.makeToast(context, R.string.share_success);
			}
			
			@Override
			public void onError(
					SHARE_MEDIA share_media,
					Throwable throwable) {
			}
			
			@Override
			public void onCancel(SHARE_MEDIA share_media) {
				ToastUtil.makeToast(context, R.string.share_cancel);
			}
		}).share();
	}
}
