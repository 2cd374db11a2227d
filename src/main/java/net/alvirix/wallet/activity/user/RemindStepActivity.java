/*
 * Shows a fixed help screen: three step images are loaded from remote addresses into three image
 * views under a reminder-hint title.
 */
package net.alvirix.wallet.activity.user;

import android.os.Bundle;
import android.widget.ImageView;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.multiimageselector.utils.ImageLoadUtil;
import net.alvirix.wallet.util.TitleBarBuilder;

public class RemindStepActivity extends BaseActivity {

    private ImageView step1Image;
    private ImageView step2Image;
    private ImageView step3Image;

    /**
     * The views are looked up directly here, with no initView override, and each address is paired
     * with its view by step number.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        step1Image = (ImageView) findViewById(R.id.img_step_1);
        step2Image = (ImageView) findViewById(R.id.img_step_2);
        step3Image = (ImageView) findViewById(R.id.img_step_3);
        // Changing one address changes only that step's image, since each load call targets a
        // single view.
        ImageLoadUtil.load(this, "http://static.example/default/buxiangling/1.png", step1Image);
        ImageLoadUtil.load(this, "http://static.example/default/buxiangling/2.png", step2Image);
        ImageLoadUtil.load(this, "http://static.example/default/buxiangling/3.png", step3Image);
    }

    protected int getLayoutResId() {
        return R.layout.activity_remind_step;
    }

    public void initTitleBar() {
        super.initTitleBar();
        TitleBarBuilder titleBarBuilder = new TitleBarBuilder(this);
        titleBarBuilder.setTitle(R.string.remind_hint);
    }
}
