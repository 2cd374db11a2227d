/*
 * Backs the add and edit bill screen. The view calls in to check the amount, save or update an
 * account-book entry, record a transfer between two wallet accounts, and open the date, photo,
 * camera, book and wallet pickers, and results go back through the view interface. The host
 * activity and view are held for the presenter's lifetime, and storage objects are made per call
 * except one account storage built in the constructor. A save writes the entry, marks wallet roles
 * and any moved entry, remembers the book per user in shared preferences, posts RxBus events and
 * starts a record sync. A new entry also triggers the once-a-day bean award request. startLocation
 * builds a location client that reports to onLocationChanged, and stopLocation releases it.
 */
package net.alvirix.wallet.presenter;

import android.animation.Keyframe;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.account.AccountSceneActivity;
import net.alvirix.wallet.activity.account.PhotoActivity;
import net.alvirix.wallet.activity.account.TypeManagerActivity;
import net.alvirix.wallet.adapter.PhotoAddAdapter;
import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.dialog.AddBillBookDialog;
import net.alvirix.wallet.dialog.CalendarDialog;
import net.alvirix.wallet.dialog.WalletAccountDialog;
import net.alvirix.wallet.multiimageselector.utils.ImageLoadUtil;
import net.alvirix.wallet.multiimageselector.utils.ImageSelector;
import net.alvirix.wallet.multiimageselector.utils.MultiSelectorUtils;
import net.alvirix.wallet.net.ErrorNode;
import net.alvirix.wallet.net.HttpResponse;
import net.alvirix.wallet.net.build.OrderBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.node.ResultCode;
import net.alvirix.wallet.net.oauth.OAuthClient;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.net.sync.SyncClient;
import net.alvirix.wallet.node.GeoNode;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.SelectNode;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.node.db.WalletAccountNode;
import net.alvirix.wallet.presenter.contract.AddAccountContract;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.storage.AccountStorage;
import net.alvirix.wallet.storage.AccountTypeStorage;
import net.alvirix.wallet.storage.WalletAccountStorage;
import net.alvirix.wallet.util.ActivityLib;
import net.alvirix.wallet.util.BillTypeUtil;
import net.alvirix.wallet.util.BookSceneUtil;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.DensityUtils;
import net.alvirix.wallet.util.LogUtil;
import net.alvirix.wallet.util.PermissionUtil;
import net.alvirix.wallet.util.SPUtils;
import net.alvirix.wallet.util.ToastUtil;
import net.alvirix.wallet.util.type.NodeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAccountPresenter implements AMapLocationListener, AddAccountContract.IAddAcountPresenter {

    private Activity activity;
    private AddAccountContract.IAddAcountView view;

    private AccountStorage accountStorage;
    private AMapLocationClient locationClient;
    private GradientDrawable bookSelectorBg1;
    private GradientDrawable bookSelectorBg2;

    private int borderWidthDp = 1;

    float touchDownY = 0.0F;
    float touchMoveY = 0.0F;

    public AddAccountPresenter(Activity activity, AddAccountContract.IAddAcountView view) {
        this.activity = activity;
        this.view = view;
        accountStorage = new AccountStorage(activity);

        // Both casts throw ClassCastException unless the resources are shape drawables, so
        // swapping those drawables for another type breaks construction.
        bookSelectorBg1 = (GradientDrawable) this.activity.getResources().getDrawable(R.drawable.book_selector_bg1);
        bookSelectorBg2 = (GradientDrawable) this.activity.getResources().getDrawable(R.drawable.book_selector_bg2);

        // Starts as 1 and is overwritten here with the pixel size of 1 dp, so after construction
        // the field holds pixels (for example 3 on a density-3 screen).
        borderWidthDp = DensityUtils.dp2px(activity, borderWidthDp);
    }

    @Override
    public List<AccountTypeNode> getTypeNodes() {
        AccountTypeStorage accountTypeStorage = new AccountTypeStorage(activity);
        return accountTypeStorage.queryNotHideAll();
    }

    @Override
    public void noteInputListener(EditText noteEt, final TextView countTv) {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                int length = 0;
                // Empty text shows "(0/100)". Length counts Java chars, so a character outside the
                // basic plane counts as two.
                if (!TextUtils.isEmpty(str)) {
                    length = str.length();
                }
                countTv.setText("(" + length + "/100)");
                // The normal color is reset on every change before the threshold check, so
                // deleting back below 100 restores it. At 100 or more, for example "(100/100)",
                // the counter turns pink.
                countTv.setTextColor(activity.getResources().getColor(R.color.color5_tv));
                if (length >= 100) {
                    countTv.setTextColor(activity.getResources().getColor(R.color.color_pink));
                }
            }
        };
        noteEt.addTextChangedListener(textWatcher);
    }

    @Override
    public boolean validation(AccountBookNode accountBookNode, String money) {
        try {
            float moneyF = Float.parseFloat(money);
            if (moneyF <= 0) {
                playJitterAnimation();
            } else {
                if (TextUtils.isEmpty(accountBookNode.getIdentifier())) {
                    ToastUtil.makeToast(activity, activity.getString(R.string.type_error));
                } else {
                    // Stores the string as typed, not the parsed float, so "012.50" is kept as is.
                    accountBookNode.setMoney(money);
                    return true;
                }
            }
        } catch (NumberFormatException e) {
            playJitterAnimation();
        }
        return false;
    }

    private void playJitterAnimation() {
        // Rotation keyframes swing between -3 and +3 degrees at every tenth of the run and start
        // and end at 0, so the view settles back upright. The view owns the target and duration.
        PropertyValuesHolder pvhR = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0),
                Keyframe.ofFloat(.1f, -3f),
                Keyframe.ofFloat(.2f, -3f),
                Keyframe.ofFloat(.3f, 3f),
                Keyframe.ofFloat(.4f, -3f),
                Keyframe.ofFloat(.5f, 3f),
                Keyframe.ofFloat(.6f, -3f),
                Keyframe.ofFloat(.7f, 3f),
                Keyframe.ofFloat(.8f, -3f),
                Keyframe.ofFloat(.9f, 3f),
                Keyframe.ofFloat(1f, 0)
        );
        view.jitterMoney(pvhR);
    }

    @Override
    public void addAddSort(List<AccountTypeNode> crees, List<AccountTypeNode> debs) {
        if (crees == null) {
            crees = new ArrayList<>();
        }
        // A list ending in icon 5 gets the entry, and a list ending in -1 is left alone. The size
        // check in the second clause is already implied by the first clause failing.
        if (crees.size() == 0 || (crees.size() != 0 && crees.get(crees.size() - 1).getTypeIcon() != -1)) {
            AccountTypeNode accountTypeNode = new AccountTypeNode();
            accountTypeNode.setTypeIcon(-1);
            accountTypeNode.setTypeName(activity.getResources().getString(R.string.plus));
            crees.add(accountTypeNode);
        }

        if (debs == null) {
            debs = new ArrayList<>();
        }
        if (debs.size() == 0 || debs.size() != 0 && debs.get(debs.size() - 1).getTypeIcon() != -1) {
            AccountTypeNode accountTypeNode = new AccountTypeNode();
            accountTypeNode.setTypeIcon(-1);
            accountTypeNode.setTypeName(activity.getResources().getString(R.string.plus));
            debs.add(accountTypeNode);
        }
    }

    @Override
    public boolean insertBookNode(AccountBookNode bookNode) {
        AccountBookStorage accountBookStorage = new AccountBookStorage(activity);
        if (TextUtils.isEmpty(bookNode.getRecordNode().getGroup_id())) {
            bookNode.getRecordNode().setGroup_id(FApplication.group_id);
        }
        if (!TextUtils.isEmpty(bookNode.getRecordNode().getGroup_id())) {
            bookNode.getRecordNode().setData_belong_user(PeopleNodeManager.getInstance().getUid());
        }
        return accountBookStorage.create(bookNode);
    }

    @Override
    public boolean updateBookNode(AccountBookNode bookNode) {
        AccountBookStorage accountBookStorage = new AccountBookStorage(activity);
        accountBookStorage.update(bookNode);
        return true;
    }

    @Override
    public void loadImg(List<String> photoPathList, ImageView imageIv, ImageView photoIv, PhotoAddAdapter mPhotoAddAdapter) {
        if (photoPathList == null || photoPathList.size() == 0) {
            photoIv.setVisibility(View.VISIBLE);
            imageIv.setVisibility(View.GONE);
            mPhotoAddAdapter.setParams(null);
        } else {
            // The add icon disappears only at exactly four photos, the same limit passed as maxNum
            // in selectCamera.
            if (photoPathList.size() == 4) {
                photoIv.setVisibility(View.GONE);
            } else {
                photoIv.setVisibility(View.VISIBLE);
            }
            imageIv.setVisibility(View.VISIBLE);
            ImageLoadUtil.load(activity, photoPathList.get(0), imageIv);
            mPhotoAddAdapter.setParams(photoPathList);
        }
    }


    @Override
    public void selectDate(final AccountBookNode accountBookNode) {
        final CalendarDialog dialog = new CalendarDialog(activity);
        dialog.setDate(accountBookNode.getRecordNode().getYmd_hms());
        dialog.setOnSelectDateListener(new CalendarDialog.OnSelectDateListener() {
            @Override
            public void okDate(long time) {
                dialog.dismiss();
                accountBookNode.getRecordNode().setYmd_hms(time);
                view.setDateText(time);
            }
        });
        PermissionUtil.getAlertPermission(activity, dialog);
    }

    @Override
    public void selectPhoto(AccountBookNode accountBookNode) {
        Intent intent = new Intent(activity, PhotoActivity.class);
        // The cast throws ClassCastException if the list implementation is not Serializable. The
        // result comes back to the activity under request code 5003.
        intent.putExtra("object", (Serializable) accountBookNode.getPhotoPaths());
        activity.startActivityForResult(intent, 5003);
    }

    @Override
    public void selectCamera(AccountBookNode accountBookNode) {
        if (accountBookNode.getPhotoPaths() != null) {
            MultiSelectorUtils.selectImage(
                    activity,
                    new ImageSelector.Builder()
                            .selectedMode(1)
                            .editMode(2)
                            .maxNum(4)
                            .selectedImages(accountBookNode.getPhotoPaths()).build()
            );
        } else {
            MultiSelectorUtils.selectImage(
                    activity,
                    new ImageSelector.Builder()
                            .selectedMode(1)
                            .editMode(2)
                            .maxNum(4).build()
            );
        }
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder, int moneyType, List<AccountTypeNode> accountTypeNodes, ImageView selectIv, ImageView icon) {
        // Only a tap on the last position reacts, which is where addAddSort puts the plus entry.
        // It opens the type manager with the money type and the view's selected account id. Taps
        // on other positions do nothing here.
        if (viewHolder.getLayoutPosition() + 1 == accountTypeNodes.size()) {
            MobclickAgent.onEvent(activity, "type_custom");

            Intent intent = new Intent(activity, TypeManagerActivity.class);
            intent.putExtra(AccountTypeNode.MONEYTYPE, moneyType);
            intent.putExtra("object", view.getSelectAccountId());
            activity.startActivity(intent);
        }
    }

    @Override
    public void startLocation() {
        locationClient = new AMapLocationClient(activity);
        locationClient.setLocationListener(this);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        locationOption.setOnceLocationLatest(true);

        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    @Override
    public void stopLocation() {
        // The null check lets stopLocation run before startLocation has ever been called.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                GeoNode geoNode = new GeoNode(aMapLocation);
                view.onLocationChanged(geoNode);
            } else {
                LogUtil.d("nnn", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void noteInputSlideDownListener(RelativeLayout rlTop, EditText newTypeMEt) {
        newTypeMEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        rlTop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    @Override
    public void initWalletAccountNode(boolean isSelectChoice, String walletAccountUUID) {
        WalletAccountStorage walletAccountStorage = new WalletAccountStorage(activity);

        if (!isSelectChoice) {
            // The key "wallet_account_<uid>" is written by showWalletAccountDialog when flag is 0.
            walletAccountUUID = SPUtils.getString(activity, "wallet_account_" + PeopleNodeManager.getInstance().getUid());
            if (TextUtils.isEmpty(walletAccountUUID)) {
                WalletAccountNode walletAccountNode = walletAccountStorage.queryAccountForSystemType(1);
                if (walletAccountNode != null && walletAccountNode.getHidden() == 0) {
                    view.onWalletAccountChanged(walletAccountNode);
                    return;
                }
            }
        }

        if (TextUtils.isEmpty(walletAccountUUID)) {
            walletAccountUUID = "none";
        }

        if ("none".equals(walletAccountUUID)) {
            view.onWalletAccountChanged(BillTypeUtil.getNoneWalletNode(activity));
        } else {
            WalletAccountNode walletAccountNode = walletAccountStorage.queryAccountForUUID(walletAccountUUID);
            // Unlike the check above, which needs hidden to equal 0, this accepts any value except
            // 1. A hidden value of 2 passes here but not there.
            if (walletAccountNode != null && walletAccountNode.getHidden() != 1) {
                view.onWalletAccountChanged(walletAccountNode);
            } else {
                view.onWalletAccountChanged(BillTypeUtil.getNoneWalletNode(activity));
            }
        }
    }


    /**
     * Each account becomes a wheel entry. "no_choose_account" gets the description hint and icon
     * index -1, and the others get their scene name plus a suffix and their own icon. selectId
     * must be non-null because equals is called on it.
     */
    private List<SelectNode> buildSelectNodes(List<AccountNode> accountNodes, String selectId) {
        List<SelectNode> result = new ArrayList<>();
        BookSceneUtil bookSceneUtil = new BookSceneUtil(activity);
        for (AccountNode accountNode : accountNodes) {
            SelectNode selectNode = new SelectNode();
            selectNode.setName(accountNode.getAccount_name());
            selectNode.setUid(accountNode.getRecordNode().getAccount_id());
            if ("no_choose_account".equals(selectNode.getUid())) {
                selectNode.setHint(activity.getResources().getString(R.string.no_choose_account_des));
                selectNode.setIconIndex(-1);
            } else {
                selectNode.setHint(bookSceneUtil.getSceneForId(accountNode.getAccount_type()) + activity.getString(R.string.child_account_book));
                selectNode.setIconIndex(accountNode.getAccount_icon());
            }

            if (selectId.equals(selectNode.getUid())) {
                selectNode.setSelect(true);
            }
            result.add(selectNode);
        }

        // The trailing "add book" entry with icon -2 makes the list one longer than accountNodes,
        // so its index equals accountNodes.size(), which showBookSelector checks.
        SelectNode selectNode = new SelectNode();
        selectNode.setName(activity.getString(R.string.add_bill_add_book));
        selectNode.setIconIndex(-2);
        result.add(selectNode);

        return result;
    }

    /**
     * A true argument selects queryNotSyncDeleteNotGroup and false selects queryNotSyncDelete. The
     * "no_choose_account" book is then swapped to index 0.
     */
    private List<AccountNode> loadAccountNodes(boolean needGroup) {
        AccountStorage storage = new AccountStorage(activity);
        List<AccountNode> accountNodes;
        if (needGroup) {
            accountNodes = storage.queryNotSyncDeleteNotGroup();
        } else {
            accountNodes = storage.queryNotSyncDelete();
        }

        // Index 0 covers both "found at 0" and "not found", and neither needs a swap. An empty
        // list skips the loop.
        int noChooseAccountPIndex = 0;
        for (int i = 0; i < accountNodes.size(); i++) {
            AccountNode accountNode = accountNodes.get(i);
            if ("no_choose_account".equals(accountNode.getRecordNode().getAccount_id())) {
                noChooseAccountPIndex = i;
                break;
            }
        }
        // This is a swap, not a shift, so [A, B, none, C] becomes [none, B, A, C].
        if (noChooseAccountPIndex != 0) {
            AccountNode p0Node = accountNodes.get(0);
            accountNodes.set(0, accountNodes.get(noChooseAccountPIndex));
            accountNodes.set(noChooseAccountPIndex, p0Node);
        }
        return accountNodes;
    }

    /**
     * 选择记账本所属账本
     */
    @Override
    public void showBookSelector(boolean showGroup, String accountName) {
        // Loads the books, builds wheel entries with accountName marked as selected, and shows the
        // picker. The same final list is captured by the listener so wheel positions map straight
        // back to accounts.
        MobclickAgent.onEvent(activity, "add_click_book");
        final AddBillBookDialog addBillBookDialog = new AddBillBookDialog(activity);
        final List<AccountNode> accountNodes = loadAccountNodes(showGroup);

        List<SelectNode> selectNodes = buildSelectNodes(accountNodes, accountName);

        addBillBookDialog.setTitle(activity.getResources().getString(R.string.dialog_book_selector_title));
        addBillBookDialog.setWheelData(selectNodes);

        addBillBookDialog.setSelector(new AddBillBookDialog.OnSuccessSelectorListener() {
            @Override
            public void successSelector(int position, String text) {
                // With three books the wheel holds four entries, and position 3 is the add-book
                // entry that opens the scene screen. Any other position switches the child book,
                // updates the view and calls selectFirst.
                if (position == accountNodes.size()) {
                    Intent intent = new Intent(activity, AccountSceneActivity.class);
                    activity.startActivity(intent);
                } else {
                    AccountNode accountNode = accountNodes.get(position);
                    NodeUtil.switchChildBook(activity, accountNode.getRecordNode().getAccount_id());
                    view.updateAccount(accountNode);
                    view.selectFirst();
                }
            }
        });
        addBillBookDialog.show();
    }

    /**
     * 显示当前账本的名称
     */
    @Override
    public void showSelectBookName(String accountId) {
        // An application-wide child account id takes priority over everything else. Otherwise the
        // passed id is used, then the per-user saved id defaulting to "no_choose_account". If that
        // id is not found, the first non-deleted book is used. An empty book list leaves the view
        // unchanged.
        if (!TextUtils.isEmpty(FApplication.childAccountId)) {
            NodeUtil.switchChildBook(activity, FApplication.childAccountId);

            AccountNode accountNode = accountStorage.queryForAccountId(FApplication.childAccountId);
            view.updateAccount(accountNode);
        } else {
            // This list is only used as the fallback when the chosen id is not found.
            List<AccountNode> accountNodes = accountStorage.queryNotSyncDelete();

            if (TextUtils.isEmpty(accountId)) {
                // The key "account_book_<uid>" is written by saveBookNode with the saved entry's
                // account id.
                accountId = SPUtils.getString(activity, "account_book_" + PeopleNodeManager.getInstance().getUid(), "no_choose_account");
            }

            AccountNode accountNode = accountStorage.queryForAccountId(accountId);
            if (accountNode != null) {
                NodeUtil.switchChildBook(activity, accountNode.getRecordNode().getAccount_id());
                view.updateAccount(accountNode);
            } else {
                if (accountNodes != null && accountNodes.size() > 0) {
                    NodeUtil.switchChildBook(activity, accountNodes.get(0).getRecordNode().getAccount_id());

                    view.updateAccount(accountNodes.get(0));
                }
            }
        }
    }

    @Override
    public boolean saveBookNode(boolean isEdit, AccountBookNode accountBookNode, WalletAccountNode nowWalletAccountNode, AccountBookNode moveBookNode) {
        boolean result;
        if (!isEdit) {
            result = insertBookNode(accountBookNode);
            awardKeepRecordBeans();
        } else {
            result = updateBookNode(accountBookNode);
        }

        if (nowWalletAccountNode != null && !TextUtils.isEmpty(accountBookNode.getRecordNode().getWalletAccountUUID())) {
            // getRoles must be non-null here because equals is called on it, unlike
            // transferWallet, which compares from the "0" literal. A role other than "0" is set to
            // "0" and saved.
            if (!nowWalletAccountNode.getRoles().equals("0")) {
                nowWalletAccountNode.setRoles("0");
                WalletAccountStorage walletAccountStorage = new WalletAccountStorage(activity);
                walletAccountStorage.update(nowWalletAccountNode);
            }
        }

        if (moveBookNode != null) {
            // The entry this save moves from is marked with eventBillStatus 2 and written back.
            moveBookNode.getRecordNode().setEventBillStatus(2);
            AccountBookStorage accountBookStorage = new AccountBookStorage(activity);
            accountBookStorage.update(moveBookNode);
        }
        SPUtils.put(activity, "account_book_" + PeopleNodeManager.getInstance().getUid(), accountBookNode.getRecordNode().getAccount_id());

        // New entries send event 1011 and edits send 1010, both carrying the entry. Event 1041
        // follows in both cases, then a record sync starts.
        if (!isEdit) {
            RxBus.getDefault().send(new RxBusEvent(1011, accountBookNode));
        } else {
            RxBus.getDefault().send(new RxBusEvent(1010, accountBookNode));
        }
        RxBus.getDefault().send(new RxBusEvent(1041));
        SyncClient.getInstance().model(SyncClient.SyncModel.RECORD).startSync();
        return result;
    }

    @Override
    public boolean transferWallet(String myMoney, String desc, long time, WalletAccountNode fromNode, WalletAccountNode intoNode, AccountBookNode moveBookNode) {
        if (ActivityLib.isEmpty(myMoney)) {
            playJitterAnimation();
        } else {
            try {
                float myMoneyFloat = Float.parseFloat(myMoney);
                if (myMoneyFloat <= 0) {
                    playJitterAnimation();
                    return false;
                }
            } catch (NumberFormatException e) {
                playJitterAnimation();
                return false;
            }
            if (fromNode == null) {
                ToastUtil.makeToast(activity, R.string.select_from_wallet_account);
            } else if (intoNode == null) {
                ToastUtil.makeToast(activity, R.string.select_into_wallet_account);
            } else if (fromNode.getWalletAccountUUID().equals(intoNode.getWalletAccountUUID())) {
                ToastUtil.makeToast(activity, R.string.from_into_same);
            } else {
                AccountBookStorage accountBookStorage = new AccountBookStorage(activity);

                // The transfer is saved as an entry with walletAccountType 4 and
                // walletAccountInnerBill 1, carrying both wallet UUIDs, the amount string, the
                // note and the time.
                AccountBookNode accountBookNode = new AccountBookNode();
                accountBookNode.getRecordNode().setFromWalletAccountUUID(fromNode.getWalletAccountUUID());
                accountBookNode.getRecordNode().setToWalletAccountUUID(intoNode.getWalletAccountUUID());
                accountBookNode.setMoney(myMoney);
                accountBookNode.setNote(desc);
                accountBookNode.getRecordNode().setYmd_hms(time);
                accountBookNode.getRecordNode().setWalletAccountType(4);
                accountBookNode.getRecordNode().setWalletAccountInnerBill(1);
                accountBookStorage.create(accountBookNode);

                WalletAccountStorage walletAccountStorage = new WalletAccountStorage(activity);
                // Either wallet whose role is not already "0" is set to "0" and saved, so the
                // update is skipped when nothing changes.
                if (!"0".equals(fromNode.getRoles())) {
                    fromNode.setRoles("0");
                    walletAccountStorage.update(fromNode);
                }
                if (!"0".equals(intoNode.getRoles())) {
                    intoNode.setRoles("0");
                    walletAccountStorage.update(intoNode);
                }

                if (moveBookNode != null) {
                    moveBookNode.getRecordNode().setEventBillStatus(2);
                    accountBookStorage.update(moveBookNode);
                    // Only when an entry is moved is event 1010 sent, and it carries the new
                    // transfer entry, not the moved one.
                    RxBus.getDefault().send(new RxBusEvent(1010, accountBookNode));
                }

                RxBus.getDefault().send(new RxBusEvent(1038, fromNode));
                // Success closes the host activity before returning true.
                activity.finish();

                return true;
            }
        }
        return false;
    }

    @Override
    public void showWalletAccountDialog(WalletAccountNode nowSelectNode, final int flag) {
        MobclickAgent.onEvent(activity, "add_click_wallet");
        WalletAccountDialog dialog = new WalletAccountDialog(activity);
        dialog.setSelectNode(nowSelectNode);
        dialog.setModel(flag == 0 ? 0 : 1);
        dialog.setItemListener(new WalletAccountDialog.OnWalletAccountItemListener() {
            @Override
            public void clickItem(WalletAccountNode node) {
                if (flag == 0) {
                    view.onWalletAccountChanged(node);
                    SPUtils.put(activity, "wallet_account_" + PeopleNodeManager.getInstance().getUid(), node.getWalletAccountUUID());
                } else if (flag == 1) {
                    view.onWalletFromChanged(node);
                } else {
                    view.onWalletToChanged(node);
                }
            }
        });
        dialog.show();
    }

    /**
     * Runs at most once per user per day. The stored day is compared with today, and the bean
     * request goes out only when they differ.
     */
    private void awardKeepRecordBeans() {
        int currentDate = CalendarUtil.getCurrentDate();
        int localD = SPUtils.getInt(activity, "keep_record_add_beans_" + PeopleNodeManager.getInstance().getUid());

        if (currentDate != localD) {
            HttpClient.getInstance().enqueue(OrderBuild.addBeans("1009"), new BaseResponseHandler<ResultCode>(activity, ResultCode.class) {
                @Override
                public void onSuccess(HttpResponse response) {
                    super.onSuccess(response);
                    ResultCode resultCode = (ResultCode) response.getObject();
                    if (resultCode != null) {
                        if (resultCode.isResult()) {
                            try {
                                JSONObject obj = new JSONObject(response.getResult());
                                String beans = obj.optString("beans");
                                new OAuthClient(activity).getUserInfo(false);
                                // context here is the response handler's own inherited field,
                                // since the presenter declares none.
                                ToastUtil.makeToast(context, context.getString(R.string.beans_from_keep_record, beans));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The day is stored only after a successful true result, so a failed
                            // or false response lets the next save try again. The date is read
                            // again here, so a request that crosses midnight records the later
                            // day. The write sits outside the try, so it still happens when the
                            // JSON cannot be parsed.
                            SPUtils.put(context, "keep_record_add_beans_" + PeopleNodeManager.getInstance().getUid(), CalendarUtil.getCurrentDate());
                            RxBus.getDefault().send(new RxBusEvent(1050, true));
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, ErrorNode node) {
                    super.onFailure(statusCode, node);
                }
            });
        }
    }

}
