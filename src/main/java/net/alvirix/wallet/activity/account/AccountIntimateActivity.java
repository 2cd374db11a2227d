/*
 * Shows one account book's scene icon, name and intimate group id, and asks the presenter for a
 * group id when the button is pressed. The book arrives as a serializable AccountNode under the
 * object extra and must be present, because updateViewData reads it without a null check. The
 * presenter reports an id back through updateIntimateGroupId, and bus event 1001 is forwarded to
 * its syncSuccess.
 */
package net.alvirix.wallet.activity.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.presenter.AccountIntimatePresenter;
import net.alvirix.wallet.presenter.contract.AccountIntimateContract;
import net.alvirix.wallet.util.TitleBarBuilder;
import net.alvirix.wallet.util.type.ImgColorResArray;

/**
 * 亲密账户
 */
public class AccountIntimateActivity extends BaseActivity implements View.OnClickListener,AccountIntimateContract.IAccountIntimateView {
    private ImageView accountIcon, accountSceneIcon;
    private TextView accountNameView, accountIdView;

    private AccountNode account;

    private AccountIntimatePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initIntent runs first because updateViewData needs account. initView must also come
        // before updateViewData so the views are bound when they are filled.
        initIntent();
        initTitleBar();
        initPresenter();
        initView();
        updateViewData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_account_intimate;
    }

    @Override
    public void initIntent() {
        super.initIntent();
        account = (AccountNode) getIntent().getSerializableExtra("object");
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        new TitleBarBuilder(this).setTitle(R.string.intimate_title);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = new AccountIntimatePresenter(this,this);
    }

    @Override
    public void initView() {
        super.initView();
        accountIcon = (ImageView) findViewById(R.id.account_icon);
        accountSceneIcon = (ImageView) findViewById(R.id.account_scene_icon);
        accountNameView = (TextView) findViewById(R.id.account_name);
        accountIdView = (TextView) findViewById(R.id.account_id);
        findViewById(R.id.intimate_btn).setOnClickListener(this);
    }

    @Override
    public void updateViewData() {
        super.updateViewData();
        accountSceneIcon.setImageResource(ImgColorResArray.getAccountSceneIcon(account.getAccount_type()));
        accountNameView.setText(account.getAccount_name());
        // The group id already stored on the book's record node is shown at once if it has one.
        // The presenter may later replace it through the same method.
        updateIntimateGroupId(account.getRecordNode().getGroup_id());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.intimate_btn:
                presenter.getIntimateGroupId(account);
                break;
        }
    }

    @Override
    public void updateIntimateGroupId(String groupId){
        // An empty or null id leaves the view's current text in place, so a missing id never
        // clears one already shown.
        if (!TextUtils.isEmpty(groupId)) {
            accountIdView.setText(getString(R.string.intimate_id)+groupId);
        }
    }

    @Override
    public void call(RxBusEvent event) {
        // The base class handles the event before the presenter is told that a sync succeeded.
        super.call(event);
        switch (event.getId()) {
            case 1001:
                presenter.syncSuccess();
                break;
        }
    }
}
