/*
 * Counts down on a TextView used as a send-code button: each tick disables it and shows the
 * seconds left, and finishing restores its color, background, label and enabled state.
 */
package net.alvirix.wallet.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import net.alvirix.wallet.R;

public class MyCountTimer extends CountDownTimer {

    public static final int TIME_COUNT = 60000;
    private TextView textView;
    private int count;
    private Context context;

    public MyCountTimer(Context context,long millisInFuture, long countDownInterval,TextView textView,int count) {
        super(millisInFuture,countDownInterval);
        this.textView = textView;
        this.count = count;
        this.context = context;
    }

    public MyCountTimer(Context context, TextView textView){
        // Default timing: 60000 ms in total with one tick every 1000 ms.
        super(TIME_COUNT,1000);
        this.context = context;
        this.textView = textView;
    }

    @Override
    public void onFinish() {
        textView.setTextColor(context.getResources().getColor(R.color.color2));
        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.send_code_bg));
        textView.setText(context.getString(R.string.register_get_code));
        textView.setEnabled(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setTextColor(context.getResources().getColor(R.color.color3));
        textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.send_code_success_bg));
        textView.setEnabled(false);
        // Seconds are truncated, so 59400 ms left shows 59.
        textView.setText(context.getString(R.string.restart_get_auth_code, millisUntilFinished / 1000));
    }

    public void stop(){
        // onFinish runs first so the button is restored at once, because cancel stops all further
        // callbacks, onFinish included.
        onFinish();
        cancel();
    }

}
