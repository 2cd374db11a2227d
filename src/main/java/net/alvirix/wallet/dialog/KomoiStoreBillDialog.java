/*
 * Confirms a store purchase charge and records it as a bill. setMoney must be called before the
 * dialog is first shown, since initViews displays the amount with a leading minus sign. Confirming
 * calls saveBill and then dismisses; the close image only dismisses.
 */
package net.alvirix.wallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.alvirix.wallet.R;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.storage.AccountTypeStorage;

public class KomoiStoreBillDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private String money;//扣费金额
	private String note;//扣费备注

	private TextView moneyView;

	public KomoiStoreBillDialog(Context context) {
		this(context, R.style.dialog_transparent);
	}

	public KomoiStoreBillDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
	}

	public void setMoney(String money, String note) {
		this.money = money;
		this.note = note;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_komoi_store_bill);
		initViews();
	}

	private void initViews() {
		moneyView = (TextView) findViewById(R.id.moneyTv);
		findViewById(R.id.dialog_ok).setOnClickListener(this);
		findViewById(R.id.closeImg).setOnClickListener(this);
		moneyView.setText("-" + money);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.closeImg:
				dismiss();
				break;
			case R.id.dialog_ok:
				saveBill();
				dismiss();
				break;
		}
	}

	/**
	 * Finds the account type with system id "e016" for account "no_choose_account", creating and
	 * saving it with the store name and money type 0 when absent. It then saves an AccountBookNode
	 * on the same account that points to that type's identifier and carries the money and note,
	 * and sends RxBusEvent 1011 after both writes.
	 */
	private void saveBill() {
		//查询是否有“商城”类型
		AccountTypeStorage typeStorage = new AccountTypeStorage(context);
		AccountTypeNode systemNode = typeStorage.queryForSystemId("e016", "no_choose_account");
		if (systemNode == null) {
			systemNode = new AccountTypeNode();
			systemNode.setSystemId("e016");
			systemNode.setTypeIcon(118);
			systemNode.setSort(-1);
			systemNode.setMoneyType(0);
			systemNode.setTypeName(context.getResources().getString(R.string.komoi_store));
			systemNode.getRecordNode().setAccount_id("no_choose_account");
			typeStorage.create(systemNode);
		}
		//保存
		AccountBookStorage storage = new AccountBookStorage(context);
		AccountBookNode accountBook = new AccountBookNode();
		accountBook.getRecordNode().setAccount_id("no_choose_account");
		accountBook.setMoney_type(0);
		accountBook.setIdentifier(systemNode.getIdentifier());
		accountBook.setMoney(money);
		accountBook.setNote(note);
		storage.create(accountBook);

		RxBus.getDefault().send(new RxBusEvent(1011));
	}
}
