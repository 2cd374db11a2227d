/*
 * Base class for dialogs that slide a content panel in on show and slide it out before dismissing.
 * Subclasses supply the layout id, the panel that animates and an optional backdrop view that
 * closes the dialog when tapped. Their own onCreate runs after this one has set the content view,
 * so their view lookups find the inflated layout. Every close path here goes through closeDialog,
 * and only the end of the push-out animation calls dismiss.
 */
package net.alvirix.wallet.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import net.alvirix.wallet.R;
import net.alvirix.wallet.util.KeyBoardUtils;

public abstract class BaseDialog extends Dialog {
	
	protected Activity context;
	protected Animation pushInAnim;
	protected Animation pushOutAnim;
	
	public BaseDialog(Activity context) {
		this(context, R.style.dialog_transparent);
	}
	
	public BaseDialog(
			Activity context,
			int defStyle) {
		super(context, defStyle);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layoutResID = getLayoutResId();
		setContentView(layoutResID);
		pushInAnim = AnimationUtils.loadAnimation(context, R.anim.selector_anim_push_in);
		pushOutAnim = AnimationUtils.loadAnimation(context, R.anim.selector_anim_push_out);
		// Calling dismiss from the animation end lets the slide-out play fully before the window
		// goes away.
		pushOutAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				dismiss();
			}
		});
		if (getEmptyView() != null) {
			getEmptyView().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					closeDialog();
				}
			});
		}
	}
	
	@Override
	public void show() {
		super.show();
		// Dialog.show runs onCreate on first use, so the animations loaded there exist by the time
		// the panel starts sliding in.
		KeyBoardUtils.closeKeyboard(context, context.getCurrentFocus());
		adjustWidth();
		getDataView().startAnimation(pushInAnim);
		
	}
	
	protected abstract int getLayoutResId();
	
	protected abstract View getDataView();
	
	protected abstract View getEmptyView();
	
	@Override
	public boolean onKeyDown(
			int keyCode,
			KeyEvent event) {
		// Back is consumed here instead of being passed to Dialog, so it plays the slide-out
		// rather than cancelling the dialog at once.
		boolean isCancel = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				closeDialog();
				isCancel = true;
				break;
			default:
				isCancel = super.onKeyDown(keyCode, event);
				break;
		}
		return isCancel;
	}
	
	/**
	 * 调整背景的宽度
	 */
	private void adjustWidth() {
		Display displayWindow = getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Sets the window to the full display width so the panel spans the screen.
		lp.width = displayWindow.getWidth();// 设置宽度
		getWindow().setAttributes(lp);
	}
	
	protected void closeDialog() {
		getDataView().startAnimation(pushOutAnim);
	}
}
