/*
 * Shows one bill's details and lets the user delete, edit or share it. onCreate finds the views
 * before building the title bar, presenter and intent data, then draws everything in
 * updateViewData. The record's wallet account type selects the layout: 4 adds from/to account
 * rows, 1 adds a signed amount and cost/income row and hides editing, and any value other than 0
 * hides sharing. Parts of the screen are filled by the presenter calling back into this view (type
 * name, icon, note, photos, book name, user, wallet account). Bus events 1010, 1013 and 1039
 * replace the bill or its type and redraw the whole screen.
 */
package net.alvirix.wallet.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.dialog.BillShareDialog;
import net.alvirix.wallet.node.Attachment;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.node.db.WalletAccountNode;
import net.alvirix.wallet.presenter.DetailPresenter;
import net.alvirix.wallet.presenter.contract.DeatilContract;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.LogUtil;
import net.alvirix.wallet.util.PinkJSON;
import net.alvirix.wallet.util.TitleBarBuilder;
import net.alvirix.wallet.view.FourSquaresView;
import net.alvirix.wallet.view.wonderful.BillDetailWonderfulLayout;

/**
 * 账单详情
 */
public class BillDetailActivity extends BaseActivity implements View.OnClickListener, DeatilContract.IDetailView {


    private TextView moneyText;
    private AccountBookNode bill;
    private TextView typeName;
    private ImageView typeIcon;
    private TextView dateText;
    private RelativeLayout lbsLayout;
    private TextView lbsText;
    private RelativeLayout walletAccountLayout;
    private TextView walletAccountText;
    private RelativeLayout accountBookLayout;
    private TextView accountBookText;
    private RelativeLayout otherLayout;
    private TextView noteText;
    private FourSquaresView photosView;
    private RelativeLayout userLayout;
    private TextView userText;
    private DetailPresenter presenter;
    private RelativeLayout typeLayout;
    private TextView typeText;
    private BillDetailWonderfulLayout wonderfulLayout;
    /**
     * Set only for type 4 bills, from the intent or from event 1039, and passed on to the edit
     * screen.
     */
    private WalletAccountNode fromAccount;
    private WalletAccountNode toAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are found first because the title bar, presenter callbacks and updateViewData all
        // write into them.
        initView();
        initTitleBar();
        initPresenter();
        initIntent();
        updateViewData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_detail;
    }

    @Override
    public void initView() {
        super.initView();
        typeIcon = (ImageView) findViewById(R.id.detail_type_icon);
        typeName = (TextView) findViewById(R.id.detail_type_name);
        moneyText = (TextView) findViewById(R.id.detail_money);
        FApplication.setTypeface(moneyText);
        dateText = (TextView) findViewById(R.id.detail_date_show);
        noteText = (TextView) findViewById(R.id.detail_note_show);

        findViewById(R.id.detail_share).setOnClickListener(this);
        findViewById(R.id.detail_edit).setOnClickListener(this);

        otherLayout = (RelativeLayout) findViewById(R.id.otherData);
        lbsLayout = (RelativeLayout) findViewById(R.id.lbs);
        lbsText = (TextView) findViewById(R.id.detail_lbs_show);
        walletAccountLayout = (RelativeLayout) findViewById(R.id.wallet_account);
        walletAccountText = (TextView) findViewById(R.id.detail_wallet_account_show);
        photosView = (FourSquaresView) findViewById(R.id.fourSquaresView);
        userLayout = (RelativeLayout) findViewById(R.id.data_belong_user);
        userText = (TextView) findViewById(R.id.data_belong_user_value);
        accountBookLayout = (RelativeLayout) findViewById(R.id.account_book);
        accountBookText = (TextView) findViewById(R.id.detail_account_book_value);
        typeLayout = (RelativeLayout) findViewById(R.id.wallet_account_type);
        typeText = (TextView) findViewById(R.id.wallet_account_type_value);
        wonderfulLayout = (BillDetailWonderfulLayout) findViewById(R.id.wonderfulLayout);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();

        //右上角删除
        TitleBarBuilder titleBarBuilder = new TitleBarBuilder(this, TitleBarBuilder.TitleBar_Model.RIGHT_IMAGE);

        titleBarBuilder.setTitle(R.string.detail_title).setRightImage(R.drawable.top_bar_delete_white).setRightText(R.string.delete).setRightImageClick(this);

    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = new DetailPresenter(this, this);

    }

    @Override
    public void initIntent() {
        super.initIntent();
        Intent intent = getIntent();
        bill = (AccountBookNode) intent.getSerializableExtra("object");
        // For type 4 the intent also carries the two wallet accounts under "from" and "to".
        if (bill.getRecordNode().getWalletAccountType() == 4) {
            //金额划转
            fromAccount = (WalletAccountNode) intent.getSerializableExtra("from");
            toAccount = (WalletAccountNode) intent.getSerializableExtra("to");
        }

    }

    @Override
    public void updateViewData() {
        super.updateViewData();
        if (bill != null) {
            LogUtil.d("nnn", "detail=" + PinkJSON.toJSON(bill));
            presenter.loadType(bill);
            // Default amount without a sign; type 1 replaces it just below.
            moneyText.setText(ArithUtil.showMoney(bill.getMoney()));

            if (bill.getRecordNode().getWalletAccountType() == 1) {
                // money_type 0 gets a leading "-", any other value a "+".
                moneyText.setText((bill.getMoney_type() == 0 ? "-" : "+") + ArithUtil.showMoney(bill.getMoney()));
            }

            // Bill type 1 shows the extra layout; it is never hidden again here, so later redraws
            // keep it visible.
            if (bill.getBillType() == 1) {
                wonderfulLayout.setVisibility(View.VISIBLE);
                wonderfulLayout.setBookNode(bill, false);
            }
            // The presenter answers through dismissNotePhoto, updateNote and updatePhoto.
            presenter.checkNoteAndPhoto(bill);

            String date = CalendarUtil.format2String(bill.getRecordNode().getYmd_hms(), getString(R.string.birthday_pattern));
            String hm = CalendarUtil.getDateHm(bill.getRecordNode().getYmd_hms());

            // Date and time are joined by two spaces; when no time is available only the date is
            // shown.
            dateText.setText(date + (TextUtils.isEmpty(hm) ? "" : "  " + hm));

            // Book name and owning user arrive through updateAccountName and updateDataUser, which
            // also make their rows visible.
            presenter.queryAccountBook(bill.getRecordNode().getAccount_id());

            presenter.checkDataBelongUser(bill);

            // The location row appears only when a geo node exists and has a non-empty name.
            if (bill.getGeoNode() != null && !TextUtils.isEmpty(bill.getGeoNode().getName())) {
                lbsLayout.setVisibility(View.VISIBLE);
                lbsText.setText(bill.getGeoNode().getName());
            } else {
                lbsLayout.setVisibility(View.GONE);
            }

            // Its result comes back through setWalletAccount; for type 1 the block below sets the
            // wallet row again from the bill's own wallet account.
            presenter.queryWalletAccount(bill);

            // Missing from or to accounts show an empty name rather than hiding the row.
            if (bill.getRecordNode().getWalletAccountType() == 4) {

                findViewById(R.id.from_wallet_account).setVisibility(View.VISIBLE);
                findViewById(R.id.to_wallet_account).setVisibility(View.VISIBLE);

                ((TextView) findViewById(R.id.from_wallet_account_value)).setText(fromAccount != null ? fromAccount.getName() : "");

                ((TextView) findViewById(R.id.to_wallet_account_value)).setText(toAccount != null ? toAccount.getName() : "");
            }

            if (bill.getRecordNode().getWalletAccountType() == 1) {
                walletAccountLayout.setVisibility(View.VISIBLE);
                walletAccountText.setText(bill.getBelongWalletAccountNode().getName());

                typeLayout.setVisibility(View.VISIBLE);
                typeText.setText(bill.getMoney_type() == 0 ? R.string.balance_cost : R.string.balance_income);

                //not allow to edit
                findViewById(R.id.detail_bottom_edit).setVisibility(View.GONE);
            } else {
                typeLayout.setVisibility(View.GONE);
            }

            // Only bills of wallet account type 0 keep the share button.
            if (bill.getRecordNode().getWalletAccountType() != 0) {
                findViewById(R.id.detail_share).setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void setWalletAccount(boolean hide, String value) {
        // hide true removes the wallet row; otherwise it is shown with the given name.
        if (hide) {
            walletAccountLayout.setVisibility(View.GONE);
        } else {
            walletAccountLayout.setVisibility(View.VISIBLE);
            walletAccountText.setText(value);
        }
    }


    @Override
    public void dismissNotePhoto() {
        otherLayout.setVisibility(View.GONE);
    }

    @Override
    public void updateNote(boolean isShow, String note) {
        // The outer section is shown even when the note is hidden, so photos can still appear.
        otherLayout.setVisibility(View.VISIBLE);
        noteText.setVisibility(!isShow ? View.GONE : View.VISIBLE);

        noteText.setText(note);
    }

    @Override
    public void updatePhoto(boolean isShow, List<Attachment> list) {
        photosView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        photosView.setParams(list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                // The title bar's right button is the delete action.
                presenter.delete(this, bill);
                break;
            case R.id.detail_edit:
                // Transfer accounts are forwarded so the edit screen can show both sides.
                presenter.goEdit(this, bill, fromAccount, toAccount);

                break;
            case R.id.detail_share:
                new BillShareDialog(BillDetailActivity.this).setParam(bill);

                // Reached only for type 0 bills, since the share button is hidden for the others.
                BillShareActivity.startActivity(BillDetailActivity.this, bill);
                break;
        }
    }

    @Override
    public void setTypeNameText(String value) {
        typeName.setText(value);
    }

    @Override
    public void setIconImg(int id) {
        typeIcon.setImageResource(id);
    }


    @Override
    public void updateDataUser(String value) {
        userLayout.setVisibility(View.VISIBLE);
        userText.setText("" + value);
    }

    @Override
    public void updateAccountName(String value) {
        accountBookLayout.setVisibility(View.VISIBLE);
        accountBookText.setText(value);
    }

    @Override
    public void call(RxBusEvent rxBusEvent) {
        switch (rxBusEvent.getId()) {

            // The edited bill replaces the current one and the screen is redrawn from it.
            case 1010://账单已修改
                bill = (AccountBookNode) rxBusEvent.getObject();
                updateViewData();
                break;
            // A changed category redraws only when its id matches this bill's type; other
            // categories return early and skip super.call, while a null object falls through.
            case 1013:
                AccountTypeNode accountTypeNode = (AccountTypeNode) rxBusEvent.getObject();
                if (accountTypeNode != null) {
                    if (bill.getTypeNode() != null && accountTypeNode.getId() == bill.getTypeNode().getId()) {
                        bill.setTypeNode(accountTypeNode);
                        updateViewData();
                    } else {
                        // 与当前账单类型无关的事件不再交给父类处理
                        return;
                    }
                }
                break;

            // A transfer update carries the bill plus the from and to accounts in object2 and
            // object3.
            case 1039:
                bill = (AccountBookNode) rxBusEvent.getObject();
                fromAccount = (WalletAccountNode) rxBusEvent.getObject2();
                toAccount = (WalletAccountNode) rxBusEvent.getObject3();
                updateViewData();
                break;
        }
        // Every event except an unrelated 1013 also reaches the base class.
        super.call(rxBusEvent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes activity results on to the share SDK so its callbacks run.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are forwarded only when the extra layout was shown for a type 1 bill.
        if (wonderfulLayout.getVisibility() == View.VISIBLE) {
            wonderfulLayout.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wonderfulLayout.getVisibility() == View.VISIBLE) {
            wonderfulLayout.onResume();
        }
    }
}
