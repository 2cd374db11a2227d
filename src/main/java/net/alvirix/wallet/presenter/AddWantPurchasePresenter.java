/*
 * Handles adding or editing a wish-list item: it tracks name length, supplies a default or
 * user-picked type and saves the item. saveWantPurchaseNode first copies the edit flag and node
 * into fields, and persistNode then writes from those fields, so that order must hold. After
 * saving, the presenter either lets the view clear the form for another entry or closes the
 * screen.
 */
package net.alvirix.wallet.presenter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import net.alvirix.wallet.dialog.WantPurchaseTypeDialog;
import net.alvirix.wallet.intface.CommonListener;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.node.db.WantPurchaseNode;
import net.alvirix.wallet.presenter.contract.AddWantPurchaseContract;
import net.alvirix.wallet.storage.AccountTypeStorage;
import net.alvirix.wallet.storage.WantPurchaseStorage;

/**
 * 添加或更新想买的东西
 */
public class AddWantPurchasePresenter implements AddWantPurchaseContract.IAddWantPurchasePresenter{
    /**
     * Set on each save and read only by persistNode to choose between update and create.
     */
    private boolean isEdit;
    private Activity activity;
    private WantPurchaseNode wantPurchaseNode;  //传递过来的对象
    private WantPurchaseStorage storage;
    private AddWantPurchaseContract.IAddWantPurchaseView view;

    public AddWantPurchasePresenter(Activity activity, AddWantPurchaseContract.IAddWantPurchaseView view) {
        this.activity = activity;
        this.view = view;
        storage = new WantPurchaseStorage(activity);
    }

    @Override
    public void addListenerForName(final EditText editText, final TextView tvLen) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length is read from the EditText itself; three characters show "(3/12)".
                tvLen.setText("(" + editText.getText().length() + "/12)");
                // The pull-down text is shown only while the name is non-empty.
                boolean isShowPullDown = editText.getText().length() > 0;
                view.showPullDownText(isShowPullDown);
            }
        });
    }

    @Override
    public void saveWantPurchaseNode(boolean isContinue, boolean isEdit, WantPurchaseNode oldWantPurchaseNode, WantPurchaseNode wantPurchaseNode) {
        this.isEdit = isEdit;
        this.wantPurchaseNode = wantPurchaseNode;
        persistNode();
        // With isContinue the screen stays open and the view clears the form; otherwise the
        // activity finishes.
        if (isContinue){
            view.clearContinue();
        }else {
            activity.finish();
        }
    }

    private void persistNode() {
        if (isEdit){
            storage.update(wantPurchaseNode);
        }else {
            storage.create(wantPurchaseNode);
        }
        // Event 1042 is sent after both creating and updating.
        RxBus.getDefault().send(new RxBusEvent(1042));
    }

    @Override
    public void queryType() {
        // The first non-hidden type for key "no_choose_account" with flag 0 becomes the default; a
        // null or empty result leaves the view's type unchanged.
        List<AccountTypeNode> list = new AccountTypeStorage(activity).queryNotHideType("no_choose_account", 0);
        if (list != null && list.size() > 0){
            view.updateTypeNode(list.get(0));
        }
    }

    @Override
    public void showTypeDialog(String uid) {
        WantPurchaseTypeDialog dialog = new WantPurchaseTypeDialog(activity);
        // The current uid lets the dialog mark the chosen type; a pick reaches the view the same
        // way the default from queryType does.
        dialog.setSelectUid(uid);
        dialog.setOnTypeClickListener(new CommonListener.OnTypeClickListener() {
            @Override
            public void onItemClick(AccountTypeNode rowBean) {
                view.updateTypeNode(rowBean);
            }
        });
        dialog.show();
    }
}
