/*
 * Numeric keypad for entering an amount, with optional addition or subtraction of two operands.
 * onClick sends key taps to appendInput, which puts digits into firstNumber or secondNumber
 * depending on whether an operator is set, and every change reaches the NumClickListener as
 * display text through notifyNumChanged. The OK key confirms while okMode is true and acts as "="
 * otherwise, with computeResult writing a two-decimal result back into firstNumber. The
 * constructor sizes keys from the screen dimensions, and key images are swapped through
 * SkinResourceUtil only when the preference and enableKeySkin both allow it.
 */
package net.alvirix.wallet.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.alvirix.wallet.R;
import net.alvirix.wallet.util.AnimatorUtil;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.DensityUtils;
import net.alvirix.wallet.util.SPUtils;
import net.alvirix.wallet.util.ScreenUtils;
import net.alvirix.wallet.util.skin.SkinResourceUtil;

public class KeyBoardView extends LinearLayout implements View.OnClickListener {

	public final static int COST = 0, INCOME = 1, TRANSFER = 2;

	private Context context;
	private List<View> numKeys;
	private LinearLayout keyHeightLayout;
	private ImageView okView;
	public NumClickListener numClickListener;
	private int keyBoardHeight;
	/**
	 * Elements are Integer for typed digits and Character when copied from a result or initValue;
	 * both print the same through toString, which is all the code relies on.
	 */
	private List<Object> firstNumber = new ArrayList<>();//第一个数字
	private List<Object> secondNumber = new ArrayList<>();//第二个数字
	/**
	 * Empty or null means no operation is pending; otherwise it holds "+" or "-".
	 */
	private String operator;//运算符号
	/**
	 * Set to false as soon as an operator is entered, so the OK key then computes instead of
	 * confirming.
	 */
	private boolean okMode = true;// ok模式
	private int model = COST;
	/**
	 * Becomes the first operand when an operator is pressed while firstNumber is empty, and is
	 * cleared after that single use.
	 */
	private String initValue;

	private Drawable okDrawable;
	private Drawable equalDrawable;
	/**
	 * Maps each key view to the skin resource name passed to SkinResourceUtil.
	 */
	private Map<Object, String> skinNames = new HashMap<>();

	public KeyBoardView(Context context) {
		this(context, null);
	}

	/**
	 * Order matters: bindViews sets okView and keyHeightLayout, which adjustLayout and
	 * updateOkButton read, and skinOpen must be known before updateOkButton calls applySkin.
	 */
	public KeyBoardView(Context context, AttributeSet attrs) {
		super((context), attrs);
		// Skinning is on by default when the preference has never been written.
		skinOpen = SPUtils.getBoolean(context, "key_skin_open", true);
		skinUtil = new SkinResourceUtil(context);
		bindViews(context);
		adjustLayout();
		updateOkButton();
	}

	/**
	 * 获取键盘高度
	 */
	public int getKeyBoardHeight() {
		return keyBoardHeight;
	}

	public void setNumClickListener(NumClickListener numClickListener) {
		this.numClickListener = numClickListener;
	}

	private View keyboardView;

	public void setInitVaule(String initValue) {
		this.initValue = initValue;
	}

	private boolean skinEnabled = false;

	/**
	 * Skin images appear only when both this call and the key_skin_open preference allow them.
	 */
	public void enableKeySkin() {
		skinEnabled = true;
		updateOkButton();
	}

	public void updateModel(int model) {
		this.model = model;
		updateOkButton();
	}

	private void bindViews(Context context) {
		this.context = context;

		// Inflated without a parent, so it is given explicit full-width params before being added.
		keyboardView = View.inflate(context, R.layout.view_keyboard, null);
		keyboardView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(keyboardView);

		numKeys = new ArrayList<>();
		numKeys.add(keyboardView.findViewById(R.id.keyboard_num_1));
		numKeys.add(keyboardView.findViewById(R.id.keyboard_num_2));
		numKeys.add(keyboardView.findViewById(R.id.keyboard_num_3));
		numKeys.add(keyboardView.findViewById(R.id.keyboard_num_4));
		numKeys.add(keyboardView.findViewById(R.id.keyboard_num_5));
		numKeys.add(keyboardView.findViewById(R.id.keyboard_num_6));
		numKeys.add(keyboardView.findViewById(R.id.keyboard_num_7));
		numKeys.add(keyboardView.findViewById(R.id.keyboard_num_8));
		numKeys.add(keyboardView.findViewById(R.id.keyboard_num_9));
		numKeys.add(keyboardView.findViewById(R.id.keyboard_num_0));
		// Besides the ten digits, the delete, dot, plus and minus keys share this click handler;
		// OK is wired separately below.
		numKeys.add(keyboardView.findViewById(R.id.keyboard_num_x_img));
		numKeys.add(keyboardView.findViewById(R.id.keyboard_num_dian));
		numKeys.add(keyboardView.findViewById(R.id.keyboard_num_add_img));
		numKeys.add(keyboardView.findViewById(R.id.keyboard_num_sub_img));
		for (View view : numKeys) {
			view.setOnClickListener(this);
		}
		okView = (ImageView) keyboardView.findViewById(R.id.keyboard_num_ok);
		keyboardView.findViewById(R.id.keyboard_num_ok).setOnClickListener(this);

		keyHeightLayout = (LinearLayout) keyboardView.findViewById(R.id.key_height);
	}

	private void adjustLayout() {
		// 35% of the screen height; for example, a 1920 px tall screen gives 672.
		keyBoardHeight = (int) (ScreenUtils.getScreenHeight(context) * 0.35f);// 获取键盘高度

		int lineHeight = DensityUtils.dp2px(context, 7);

		// Four key rows separated by three 7 dp gaps; with 672 px, a 21 px gap and no padding,
		// each key is (672 - 63) / 4 = 152.25 px tall.
		float keyHeight = (keyBoardHeight - lineHeight * 3 - keyHeightLayout.getPaddingBottom() - keyHeightLayout.getPaddingTop()) / 4f;
		// Keys keep a 158:98 width-to-height ratio, so 152.25 gives about 245.5 px.
		float keyWidth = (keyHeight * 158) / 98;

		// Width left after four keys is split over three gaps; a 1080 px wide screen gives (1080 -
		// 982) / 3 ≈ 32.7 px.
		float leftMargin = (ScreenUtils.getScreenWidth(context) - keyHeightLayout.getPaddingLeft() - keyHeightLayout.getPaddingRight() - 4 * keyWidth) / 3f;  //水平边距

		// The first column gets no left margin; every other column uses smallParams with the gap
		// as its margin.
		LinearLayout.LayoutParams bigParams = new LinearLayout.LayoutParams((int) keyWidth, (int) keyHeight);
		LinearLayout.LayoutParams smallParams = new LinearLayout.LayoutParams((int) keyWidth, (int) keyHeight);
		smallParams.leftMargin = (int) leftMargin;

		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lineParams.topMargin = lineHeight;
		findViewById(R.id.keyboard_num_1).setLayoutParams(bigParams);
		findViewById(R.id.keyboard_num_2).setLayoutParams(smallParams);
		findViewById(R.id.keyboard_num_3).setLayoutParams(smallParams);
		findViewById(R.id.keyboard_num_add_img).setLayoutParams(smallParams);

		findViewById(R.id.line2).setLayoutParams(lineParams);
		findViewById(R.id.keyboard_num_4).setLayoutParams(bigParams);
		findViewById(R.id.keyboard_num_5).setLayoutParams(smallParams);
		findViewById(R.id.keyboard_num_6).setLayoutParams(smallParams);

		findViewById(R.id.keyboard_num_sub_img).setLayoutParams(smallParams);

		findViewById(R.id.line3).setLayoutParams(lineParams);
		findViewById(R.id.keyboard_num_7).setLayoutParams(bigParams);
		findViewById(R.id.keyboard_num_8).setLayoutParams(smallParams);
		findViewById(R.id.keyboard_num_9).setLayoutParams(smallParams);

		findViewById(R.id.line4).setLayoutParams(lineParams);
		findViewById(R.id.keyboard_num_dian).setLayoutParams(bigParams);
		findViewById(R.id.keyboard_num_0).setLayoutParams(smallParams);
		findViewById(R.id.keyboard_num_x_img).setLayoutParams(smallParams);

		// The OK key spans two rows plus the gap between them, e.g. 152 * 2 + 21 = 325 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) keyWidth, (int) keyHeight * 2 + lineHeight);
		params.leftMargin = (int) leftMargin;
		params.topMargin = lineHeight;
		findViewById(R.id.keyboard_num_ok).setLayoutParams(params);
	}

	/**
	 * 更新确认按钮样式
	 */
	private void updateOkButton() {
		// Both drawables are reloaded on each call so onClick can switch between them without
		// reloading.
		okDrawable = getResources().getDrawable(R.drawable.keyboard_ok);
		equalDrawable = getResources().getDrawable(R.drawable.keyboard_equal);

		if (okMode) {
			okView.setBackgroundDrawable(okDrawable);
		} else {
			okView.setBackgroundDrawable(equalDrawable);
		}
		applySkin();
	}

	private SkinResourceUtil skinUtil;
	private boolean skinOpen;

	/**
	 * 键盘换肤
	 */
	private void applySkin() {
		// The map is refilled on every call; since views are the keys, repeated calls overwrite
		// rather than grow it.
		if (skinOpen && skinEnabled) {
			skinNames.put(findViewById(R.id.keyboard_num_1), "keyboard_num_1B");
			skinNames.put(findViewById(R.id.keyboard_num_2), "keyboard_num_2B");
			skinNames.put(findViewById(R.id.keyboard_num_3), "keyboard_num_3B");
			skinNames.put(findViewById(R.id.keyboard_num_4), "keyboard_num_4B");
			skinNames.put(findViewById(R.id.keyboard_num_5), "keyboard_num_5B");
			skinNames.put(findViewById(R.id.keyboard_num_6), "keyboard_num_6B");
			skinNames.put(findViewById(R.id.keyboard_num_7), "keyboard_num_7B");
			skinNames.put(findViewById(R.id.keyboard_num_8), "keyboard_num_8B");
			skinNames.put(findViewById(R.id.keyboard_num_9), "keyboard_num_9B");
			skinNames.put(findViewById(R.id.keyboard_num_0), "keyboard_num_0B");
			skinNames.put(findViewById(R.id.keyboard_num_dian), "keyboard_num_pointB");
			skinNames.put(findViewById(R.id.keyboard_num_add_img), "keyboard_addB");
			skinNames.put(findViewById(R.id.keyboard_num_sub_img), "keyboard_subB");
			skinNames.put(findViewById(R.id.keyboard_num_x_img), "keyboard_deleteB");
			skinUtil.changeSkin(skinNames);
		}
	}

	@Override
	public void onClick(View v) {
		// Without a listener, taps have no effect at all, not even the click animation.
		if (null == numClickListener) return;
		AnimatorUtil.clickTypeItemAnimator(v, null);
		switch (v.getId()) {
			case R.id.keyboard_num_1:
				appendInput(1);
				break;
			case R.id.keyboard_num_2:
				appendInput(2);
				break;
			case R.id.keyboard_num_3:
				appendInput(3);
				break;
			case R.id.keyboard_num_4:
				appendInput(4);
				break;
			case R.id.keyboard_num_5:
				appendInput(5);
				break;
			case R.id.keyboard_num_6:
				appendInput(6);
				break;
			case R.id.keyboard_num_7:
				appendInput(7);
				break;
			case R.id.keyboard_num_8:
				appendInput(8);
				break;
			case R.id.keyboard_num_9:
				appendInput(9);
				break;
			case R.id.keyboard_num_0:
				appendInput(0);
				break;
			case R.id.keyboard_num_add_img:
				// Analytics events are sent only for the plus and minus keys.
				MobclickAgent.onEvent(context, "keyboard_add");
				appendInput("+");
				break;
			case R.id.keyboard_num_sub_img:
				MobclickAgent.onEvent(context, "keyboard_sub");
				appendInput("-");
				break;
			case R.id.keyboard_num_dian:
				appendInput(".");
				break;
			case R.id.keyboard_num_x_img:
				// Delete works from the right end: the last digit of the second operand, then the
				// operator (switching OK back to confirm), then the last digit of the first
				// operand.
				if (secondNumber.size() != 0) {
					deleteLast(secondNumber);
				} else {
					if (!TextUtils.isEmpty(operator)) {
						operator = "";
						okMode = true;
						okView.setBackgroundDrawable(okDrawable);
					} else {
						deleteLast(firstNumber);

					}
				}
				notifyNumChanged();
				break;
			case R.id.keyboard_num_ok:// 确定
				if (okMode) {
					numClickListener.okClick();
				} else {
					computeResult();
				}
				break;
		}
	}

	/**
	 * 成功输入
	 */
	public void successInput() {
		// Completes any pending operation before confirming, so "5+3" becomes 8.00 ahead of
		// okClick; a listener must already be set.
		if (!okMode) {
			computeResult();
		}
		numClickListener.okClick();
	}


	/**
	 * 计算结果，并将结果置于firstNumber
	 */
	private void computeResult() {
		// An empty operand reads as "0", so "5+" then "=" computes 5 + 0.
		String firstStr = listToString(firstNumber);
		String secondStr = listToString(secondNumber);

		firstNumber.clear();
		secondNumber.clear();

		String result;
		// Any operator other than "+" subtracts; formatDecimal then forces exactly two decimals on
		// the result.
		if (operator.equals("+")) {
			result = ArithUtil.add(firstStr, secondStr, 2);
		} else {
			result = ArithUtil.sub(firstStr, secondStr, 2);
		}

		// A zero result is stored as a single 0, which notifyNumChanged shows as "0.00"; e.g. 5 -
		// 5.
		if (Float.parseFloat(result) == 0) {
			firstNumber.add(0);
		} else {
			// For example, "12.5" becomes the characters of "12.50".
			char[] resultArray = formatDecimal("" + result).toCharArray();
			for (char element : resultArray) {
				firstNumber.add(element);
			}
		}

		operator = "";
		okMode = true;
		okView.setBackgroundDrawable(okDrawable);

		notifyNumChanged();
	}

	/**
	 * 向firstNumber，secondNumber中添加数字，自动判断各自逻辑
	 */
	private void appendInput(Object value) {
		if (value.toString().equals("+") || value.toString().equals("-")) {// 运算符
			// A first operand that is only a minus sign, such as one left after deleting the
			// digits of a negative result, cannot take an operator.
			if (firstNumber.size() == 1 && firstNumber.get(0).toString().equals("-")) {
				return;
			}
			okMode = false;
			okView.setBackgroundDrawable(equalDrawable);
			// First operator: an empty first operand is seeded with initValue if there is one,
			// otherwise 0.
			if (TextUtils.isEmpty(operator)) {
				operator = value.toString();
				if (firstNumber.size() == 0) {
					if (TextUtils.isEmpty(initValue)) {
						firstNumber.add(0);
					} else {
						char[] resultArray = initValue.toCharArray();
						for (char element : resultArray) {
							firstNumber.add(element);
						}
						initValue = null;
					}
				}
			} else {
				// With no second operand yet, a new operator replaces the old one, so "5+" then
				// "-" gives "5-".
				if (secondNumber.size() == 0) {
					operator = value.toString();
				} else {
					// Chaining: "5+3" followed by "-" works out 8.00 as computeResult does, keeps
					// okMode false and leaves "8.00-".
					String firstStr = listToString(firstNumber);
					String secondStr = listToString(secondNumber);

					firstNumber.clear();
					secondNumber.clear();

					String result;
					if (operator.equals("+")) {
						result = ArithUtil.add(firstStr, secondStr, 2);
					} else {
						result = ArithUtil.sub(firstStr, secondStr, 2);
					}

					if (Float.parseFloat(result) == 0) {
						firstNumber.add(0);
					} else {
						char[] resultArray = formatDecimal("" + result).toCharArray();
						for (char element : resultArray) {
							firstNumber.add(element);
						}
					}
					operator = value.toString();
				}

			}

		} else {
			// Digits and the dot go to the second operand once an operator exists.
			if (TextUtils.isEmpty(operator)) {
				appendDigit(value, firstNumber);
			} else {
				appendDigit(value, secondNumber);
			}
		}

		notifyNumChanged();
	}

	/**
	 * 更新结果
	 */
	private void notifyNumChanged() {
		StringBuffer sb = new StringBuffer("");
		if (firstNumber.size() != 0) {
			for (Object obj : firstNumber) {
				sb.append(obj.toString());
			}
		}

		if (!TextUtils.isEmpty(operator)) {
			sb.append(operator);
			if (secondNumber.size() != 0) {
				for (Object obj : secondNumber) {
					sb.append(obj.toString());
				}
			}
		}
		// Shows "0.00" for empty input or a lone 0 without an operator; otherwise the raw text,
		// e.g. "12.5+3".
		if (TextUtils.isEmpty(sb.toString()) || (TextUtils.isEmpty(operator) && firstNumber.size() == 1 && firstNumber.get(0).toString().equals("0"))) {
			numClickListener.numClick("0.00");
		} else {
			numClickListener.numClick(sb.toString());
		}
	}

	/**
	 * 追加数字
	 */
	private void appendDigit(Object value, List<Object> numbers) {
		// dotIndex ends at the last dot, though appendDigit never lets a list hold more than one.
		boolean dotExist = false;
		int dotIndex = 0;
		for (int i = 0; i < numbers.size(); i++) {
			if (numbers.get(i).toString().equals(".")) {
				dotExist = true;
				dotIndex = i;
			}
		}
		boolean exceed;

		// Input is refused for a second leading 0, a second dot, a third decimal digit, a tenth
		// element before any dot, or a dot right after a lone minus; e.g. adding 5 to "12.34" does
		// nothing.
		exceed = "0".equals(value.toString()) && numbers.size() == 1 && "0".equals(numbers.get(0).toString());
		exceed = exceed | (dotExist && value.toString().equals("."));//有点，就不开加点
		exceed = exceed | (dotExist && numbers.size() - dotIndex - 1 >= 2);//最多2位小数
		exceed = exceed | (!dotExist && numbers.size() >= 9 && !value.toString().equals("."));//最多9位整数
		exceed = exceed | (numbers.size() == 1 && numbers.get(0).toString().equals("-") && value.toString().equals("."));//负数第一个不能输入小数点
		if (!exceed) {
			numbers.add(value);
		}
	}

	/**
	 * list数字转为string
	 */
	private String listToString(List<Object> numbers) {
		// Turns "" into "0", ".5" into "0.5" and "3." into "3.0" so ArithUtil receives complete
		// numbers.
		String result;
		if (numbers.size() == 0) {
			result = "0";
		} else {
			StringBuffer sb = new StringBuffer();
			for (Object element : numbers) {
				sb.append(element);
			}
			result = sb.toString();
			if (result.startsWith(".")) {
				result = "0" + result;
			}
			if (result.endsWith(".")) {
				result = result + "0";
			}
		}
		return result;
	}

	/**
	 * 清楚最后一位数字
	 */
	private void deleteLast(List<Object> numbers) {
		// An empty list is left as it is.
		if (numbers.size() != 0) {
			numbers.remove(numbers.size() - 1);
		}
	}

	/**
	 * 格式化小数
	 */
	private String formatDecimal(String value) {
		// Truncates to two decimals and pads short ones: "3.14159" becomes "3.14" and "3.1"
		// becomes "3.10"; text without a dot is unchanged.
		if (value.contains(".")) {
			int dot = value.lastIndexOf(".");
			String tail = value.substring(dot);
			if (tail.length() > 3) {
				value = value.substring(0, dot + 3);
			}
			while (value.length() - dot < 3) {
				value = value + "0";
			}
		}
		return value;
	}

	/**
	 * okClick fires on confirmation; numClick receives the display text after every change.
	 */
	public interface NumClickListener {
		void okClick();

		void numClick(String text);
	}

}
