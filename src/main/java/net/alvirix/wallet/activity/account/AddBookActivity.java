/*
 * Screen that creates a new account book or edits an existing one, and for new books can also
 * create a budget. onCreate runs title bar, presenter, views, intent and view data in that order,
 * because initViewData needs the title bar, the presenter's icon adapter, the found views and the
 * nodes built by initIntent. Changes are written into editingAccount while originalAccount stays
 * as received; both go to the presenter on save, and only originalAccount is used for delete. A
 * successful save posts bus event 1023 with the edited node and closes the screen.
 */
package net.alvirix.wallet.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.adapter.recyclerview.SpaceItemDecoration;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.node.db.BudgetNode;
import net.alvirix.wallet.presenter.AddBookPresenter;
import net.alvirix.wallet.presenter.contract.AddBookContract;
import net.alvirix.wallet.storage.BudgetStorage;
import net.alvirix.wallet.util.AnimatorUtil;
import net.alvirix.wallet.util.BookSceneUtil;
import net.alvirix.wallet.util.KeyBoardUtils;
import net.alvirix.wallet.util.TitleBarBuilder;
import net.alvirix.wallet.util.type.ImgColorResArray;

/**
 * 新建或编辑账本
 */
public class AddBookActivity extends BaseActivity implements View.OnClickListener, AddBookContract.IAddBookView {
    private TitleBarBuilder titleBar;
    private RecyclerView iconList;
    private EditText nameInput;
    private EditText budgetInput;
    private TextView nameText;
    private TextView nameLengthText;
    private TextView deleteView;
    private AddBookPresenter presenter;
    /**
     * True only when the "start_type" extra is true; it hides the budget row and can show the
     * delete button.
     */
    private boolean editMode;
    /**
     * Node as received from the intent; it is the one deleted and is passed beside editingAccount
     * when saving.
     */
    private AccountNode originalAccount;
    /**
     * Collects the name, icon and scene chosen on this screen before saveAccountBook is called.
     */
    private AccountNode editingAccount;
    private int accountType;//当前的账本场景类型
    /**
     * Position in the icon list, saved as the book's account_icon.
     */
    private int selectedIconIndex;
    /**
     * Used only as the denominator of the length counter, e.g. "(3/8)".
     */
    private int maxNameLength = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        initPresenter();
        initView();
        initIntent();
        initViewData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_book;
    }


    @Override
    public void initView() {
        super.initView();
        deleteView = (TextView) findViewById(R.id.book_delete);
        deleteView.setOnClickListener(this);
        nameInput = (EditText) findViewById(R.id.book_name_input);
        nameLengthText = (TextView) findViewById(R.id.book_name_length);
        budgetInput = (EditText) findViewById(R.id.book_budget_input);
        nameText = (TextView) findViewById(R.id.book_name);

        KeyBoardUtils.setInputFilter(budgetInput, 9, 2);

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counter follows every edit, so typing "Home" shows "(4/8)".
                nameLengthText.setText("(" + s.length() + "/" + maxNameLength + ")");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        iconList = (RecyclerView) findViewById(R.id.recyclerView);
        iconList.addItemDecoration(new SpaceItemDecoration(this, 8, 0));
        iconList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        iconList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Both the adapter highlight and selectedIconIndex are updated, so the saved icon
                // matches the one shown as selected.
                presenter.getIconAdapter().setSelectIndex(position);
                clickItem(position);
            }
        });
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        titleBar = new TitleBarBuilder(this, TitleBarBuilder.TitleBar_Model.RIGHT_TEXT)
                .setRightText(R.string.dialog_ok).setRightImageClick(this);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = new AddBookPresenter(this, this);
    }

    @Override
    public void initIntent() {
        super.initIntent();
        Intent intent = getIntent();
        // A missing "start_type" extra means create mode.
        editMode = intent.getBooleanExtra("start_type", false);
        if (editMode) {
            // The "object" extra holds a serialized AccountNode when editing but an int scene type
            // when creating.
            originalAccount = (AccountNode) intent.getSerializableExtra("object");
        } else {
            int billType = intent.getIntExtra("object", 0);
            originalAccount = new AccountNode();
            originalAccount.setAccount_type(billType);
        }
        // Guards against an edit intent with no node, so later getters have an object to read.
        if (originalAccount == null) {
            originalAccount = new AccountNode();
        }

        editingAccount = (AccountNode) originalAccount.copy();
    }

    @Override
    public void initViewData() {
        super.initViewData();
        if (editMode) {
            //编辑账本
            titleBar.setTitle(getResources().getString(R.string.book_edit) + new BookSceneUtil(this).getSceneForId(editingAccount.getAccount_type()) + getResources().getString(R.string.book));
            // The delete button is made visible only when the presenter reports this is not the
            // last book.
            if (!presenter.isLastBook()) {
                deleteView.setVisibility(View.VISIBLE);
            }
            // Budgets are only created for new books in saveBook, so the budget row is hidden
            // while editing.
            findViewById(R.id.budget_root).setVisibility(View.GONE);
        } else {
            titleBar.setTitle(getResources().getString(R.string.book_new) + new BookSceneUtil(this).getSceneForId(editingAccount.getAccount_type()) + getResources().getString(R.string.book));
            KeyBoardUtils.openKeyboard(this, nameInput);
            nameInput.requestFocus();
        }

        accountType = editingAccount.getAccount_type();

        nameInput.setText(editingAccount.getAccount_name());
        // An empty or null name shows "(0/8)" without calling length() on null.
        if (TextUtils.isEmpty(editingAccount.getAccount_name())) {
            nameLengthText.setText("(0/" + maxNameLength + ")");
        } else {
            nameLengthText.setText("(" + editingAccount.getAccount_name().length() + "/" + maxNameLength + ")");
        }
        // Puts the caret after any prefilled name.
        nameInput.setSelection(nameInput.getText().length());

        iconList.setAdapter(presenter.getIconAdapter());
        presenter.getIconAdapter().setParams(ImgColorResArray.getAddBillBookIcon());
        // Seeds selectedIconIndex from the stored icon, so saving without tapping an icon keeps
        // the current one.
        presenter.initSelectIndex(editingAccount.getAccount_icon());
        selectedIconIndex = editingAccount.getAccount_icon();
    }

    @Override
    public void clickItem(int position) {
        selectedIconIndex = position;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.book_delete://删除
                MobclickAgent.onEvent(this, "account_click_delete");
                // Deletes the node as received, not the edited copy.
                presenter.deleteAccountBook(originalAccount);
                return;
            case R.id.title_right://保存
                saveBook();
                return;
        }
    }

    @Override
    public void updateScene(int sceneId) {
        // Keeps the field and the node in step; saveBook writes accountType again for new books.
        accountType = sceneId;
        editingAccount.setAccount_type(sceneId);
    }

    private void saveBook() {

        // Trimming makes a name of only spaces count as empty, which shakes the input instead of
        // saving.
        String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            //不符合格式高亮显示
            AnimatorUtil.jitterView(nameInput);
        } else {
            editingAccount.setAccount_name(name);
            editingAccount.setAccount_icon(selectedIconIndex);
            if (!editMode) {
                editingAccount.setAccount_type(accountType);
                // New books get sort index -1 and the current scene type; edits keep their stored
                // values.
                editingAccount.setSortIndex(-1);
            }

            // Nothing after this runs unless the presenter reports the save succeeded.
            if (presenter.saveAccountBook(editMode, originalAccount, editingAccount)) {

                String budget = budgetInput.getText().toString().trim();
                // A budget is made only for a new book with a non-empty amount whose value is not
                // zero, so "0" or "0.00" create none.
                if (!editMode && !TextUtils.isEmpty(budget)) {
                    if (new BigDecimal(budget).floatValue() != 0) {
                        BudgetNode budgetNode1 = new BudgetNode();
                        // The account id is read after the save, so the budget is linked to the
                        // book just stored.
                        budgetNode1.getRecordNode().setAccount_id(editingAccount.getRecordNode().getAccount_id());
                        budgetNode1.setMoney(budgetInput.getText().toString().trim());
                        budgetNode1.setOpen_budget(true);
                        budgetNode1.setRepeat_type(0);
                        new BudgetStorage(AddBookActivity.this).create(budgetNode1);
                    }

                }

                //编辑保存完成
                MobclickAgent.onEvent(this, "account_add_save");
                refresh();
            }
        }

    }

    @Override
    public void refresh() {
        // Listeners receive the edited node under event id 1023 before the screen closes.
        RxBus.getDefault().send(new RxBusEvent(1023, editingAccount));
        finish();
    }
}
