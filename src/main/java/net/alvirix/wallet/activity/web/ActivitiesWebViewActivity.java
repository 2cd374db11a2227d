/*
 * Web page screen for activity links that swaps the base title bar for a share button; tapping it
 * passes the current url to the share helper with a fixed title, text and image. Results from the
 * share flow are forwarded to the share SDK.
 */
package net.alvirix.wallet.activity.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.umeng.socialize.UMShareAPI;

import net.alvirix.wallet.R;
import net.alvirix.wallet.third.share.ShareUtil;
import net.alvirix.wallet.util.TitleBarBuilder;

public class ActivitiesWebViewActivity extends BaseWebViewActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The base onCreate already calls this overriding initTitleBar, so the bar is built there
        // once and then again here.
        initTitleBar();
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        new TitleBarBuilder(this, TitleBarBuilder.TitleBar_Model.RIGHT_IMAGE)
                .setTitle(title)
                .setRightImage(R.drawable.mine_share)
                .setRightText(R.string.title_share)
                .setRightImageClick(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right://分享
                ShareUtil.shareActivities(this, getString(R.string.share_huodong_title), getString(R.string.share_huodong),
                        url, R.drawable.share_app);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The share SDK receives each result so that its callbacks can complete after the share
        // screen returns.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
    }
}
