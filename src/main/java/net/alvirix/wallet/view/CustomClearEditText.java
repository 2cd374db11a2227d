/*
 * An EditText that shows a clear icon in its right compound-drawable slot only while it has focus
 * and holds text, and empties the text when a touch is released over that icon. The view registers
 * itself as its own focus listener and text watcher in initView, so a caller's focus listener must
 * go through addOnFocusChangeListener, which onFocusChange calls before updating the icon. Text
 * changes reach the optional OnTextChanged callback after the icon is updated. hasFocus is shared
 * state between the focus and text callbacks.
 */
package net.alvirix.wallet.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import net.alvirix.wallet.R;

/**
 * @desc 自定义清除按钮的EditText
 */
public class CustomClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {
	/**
	 * 清空按钮
	 */
	private Drawable clearIcon;

	/**
	 * Last focus state seen by onFocusChange; onTextChanged only toggles the icon while this is
	 * true.
	 */
	private boolean hasFocus;

	private OnTextChanged textChangedListener;

	/**
	 * Kept separately because setOnFocusChangeListener is already taken by this view itself.
	 */
	private View.OnFocusChangeListener focusChangeListener;

	public CustomClearEditText(Context context) {
		this(context, null);
	}
	
	public CustomClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}
	/**
	 * Read from the clearIcon attribute, falling back to delete_input; it must be set before
	 * initView runs.
	 */
	int iconResId;

	public CustomClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomClearEditText, defStyle, 0);
		iconResId = typedArray.getResourceId(R.styleable.CustomClearEditText_clearIcon, R.drawable.delete_input);
		typedArray.recycle();
		initView();
	}

	public void setOnTextChanged(OnTextChanged textChangedListener) {
		this.textChangedListener = textChangedListener;
	}

	public void addOnFocusChangeListener(OnFocusChangeListener focusChangeListener) {
		this.focusChangeListener = focusChangeListener;
	}

	private void initView() {
		// Index 2 is the right drawable, so a right drawable given in XML takes precedence over
		// iconResId.
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null) {
			clearIcon = getResources().getDrawable(iconResId);
		}
		//设定显示的图标大小
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		// Starts hidden; the icon only appears once focus arrives while text is present.
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	/*
	 * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
	 * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.View,
	 * boolean)
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (focusChangeListener != null) {
			focusChangeListener.onFocusChange(v, hasFocus);
		}
		this.hasFocus = hasFocus;
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	/**
	 * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
	 * @param visible
	 */
	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? clearIcon : null;
		// Left, top and bottom drawables are kept; only the right slot is swapped, relying on the
		// bounds set in initView.
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}


	/**
	 * 当输入框里面内容发生变化的时候回调的方法
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		// Without focus the icon stays hidden, even when text is set in code.
		if (hasFocus) {
			setClearIconVisible(s.length() > 0);
		}
		if (textChangedListener != null) {
			textChangedListener.onTextChanged(s, start, count, after);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}


	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * 用抬起的位置来模拟点击清除图标：
	 * 水平方向在 EditText的宽度 - 总右内边距 和 EditText的宽度 - 右内边距 之间，
	 * 竖直方向在图标的上下边界之间，就算点击了图标，清空文本
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (getCompoundDrawables()[2] != null) {
				int x = (int) event.getX();
				int y = (int) event.getY();

				// Horizontal hit band covers the right drawable area: with width 300, total right
				// padding 60 and right padding 10, x must lie between 240 and 290.
				boolean touchable = x > (getWidth() - getTotalPaddingRight())
						&& (x < ((getWidth() - getPaddingRight())));

				// Assumes the icon is vertically centred: height 100 and icon height 40 give mid
				// 30, so y must lie between 30 and 70.
				int mid = (getHeight() - getCompoundDrawables()[2].getBounds().height()) / 2;
				boolean touchable2 = y > mid
						&& (y < (mid + getCompoundDrawables()[2].getBounds().height()));

				if (touchable && touchable2) {
					this.setText("");
				}
			}
		}

		// The event still reaches super, so normal cursor and selection handling continues after a
		// clear.
		return super.onTouchEvent(event);
	}

	public static interface OnTextChanged {
		public void onTextChanged(CharSequence s, int start, int count, int after);
	}
}
