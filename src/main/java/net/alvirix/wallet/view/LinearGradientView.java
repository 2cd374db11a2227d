/*
 * Fills its whole area with one color and, on each setColor call, fades from the previous color to
 * the new one on a new background thread. The runnable raises a ratio from 0 in steps of 0.1 with
 * a 30 ms pause before each step, takes the blended color from LinearGradientUtil and requests a
 * redraw. It then settles on the exact target, which becomes the starting color of the next fade.
 */
package net.alvirix.wallet.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import net.alvirix.wallet.R;
import net.alvirix.wallet.util.LinearGradientUtil;

public class LinearGradientView extends View {

	private Context context;

	private int measuredWidth;
	private int measuredHeight;

	private int startColor;
	private int endColor;
	private int currentColor;

	private boolean statusBar = false;

	private Paint paint;

	/**
	 * xml文件default属性
	 **/
	public LinearGradientView(Context context) {
		this(context, null);
	}

	public LinearGradientView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LinearGradientView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		startColor = context.getResources().getColor(R.color.white);
		endColor = startColor;

		paint = new Paint();
		paint.setAntiAlias(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 设置该控件的高和宽
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Width is the offered size for EXACTLY or AT_MOST and 0 otherwise; height is kept only
		// for EXACTLY, so AT_MOST and UNSPECIFIED heights give 0.
		if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
			measuredWidth = widthSize;
		} else {
			measuredWidth = 0;
		}

		if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
			measuredHeight = 0;
		} else {
			measuredHeight = heightSize;
		}

		setMeasuredDimension(measuredWidth, measuredHeight);// 设置控件高和宽
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(currentColor);
		canvas.drawRect(0, 0, measuredWidth, measuredHeight, paint);
	}

	public void setStatusBar(boolean statusBar) {
		this.statusBar = statusBar;
	}

	public void setColor(final int color) {
		endColor = color;
		new Thread(animateRunnable).start();
	}

	private Runnable animateRunnable = new Runnable() {

		@Override
		public void run() {
			LinearGradientUtil gradientUtil = new LinearGradientUtil(startColor, endColor);
			for (float ratio = 0; ratio <= 1; ratio += 0.1f) {
				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				currentColor = gradientUtil.getColor(ratio);
				// postInvalidate is used because this runs off the UI thread.
				postInvalidate();
			}
			// Assigning endColor after the loop lands exactly on the target even if the float
			// steps stop short of 1; copying it into startColor makes the next fade begin here.
			currentColor = endColor;
			postInvalidate();
			startColor = endColor;
		}
	};

}
