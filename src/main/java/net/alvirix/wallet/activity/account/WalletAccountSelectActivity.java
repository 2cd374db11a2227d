/*
 * Offers five account kinds to create and, when the stored launch configuration holds a matching
 * promotion, shows a banner for it. Each kind button starts CreateWalletAccountActivity with an
 * int from 1 to 5 under "object". loadAdNode looks up the banner once in onCreate, fills adNode,
 * and only then makes the image visible and clickable. RxBus id 1037 closes this screen.
 */
package net.alvirix.wallet.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.multiimageselector.utils.ImageLoadUtil;
import net.alvirix.wallet.node.BaseLaunchNode;
import net.alvirix.wallet.node.LaunchNode;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.util.ActionUtil;
import net.alvirix.wallet.util.DensityUtils;
import net.alvirix.wallet.util.PinkJSON;
import net.alvirix.wallet.util.SPUtils;
import net.alvirix.wallet.util.ScreenUtils;
import net.alvirix.wallet.util.TitleBarBuilder;

public class WalletAccountSelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Only loadAdNode sets this field, and it attaches the adImg click listener only after the
     * field is non-null, so onClick can read it without a check.
     */
    private BaseLaunchNode adNode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitleBar();
        initView();

        loadAdNode();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_wallet_account_select;
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        new TitleBarBuilder(this)
                .setTitle(R.string.wallet_account_type_title);
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.cash).setOnClickListener(this);
        findViewById(R.id.cash_card).setOnClickListener(this);
        findViewById(R.id.credit_card).setOnClickListener(this);
        findViewById(R.id.web_account).setOnClickListener(this);
        findViewById(R.id.money_card).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.adImg:
                // Logs an analytics event, then lets ActionUtil act on the ad's type, link, title,
                // id and download URL.
                MobclickAgent.onEvent(this, "logo_wallet_type_click");
                ActionUtil actionUtil = new ActionUtil(this);
                actionUtil.startActionType(adNode.getType(), adNode.getLink(), adNode.getTitle(), adNode.getId(), adNode.getDown_url());
                break;
            case R.id.cash:
                // The kinds map to cash 1, cash_card 2, credit_card 3, web_account 4 and
                // money_card 5.
                openCreateWallet(1);
                break;
            case R.id.cash_card:
                openCreateWallet(2);
                break;
            case R.id.credit_card:
                openCreateWallet(3);
                break;
            case R.id.web_account:
                openCreateWallet(4);
                break;
            case R.id.money_card:
                openCreateWallet(5);
                break;
        }
    }

    private void openCreateWallet(int type) {
        Intent intent = new Intent(this, CreateWalletAccountActivity.class);
        intent.putExtra("object", type);
        startActivity(intent);
    }

    @Override
    public void call(RxBusEvent event) {
        // Here the base class handles the event before the local switch.
        super.call(event);
        switch (event.getId()) {
            case 1037:
                this.finish();
                break;
        }
    }

    private void loadAdNode() {
        // An empty stored string, a null parse result, or no promo ads leaves the banner hidden.
        String s = SPUtils.getString(this, "launch", "launch", "");

        if (!TextUtils.isEmpty(s)) {
            LaunchNode launchNode = PinkJSON.parseObject(s, LaunchNode.class);

            if (launchNode != null) {
                List<BaseLaunchNode> ads = launchNode.getPromo_ads();
                if (ads == null || ads.size() == 0) {
                    return;
                }

                // Takes the first non-null ad whose id is exactly ad_account, skipping null
                // entries.
                for (BaseLaunchNode node : ads) {
                    if (node == null) {
                        continue;
                    }
                    if ("ad_account".equals(node.getId())) {
                        adNode = node;
                        break;
                    }
                }
                if (adNode == null) {
                    return;
                }

                ImageView imageView = (ImageView) findViewById(R.id.adImg);

                // The banner width is the screen width minus 16dp on each side, and the height
                // keeps a 686:160 ratio. For a width of 1029px, 1029*160/686f gives a height of
                // 240px.
                int w = ScreenUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 16 * 2);
                int h = (int) (w * 160 / 686f);

                // The cast requires the image's parent to be a LinearLayout.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();

                lp.height = h;
                imageView.setLayoutParams(lp);

                imageView.setVisibility(View.VISIBLE);

                imageView.setOnClickListener(this);

                // The image is loaded center-cropped into the resized view.
                ImageLoadUtil.loadCenterCrop(this, adNode.getImage(), imageView);
            }
        }
    }
}
