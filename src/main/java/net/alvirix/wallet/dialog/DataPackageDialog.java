/*
 * Shows a progress bar that fills on its own to about 81 while work runs elsewhere, then jumps to
 * 100 and closes when success() is called. A background thread raises the shared progress field
 * every 30 ms and sends message 6011 to a Handler. handleMessage copies the field's current value
 * into the bar.
 */
package net.alvirix.wallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.alvirix.wallet.R;
import net.alvirix.wallet.util.skin.SkinResourceUtil;

public class DataPackageDialog extends Dialog implements Handler.Callback {
    private ProgressBar progressBar;
    private int progress = 0;
    private Handler handler;
    private Context context;

    public DataPackageDialog(Context context) {
        this(context, R.style.dialog_transparent);
    }

    public DataPackageDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_data_package);
        ((TextView)findViewById(R.id.package_ing_tv)).setTextColor(new SkinResourceUtil(context).getNewColor1());
        progressBar = (ProgressBar)findViewById(R.id.progressbar);
        // Created in onCreate, so the Handler posts to the thread running onCreate, and
        // setProgress runs there rather than on the worker.
        handler = new Handler(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop runs 81 times, for progress 0 to 80, at about 30 ms each, roughly 2.4 s
                // in all. It ends with progress at 81.
                while(progress <= 80) {
                    handler.sendEmptyMessage(6011);
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    progress++;
                }
            }
        }).start();
    }

    public void success() {
        progressBar.setProgress(100);
        dismiss();
    }

    @Override
    public boolean handleMessage(Message message) {
        switch(message.what) {
            case 6011:
                progressBar.setProgress(progress);
                break;
        }
        // Returning false lets Handler fall through to its own handleMessage.
        return false;
    }
}
