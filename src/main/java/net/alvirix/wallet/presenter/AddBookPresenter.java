/*
 * Backs the add/edit account-book screen: it serves a cover-icon adapter, shows a scene picker,
 * and saves, checks or deletes books. The scene picker sends the chosen scene id back to the view.
 * Saving rejects a changed name that another book already holds; creating a book also writes its
 * type rows and may open the timeline screen. Deleting runs only after the user confirms in a
 * dialog, then broadcasts on the bus and closes the activity. initSelectIndex takes effect only
 * once getIconAdapter has created the adapter.
 */
package net.alvirix.wallet.presenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.account.AccountTimeLineActivity;
import net.alvirix.wallet.dialog.OptionListDialog;
import net.alvirix.wallet.dialog.ToastDialog;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.SceneNode;
import net.alvirix.wallet.node.SelectNode;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.presenter.contract.AddBookContract;
import net.alvirix.wallet.storage.AccountStorage;
import net.alvirix.wallet.storage.AccountTypeStorage;
import net.alvirix.wallet.util.ActivityManager;
import net.alvirix.wallet.util.BookSceneUtil;
import net.alvirix.wallet.util.PermissionUtil;
import net.alvirix.wallet.util.ToastUtil;
import net.alvirix.wallet.util.type.NodeUtil;

public class AddBookPresenter implements AddBookContract.IAddBookPresenter {
    private Activity activity;
    private AddBookContract.IAddBookView view;
    /**
     * Used by isLastBook; saveAccountBook and the delete confirmation each build their own
     * AccountStorage instead.
     */
    private AccountStorage accountStorage;
    private BookIconAdapter iconAdapter;

    public AddBookPresenter(Activity activity, AddBookContract.IAddBookView view) {
        this.view = view;
        this.activity = activity;
        accountStorage = new AccountStorage(activity);
    }

    @Override
    public BookIconAdapter getIconAdapter() {
        // The adapter starts with no data and is filled later through setParams; every call
        // returns this same instance, so the view and initSelectIndex work on one adapter.
        if (iconAdapter == null) {
            iconAdapter = new BookIconAdapter(null);
        }
        return iconAdapter;
    }

    @Override
    public void initSelectIndex(int index) {
        // If getIconAdapter has not run yet, the index is dropped rather than kept for later.
        if (iconAdapter != null) {
            iconAdapter.setSelectIndex(index);
        }
    }

    @Override
    public void optionSceneDialog(final int sceneId) {
        OptionListDialog optionListDialog = new OptionListDialog(activity);
        int role = PeopleNodeManager.getInstance().getUserNode().getRole();
        if (role == 0){
            role = 2;    //未设置角色时默认为 2
        }
        final List<SceneNode> moreScene = new BookSceneUtil(activity).getCharactarMoreScene(role);
        final List<SceneNode> scene = new BookSceneUtil(activity).getCharactarScene(role);
        // Main scenes go first, then the extra ones; the listener maps the wheel index back
        // through this same list, so the rows must be built from allScene in this order.
        final List<SceneNode> allScene = new ArrayList<>();
        allScene.addAll(scene);
        allScene.addAll(moreScene);
        List<SelectNode> nodes = new ArrayList<>();
        for (int i = 0; i < allScene.size(); i++) {
            SceneNode sceneNode = allScene.get(i);
            SelectNode selectNode = new SelectNode(sceneNode.getScene_name());
            // Every scene whose id matches is marked; if none match, no row starts selected.
            if (sceneNode.getScene_id() == sceneId){
                selectNode.setSelect(true);
            }
            nodes.add(selectNode);
        }
        optionListDialog.setWheelData(nodes);
        optionListDialog.setTitle(activity.getString(R.string.book_scene));
        optionListDialog.setSelector(new OptionListDialog.OnSuccessSelectorListener() {
            @Override
            public void successSelector(int index, String message) {
                // With three main scenes and two extra ones, index 3 picks the first extra scene.
                int scene_id = allScene.get(index).getScene_id();
                view.updateScene(scene_id);
            }
        });
        optionListDialog.show();
    }

    @Override
    public boolean isLastBook() {
        //是否只剩一个账本
        List<AccountNode> nodes = accountStorage.queryNotSyncDelete();
        // True only for exactly one book; a null or empty result gives false.
        if (nodes != null && nodes.size() == 1) {
            return true;
        }
        return false;
    }

    @Override
    public boolean saveAccountBook(boolean isEdit, AccountNode oldNode, AccountNode newNode) {
        AccountStorage accountStorage = new AccountStorage(activity);
        if (isEdit) {   //修改
            //名字修改过了
            if (!newNode.getAccount_name().equals(oldNode.getAccount_name())) {
                //当前修改的名字不能已存在
                AccountNode node = accountStorage.queryForAccountName(newNode.getAccount_name());
                // The lookup runs only when the name changed, so saving an edit under its own name
                // never clashes with itself.
                if (node != null) {
                    ToastUtil.makeToast(activity, R.string.book_same_name);
                    return false;
                }
            }
            // Reached when the name is unchanged or no other book holds the new one.
            accountStorage.update(newNode);
        } else {
            //创建要的名字不能已经存在
            if (!newNode.getAccount_name().equals(oldNode.getAccount_name())) {
                // oldNode must be non-null here as well, since its name is read; a new name equal
                // to oldNode's name skips the duplicate check.
                AccountNode node = accountStorage.queryForAccountName(newNode.getAccount_name());
                if (node != null) {
                    ToastUtil.makeToast(activity, R.string.book_same_name);
                    return false;
                }
            }
            // The type rows below are built from this book's account type and the account id in
            // its record node.
            accountStorage.create(newNode);
            //创建账本对应的类型
            List<AccountTypeNode> accountTypeNodes = new NodeUtil(activity).getTypeNode(newNode.getAccount_type(),newNode.getRecordNode().getAccount_id());
            AccountTypeStorage storage = new AccountTypeStorage(activity);
            storage.create(accountTypeNodes);
            // The timeline opens only when no "AddAccountActivity" is registered in the activity
            // manager; it receives the new book's account id under the extra "object".
            if (!ActivityManager.getInstance().contains("AddAccountActivity")){
                Intent intent2 = new Intent(activity, AccountTimeLineActivity.class);
                intent2.putExtra("object",newNode.getRecordNode().getAccount_id());
                activity.startActivity(intent2);
            }
        }
        // false is returned only on a name clash; any completed update or create gives true.
        return true;
    }

    @Override
    public void deleteAccountBook(final AccountNode node) {
        ToastDialog toastDialog = new ToastDialog(activity);
        toastDialog.setType(1);
        toastDialog.setHintText(R.string.book_delete_hint);
        toastDialog.setOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs only on confirmation: delete the book, send event 1024 so bus listeners can
                // refresh, then close this screen.
                AccountStorage accountStorage = new AccountStorage(activity);
                accountStorage.delete(node);
                RxBus.getDefault().send(new RxBusEvent(1024));
                activity.finish();
            }
        });
        // The dialog is shown through PermissionUtil.getAlertPermission rather than by calling
        // show directly.
        PermissionUtil.getAlertPermission(activity,toastDialog);
    }

    //书的封皮适配器
    public class BookIconAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
        private List<Integer> icons;
        /**
         * Starts at 0, so the first cover is marked until setSelectIndex is called.
         */
        private int selectIndex = 0;

        public BookIconAdapter(List<Integer> icons) {
            super(R.layout.item_book_pager, icons);
            this.icons = icons;
        }

        public void setParams(int[] bookIcon) {
            // Boxes each int by hand, because Arrays.asList on an int[] would yield a one-element
            // list holding the array; the resulting list has a fixed size.
            Integer[] icons1 = new Integer[bookIcon.length];
            for (int i = 0; i < bookIcon.length; i++) {
                icons1[i] = bookIcon[i];
            }
            icons = Arrays.asList(icons1);
            setNewData(icons);
        }

        public void setSelectIndex(int index) {
            selectIndex = index;
            // A full refresh redraws both the old and the new selected cover.
            notifyDataSetChanged();
        }


        @Override
        protected void convert(BaseViewHolder helper, Integer item) {
            // Each item is a drawable resource id.
            helper.setImageResource(R.id.book_icon, item);
            // The row's layout position is compared with selectIndex; with selectIndex 2, the
            // third cover gets the selected frame.
            if (helper.getLayoutPosition() == selectIndex) {
                helper.setImageResource(R.id.book_select, R.drawable.book_cover_select);
            } else {
                helper.setImageResource(R.id.book_select, R.drawable.book_cover_unselect);
            }
        }
    }

}
