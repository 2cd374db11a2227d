/*
 * Builds a settings row in code as a horizontal LinearLayout. It adds a title, a title hint, a
 * right-hand text, an edit field, a hidden progress spinner and an arrow glyph, in that order. The
 * title and hint come from android:text and android:hint in XML. A hint switches the row to edit
 * mode by hiding the right text and arrow; otherwise the edit field is hidden. Setters change the
 * texts, and showProgressBar and hideProgressBar swap the spinner with the arrow.
 */
package net.alvirix.wallet.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.alvirix.wallet.R;
import net.alvirix.wallet.util.DensityUtils;

/**
 * 设置项的一行：左边标题（android:text）和标题提示，右边文字加箭头；
 * 写了 android:hint 时右边是输入框（id right_edit），提示即 hint。
 */
public class RectangleView extends LinearLayout {

    /**
     * obtainStyledAttributes returns values at these indices, so index 0 is the text and index 1
     * is the hint.
     */
    private static final int[] ATTRS = {android.R.attr.text, android.R.attr.hint};

    private TextView titleView;
    private TextView titleHintView;
    private TextView rightTitleView;
    private EditText rightEdit;
    private TextView arrowView;
    private ProgressBar progressBar;

    public RectangleView(Context context) {
        this(context, null);
    }

    public RectangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(DensityUtils.dp2px(context, 50));
        int padding = DensityUtils.dp2px(context, 15);
        setPadding(padding, 0, padding, 0);
        setBackgroundColor(getResources().getColor(R.color.white));

        titleView = addText(context, 15, R.color.color2);
        titleHintView = addText(context, 12, R.color.color5_tv);
        rightTitleView = addText(context, 14, R.color.color5_tv);
        // The text is right-aligned, and the weight set next stretches it over the spare width so
        // the arrow sits at the row's end.
        rightTitleView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        ((LayoutParams) rightTitleView.getLayoutParams()).weight = 1;

        rightEdit = new EditText(context);
        // A fixed resource id lets screens find the field with findViewById and lets Android save
        // and restore its text.
        rightEdit.setId(R.id.right_edit);
        // Removing the background drops the default underline.
        rightEdit.setBackgroundDrawable(null);
        rightEdit.setSingleLine();
        rightEdit.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        rightEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightEdit.setTextColor(getResources().getColor(R.color.color2));
        // Zero width with weight 1 takes a share of the free space; in text mode this view is GONE
        // and the right text gets all of it.
        addView(rightEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(GONE);
        addView(progressBar);

        arrowView = addText(context, 18, R.color.color5_tv);
        arrowView.setText("›");

        // The hint is kept in a local so it stays usable after the TypedArray is recycled.
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        titleView.setText(a.getText(0));
        CharSequence hint = a.getText(1);
        a.recycle();
        // A missing or empty hint means text mode.
        if (TextUtils.isEmpty(hint)) {
            rightEdit.setVisibility(GONE);
        } else {
            rightEdit.setHint(hint);
            rightTitleView.setVisibility(GONE);
            arrowView.setVisibility(GONE);
        }
    }

    private TextView addText(Context context, int sizeSp, int colorId) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setTextColor(getResources().getColor(colorId));
        textView.setSingleLine();
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtils.dp2px(context, 5);
        addView(textView, params);
        return textView;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitleHint(String hint) {
        titleHintView.setText(hint);
    }

    public void hideArrow() {
        arrowView.setVisibility(GONE);
    }

    public void setRightTitle(String rightTitle) {
        rightTitleView.setText(rightTitle);
    }

    /**
     * Unlike setRightTitle, this also makes the text visible again, which matters in edit mode
     * where the text starts hidden.
     */
    public void updateRightTitle(String rightTitle) {
        rightTitleView.setVisibility(VISIBLE);
        rightTitleView.setText(rightTitle);
    }

    public void setRightEdit(String text) {
        rightEdit.setText(text);
        // Places the cursor after the new text.
        rightEdit.setSelection(rightEdit.getText().length());
    }

    public String getEditString() {
        // Leading and trailing spaces are removed from the returned value.
        return rightEdit.getText().toString().trim();
    }

    public void showProgressBar() {
        progressBar.setVisibility(VISIBLE);
        // The arrow and the spinner share the row's end; hideProgressBar shows the arrow even in
        // edit mode, where the arrow started hidden.
        arrowView.setVisibility(GONE);
    }

    public void hideProgressBar() {
        progressBar.setVisibility(GONE);
        arrowView.setVisibility(VISIBLE);
    }
}
