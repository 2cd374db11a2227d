/*
 * EditText that cuts its text down to a maximum length and shows that limit in its hint. The limit
 * defaults to 10 and can be set by the maxNumber styleable attribute; the constructors that take
 * attributes read it, register the view as its own TextWatcher and set the hint, while the
 * context-only constructor does none of these steps.
 */
package net.alvirix.wallet.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import net.alvirix.wallet.R;

public class LimitNumberEditText extends EditText implements TextWatcher {

    /**
     * Default limit, kept when the attribute is absent.
     */
    private int maxLength = 10;
    private Context context;

    public LimitNumberEditText(Context context) {
        super(context);
    }

    public LimitNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context, attrs);
    }

    public LimitNumberEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContext(context, attrs);
    }

    private void initContext(Context context, AttributeSet attrs) {
        this.context = context;
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.LimitNumberEditText);
        if (mTypedArray != null) {
            // getInt returns the current value as fallback, so a missing attribute leaves 10.
            maxLength = mTypedArray.getInt(R.styleable.LimitNumberEditText_maxNumber, maxLength);
            mTypedArray.recycle();
        }
        addTextChangedListener(this);
        // The hint is the add_type_max_num string formatted with the limit.
        setHint(context.getString(R.string.add_type_max_num, maxLength));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Setting the cut text calls this method again, but its length then equals maxLength, so
        // the check fails and it stops; e.g. pasting 14 characters with a limit of 10 keeps the
        // first 10 and puts the cursor at the end.
        if (!TextUtils.isEmpty(s) && s.length() > maxLength) {
            setText(s.subSequence(0, maxLength));
            setSelection(maxLength);
        }
    }
}
