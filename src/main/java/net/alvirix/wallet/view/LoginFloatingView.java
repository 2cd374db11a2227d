/*
 * Inflates a layout holding a circular avatar image into this RelativeLayout and loads a user's
 * avatar into it through setAvatarPath. The remote path goes through UpYunClient.getAvatar, and
 * the result is passed to ImageLoadUtil with small_logo as the default drawable.
 */
package net.alvirix.wallet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import net.alvirix.wallet.R;
import net.alvirix.wallet.multiimageselector.utils.ImageLoadUtil;
import net.alvirix.wallet.net.up_yun.UpYunClient;

public class LoginFloatingView extends RelativeLayout {

	private CircleImageView avatarView;// 头像
	private Context context;

	/**
	 * xml文件default属性
	 **/
	public LoginFloatingView(Context context) {
		this(context, null);
	}

	public LoginFloatingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoginFloatingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		// 添加子view
		View itemView = View.inflate(context, R.layout.view_login_floating, null);
		avatarView = (CircleImageView) itemView.findViewById(R.id.floating_avatar);
		addView(itemView);
	}

	public void setAvatarPath(final String remotePath) {
		String avatarPath = UpYunClient.getAvatar(remotePath);
		ImageLoadUtil.loadCircleImageView(context, avatarPath, avatarView, R.drawable.small_logo);
	}

}
