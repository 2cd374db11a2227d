/*
 * Shows a role-based animation while a sync runs, then moves to MainActivity. The move waits for
 * both a 3000 ms timer and bus event 1001 or 1002. Each of these sets its own flag and calls
 * startMainIfReady, so whichever arrives last triggers the switch. The back key is swallowed so
 * the screen cannot be left while waiting.
 */
package net.alvirix.wallet.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.activity.MainActivity;
import net.alvirix.wallet.net.sync.SyncClient;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.util.SPUtils;
import net.alvirix.wallet.util.type.ImgColorResArray;

import pl.droidsonroids.gif.GifImageView;

/**
 * Description: 拉取数据
 */

public class DownDataActivity extends BaseActivity implements Handler.Callback {

    private GifImageView gifView;
    private boolean timerElapsed = false;
    private Handler handler;
    private boolean rpcDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initViewData();
        handler = new Handler(this);
        // The minimum display time starts here, independently of the sync started on the next
        // line.
        handler.sendEmptyMessageDelayed(6004, 3000L);
        SyncClient.getInstance().startSync();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_import_data;
    }

    @Override
    public void initView() {
        super.initView();
        gifView = (GifImageView) findViewById(R.id.gif);
    }

    @Override
    public void initViewData() {
        super.initViewData();
        try {
            // The user's role selects the GIF resource; an UnsatisfiedLinkError is only logged,
            // leaving the image unset.
            int role = PeopleNodeManager.getInstance().getUserNode().getRole();
            gifView.setImageResource(ImgColorResArray.getCharacterGif(role));
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    @Override
    public void call(RxBusEvent event) {
        super.call(event);
        switch (event.getId()) {
            case 1001:
                rpcDone = true;
                startMainIfReady();
                break;
            case 1002:
                rpcDone = true;
                startMainIfReady();
                break;
        }
    }

    /**
     * Called from both the timer path and the event path. Once both flags are set, it saves a true
     * first-time flag keyed by the user's uid, then replaces this screen with MainActivity.
     */
    private void startMainIfReady() {
        if (timerElapsed && rpcDone) {
            SPUtils.put(this, "user_first_time_" + PeopleNodeManager.getInstance().getUid(), true);
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 6004:
                timerElapsed = true;
                startMainIfReady();
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are consumed by returning true; other keys go to the base class.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
