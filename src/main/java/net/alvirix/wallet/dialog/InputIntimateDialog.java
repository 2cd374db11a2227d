/*
 * Two-step dialog for joining a shared group. Step one takes a group id, and queryGroup asks the
 * server for that group; when the reply's result flag is set, showGroupInfo stores the group,
 * swaps to step two and shows its id and user name. Submitting then calls joinGroup with the
 * stored id, which on success closes the dialog and starts a sync. Text colours of the input step
 * and info labels are themed through SkinResourceUtil.
 */
package net.alvirix.wallet.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.alvirix.wallet.R;
import net.alvirix.wallet.net.HttpResponse;
import net.alvirix.wallet.net.build.IntimateBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.node.GroupInfoNode;
import net.alvirix.wallet.net.node.ResultCode;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.net.sync.SyncClient;
import net.alvirix.wallet.util.ToastUtil;
import net.alvirix.wallet.util.skin.SkinResourceUtil;

public class InputIntimateDialog extends Dialog implements View.OnClickListener{
	private Activity activity;
	private GroupInfoNode groupInfo;

	private RelativeLayout step1Layout, step2Layout;
	private EditText inputView;
	private TextView accountIdView, accountFromView;
	private SkinResourceUtil skinUtil;
	/**
	 * Maps each themed view to the colour key that SkinResourceUtil.changeSkin applies to it.
	 */
	public Map<Object, String> mapSkin = new HashMap<Object, String>();

	public InputIntimateDialog(Activity context, int theme) {
		super(context, theme);
		this.activity = context;
	}

	public InputIntimateDialog(Activity context) {
		this(context, R.style.dialog_transparent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_input_intimate);
		initViews();
		initSkin();
	}

	private void initViews() {
		step1Layout = (RelativeLayout) findViewById(R.id.step1);
		step2Layout = (RelativeLayout) findViewById(R.id.step2);
		inputView = (EditText) findViewById(R.id.input);
		findViewById(R.id.next_step).setOnClickListener(this);
		accountIdView = (TextView) findViewById(R.id.account_id);
		accountFromView = (TextView) findViewById(R.id.account_from);
		findViewById(R.id.cancle).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		findViewById(R.id.root).setOnClickListener(this);
	}

	private void initSkin() {
		skinUtil = new SkinResourceUtil(activity);
		mapSkin.put(findViewById(R.id.step1_title), "color1");
		mapSkin.put(findViewById(R.id.input), "color1");
		mapSkin.put(findViewById(R.id.hint), "color3");
		mapSkin.put(findViewById(R.id.account_id), "color1");
		mapSkin.put(findViewById(R.id.account_from), "color1");
		skinUtil.changeSkin(mapSkin);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.root:
				// Background taps close the dialog only while step one is showing; on step two
				// they are ignored.
				if (step1Layout.getVisibility() == View.VISIBLE) {
					dismiss();
				}
				break;
			case R.id.cancle:
				dismiss();
				break;
			case R.id.next_step:
				queryGroup();
				break;
			case R.id.submit:
				joinGroup();
				break;
		}
	}

	private void queryGroup() {
		String groupId = inputView.getText().toString().trim();
		// Input that is blank or only whitespace trims to empty and sends no request.
		if (!TextUtils.isEmpty(groupId)) {
			HttpClient.getInstance().enqueue(IntimateBuild.getGroupInfo(groupId), new BaseResponseHandler<GroupInfoNode>(activity, GroupInfoNode.class, true) {
				@Override
				public void onSuccess(HttpResponse response) {
					super.onSuccess(response);
					GroupInfoNode groupInfo = (GroupInfoNode) response.getObject();
					// A reply whose result flag is false leaves the dialog on step one and shows a
					// failure toast.
					if (groupInfo.isResult()) {
						InputIntimateDialog.this.showGroupInfo(groupInfo);
					} else {
						ToastUtil.makeToast(context, R.string.book_intimate_id_fail);
					}
				}

			});
		}
	}

	private void showGroupInfo(GroupInfoNode groupInfo) {
		this.groupInfo = groupInfo;
		step1Layout.setVisibility(View.GONE);
		step2Layout.setVisibility(View.VISIBLE);
		accountIdView.setText(activity.getString(R.string.book_intimate_id) + " " + groupInfo.getGroup_id());
		accountFromView.setText(activity.getString(R.string.book_intimate_from) + " " + groupInfo.getUsername());
	}

	private void joinGroup() {
		// Relies on groupInfo set by showGroupInfo; it stays null until a query succeeds.
		HttpClient.getInstance().enqueue(IntimateBuild.joinIntimateGroup(groupInfo.getGroup_id()), new BaseResponseHandler<ResultCode>(activity, ResultCode.class) {
			@Override
			public void onSuccess(HttpResponse response) {
				super.onSuccess(response);
				ResultCode resultCode = (ResultCode) response.getObject();
				// A null result or a false flag keeps the dialog open with a toast; on success the
				// dialog closes and SyncClient starts a sync.
				if (resultCode != null && resultCode.isResult()) {
					ToastUtil.makeToast(context, R.string.book_intimate_join_success);
					InputIntimateDialog.this.dismiss();
					SyncClient.getInstance().startSync();
				} else {
					ToastUtil.makeToast(context, R.string.book_intimate_join_empty);
				}
			}

		});
	}
}
