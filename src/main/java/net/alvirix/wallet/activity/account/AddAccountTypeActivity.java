/*
 * Lets the user create a new income or expense type, or edit an existing one, by entering a name
 * of up to 8 characters and picking an icon from a grid. Intent extras set the money type, edit
 * mode, icon list and the type to edit. Edits go into a copy of that type, and saving hands it to
 * the presenter; refreshAccountType, the presenter's callback, starts a sync and closes the
 * screen.
 */
package net.alvirix.wallet.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.adapter.TypeIconAdapter;
import net.alvirix.wallet.net.sync.SyncClient;
import net.alvirix.wallet.node.TypeIconNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.presenter.AddAccountTypePresenter;
import net.alvirix.wallet.presenter.contract.AddAccountTypeContract;
import net.alvirix.wallet.util.KeyBoardUtils;
import net.alvirix.wallet.util.TitleBarBuilder;
import net.alvirix.wallet.util.ToastUtil;

public class AddAccountTypeActivity extends BaseActivity implements View.OnClickListener
		, AdapterView.OnItemClickListener
		, AddAccountTypeContract.IAddAcountTypeView {

	private int moneyType;

	private AddAccountTypePresenter presenter;

	private ImageView titleRightImg;

	private TypeIconAdapter iconAdapter;
	private List<TypeIconNode> typeIcons;
	private AccountTypeNode originalType, editingType;
	private EditText nameEdit;
	private TextView noIconTv;
	private GridView iconGridView;
	private TextView typeLengthTv;
    private boolean noIcons;
    private boolean isEditMode;

    private String originalName;

	/**
	 * initView uses iconAdapter and typeIcons, and initTitleBar uses isEditMode and moneyType, so
	 * initVariables must have run before these calls.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initTitleBar();
		initPresenter();
		updateViewData();
	}

	/**
	 * Without an "object2" type, a new one is built with the money type and, when icons exist, the
	 * first icon's position. editingType is copied from originalType and takes every edit, while
	 * originalType and originalName stay as passed, for use in saveType.
	 */
	@Override
	public void initVariables() {

		Intent intent = getIntent();
		moneyType = intent.getIntExtra(AccountTypeNode.MONEYTYPE, 0);
		iconAdapter = new TypeIconAdapter(this, moneyType);
		isEditMode = intent.getBooleanExtra("start_type", false);
		typeIcons = (List<TypeIconNode>) intent.getSerializableExtra("object");
		originalType = (AccountTypeNode) intent.getSerializableExtra("object2");
		if (originalType == null) {
			originalType = new AccountTypeNode();
			originalType.setMoneyType(moneyType);
            if (typeIcons != null && typeIcons.size() != 0) {
                originalType.setTypeIcon(typeIcons.get(0).getPosition());
            }
		}
        editingType = (AccountTypeNode) originalType.copy();
        originalName = originalType.getTypeName();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.add_account_type_layout;
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();

		// The title is one of four strings, chosen by isEditMode for edit or add, and out when
		// moneyType is 0, in otherwise; for example, edit mode with moneyType 1 gives
		// edit_type_in.
		new TitleBarBuilder(this, TitleBarBuilder.TitleBar_Model.RIGHT_IMAGE)
				.setTitle(isEditMode ?
							(moneyType == 0 ? R.string.edit_type_out : R.string.edit_type_in)
						: (moneyType == 0 ? R.string.add_type_out : R.string.add_type_in))
				.setRightText(R.string.dialog_ok)
				.setRightImageClick(this);
	}

	@Override
	public void initView() {
		super.initView();
		noIconTv = (TextView) findViewById(R.id.type_no_icon);
		typeLengthTv = (TextView) findViewById(R.id.type_length);
		titleRightImg = (ImageView) findViewById(R.id.title_right_image);
		nameEdit = (EditText) findViewById(R.id.new_account_type);
		iconGridView = (GridView) findViewById(R.id.gridview);
		iconGridView.setOnItemClickListener(this);
		iconGridView.setAdapter(iconAdapter);
		iconAdapter.setParams(typeIcons);
		nameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Live counter against the 8-character limit, for example "Food" shows (4/8);
				// longer names are still counted but rejected in saveType.
				typeLengthTv.setText("(" + s.length() + "/8)");
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		KeyBoardUtils.openKeyboard(this, nameEdit);

	}

	@Override
	public void updateViewData() {
		super.updateViewData();
		nameEdit.setText(editingType.getTypeName());
		if (!TextUtils.isEmpty(editingType.getTypeName())) {
			nameEdit.setSelection(editingType.getTypeName().length());
		}
        // With no icons the grid is hidden and noIcons blocks saving.
        if (typeIcons == null || typeIcons.size() == 0) {
            noIconTv.setVisibility(View.VISIBLE);
            iconGridView.setVisibility(View.GONE);
            noIcons = true;
        }
    }

	@Override
	public void initPresenter() {
		super.initPresenter();
		presenter = new AddAccountTypePresenter(this, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_right:			//保存
				MobclickAgent.onEvent(this, "click_add_type_success");
                saveType();
				break;
		}
	}

	/**
	 * Checks run in order: no icons shows a toast, an empty name closes without saving, and a name
	 * over 8 characters returns with no message. In edit mode the presenter is told whether the
	 * name equals originalName, so keeping "Food" as "Food" passes true.
	 */
	private void saveType() {
        if (noIcons) {
            ToastUtil.makeToast(this, R.string.type_no_icon);
        } else {
            if (TextUtils.isEmpty(nameEdit.getText())) {
                finish();
            } else {
                if (nameEdit.getText().length() > 8) {
                    return;
                }
                editingType.setTypeName(nameEdit.getText().toString());
                if (isEditMode) {
					boolean nameUnchanged = editingType.getTypeName().equals(originalName);
                    presenter.updateAccountType(originalType, editingType, nameUnchanged);
                } else {
                    presenter.addAccountType(editingType);
                }
            }
        }
    }



    @Override
	public void refreshAccountType() {
		SyncClient.getInstance().startSync();
		finish();
	}

	/**
	 * Marks only the tapped icon as selected, stores its position in editingType and refreshes the
	 * grid; this is reachable only while the grid is shown, so typeIcons is non-empty here.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		clearSelection();
		typeIcons.get(position).setSelect(true);
		editingType.setTypeIcon(typeIcons.get(position).getPosition());
		iconAdapter.setParams(typeIcons);
	}

	private void clearSelection() {
        for (TypeIconNode typeIconNode : typeIcons) {
            typeIconNode.setSelect(false);
        }
	}

}
