/*
 * Shows a message dialog in one of three layouts chosen by type: 0 is a single-button row, 1 is a
 * two-button row, and 2 is the single row plus a copy button. Every setter only stores a value,
 * and initViews and bindData apply the values once in onCreate, so setup has to happen before the
 * first show. The OK buttons pass the click to an optional listener and dismiss, the cancel button
 * only dismisses, and the copy button puts copyText on the clipboard and leaves the dialog open.
 */
package net.alvirix.wallet.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.alvirix.wallet.R;
import net.alvirix.wallet.util.ToastUtil;

/**
 * 消息对话框
 */

public class ToastDialog extends Dialog implements View.OnClickListener{

    private TextView contentText;
    private Context context;
    private int type = 0;
    private String copyText;
    private TextView copyButton;
    private TextView titleText;
    private String title;
    private RelativeLayout singleLayout;
    private LinearLayout doubleLayout;
    private String hintText;
    private String rightBtnText;
    /**
     * Applied to the message text in initViews, so setHintTextGravity has no effect after the
     * first show.
     */
    private int hintGravity = Gravity.CENTER;
    private View.OnClickListener clickListener;

    public ToastDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public ToastDialog(Context context){
        this(context, R.style.dialog_transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_toast);
        initViews();
        bindData();
    }

    public void setType(int type){
        this.type = type;
    }

    public void setHintText(String text){
        this.hintText = text;
    }

    public void setHintText(int resId){
        this.hintText = context.getResources().getString(resId);
    }

    /**
     * Only stores the text for bindData. It does not call the base setTitle, so the window's own
     * title is not set.
     */
    @Override
    public void setTitle(int resId){
        title = context.getResources().getString(resId);
    }

    public void setTitle(String str) {
        this.title = str;
    }

    public void setRightBtnString(String str){
        this.rightBtnText = str;
    }

    /**
     * Switches to the copy layout and sets both the shown hint and the text that goes to the
     * clipboard.
     */
    public void setCopyType(String hint, String text){
        this.type = 2;
        this.hintText = hint;
        this.copyText = text;
    }

    public void setOnclick(View.OnClickListener clickListener){
        this.clickListener = clickListener;
    }

    public void setHintTextGravity(int gravity){
        this.hintGravity = gravity;
    }

    private void initViews(){
        contentText = (TextView)findViewById(R.id.contentTv);
        contentText.setGravity(hintGravity);
        findViewById(R.id.dialog_ok).setOnClickListener(this);
        findViewById(R.id.dialog_ok2).setOnClickListener(this);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
        singleLayout = (RelativeLayout) findViewById(R.id.single_rela);
        doubleLayout = (LinearLayout) findViewById(R.id.double_rela);
        titleText = (TextView) findViewById(R.id.titleTv);
        copyButton = (TextView) findViewById(R.id.copy_btn);
    }

    private void bindData(){
        // The title and the right button text are applied only when non-empty; otherwise the
        // layout's defaults stay. A type other than 0, 1 or 2 leaves both rows as the layout sets
        // them.
        if(!TextUtils.isEmpty(title)){
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }
        if(!TextUtils.isEmpty(rightBtnText)){
            TextView btn = (TextView) findViewById(R.id.dialog_ok2);
            btn.setText(rightBtnText);
        }
        contentText.setText(hintText);
        if(type == 0){
            singleLayout.setVisibility(View.VISIBLE);
            doubleLayout.setVisibility(View.GONE);
        }else if(type == 1){
            singleLayout.setVisibility(View.GONE);
            doubleLayout.setVisibility(View.VISIBLE);
        }else if(type == 2){
            singleLayout.setVisibility(View.VISIBLE);
            doubleLayout.setVisibility(View.GONE);
            copyButton.setVisibility(View.VISIBLE);
            // The copy button gets its click listener only in the copy layout.
            copyButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_ok:
                // Both OK buttons share one listener, which can tell them apart by the view's id.
                // The listener runs before dismiss.
                if(clickListener != null){
                    clickListener.onClick(v);
                }
                dismiss();
                break;
            case R.id.dialog_ok2:
                if(clickListener != null){
                    clickListener.onClick(v);
                }
                dismiss();
                break;
            case R.id.dialog_cancel:
                dismiss();
                break;
            case R.id.copy_btn:
                // Copying does not dismiss, so the dialog stays open after the success toast.
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", copyText);
                clipboard.setPrimaryClip(clip);
                ToastUtil.makeToast(context, R.string.copy_success);
                break;
            default:
                break;
        }
    }

}
