/*
 * Shows the app's version name inside the about_version string. A tap on the rate row opens the
 * app's store detail page through AppUtils.launchAppDetail.
 */
package net.alvirix.wallet.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.util.AppUtils;
import net.alvirix.wallet.util.TitleBarBuilder;

/**
 * 关于：版本号，去应用市场评分
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        initView();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_about;
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        new TitleBarBuilder(this).setTitle(R.string.about_title);
    }

    @Override
    public void initView() {
        super.initView();
        TextView versionView = (TextView) findViewById(R.id.version);
        // The version name fills the format argument of the about_version resource.
        versionView.setText(getString(R.string.about_version, AppUtils.getVersionName(this)));
        findViewById(R.id.comment_app).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only comment_app registers this listener, so the view id is not checked.
        AppUtils.launchAppDetail(this);
    }
}
