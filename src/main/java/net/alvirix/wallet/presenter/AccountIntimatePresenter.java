/*
 * Turns an account book into a shared group and shares it. getIntimateGroupId either shares an
 * existing group or creates one. Creation runs directly when the count is 10 or less, and
 * otherwise only after the user confirms a hint dialog. Creation asks the server for a group id,
 * stores the group locally, binds the account to it and starts a full sync. On the confirmed path,
 * sharing waits for syncSuccess, which reads the accountNode saved by getIntimateGroupId, so that
 * method must run first.
 */
package net.alvirix.wallet.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import net.alvirix.wallet.R;
import net.alvirix.wallet.dialog.DataPackageDialog;
import net.alvirix.wallet.dialog.ToastDialog;
import net.alvirix.wallet.net.HttpResponse;
import net.alvirix.wallet.net.build.IntimateBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.node.IntimateNode;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.net.sync.SyncClient;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.node.db.IntimateGroupNode;
import net.alvirix.wallet.presenter.contract.AccountIntimateContract;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.storage.AccountStorage;
import net.alvirix.wallet.storage.AccountTypeStorage;
import net.alvirix.wallet.storage.IntimateGroupStorage;
import net.alvirix.wallet.storage.RecordStorage;
import net.alvirix.wallet.third.share.ShareUtil;
import net.alvirix.wallet.util.IOLib;
import net.alvirix.wallet.util.NetUtils;
import net.alvirix.wallet.util.ToastUtil;

/**
 * @desc: 说明：情侣账本 <br>
 */

public class AccountIntimatePresenter implements AccountIntimateContract.IAccountIntimatePresenter {

    private AccountIntimateContract.IAccountIntimateView view;
    private Activity activity;
    private DataPackageDialog packageDialog;
    private boolean packageDialogShown;
    private AccountNode accountNode;

    public AccountIntimatePresenter(Activity activity, AccountIntimateContract.IAccountIntimateView view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * 开启情侣账本模式
     * */
    @Override
    public void getIntimateGroupId(final AccountNode node) {
        // Kept for syncSuccess, which shares this account after a dialog-driven sync.
        this.accountNode = node;
        if(TextUtils.isEmpty(node.getRecordNode().getGroup_id())){
            long bookCount = new AccountBookStorage(activity).countOf(node.getRecordNode().getAccount_id());
            // The threshold is inclusive: a count of 10 creates the group at once, while 11 first
            // shows the package hint.
            if(bookCount <= 10){
                createIntimateGroup(node, false);
            }else{
                showIntimatePackageHint(node);
            }
        }else{
            // An account that already has a group is only shared, with no network call.
            shareIntimateGroup(node.getAccount_name(), node.getRecordNode().getGroup_id());
        }
    }

    /**
     * 分享情侣账本
     * */
    private void shareIntimateGroup(String account_name, String group_id) {
        ShareUtil.shareIntimate(activity, account_name, group_id);
    }

    /**
     * 显示情侣账本打包提示
     * */
    private void showIntimatePackageHint(final AccountNode node) {
        ToastDialog dialog = new ToastDialog(activity);
        dialog.setType(1);
        dialog.setHintText(R.string.book_intimate_package_hint);
        dialog.setOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true makes bindIntimateGroup show DataPackageDialog and defers sharing
                // to syncSuccess.
                createIntimateGroup(node, true);
            }
        });
        dialog.show();
    }

    /**
     * 创建情侣账本
     * */
    private void createIntimateGroup(final AccountNode node, final boolean showDialog) {
        // When offline, only a toast is shown and no group or binding is created.
        if (!NetUtils.isConnected(activity)) {
            ToastUtil.makeToast(activity, R.string.net_error);
            return;
        }

        //获取情侣ID
        HttpClient.getInstance().enqueue(IntimateBuild.createIntimateGroup(), new BaseResponseHandler<IntimateNode>(activity, IntimateNode.class) {
            @Override
            public void onSuccess(HttpResponse rp) {
                super.onSuccess(rp);
                IntimateNode intimateNode = (IntimateNode) rp.getObject();
                // A null body or a false result skips everything below, so nothing is stored or
                // shared.
                if (intimateNode != null && intimateNode.isResult()) {
                    //创建情侣组
                    IntimateGroupNode groupNode = new IntimateGroupNode(intimateNode);
                    new IntimateGroupStorage(context).create(groupNode);
                    //绑定情侣组
                    bindIntimateGroup(node, intimateNode.getGroup_id(), showDialog);
                    RxBus.getDefault().send(new RxBusEvent(1059));
                    view.updateIntimateGroupId(intimateNode.getGroup_id());
                    // Without the dialog the share happens now; with it, syncSuccess does the
                    // share once the package dialog finishes.
                    if(!showDialog) {
                        shareIntimateGroup(node.getAccount_name(), node.getRecordNode().getGroup_id());
                    }
                }
            }
        });
    }

    /**
     * 绑定情侣组
     * */
    private void bindIntimateGroup(AccountNode node, String group_id, boolean showDialog) {
        // The flag is set together with packageDialog, so syncSuccess can rely on the dialog
        // existing whenever the flag is true.
        if(showDialog){
            packageDialog = new DataPackageDialog(activity);
            packageDialog.show();
            packageDialogShown = true;
        }
        //将情侣组保存到本地账本
        node.getRecordNode().setGroup_id(group_id);
        node.getRecordNode().setSync_status(0);
        // The group id and a sync status of 0 are written through AccountStorage before any
        // account id change below.
        new AccountStorage(activity).update(node);
        //默认账本换成新账本ID
        String account_id = node.getRecordNode().getAccount_id();
        // The "default_account" and "temp_account" ids are replaced by a fresh UUID.
        // updateDefaultAccount moves records from the old id to the new one. The local account_id
        // is switched so the type copy and group update below use the new id.
        if ("default_account".equals(account_id) || "temp_account".equals(account_id)) {
            String new_account = IOLib.UUID();
            node.getRecordNode().setAccount_id(new_account);
            new RecordStorage(activity).updateDefaultAccount(new_account, account_id);
            account_id = new_account;
        }
        //将默认类型数据插入新账本
        new AccountTypeStorage(activity).copyDefaultToOther(account_id);
        //将记账记录更新进账本
        new RecordStorage(activity).updateDataToGroup(account_id, group_id);
        //同步数据
        SyncClient.getInstance().model(SyncClient.SyncModel.ALL)
                .startSync();
    }

    @Override
    public void syncSuccess() {
        // When the flag is false (no dialog path, or already handled), nothing happens, so a
        // repeated call does not share twice.
        if(packageDialogShown){
            packageDialog.success();
            packageDialogShown = false;
            shareIntimateGroup(accountNode.getAccount_name(), accountNode.getRecordNode().getGroup_id());
        }
    }

}
