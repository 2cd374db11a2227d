/*
 * Adds a wish-list item (WantPurchaseNode), or edits one when the "object" extra holds an existing
 * node. Edit mode changes the title, prefills the fields and always hides the continue button. The
 * chosen type lives in typeNode and is set only through updateTypeNode: by the presenter in add
 * mode or from the type dialog, and from the old node when editing. save builds the new node and
 * passes both old and new to presenter.saveWantPurchaseNode. For continued adds the presenter
 * clears the form through clearContinue.
 */
package net.alvirix.wallet.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.node.db.WantPurchaseNode;
import net.alvirix.wallet.presenter.AddWantPurchasePresenter;
import net.alvirix.wallet.presenter.contract.AddWantPurchaseContract;
import net.alvirix.wallet.util.KeyBoardUtils;
import net.alvirix.wallet.util.TitleBarBuilder;
import net.alvirix.wallet.util.ToastUtil;
import net.alvirix.wallet.util.type.ImgColorResArray;

/**
 * 添加想买的东西；带 object（WantPurchaseNode）时为修改
 */
public class AddWantPurchaseActivity extends BaseActivity implements View.OnClickListener, AddWantPurchaseContract.IAddWantPurchaseView {
    private EditText nameInput, moneyInput;
    private TextView nameLengthView, typeNameView, continueView;
    private ImageView typeIconView;
    private AddWantPurchasePresenter presenter;
    /**
     * A non-null value is what marks edit mode in initTitleBar, save and showPullDownText.
     */
    private WantPurchaseNode oldNode;
    /**
     * Can stay null when no type was ever chosen; save then stores a null identifier and a null
     * type.
     */
    private AccountTypeNode typeNode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntent();
        initTitleBar();
        initView();
        initPresenter();
        initViewData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_want_purchase;
    }

    @Override
    public void initIntent() {
        super.initIntent();
        // A missing extra gives null, which means add mode.
        oldNode = (WantPurchaseNode) getIntent().getSerializableExtra("object");
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        new TitleBarBuilder(this, TitleBarBuilder.TitleBar_Model.RIGHT_TEXT)
                .setTitle(oldNode == null ? R.string.want_purchase_add : R.string.want_purchase_edit)
                .setRightText(R.string.success)
                .setRightTextClick(this);
    }

    @Override
    public void initView() {
        super.initView();
        nameInput = (EditText) findViewById(R.id.name);
        moneyInput = (EditText) findViewById(R.id.money);
        KeyBoardUtils.setInputFilter(moneyInput);
        nameLengthView = (TextView) findViewById(R.id.name_length);
        typeNameView = (TextView) findViewById(R.id.typeNameTv);
        typeIconView = (ImageView) findViewById(R.id.typeIconImg);
        continueView = (TextView) findViewById(R.id.continue_add);
        continueView.setOnClickListener(this);
        findViewById(R.id.type_root).setOnClickListener(this);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = new AddWantPurchasePresenter(this, this);
    }

    @Override
    public void initViewData() {
        super.initViewData();
        presenter.addListenerForName(nameInput, nameLengthView);
        if (oldNode == null) {
            // In add mode the presenter supplies the starting type; typeNode is assigned only in
            // updateTypeNode.
            presenter.queryType();
        } else {
            nameInput.setText(oldNode.getTitle());
            // Moves the cursor to the end of the prefilled name.
            nameInput.setSelection(nameInput.getText().length());
            moneyInput.setText(oldNode.getMoney());
            // An old node without a type leaves typeNode null and the type views as the layout
            // shows them.
            if (oldNode.getTypeNode() != null) {
                updateTypeNode(oldNode.getTypeNode());
            }
        }
        KeyBoardUtils.openKeyboardDelayed(this, nameInput);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                // The title-bar text saves once; continue_add saves and keeps adding.
                save(false);
                break;
            case R.id.continue_add:
                save(true);
                break;
            case R.id.type_root:
                // Passes the current type's identifier, or "" when none is set.
                presenter.showTypeDialog(typeNode == null ? "" : typeNode.getIdentifier());
                break;
        }
    }

    private void save(boolean isContinue) {
        String name = nameInput.getText().toString().trim();
        // A trimmed empty name stops the save with a toast; money may be empty.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.makeToast(this, R.string.name_not_empty);
            return;
        }
        boolean isEdit = oldNode != null;
        // Edits go onto oldNode.copy() rather than oldNode, and both old and new go to the
        // presenter.
        WantPurchaseNode node = isEdit ? oldNode.copy() : new WantPurchaseNode();
        node.setTitle(name);
        node.setMoney(moneyInput.getText().toString().trim());
        // The identifier and typeNode are set together, so both are null or both come from the
        // same type.
        node.setIdentifier(typeNode == null ? null : typeNode.getIdentifier());
        node.setTypeNode(typeNode);
        presenter.saveWantPurchaseNode(isContinue, isEdit, oldNode, node);
    }

    @Override
    public void updateTypeNode(AccountTypeNode accountTypeNode) {
        typeNode = accountTypeNode;
        // The icon resource is picked from the type's money type and icon index through
        // ImgColorResArray.
        typeIconView.setImageResource(ImgColorResArray.getResTypeIcon(accountTypeNode.getMoneyType(), accountTypeNode.getTypeIcon()));
        typeNameView.setText(accountTypeNode.getTypeName());
    }

    @Override
    public void showPullDownText(boolean isShow) {
        // Edit mode always hides continue; in add mode the presenter decides. Example: isShow true
        // with oldNode set gives GONE.
        continueView.setVisibility(isShow && oldNode == null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void clearContinue() {
        // Only name and money are cleared, so typeNode carries over to the next entry.
        nameInput.setText("");
        moneyInput.setText("");
        ToastUtil.makeToast(this, R.string.want_purchase_add_success);
    }
}
