/*
 * Backs the bill detail screen. It fills the view with a bill's type icon and name, funding
 * account, owner's name, account book name, note and photos, and it handles delete and edit
 * actions. Delete and edit are refused with a toast when the record belongs to someone else, that
 * is, when data_belong_user is nonzero and differs from the record's user_id. Loading methods read
 * from the storage classes and push the results into IDetailView. Editing opens one of three
 * screens, chosen by wallet account type and bill type.
 */
package net.alvirix.wallet.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.account.AddAccountActivity;
import net.alvirix.wallet.activity.account.WalletAccountTransferActivity;
import net.alvirix.wallet.activity.account.wonderful.PhotoFilterActivity;
import net.alvirix.wallet.dialog.ToastDialog;
import net.alvirix.wallet.net.sync.SyncClient;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.node.db.IntimateGroupNode;
import net.alvirix.wallet.node.db.MemberNode;
import net.alvirix.wallet.node.db.WalletAccountNode;
import net.alvirix.wallet.presenter.contract.DeatilContract;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.storage.AccountStorage;
import net.alvirix.wallet.storage.IntimateGroupStorage;
import net.alvirix.wallet.storage.WalletAccountStorage;
import net.alvirix.wallet.util.ActivityLib;
import net.alvirix.wallet.util.BillTypeUtil;
import net.alvirix.wallet.util.PermissionUtil;
import net.alvirix.wallet.util.ToastUtil;
import net.alvirix.wallet.util.type.ImgColorResArray;

public class DetailPresenter implements DeatilContract.IDetailPresenter {
    private DeatilContract.IDetailView view;
    private Context context;

    public DetailPresenter(Context context, DeatilContract.IDetailView view) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void delete(Activity activity, AccountBookNode accountBookNode) {
        // A data_belong_user of 0 always passes; otherwise it must equal user_id. For example, a
        // record with data_belong_user 7 and user_id 9 is refused.
        if (accountBookNode.getRecordNode().getData_belong_user() != 0 && accountBookNode.getRecordNode().getData_belong_user() != accountBookNode.getRecordNode().getUser_id()) {
            ToastUtil.makeToast(activity, R.string.detail_handle_other);
        } else {
            ToastDialog toastDialog = new ToastDialog(activity);
            toastDialog.setHintText(R.string.detail_delete);
            toastDialog.setType(1);
            // On confirm, the bill is deleted, event 1009 carries it to subscribers, a record-only
            // sync starts, and the detail activity finishes last.
            toastDialog.setOnclick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AccountBookStorage(activity).delete(accountBookNode);
                    RxBus.getDefault().send(new RxBusEvent(1009, accountBookNode));
                    SyncClient.getInstance().model(SyncClient.SyncModel.RECORD).startSync();
                    activity.finish();
                }
            });
            // The confirm dialog is handed to PermissionUtil.getAlertPermission instead of being
            // shown directly.
            PermissionUtil.getAlertPermission(activity, toastDialog);

        }
    }

    @Override
    public void goEdit(Context context, AccountBookNode accountBookNode, WalletAccountNode walletAccountNode1, WalletAccountNode walletAccountNode2) {
        if (accountBookNode.getRecordNode().getData_belong_user() != 0 && accountBookNode.getRecordNode().getData_belong_user() != accountBookNode.getRecordNode().getUser_id()) {
            ToastUtil.makeToast(context, R.string.detail_handle_other);
        } else {
            // Wallet account type 4 opens the transfer screen with both end accounts. Otherwise
            // billType 0 opens the normal bill editor, and any other bill type opens the photo
            // screen. Both editor intents carry the bill as "object" with start_type true.
            if (accountBookNode.getRecordNode().getWalletAccountType() == 4) {
                Intent intent;
                intent = new Intent(context, WalletAccountTransferActivity.class);
                intent.putExtra("object", accountBookNode);
                intent.putExtra("start_type", true);
                intent.putExtra("from", walletAccountNode1);
                intent.putExtra("to", walletAccountNode2);
                context.startActivity(intent);
            } else if (accountBookNode.getBillType() == 0) {
                Intent intent = new Intent(context, AddAccountActivity.class);
                intent.putExtra("object", accountBookNode);
                intent.putExtra("start_type", true);
                context.startActivity(intent);
            } else {
                PhotoFilterActivity.startActivity(context, accountBookNode);
            }
        }
    }

    @Override
    public void loadType(AccountBookNode accountBookNode) {
        // Inner bill 0 takes its icon and name from its category; a null type node leaves both
        // unset.
        if (accountBookNode.getRecordNode().getWalletAccountInnerBill() == 0) {
            //普通账目，加载下对应的类型图标和名字
            AccountTypeNode accountTypeNode = accountBookNode.getTypeNode();
            if (accountTypeNode != null) {
                view.setIconImg(ImgColorResArray.getResTypeIcon(accountTypeNode.getMoneyType(), accountTypeNode.getTypeIcon()));
                view.setTypeNameText(accountTypeNode.getTypeName());
            }
        } else {
            //钱包账目，加载下钱包的图标和名字
            int walletAccountUUIDType = accountBookNode.getRecordNode().getWalletAccountType();
            view.setIconImg(BillTypeUtil.getWalletAccountTypeBigIcon(walletAccountUUIDType));
            String name = BillTypeUtil.getWalletAccountTypeValue(context, walletAccountUUIDType);
            // A type-1 wallet record on an account of type 3 shows the credit_change name. This
            // reads getBelongWalletAccountNode, which therefore must be non-null for type-1
            // records.
            if (walletAccountUUIDType == 1 && accountBookNode.getBelongWalletAccountNode().getWalletAccountType() == 3) {
                name = context.getResources().getString(R.string.credit_change);
            }
            view.setTypeNameText(name);
        }
    }

    @Override
    public void queryWalletAccount(AccountBookNode accountBookNode) {
        // Only records with wallet account type 0 name a funding account. An empty UUID, or one no
        // longer found in storage, shows none_wallet_account. Any other type calls
        // setWalletAccount(true, "").
        if (accountBookNode.getRecordNode().getWalletAccountType() == 0) {
            //加载资金账户
            if (TextUtils.isEmpty(accountBookNode.getRecordNode().getWalletAccountUUID())) {
                view.setWalletAccount(false, context.getResources().getString(R.string.none_wallet_account));
            } else {
                WalletAccountNode walletAccountNode = new WalletAccountStorage(context).queryAccountForUUID(accountBookNode.getRecordNode().getWalletAccountUUID());
                view.setWalletAccount(false, walletAccountNode != null ? walletAccountNode.getName() : context.getResources().getString(R.string.none_wallet_account));
            }
        } else {
            view.setWalletAccount(true, "");
        }
    }

    @Override
    public void checkDataBelongUser(AccountBookNode accountBookNode) {
        // Unlike delete and goEdit, ownership here is compared with the uid from
        // PeopleNodeManager. The owner's name comes only from the record's group members. With no
        // group or no matching member the view is not updated, and if several members match, each
        // call overwrites the previous one.
        if (accountBookNode.getRecordNode().getData_belong_user() != 0 && accountBookNode.getRecordNode().getData_belong_user() != PeopleNodeManager.getInstance().getUid()) {
            String group_id = accountBookNode.getRecordNode().getGroup_id();
            IntimateGroupStorage intimateGroupStorage = new IntimateGroupStorage(context);
            IntimateGroupNode intimateGroupNode = intimateGroupStorage.queryForObjectId(group_id);
            if (intimateGroupNode != null) {
                List<MemberNode> memberNodes = intimateGroupNode.getMemberNodes();
                if (memberNodes != null && memberNodes.size() != 0) {
                    for (MemberNode memberNode : memberNodes) {
                        if (memberNode.getUser_id() == accountBookNode.getRecordNode().getData_belong_user()) {
                            view.updateDataUser(memberNode.getUsername());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void queryAccountBook(String account_id) {
        AccountStorage accountStorage = new AccountStorage(context);
        AccountNode accountNode = accountStorage.queryForAccountId(account_id);
        // An unknown account_id leaves the shown account name unchanged.
        if (accountNode != null)
            view.updateAccountName(accountNode.getAccount_name());
    }

    @Override
    public void checkNoteAndPhoto(AccountBookNode accountBookNode) {
        accountBookNode.getRecordNode().getWalletAccountInnerBill();
        // && binds tighter than ||, so the section is hidden when there is neither a note nor a
        // photo, or when billType is 1 and the note is empty. For example, a billType 1 bill with
        // photos but no note hides the whole section.
        if ((ActivityLib.isEmpty(accountBookNode.getNote()) && !accountBookNode.hasSelectPhoto())
                || accountBookNode.getBillType() == 1 && TextUtils.isEmpty(accountBookNode.getNote())) {
            view.dismissNotePhoto();
        } else {
            if (!ActivityLib.isEmpty(accountBookNode.getNote())) {
                view.updateNote(true, accountBookNode.getNote());
            } else {
                view.updateNote(false, "");
            }

            // Photos appear only for billType 0, so a billType 1 bill with a note shows the note
            // and no photos.
            if (accountBookNode.hasSelectPhoto() && accountBookNode.getBillType() == 0) {
                view.updatePhoto(true, accountBookNode.getAttachments().getImages());
            } else {
                view.updatePhoto(false, null);
            }
        }
    }
}
