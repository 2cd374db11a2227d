/*
 * Drives the screen for entering or editing one bill as a cost, an income or a transfer between
 * two wallets. onCreate runs its setup in a fixed order: presenter first, then views, intent data,
 * book lookup, screen filling and skin. moneyType (0 cost, 1 income, 3 transfer) is the shared
 * state that picks the highlighted tab, the category list, the keypad model and which panels are
 * visible. Input goes into newBookNode, a copy of the incoming record, and okClick either hands
 * the two transfer wallets to the presenter or validates and saves the record. Results from other
 * screens come back through onActivityResult and through numbered bus events in call, which update
 * the book, category, wallet or attachments.
 */
package net.alvirix.wallet.activity.account;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.adapter.PhotoAddAdapter;
import net.alvirix.wallet.adapter.TypePagerAdapter;
import net.alvirix.wallet.adapter.recyclerview.SpaceItemDecoration;
import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.intface.CommonListener;
import net.alvirix.wallet.multiimageselector.bean.SelectedImages;
import net.alvirix.wallet.node.Attachments;
import net.alvirix.wallet.node.GeoNode;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.AccountNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.node.db.WalletAccountNode;
import net.alvirix.wallet.presenter.AddAccountPresenter;
import net.alvirix.wallet.presenter.contract.AddAccountContract;
import net.alvirix.wallet.task.BillAttachmentTask;
import net.alvirix.wallet.util.ActivityLib;
import net.alvirix.wallet.util.AnimatorUtil;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.DensityUtils;
import net.alvirix.wallet.util.FileUtil;
import net.alvirix.wallet.util.KeyBoardUtils;
import net.alvirix.wallet.util.PinkJSON;
import net.alvirix.wallet.util.SPUtils;
import net.alvirix.wallet.util.ToastUtil;
import net.alvirix.wallet.util.type.ImgColorResArray;
import net.alvirix.wallet.util.type.NodeUtil;
import net.alvirix.wallet.view.KeyBoardView;
import net.alvirix.wallet.view.LinearGradientView;
import net.alvirix.wallet.view.RoundCornerImageView;
import net.alvirix.wallet.view.pageIndicator.RoundCornerIndicaor;

/**
 * Acts as the presenter's view contract, the pager's category click listener and the keypad
 * listener, so the presenter, pager and keypad all report back into this one object.
 */
public class AddAccountActivity extends BaseActivity implements View.OnClickListener, CommonListener.OptionTypeListener,
        AddAccountContract.IAddAcountView, KeyBoardView.NumClickListener {
    private KeyBoardView keyBoardView;
    /**
     * okClick and the title_right handler read this text back as the amount string, so it is the
     * only place the typed amount lives until save.
     */
    private TextView moneyTv;// 键盘显示的金额
    /**
     * 支出，收入，转账
     */
    private TextView costBtn, incomeBtn, transferBtn;
    private RoundCornerImageView addPhotoDefault;
    private RoundCornerImageView selectPhoto;
    private PhotoAddAdapter photoAdapter;//选择图片列表

    private TextView noteTv;//打开添加备注
    private RelativeLayout navRela;
    private RelativeLayout bottomTitleRela;
    private RelativeLayout taskInputLlay;
    private EditText taskInputEd;
    private ImageView accessSkinNote;
    private TextView tv_length;
    private TextView lbsTv;
    private TextView lbsTv2;
    private TextView dateTv, dateTv2;
    /**
     * 放置ViewPager的相对布局
     */
    private RelativeLayout topIncomeRela;
    private TextView walletTv, walletTv2;//选择钱包
    private ImageView bookImg;//账本图标
    private TextView bookNameTv;//账本名称
    private ViewPager viewpager;//分类
    private TypePagerAdapter mPagerAdapter;//分类
    private RoundCornerIndicaor rectIndicator;//分类页指示器
    private LinearGradientView bottomColorView, typeColorView;
    /**
     * Set to 0 for cost, 1 for income and 3 for transfer; no code here assigns 2, and
     * updateModelView maps transfer to keypad model 2.
     */
    private int moneyType = 0;//默认支出
    /**
     * Set just before a wallet dialog opens (0 bill wallet, 1 transfer source, 2 transfer target)
     * so that bus event 1037 knows which slot the chosen wallet fills.
     */
    private int walletSelectType = 0;
    private AccountNode chooseAccount;//选择的账本
    private WalletAccountNode mWalletAccountNode;//选择的钱包

    /**
     * True when the intent passes "start_type"; it then hides the transfer tab, skips starting
     * location, skips writing statisLbs, blocks changing the book of a record with a group id, and
     * is forwarded to every save call.
     */
    private boolean isStartType = false;
    private float elevation;//阴影默认

    /**
     * 备注编辑输入框打开：2，关闭：3
     */
    private int moveKeybroad = 0;
    /**
     * Both animation ids are set in initData and applied by the finish override each time the
     * screen closes.
     */
    protected int activityCloseEnterAnimation;
    protected int activityCloseExitAnimation;

    /**
     * Every edit lands here, while oldBookNode is kept as the reference for the photo comparison
     * and old-file deletion in okClick.
     */
    private AccountBookNode newBookNode;//修改之后的数据
    private AccountTypeNode currentTypeNode;//当前选中的分类
    private AccountBookNode oldBookNode;//之前传过来的
    private AddAccountPresenter presenter;
    private List<AccountTypeNode> costTypeNodes, incomeTypeNodes;//支出和收入的分类
    /**
     * Read from the "object2" extra and never changed here; it is only forwarded to saveBookNode
     * and transferWallet.
     */
    private AccountBookNode extraBookNode;
    /**
     * selectGeoNode is what gets saved with the record, while locationGeoNode holds the latest fix
     * from onLocationChanged and is only sent to the place picker and stored as statisLbs JSON.
     */
    private GeoNode selectGeoNode;//选择的位置
    private GeoNode locationGeoNode;//通过定位查询得到的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the skin switch before anything else, because updateSkin and the show*View methods
        // branch on isSkinOpen.
        super.onCreate(savedInstanceState);
        isSkinOpen = SPUtils.getBoolean(this, "key_skin_open", true);
        // The presenter must exist before initView, which already calls
        // presenter.noteInputListener and the photo click handler's presenter methods.
        initPresenter();
        initView();
        initData();
        // Must run before initRMethod and updateViewData, which both read oldBookNode and
        // newBookNode built here.
        initIntent();
        initRMethod();
        updateViewData();
        // Runs last so that the skin colours override the texts and visibility set by
        // updateViewData.
        updateSkin();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_account;
    }


    /**
     * 初始化本类的View
     */
    @Override
    public void initView() {
        super.initView();
        // The field named bottomColorView is bound to the view with id topColorView and drives the
        // status bar colour.
        bottomColorView = (LinearGradientView) findViewById(R.id.topColorView);
        bottomColorView.setStatusBar(true);
        typeColorView = (LinearGradientView) findViewById(R.id.typeColorView);
        findViewById(R.id.title_left).setOnClickListener(this);
        findViewById(R.id.title_right).setOnClickListener(this);
        costBtn = (TextView) findViewById(R.id.add_type_cost_btn);
        incomeBtn = (TextView) findViewById(R.id.add_type_income_btn);
        transferBtn = (TextView) findViewById(R.id.add_type_transfer_btn);
        costBtn.setOnClickListener(this);
        incomeBtn.setOnClickListener(this);
        transferBtn.setOnClickListener(this);
        moneyTv = (TextView) findViewById(R.id.account_money);

        FApplication.setTypeface(moneyTv);//改变金额字体
        findViewById(R.id.add_account_rela).setOnClickListener(this);//初始化输入金额区域点击
        keyBoardView = (KeyBoardView) findViewById(R.id.keyboard_view);
        keyBoardView.enableKeySkin();
        keyBoardView.setNumClickListener(this);//初始化键盘
        noteTv = (TextView) findViewById(R.id.add_account_writer_note);
        noteTv.setOnClickListener(this);//输入备注
        selectPhoto = (RoundCornerImageView) findViewById(R.id.add_photo_select);
        selectPhoto.setOnClickListener(this);
        addPhotoDefault = (RoundCornerImageView) findViewById(R.id.add_photo_default);
        addPhotoDefault.setOnClickListener(this);//相机照相
        dateTv = (TextView) findViewById(R.id.add_account_time);
        dateTv.setOnClickListener(this);//点击日期
        dateTv2 = (TextView) findViewById(R.id.add_account_time2);
        dateTv2.setOnClickListener(this);//选择日期
        lbsTv = (TextView) findViewById(R.id.lbs_tv);
        lbsTv.setOnClickListener(this);
        lbsTv2 = (TextView) findViewById(R.id.lbs_tv2);
        lbsTv2.setOnClickListener(this);

        taskInputLlay = (RelativeLayout) findViewById(R.id.add_bottom);
        navRela = (RelativeLayout) findViewById(R.id.note_input_show);
        bottomTitleRela = (RelativeLayout) findViewById(R.id.bottom_note_root);
        taskInputEd = (EditText) findViewById(R.id.note_edit);
        accessSkinNote = (ImageView) findViewById(R.id.add_bill_skin_note);
        findViewById(R.id.note_down).setOnClickListener(this);
        lbsRela = (RelativeLayout) findViewById(R.id.lbsRela);
        tv_length = (TextView) findViewById(R.id.tv_length);//字数统计

        // Hands the note field and the counter view to the presenter, which keeps the character
        // count in tv_length.
        presenter.noteInputListener(taskInputEd, tv_length);

        photoRecycler = (RecyclerView) findViewById(R.id.photoRecycler);
        // Horizontal with reverseLayout true, so the first data item is drawn at the end side of
        // the row.
        photoRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
        photoRecycler.addItemDecoration(new SpaceItemDecoration(this, 10, 0));
        // Starts with no data; presenter.loadImg in updateViewData and onActivityResult supplies
        // the photo paths later.
        photoAdapter = new PhotoAddAdapter(this, null);
        // An entry whose path is empty acts as the camera slot and opens the camera; any other
        // entry reopens the photo picker, both working on newBookNode.
        photoRecycler.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (TextUtils.isEmpty(photoAdapter.getData().get(position))) {
                    presenter.selectCamera(newBookNode);
                } else {
                    presenter.selectPhoto(newBookNode);
                }
            }
        });


        photoRecycler.setAdapter(photoAdapter);

        //选择钱包
        walletTv = (TextView) findViewById(R.id.add_account_tv);
        walletTv.setOnClickListener(this);
        walletTv2 = (TextView) findViewById(R.id.add_account_tv2);
        walletTv2.setOnClickListener(this);
        bookImg = (ImageView) findViewById(R.id.bookImg);
        bookNameTv = (TextView) findViewById(R.id.bookNameTv);
        findViewById(R.id.book_selector).setOnClickListener(this);

        topIncomeRela = (RelativeLayout) findViewById(R.id.typeContentRela);//放置ViewPager的相对布局
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // Category taps inside the pager come back through onTypeClickListener because this
        // activity is set as the option listener.
        mPagerAdapter = new TypePagerAdapter(this);
        mPagerAdapter.setOptionTypeListener(this);
        viewpager.setAdapter(mPagerAdapter);
        rectIndicator = (RoundCornerIndicaor) findViewById(R.id.indicator_round_rectangle);
        // Binds the page indicator to the pager so it follows page changes of the category grid.
        mPagerAdapter.setIndicaor(rectIndicator, viewpager);

        billRela = (RelativeLayout) findViewById(R.id.billRela);
        transferRela = (RelativeLayout) findViewById(R.id.transferRela);
        findViewById(R.id.transfer_from).setOnClickListener(this);
        findViewById(R.id.transfer_to).setOnClickListener(this);
    }

    /**
     * 初始化本类的数据
     */
    @Override
    public void initData() {
        super.initData();

        // Fade-in for the screen underneath and push-bottom-out for this one, so closing looks
        // like the sheet slides down.
        activityCloseEnterAnimation = android.R.anim.fade_in;
        activityCloseExitAnimation = R.anim.activity_push_bottom_out;

        // When the user swipes the note area down the presenter calls back noteInputSlideDown,
        // which closes the note box.
        presenter.noteInputSlideDownListener(navRela, taskInputEd);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = new AddAccountPresenter(this, this);
    }

    /**
     * 初始化传过来的数据
     */
    @Override
    public void initIntent() {
        super.initIntent();
        Intent intent = getIntent();
        // "object" is the record being edited, "object2" an extra record, and "start_type" marks
        // editing an existing entry.
        oldBookNode = (AccountBookNode) intent.getSerializableExtra("object");
        extraBookNode = (AccountBookNode) intent.getSerializableExtra("object2");
        isStartType = intent.getBooleanExtra("start_type", false);

        // No record passed means a new bill: it defaults to cost (money type 0) and to the current
        // time.
        if (oldBookNode == null) {
            oldBookNode = new AccountBookNode();
            oldBookNode.setMoney_type(0);
            oldBookNode.getRecordNode().setYmd_hms(CalendarUtil.getNowTimeMillis());

        }


        //如果有类型就获取类型
        if (isStartType || oldBookNode.getTypeNode() != null) {
            currentTypeNode = oldBookNode.getTypeNode();

        }

        // Edits are made on the result of copy(), leaving oldBookNode's photo paths for okClick to
        // compare against.
        newBookNode = (AccountBookNode) oldBookNode.copy();//先拷贝之前的数据
        // Overwrites the copy's type with currentTypeNode, which is null when neither condition
        // above held.
        newBookNode.setTypeNode(currentTypeNode);
        moneyType = newBookNode.getMoney_type();//获取类型（支出或收入）
        selectGeoNode = newBookNode.getGeoNode();

    }

    @Override
    public void initRMethod() {
        super.initRMethod();
        // Looks up the book by the incoming record's account id; updateAccount is the contract
        // callback that receives the chosen book.
        presenter.showSelectBookName(oldBookNode.getRecordNode().getAccount_id());
    }

    /**
     * 更新账本
     */
    @Override
    public void updateAccount(AccountNode accountNode) {
        // chooseAccount must be set here before the book selector, getSelectAccountId or event
        // 1013 read it.
        chooseAccount = accountNode;
        bookNameTv.setText(accountNode.getAccount_name());
        // The account id "no_choose_account" marks that no book is chosen, so the grey icon is
        // shown without the round background.
        if ("no_choose_account".equals(accountNode.getRecordNode().getAccount_id())) {
            bookImg.setImageResource(R.drawable.add_bill_book_unselect);
            bookImg.setBackgroundDrawable(null);
        } else {
            bookImg.setImageResource(ImgColorResArray.getAddBillIcon(accountNode.getAccount_icon()));
            bookImg.setBackgroundResource(R.drawable.add_bill_book_bg);
        }

        // Stores the book id on the record and reloads the categories, because each book has its
        // own category set.
        newBookNode.getRecordNode().setAccount_id(accountNode.getRecordNode().getAccount_id());
        queryTypeNodes();
    }

    /**
     * 查询分类
     */
    public void queryTypeNodes() {
        // Splits one list into cost (type 0) and income (type 1) lists, then lets
        // presenter.addAddSort adjust both before they reach the pager.
        List<AccountTypeNode> accountTypeNodeList = presenter.getTypeNodes();
        costTypeNodes = NodeUtil.getTypeNodes(accountTypeNodeList, 0);//支出
        incomeTypeNodes = NodeUtil.getTypeNodes(accountTypeNodeList, 1);//收入
        addSort();
        // Only the first query with a preset type preselects that node in the pager; clearing
        // isFirstQuery sends later queries, after book or category changes, to the else branch.
        if (isFirstQuery && currentTypeNode != null) {
            isFirstQuery = false;
            if (moneyType == 0) {
                mPagerAdapter.setParams(costTypeNodes, currentTypeNode);
            } else {
                mPagerAdapter.setParams(incomeTypeNodes, currentTypeNode);
            }
        } else {
            // Position -1 leaves nothing highlighted and 0 highlights the first entry;
            // noSelectType is reset so only one query skips the selection, e.g. event 1013 with a
            // null object sets it and the next query uses -1.
            int selectPosition = noSelectType ? -1 : 0;
            if (moneyType == 0) {
                mPagerAdapter.setParams(costTypeNodes, selectPosition);
            } else {
                mPagerAdapter.setParams(incomeTypeNodes, selectPosition);
            }
            noSelectType = false;
        }
    }

    private void addSort() {
        presenter.addAddSort(costTypeNodes, incomeTypeNodes);

    }

    /**
     * 更新界面上显示的数据
     */
    @Override
    public void updateViewData() {
        // Fills every widget from newBookNode, so initIntent must have built it first.
        super.updateViewData();
        //日期
        setDateText(newBookNode.getRecordNode().getYmd_hms());

        // For a new bill the first category is selected, then replaced by the type passed in, if
        // any.
        if (!isStartType) {
            selectFirst();
            if (currentTypeNode != null) {
                selectTypeNode(currentTypeNode);//保留传过来的类型
            }
        } else {
            // An existing record cannot be turned into a transfer, so the transfer tab is hidden
            // and only the cost or income view is shown.
            transferBtn.setVisibility(View.GONE);
            if (moneyType == 0) {
                showCostView();
            } else {
                showIncomeView();
            }
        }

        // An empty or "0" amount leaves the default text; otherwise the formatted amount is shown
        // and the keypad is seeded with the raw value so further keys start from it.
        if (!TextUtils.isEmpty(newBookNode.getMoney()) && !"0".equals(newBookNode.getMoney())) {
            moneyTv.setText(ArithUtil.showMoneyAdd(newBookNode.getMoney()));
            keyBoardView.setInitVaule(newBookNode.getMoney());

        }

        //初始化钱包账户
        presenter.initWalletAccountNode(isStartType, newBookNode.getRecordNode().getWalletAccountUUID());

        // 设置默认备注
        taskInputEd.setText(newBookNode.getNote());
        // 将光标移到最后面
        taskInputEd.setSelection(taskInputEd.getText().length());
        noteTv.setText(newBookNode.getNote());
        showAccessSkin();//显示皮肤框内备注的皮肤显示

        // Shows the record's photos and sets which of the two photo buttons and the list are used.
        presenter.loadImg(newBookNode.getPhotoPaths(), selectPhoto, addPhotoDefault, photoAdapter);
        // New bills start a location fix; edited ones show the stored place name, and an empty
        // name leaves the label as laid out.
        if (!isStartType) {
            presenter.startLocation();
        } else {
            if (newBookNode.getGeoNode() != null) {
                if (!TextUtils.isEmpty(newBookNode.getGeoNode().getName())) {
                    lbsTv.setText(newBookNode.getGeoNode().getName());
                }
            }
        }
        // Applies the keypad model and panel visibility for the final moneyType.
        updateModelView();

    }

    @Override
    public void updateSkin() {
        super.updateSkin();
        // With skins on, view ids are paired with skin resource names in mapSkin and all are
        // applied together by changeSkin at the end.
        if (isSkinOpen) {
            mapSkin.put(R.id.add_bill_bottom_bg, "add_bill_bottom_bg");
            mapSkin.put(R.id.add_account_time, "add_bill_date_bgB");
            mapSkin.put(R.id.add_account_tv, "add_bill_wallet_bgB");
            mapSkin.put(R.id.lbsRela, "add_lbs_bgB");
            addPhotoDefault.setImageDrawable(skinResourceUtil.getResApkDrawable("add_photo", R.drawable.add_photo));//照相
            mapSkin.put(R.id.add_bill_lbs_icon, "add_lbs");
            mapSkin.put(R.id.add_bill_skin_note, "add_bill_note_bg");
            int textColor = skinResourceUtil.getResApkColor("add_bill_rect_tv", R.color.add_bill_rect_tv);
            dateTv.setTextColor(textColor);
            walletTv.setTextColor(textColor);
            lbsTv.setTextColor(textColor);//位置

            // empty_keyboard_transfer stays visible only when skins are on and a skin change is
            // active; in every other case it is hidden.
            if (!FApplication.isChangeSkin) {
                findViewById(R.id.empty_keyboard_transfer).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.empty_keyboard_transfer).setVisibility(View.GONE);
        }
        // The note divider is hidden only when a skin change is active and skins are on, matching
        // the same rule in the show*View methods.
        if (FApplication.isChangeSkin && isSkinOpen) {
            findViewById(R.id.noteLine).setVisibility(View.GONE);
        } else {
            findViewById(R.id.noteLine).setVisibility(View.VISIBLE);
        }

        skinResourceUtil.changeSkin(mapSkin);
    }

    @Override
    public void selectFirst() {
        if (moneyType == 0) {
            showCostView();
            if (!ActivityLib.isEmpty(costTypeNodes)) {
                AccountTypeNode accountTypeNode = costTypeNodes.get(0);
                selectTypeNode(accountTypeNode);
            }
        } else {
            showIncomeView();
            if (!ActivityLib.isEmpty(incomeTypeNodes)) {
                AccountTypeNode accountTypeNode = incomeTypeNodes.get(0);
                selectTypeNode(accountTypeNode);
            }
        }
    }

    /**
     * Selects the second-to-last entry, which needs at least two entries; with five cost
     * categories it picks index 3, and with one it selects nothing.
     */
    private void selectPreviousType() {
        if (moneyType == 0) {
            if (!ActivityLib.isEmpty(costTypeNodes)) {
                if (costTypeNodes.size() > 1) {
                    AccountTypeNode accountTypeNode = costTypeNodes.get(costTypeNodes.size() - 2);
                    selectTypeNode(accountTypeNode);
                }

            }
        } else {
            if (!ActivityLib.isEmpty(incomeTypeNodes)) {
                if (incomeTypeNodes.size() > 1) {
                    AccountTypeNode accountTypeNode = incomeTypeNodes.get(incomeTypeNodes.size() - 2);
                    selectTypeNode(accountTypeNode);
                }
            }
        }
    }

    @Override
    public void numClick(String number) {
        // The keypad passes the whole amount string, so the text is replaced rather than appended
        // to.
        moneyTv.setText(number);//显示键盘上产生的数字
    }

    @Override
    public void okClick() {

        // The amount text is read once and passed on as a string; validation and parsing happen in
        // the presenter.
        String s = moneyTv.getText().toString().trim();
        // A transfer bypasses the record fields and validation here and passes amount, note, date,
        // the two chosen wallets and the extra record to the presenter.
        if (moneyType == 3) {
            presenter.transferWallet(s, taskInputEd.getText().toString().trim(), newBookNode.getRecordNode().getYmd_hms(), f1Wallet, f2Wallet, extraBookNode);
        } else {
            // Type, place and note are copied into the record before validation so the presenter
            // checks the final values.
            newBookNode.setMoney_type(moneyType);
            newBookNode.setGeoNode(selectGeoNode);
            // Only new bills with a location fix store it; toJSON is turned into a string by
            // appending an empty string.
            if (!isStartType && locationGeoNode != null) {
                newBookNode.setStatisLbs(PinkJSON.toJSON(locationGeoNode) + "");
            }
            newBookNode.setNote(taskInputEd.getText().toString().trim());
            if (presenter.validation(newBookNode, s)) {
                // With no photos now, the old record's files are deleted if it had any and both
                // attachment fields are cleared before saving.
                if (!newBookNode.hasSelectPhoto()) {//没选择照片
                    if (oldBookNode.hasSelectPhoto()) {//之前有照片
                        FileUtil.deleteFile(oldBookNode.getPhotoPaths());
                    }
                    newBookNode.setAttachment("");
                    newBookNode.setAttachments(null);
                    presenter.saveBookNode(isStartType, newBookNode, mWalletAccountNode, extraBookNode);
                    finish();
                } else {
                    // Unchanged photo paths keep the existing attachments, so the record is saved
                    // at once.
                    if (ActivityLib.equals(newBookNode.getPhotoPaths(), oldBookNode.getPhotoPaths())) {//照片没有变化
                        presenter.saveBookNode(isStartType, newBookNode, mWalletAccountNode, extraBookNode);
                        finish();
                    } else {
                        // Changed photos go to the attachment task and the screen stays open;
                        // handleAttachment, run for bus event 1016, saves and finishes.
                        new BillAttachmentTask().setParams(oldBookNode, newBookNode).execute();
                    }
                }
            }
        }
    }


    /**
     * 选择消费分类
     * @param isInit 是否默认选中第一个
     */
    @Override
    public void selectCostType(boolean isInit) {
        // Skips the work when cost is already shown and isInit is true; isInit false forces a
        // reload. E.g. from income, tapping cost sets moneyType 0 and selectFirst picks
        // costTypeNodes index 0.
        if (moneyType != 0 || !isInit) {
            moneyType = 0;
            showCostView();
            mPagerAdapter.setParams(costTypeNodes);
            if (isInit) {
                selectFirst();//如果选中就默认选中选项第一个
            }
            updateModelView();

        }
    }

    @Override
    public void selectIncomeType(boolean isInit) {
        // Mirrors selectCostType for income: only a tab change or isInit false reloads the pager
        // with incomeTypeNodes.
        if (moneyType != 1 || !isInit) {
            moneyType = 1;
            showIncomeView();
            mPagerAdapter.setParams(incomeTypeNodes);
            if (isInit) {
                selectFirst();
            }
            updateModelView();
        }
    }

    /**
     * 页面返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the photos and place stay as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    if (data != null) {
                        // Code 1000 returns a SelectedImages object whose gesture list replaces
                        // the record's photo paths.
                        SelectedImages selectedImages = (SelectedImages) data.getSerializableExtra("select_result");
                        newBookNode.setPhotoPaths(selectedImages.getGestureList());
                        presenter.loadImg(newBookNode.getPhotoPaths(), selectPhoto, addPhotoDefault, photoAdapter);
                    }
                    break;

                case 5003:

                    // Code 5003 returns the new path list directly under "object" and replaces the
                    // photo paths the same way.
                    List<String> path = (List<String>) data.getSerializableExtra("object");
                    newBookNode.setPhotoPaths(path);
                    presenter.loadImg(newBookNode.getPhotoPaths(), selectPhoto, addPhotoDefault, photoAdapter);
                    break;

                case REQUEST_LBS:
                    // A null place clears selectGeoNode, resets the label to the default text and
                    // returns, so the record is saved without a place.
                    GeoNode mapBillNode = (GeoNode) data.getSerializableExtra("object");
                    this.selectGeoNode = mapBillNode;
                    if (mapBillNode == null) {
                        lbsTv.setText(getString(R.string.add_lbs));
                        return;
                    }
                    lbsTv.setText(mapBillNode.getName());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the amount area only closes the note box when it is open; it does nothing
            // otherwise.
            case R.id.add_account_rela://点击金额区域

                // 备注框打开时收起
                if (moveKeybroad == 2) {
                    closeNoteInput();
                }

                break;
            case R.id.title_left:
                finish();
                break;
            case R.id.add_account_tv:
            case R.id.add_account_tv2:
                // Slot 0 means the dialog result, event 1037, sets the bill wallet.
                walletSelectType = 0;
                presenter.showWalletAccountDialog(mWalletAccountNode, 0);
                break;
            case R.id.title_right:
                // Validates before okClick; on failure the open note box is closed. For
                // non-transfer bills okClick validates again after copying type, place and note.
                String s = moneyTv.getText().toString().trim();
                if (presenter.validation(newBookNode, s)) {
                    okClick();
                } else {
                    if (moveKeybroad == 2) {
                        closeNoteInput();
                    }
                }
                break;

            case R.id.add_account_time:
            case R.id.add_account_time2:
                MobclickAgent.onEvent(this, "add_click_date");
                presenter.selectDate(newBookNode);
                break;
            case R.id.add_type_cost_btn:
                selectCostType(true);
                break;
            case R.id.add_type_income_btn:
                selectIncomeType(true);
                break;
            case R.id.add_type_transfer_btn:
                // Transfer has no category list, so only the views and keypad model change here.
                moneyType = 3;
                showTransferView();
                updateModelView();
                break;
            case R.id.add_account_writer_note://写备注

                // Records an analytics event before opening the note box.
                MobclickAgent.onEvent(this, "add_click_note");
                openNoteInput();
                break;

            case R.id.add_photo_default://拍照
                MobclickAgent.onEvent(this, "add_click_photo");

                presenter.selectCamera(newBookNode);


                break;
            case R.id.add_photo_select:
                MobclickAgent.onEvent(this, "add_click_photo");
                presenter.selectPhoto(newBookNode);
                break;

            /**
             * lbs
             */
            case R.id.lbs_tv:
            case R.id.lbs_tv2:
                // The place picker gets both the current fix and the chosen place so it can show
                // both.
                MobclickAgent.onEvent(this, "add_click_lbs");
                Intent intent = new Intent(AddAccountActivity.this, LbsActivity.class);
                intent.putExtra("object", locationGeoNode);
                intent.putExtra("object2", selectGeoNode);
                startActivityForResult(intent, REQUEST_LBS);

                break;

            case R.id.note_down:
                closeNoteInput();
                break;

            case R.id.book_selector:
                // An edited record that has a group id cannot be moved to another book; a toast is
                // shown and the selector does not open.
                if (isStartType) {
                    if (!TextUtils.isEmpty(oldBookNode.getRecordNode().getGroup_id())) {
                        ToastUtil.makeToast(this, R.string.intimate_book_not_edit);//亲密账本不可修改账本
                        return;
                    }
                }
                // Reads chooseAccount, so updateAccount must already have run.
                presenter.showBookSelector(isStartType, chooseAccount.getRecordNode().getAccount_id());
                break;
            case R.id.transfer_from:
                // Slots 1 and 2 route the result of event 1037 to the transfer source or target
                // wallet.
                walletSelectType = 1;
                presenter.showWalletAccountDialog(f1Wallet, 1);
                break;
            case R.id.transfer_to:
                walletSelectType = 2;
                presenter.showWalletAccountDialog(f2Wallet, 2);
                break;
        }
    }

    /**
     * 设置日期文本显示
     */
    @Override
    public void setDateText(long ymdHms) {
        // Shows the "today" label for today, otherwise the month-day pattern, then appends two
        // spaces and the hour-minute text when it is not empty; both date views get the same text.
        String s;
        if (CalendarUtil.isToday(ymdHms)) {
            s = getString(R.string.today);
        } else {
            s = CalendarUtil.format2String(ymdHms, getString(R.string.md_pattern));
        }
        String dateHm = CalendarUtil.getDateHm(ymdHms);
        dateTv.setText(s + (TextUtils.isEmpty(dateHm) ? "" : ("  " + dateHm)));
        dateTv2.setText(s + (TextUtils.isEmpty(dateHm) ? "" : ("  " + dateHm)));
    }

    /**
     * 选择类型
     */
    @Override
    public void selectTypeNode(AccountTypeNode accountType) {
        // Icon -1 marks an entry that is not a real category, so the record gets an empty
        // identifier and no type.
        if (accountType.getTypeIcon() == -1) {
            newBookNode.setIdentifier("");
            newBookNode.setTypeNode(null);
        } else {
            newBookNode.setIdentifier(accountType.getIdentifier());
            newBookNode.setTypeNode(accountType);
        }
    }

    /**
     * Stores the attachments and their JSON text, saves, then finishes through runOnUiThread, so
     * this method can be called off the main thread.
     */
    public void handleAttachment(Attachments attachments) {
        newBookNode.setAttachments(attachments);
        newBookNode.setAttachment(PinkJSON.toJSON(newBookNode.getAttachments()).toString());
        presenter.saveBookNode(isStartType, newBookNode, mWalletAccountNode, extraBookNode);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });

    }

    @Override
    public void call(RxBusEvent event) {
        // Each id is a bus event from another screen; the object it carries depends on the id.
        switch (event.getId()) {
            case 1012:
                // 1012 delivers a category chosen elsewhere and keeps it as currentTypeNode as
                // well as on the record.
                currentTypeNode = (AccountTypeNode) event.getObject();
                selectTypeNode(currentTypeNode);
                break;

            case 1013:
                // 1013 with no object means no category should be highlighted after reload, so
                // noSelectType is set before the book lookup.
                if (event.getObject() == null) {
                    noSelectType = true;
                }
                presenter.showSelectBookName(chooseAccount.getRecordNode().getAccount_id());
                if (event.getObject() == null) {
                    // Uses the lists as they are when this line runs, choosing the second-to-last
                    // entry when no object came and the first otherwise.
                    selectPreviousType();//选择倒数第二个选项
                } else {
                    selectFirst();//选择第一个
                }
                break;
            case 1014:
                // 1014 only reloads the book and its categories; 1015 also selects the first
                // category.
                initRMethod();
                break;

            case 1015:
                initRMethod();
                selectFirst();
                break;
            case 1016:
                handleAttachment((Attachments) event.getObject());
                break;

            case 1023:
                // 1023 carries the chosen book; null is ignored, otherwise the child book is
                // switched, the screen updated and the first category selected.
                AccountNode accountNode = (AccountNode) event.getObject();
                if (accountNode != null) {
                    NodeUtil.switchChildBook(this, accountNode.getRecordNode().getAccount_id());
                    updateAccount(accountNode);
                    selectFirst(); //选择第一个
                }
                break;

            case 1037:
                // 1037 carries the chosen wallet, routed by walletSelectType; any other value
                // drops it.
                if (walletSelectType == 0) {
                    WalletAccountNode accountNode1 = (WalletAccountNode) event.getObject();
                    onWalletAccountChanged(accountNode1);
                } else if (walletSelectType == 1) {
                    WalletAccountNode accountNode1 = (WalletAccountNode) event.getObject();
                    onWalletFromChanged(accountNode1);
                } else if (walletSelectType == 2) {
                    WalletAccountNode accountNode1 = (WalletAccountNode) event.getObject();
                    onWalletToChanged(accountNode1);
                }
                break;

        }
    }

    @Override
    public void jitterMoney(PropertyValuesHolder valuesHolder1) {
        // The animation lasts 1000 ms and repeats once, so it plays twice.
        ObjectAnimator o = ObjectAnimator.ofPropertyValuesHolder(moneyTv, valuesHolder1).setDuration(1000);
        o.setRepeatCount(1);
        o.start();
    }

    @Override
    public void finish() {
        // Every close, including the one after saving, uses the slide-down pair set in initData.
        super.finish();
        overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
    }

    /**
     * 打开备注框动画
     */
    private void openNoteInput() {

        // Marks the box open first, so onResume and the other handlers see state 2 during the
        // animation.
        this.moveKeybroad = 2;

        // Target height is the input layout plus the category area plus 27 dp; e.g. 300 px and 200
        // px at density 2 give 300 + 200 + 54 = 554 px.
        int endHeight = taskInputLlay.getHeight() + topIncomeRela.getHeight() + DensityUtils.dp2px(this, 27);

        // Starting height 56 dp matches the closed height used by closeNoteInput.
        int startHeight = DensityUtils.dp2px(this, 56);

        bottomTitleRela.setVisibility(View.VISIBLE);

        // The layout height is set to the target before animating, so the box is laid out at full
        // size.
        bottomTitleRela.getLayoutParams().height = endHeight;

        AnimatorUtil.showNoteInputViewAnimator(startHeight, endHeight, bottomTitleRela, new AnimatorUtil.AnimatorListener() {
            @Override
            public void onAnimationEnd() {
                // The soft keyboard opens only after the animation ends, so it does not resize the
                // view mid-animation.
                KeyBoardUtils.openKeyboard(AddAccountActivity.this, taskInputEd);
                taskInputEd.requestFocus();
            }
        });

    }

    /**
     * 备注框隐藏动画
     */
    private void closeNoteInput() {
        // Commits the note to the record and the note label before hiding, so the text is kept
        // even if the user never presses save.
        this.moveKeybroad = 3;

        String newNote = taskInputEd.getText().toString().trim();
        newBookNode.setNote(newNote);
        noteTv.setText(newNote);
        showAccessSkin();

        // Animates from the current height down to 56 dp and then hides the box entirely.
        int startHeight = bottomTitleRela.getHeight();
        int normalHeight = DensityUtils.dp2px(this, 56);

        // The keyboard is closed before the animation starts, unlike opening where it waits for
        // the end.
        KeyBoardUtils.closeKeyboard(this, taskInputEd);

        AnimatorUtil.successNoteInputAnimator(bottomTitleRela, startHeight, normalHeight, bottomTitleRela, new AnimatorUtil.AnimatorListener() {
            @Override
            public void onAnimationEnd() {
                bottomTitleRela.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 定位获取的位置
     *
     * @param mapBillNode 位置
     */
    @Override
    public void onLocationChanged(GeoNode mapBillNode) {
        // Only stored; it is used later by okClick as statisLbs and passed to the place picker.
        this.locationGeoNode = mapBillNode;
    }

    /**
     * 备注框向下滑动时
     */
    @Override
    public void noteInputSlideDown() {
        closeNoteInput();
    }

    @Override
    public void onWalletAccountChanged(WalletAccountNode walletAccountNode) {
        // The label always shows the wallet name, but the UUID "none" means no wallet, so null is
        // stored on the record.
        this.mWalletAccountNode = walletAccountNode;
        walletTv.setText(walletAccountNode.getName());
        walletTv2.setText(walletAccountNode.getName());
        if ("none".equals(walletAccountNode.getWalletAccountUUID())) {
            newBookNode.getRecordNode().setWalletAccountUUID(null);
            return;
        }
        newBookNode.getRecordNode().setWalletAccountUUID(walletAccountNode.getWalletAccountUUID());
    }

    /**
     * Both stay null until chosen through the transfer buttons and are passed to
     * presenter.transferWallet as they are.
     */
    private WalletAccountNode f1Wallet;
    private WalletAccountNode f2Wallet;

    @Override
    public void onWalletFromChanged(WalletAccountNode walletFrom) {
        this.f1Wallet = walletFrom;
        ImageView imageView = (ImageView) findViewById(R.id.transfer_from_icon);
        // The icon is picked by wallet type; the name goes to the text next to it.
        imageView.setImageResource(ImgColorResArray.getWalletAccountSelectBigIcon(walletFrom.getWalletAccountType()));
        TextView textView = (TextView) findViewById(R.id.transfer_from_tv);
        textView.setText(walletFrom.getName());
    }

    @Override
    public void onWalletToChanged(WalletAccountNode walletTo) {
        this.f2Wallet = walletTo;
        ImageView imageView = (ImageView) findViewById(R.id.transfer_to_icon);
        imageView.setImageResource(ImgColorResArray.getWalletAccountSelectBigIcon(walletTo.getWalletAccountType()));
        TextView textView = (TextView) findViewById(R.id.transfer_to_tv);
        textView.setText(walletTo.getName());
    }

    @Override
    public String getSelectAccountId() {
        // Reads chooseAccount, which is only set once updateAccount has run.
        return chooseAccount.getRecordNode().getAccount_id();
    }

    /**
     * 在组件销毁时关闭定位
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location started in updateViewData after the base class teardown.
        presenter.stopLocation();
    }

    @Override
    public void onTypeClickListener(AccountTypeNode accountType) {
        // Icon -1 opens TypeManagerActivity with the current money type and book id instead of
        // selecting a category.
        if (accountType.getTypeIcon() == -1) {
            MobclickAgent.onEvent(this, "type_custom");
            Intent typeManagerActivityIntent = new Intent(this, TypeManagerActivity.class);
            typeManagerActivityIntent.putExtra(AccountTypeNode.MONEYTYPE, moneyType);
            typeManagerActivityIntent.putExtra("object", getSelectAccountId());
            startActivity(typeManagerActivityIntent);
        } else {
            selectTypeNode(accountType);
        }
    }

    /**
     * Highlights the cost tab and shows book selector, photos, wallet and location views;
     * showIncomeView differs only in the highlighted tab.
     */
    private void showCostView() {
        costBtn.setBackgroundResource(R.drawable.top_bar_type_bg);//消费分类背景
        incomeBtn.setBackgroundDrawable(null);
        transferBtn.setBackgroundDrawable(null);
        findViewById(R.id.book_selector).setVisibility(View.VISIBLE);
        findViewById(R.id.transferTv).setVisibility(View.GONE);
        findViewById(R.id.add_photo_root).setVisibility(View.VISIBLE);
        if (FApplication.isChangeSkin && isSkinOpen) {
            findViewById(R.id.noteLine).setVisibility(View.GONE);
        } else {
            findViewById(R.id.noteLine).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.add_account_tv).setVisibility(View.VISIBLE);
        findViewById(R.id.lbs_tv).setVisibility(View.VISIBLE);
        findViewById(R.id.add_bill_lbs_icon).setVisibility(View.VISIBLE);
        findViewById(R.id.add_account_tv2).setVisibility(View.VISIBLE);
        findViewById(R.id.lbs_tv2).setVisibility(View.VISIBLE);

    }

    private void showIncomeView() {
        costBtn.setBackgroundDrawable(null);//收入分类背景
        incomeBtn.setBackgroundResource(R.drawable.top_bar_type_bg);
        transferBtn.setBackgroundDrawable(null);
        findViewById(R.id.book_selector).setVisibility(View.VISIBLE);
        findViewById(R.id.transferTv).setVisibility(View.GONE);
        findViewById(R.id.add_photo_root).setVisibility(View.VISIBLE);
        if (FApplication.isChangeSkin && isSkinOpen) {
            findViewById(R.id.noteLine).setVisibility(View.GONE);
        } else {
            findViewById(R.id.noteLine).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.add_account_tv).setVisibility(View.VISIBLE);
        findViewById(R.id.lbs_tv).setVisibility(View.VISIBLE);
        findViewById(R.id.add_bill_lbs_icon).setVisibility(View.VISIBLE);
        findViewById(R.id.add_account_tv2).setVisibility(View.VISIBLE);
        findViewById(R.id.lbs_tv2).setVisibility(View.VISIBLE);
    }

    private void showTransferView() {
        // The note box is closed first because the transfer view hides the photo and wallet views
        // it covers.
        if (moveKeybroad == 2) {
            closeNoteInput();
        }

        //转账
        costBtn.setBackgroundDrawable(null);
        incomeBtn.setBackgroundDrawable(null);
        transferBtn.setBackgroundResource(R.drawable.top_bar_type_bg);
        // Transfer hides the book selector, photos, wallet and location views and shows transferTv
        // instead.
        findViewById(R.id.book_selector).setVisibility(View.GONE);
        findViewById(R.id.transferTv).setVisibility(View.VISIBLE);
        findViewById(R.id.add_photo_root).setVisibility(View.GONE);
        if (FApplication.isChangeSkin && isSkinOpen) {
            findViewById(R.id.noteLine).setVisibility(View.GONE);
        } else {
            findViewById(R.id.noteLine).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.add_account_tv).setVisibility(View.GONE);
        findViewById(R.id.lbs_tv).setVisibility(View.GONE);
        findViewById(R.id.add_bill_lbs_icon).setVisibility(View.GONE);
        findViewById(R.id.add_account_tv2).setVisibility(View.GONE);
        findViewById(R.id.lbs_tv2).setVisibility(View.GONE);
    }

    private void updateModelView() {
        // Cost and income use keypad models 0 and 1 and show the bill panel; transfer (3) uses
        // model 2 and shows the transfer panel, without calling photoAdapter.setModel.
        if (moneyType == 0) {
            //支出
            keyBoardView.updateModel(0);//更新键盘模式
            photoAdapter.setModel(moneyType);
            photoRecycler.setVisibility(View.VISIBLE);
            billRela.setVisibility(View.VISIBLE);
            transferRela.setVisibility(View.GONE);
            lbsRela.setVisibility(View.VISIBLE);
        } else if (moneyType == 1) {
            //收入
            keyBoardView.updateModel(1);
            photoAdapter.setModel(moneyType);
            photoRecycler.setVisibility(View.VISIBLE);
            billRela.setVisibility(View.VISIBLE);
            transferRela.setVisibility(View.GONE);
            lbsRela.setVisibility(View.VISIBLE);
        } else if (moneyType == 3) {
            keyBoardView.updateModel(2);
            billRela.setVisibility(View.GONE);
            transferRela.setVisibility(View.VISIBLE);
            lbsRela.setVisibility(View.GONE);
            photoRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * 备注为空时显示皮肤备注框
     */
    private void showAccessSkin() {
        // INVISIBLE rather than GONE keeps the skin note frame's space in the layout when a note
        // exists.
        if (TextUtils.isEmpty(newBookNode.getNote())) {
            accessSkinNote.setVisibility(View.VISIBLE);
        } else {
            accessSkinNote.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * LBS 定位请求码
     */
    private static final int REQUEST_LBS = 6010;
    private RecyclerView photoRecycler;

    private RelativeLayout lbsRela;
    private RelativeLayout billRela;
    private RelativeLayout transferRela;
    private boolean isSkinOpen;
    /**
     * 为true时查询分类后不默认选中
     */
    private boolean noSelectType = false;

    /**
     * True until the first queryTypeNodes that has a preset category, which then preselects it.
     */
    private boolean isFirstQuery = true;

    @Override
    protected void onResume() {
        super.onResume();

        // Reopens the soft keyboard on return when the note box was left open.
        if (moveKeybroad == 2) {
            KeyBoardUtils.openKeyboard(this, taskInputEd);
        }

    }



}
