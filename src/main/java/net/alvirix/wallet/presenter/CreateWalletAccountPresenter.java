/*
 * Creates, edits and hides wallet accounts for the account form screen, and shows its helper
 * dialogs. Account rows go through WalletAccountStorage. A nonzero opening balance or a balance
 * change is also written as an inner wallet bill in AccountBookStorage, tied to the account by
 * UUID. Each successful change posts an RxBus event: 1037 on create, 1038 on update and 1040 on
 * delete. Create and update also log a MobclickAgent event chosen by account type 1 to 5. Names
 * are checked for duplicates before a create and before a rename, and a duplicate stops the
 * operation with a toast.
 */
package net.alvirix.wallet.presenter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;

import net.alvirix.wallet.R;
import net.alvirix.wallet.dialog.OptionWheelDialog;
import net.alvirix.wallet.dialog.ToastDialog;
import net.alvirix.wallet.net.sync.SyncClient;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.WalletAccountNode;
import net.alvirix.wallet.presenter.contract.CreateAccountContract;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.storage.WalletAccountStorage;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.IOLib;
import net.alvirix.wallet.util.ToastUtil;
import net.alvirix.wallet.view.RectangleView;

public class CreateWalletAccountPresenter implements CreateAccountContract.ICreateAccountPresenter {
    private Activity activity;
    private CreateAccountContract.ICreateAccountView view;
    /**
     * Used by deleteWalletNode; create and update each build their own local storage instance.
     */
    private WalletAccountStorage storage;

    public CreateWalletAccountPresenter(Activity activity, CreateAccountContract.ICreateAccountView view) {
        this.activity = activity;
        this.view = view;
        storage = new WalletAccountStorage(activity);
    }

    @Override
    public void addListenerForNameRect(RectangleView rectView) {
        // While the field has focus, the title hint shows the current length against 10, and
        // losing focus clears it. The counter only displays the length; nothing here caps the
        // input.
        final EditText editText = (EditText) rectView.findViewById(R.id.right_edit);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    int size = editText.getText().length();
                    rectView.setTitleHint("(" + size + "/10)");
                } else {
                    rectView.setTitleHint("");
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int size = editText.getText().length();
                rectView.setTitleHint("(" + size + "/10)");
            }
        });
    }

    @Override
    public void createWalletNode(WalletAccountNode walletAccount) {
        WalletAccountStorage storage = new WalletAccountStorage(activity);
        // The fresh UUID is set before anything is stored, because the opening-balance record
        // below links to the account through it.
        String walletAccountUUID = IOLib.UUID();
        walletAccount.setWalletAccountUUID(walletAccountUUID);
        walletAccount.setRoles("0");
        walletAccount.setIsSystem(1);
        walletAccount.setSortIndex(-1);
        // A duplicate name aborts the whole creation, so no account row and no record are written.
        // The toast text differs when the existing account has isSystem 0, whereas new accounts
        // are stored with isSystem 1.
        WalletAccountNode walletAccountNode_verify = storage.queryAccountForName(walletAccount.getName());
        if (walletAccountNode_verify != null) {
            //名字重复 不让添加
            int stringId = R.string.wallet_name_repetition;
            if (walletAccountNode_verify.getIsSystem() == 0)
                stringId = R.string.wallet_name_repetition2;
            ToastUtil.makeToast(activity, stringId);
        } else {
            //创建账户
            storage.create(walletAccount);
            //创建账本的初始账户记录
            if (!TextUtils.isEmpty(walletAccount.getBalance()) && new BigDecimal(walletAccount.getBalance()).floatValue() != 0) {
                AccountBookNode accountBookNode = new AccountBookNode();
                accountBookNode.setMoney(walletAccount.getBalance());
                accountBookNode.getRecordNode().setWalletAccountType(1);
                accountBookNode.getRecordNode().setWalletAccountUUID(walletAccountUUID);
                accountBookNode.getRecordNode().setWalletAccountInnerBill(1);
                accountBookNode.setMoney_type(walletAccount.getWalletAccountType() == 3 ? 0 : 1);
                AccountBookStorage accountBookStorage = new AccountBookStorage(activity);
                accountBookStorage.create(accountBookNode);
            }
            // Posted only after the storage writes, carrying the account that now has its UUID
            // set.
            RxBus.getDefault().send(new RxBusEvent(1037, walletAccount));
            if (walletAccount.getWalletAccountType() == 1) {
                MobclickAgent.onEvent(activity, "wa_add_cash");
            } else if (walletAccount.getWalletAccountType() == 2) {
                MobclickAgent.onEvent(activity, "wa_add_deposit");
            } else if (walletAccount.getWalletAccountType() == 3) {
                MobclickAgent.onEvent(activity, "wa_add_credit");
            } else if (walletAccount.getWalletAccountType() == 4) {
                MobclickAgent.onEvent(activity, "wa_add_net");
            } else if (walletAccount.getWalletAccountType() == 5) {
                MobclickAgent.onEvent(activity, "wa_add_storevalue");
            }
        }
    }

    @Override
    public void updateWalletNode(WalletAccountNode walletAccount, WalletAccountNode walletAccountNode) {
        //更新
        WalletAccountStorage storage = new WalletAccountStorage(activity);
        // The duplicate check runs only when the two names differ. It looks up walletAccountNode's
        // name, so keeping the same name never matches the account itself.
        if (!walletAccount.getName().equals(walletAccountNode.getName())) {
            WalletAccountNode walletAccountNode_verify = storage.queryAccountForName(walletAccountNode.getName());
            if (walletAccountNode_verify != null) {
                ToastUtil.makeToast(activity, "该账户名已存在了");
                return;
            }
        }

        // Empty balances count as "0". For account type 3 the entered balance is negated first,
        // e.g. entering 500 gives newMoney "-500", which is then compared with the stored old
        // value.
        String newMoney = "0";
        String oldMoney = "0";
        if (!TextUtils.isEmpty(walletAccount.getBalance())) {
            newMoney = walletAccount.getBalance();
            if (walletAccountNode.getWalletAccountType() == 3) {//如果是信用卡，余额先取负数
                newMoney = new BigDecimal(newMoney).negate().toPlainString();
            }
        }
        if (!TextUtils.isEmpty(walletAccountNode.getBalance())) {
            oldMoney = walletAccountNode.getBalance();
        }

        walletAccountNode.setRoles("0");
        // The account row is saved before any adjustment record, and the object persisted is
        // walletAccountNode.
        storage.update(walletAccountNode);

        // Only a nonzero difference books an adjustment, stored as its absolute value. The sign
        // picks the direction: a positive result gives money type 1 for ordinary accounts and 0
        // for type 3, and a negative result the reverse. Money type 0 gets the balance_cost note
        // and 1 the balance_income note. For example, a result of -20 on a cash account is stored
        // as "20.0" with type 0.
        double money = ArithUtil.subDouble(oldMoney, newMoney, 2);
        if (money != 0) {
            AccountBookNode accountBookNode = new AccountBookNode();
            accountBookNode.setMoney(Math.abs(money) + "");
            accountBookNode.getRecordNode().setWalletAccountType(1);
            accountBookNode.getRecordNode().setWalletAccountUUID(walletAccountNode.getWalletAccountUUID());
            accountBookNode.getRecordNode().setWalletAccountInnerBill(1);
            if (walletAccountNode.getWalletAccountType() == 3) {//如果是信用卡，就要时候对应的余额,也要判断原来的余额
                accountBookNode.setMoney_type(money > 0 ? 0 : 1);
            } else {
                accountBookNode.setMoney_type(money > 0 ? 1 : 0);
            }

            if (accountBookNode.getMoney_type() == 0) {
                accountBookNode.setNote(activity.getResources().getString(R.string.balance_cost));
            } else {
                accountBookNode.setNote(activity.getResources().getString(R.string.balance_income));
            }
            AccountBookStorage accountBookStorage = new AccountBookStorage(activity);
            accountBookStorage.create(accountBookNode);
        }
        RxBus.getDefault().send(new RxBusEvent(1038, walletAccountNode));

        if (walletAccountNode.getWalletAccountType() == 1) {
            MobclickAgent.onEvent(activity, "wa_set_cash");
        } else if (walletAccountNode.getWalletAccountType() == 2) {
            MobclickAgent.onEvent(activity, "wa_set_deposit");
        } else if (walletAccountNode.getWalletAccountType() == 3) {
            MobclickAgent.onEvent(activity, "wa_set_credit");
        } else if (walletAccountNode.getWalletAccountType() == 4) {
            MobclickAgent.onEvent(activity, "wa_set_net");
        } else if (walletAccountNode.getWalletAccountType() == 5) {
            MobclickAgent.onEvent(activity, "wa_set_storevalue");
        }
    }

    @Override
    public void showRepaymentDateDialog(int day) {
        // The listener below produces days 1 to 28, or 32 for month end. An unset 0 opens the
        // wheel on day 1, and 32 maps to index 28, the month-end entry.
        if (day == 0) day = 1;
        if (day == 32) day = 29;
        // Twenty-nine entries: "1日" to "28日" at indexes 0 to 27, and "月末" at index 28.
        String[] temp_data = new String[29];
        for (int i = 1; i <= 28; i++) temp_data[i - 1] = i + "日";
        temp_data[temp_data.length - 1] = "月末";
        OptionWheelDialog dialog = new OptionWheelDialog(activity);
        dialog.setWheelData(temp_data);
        dialog.setIndex(day - 1);
        dialog.setSelector(new OptionWheelDialog.OnSuccessSelectorListener() {
            @Override
            public void successSelector(int position, String selectStringData) {
                // Positions become day numbers, e.g. position 14 gives 15. The month-end entry
                // returns 32 instead of 29, matching the mapping applied when the dialog opens.
                int intData = position + 1;
                if (selectStringData.equals("月末")) {
                    intData = 32;
                }

                view.setRepaymentDate(intData, selectStringData);
            }
        });
        dialog.show();
    }

    @Override
    public void deleteWalletNode(WalletAccountNode walletAccountNode) {
        // Nothing changes until the user confirms in this dialog.
        ToastDialog toastDialog = new ToastDialog(activity);
        toastDialog.setHintText(activity.getString(R.string.wallet_account_delete_hint));
        toastDialog.setType(1);
        toastDialog.setOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(activity, "wa_delete");
                // The account is hidden through storage rather than deleted. A sync is then
                // started and event 1040 is posted.
                storage.hide(walletAccountNode);
                SyncClient.getInstance().startSync();
                RxBus.getDefault().send(new RxBusEvent(1040));
            }
        });
        toastDialog.show();
    }
}
