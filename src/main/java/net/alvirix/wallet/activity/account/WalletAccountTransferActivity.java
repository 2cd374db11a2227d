/*
 * Records a money transfer between two wallet accounts, either creating a new transfer entry or
 * editing an existing one. initIntent decides which side is fixed and makes a working copy of the
 * entry. The keypad, the account pickers, the date dialog and the note panel all change that copy
 * or the two account fields. okClick validates the amount and the two accounts, then writes the
 * copy to storage. It then updates the accounts' roles, posts bus event 1039, starts a sync and
 * closes the screen.
 */
package net.alvirix.wallet.activity.account;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.dialog.CalendarDialog;
import net.alvirix.wallet.dialog.WalletAccountDialog;
import net.alvirix.wallet.net.sync.SyncClient;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.node.db.WalletAccountNode;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.storage.WalletAccountStorage;
import net.alvirix.wallet.util.AnimatorUtil;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.DensityUtils;
import net.alvirix.wallet.util.KeyBoardUtils;
import net.alvirix.wallet.util.PermissionUtil;
import net.alvirix.wallet.util.TitleBarBuilder;
import net.alvirix.wallet.util.ToastUtil;
import net.alvirix.wallet.util.type.ImgColorResArray;
import net.alvirix.wallet.view.KeyBoardView;

public class WalletAccountTransferActivity extends BaseActivity implements View.OnClickListener, WalletAccountDialog.OnWalletAccountItemListener, KeyBoardView.NumClickListener
{
    /**
     * True when the intent's "start_type" extra asks to edit an existing entry; it picks update
     * rather than create in okClick.
     */
    private boolean editMode;
    private AccountBookNode accountBook;
    /**
     * Working copy that every edit goes to. The entry passed in is only read to build it, and only
     * this copy is saved.
     */
    private AccountBookNode accountBookCopy;

    private TitleBarBuilder titleBar;

    private RelativeLayout fromLayout;
    private RelativeLayout toLayout;
    private ImageView toTypeIcon;
    private TextView toNameText;
    private TextView toMoneyText;
    private TextView toEmptyDesc;
    private ImageView fromTypeIcon;
    private TextView fromNameText;
    private TextView fromMoneyText;
    private TextView fromEmptyDesc;
    private TextView transferTimeText;

    private KeyBoardView keyBoardView;

    private LinearLayout addBottomLayout;

    /**
     * Which picker is open: 1 means the from-account, 2 means the to-account, and 0 means none
     * yet. clickItem reads it to know which field a chosen account fills.
     */
    private int selectedSide = 0;
    /**
     * Cleared when initIntent fixes that side from the launching account, so tapping that side
     * opens no picker.
     */
    private boolean fromEnabled = true;
    private boolean toEnabled = true;

    private WalletAccountNode fromAccount;
    private WalletAccountNode toAccount;

    private RelativeLayout noteInputLayout;
    private RelativeLayout bottomNoteRoot;
    private EditText noteEdit;
    private TextView writerNoteText;
    /**
     * Set to 2 when the note panel opens and 3 when it closes.
     */
    private int noteState = 0;
    private ImageView skinNoteIcon;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before initIntent, because initIntent calls titleBar.setTitle for repayment and
        // recharge; in the other order titleBar is still null there.
        initTitleBar();
        initIntent();
        initView();
        updateViewData();
    }

    @Override protected int getLayoutResId()
    {
        return R.layout.activity_wallet_account_transfer;
    }

    @Override public void initTitleBar()
    {
        super.initTitleBar();
        // The right-hand text is the confirm button. onClick routes its id, title_right, to the
        // keypad.
        titleBar = new TitleBarBuilder(this, TitleBarBuilder.TitleBar_Model.RIGHT_TEXT).setTitle(R.string.transfer).setRightText(R.string.dialog_ok).setRightTextColor(R.color.color2).setRightTextClick(this);

    }

    @Override public void initIntent()
    {
        super.initIntent();
        Intent intent = getIntent();
        // In edit mode the intent carries the entry plus both accounts. Otherwise "object" is a
        // single wallet account that fixes one side of the transfer.
        editMode = intent.getBooleanExtra("start_type", false);
        if (editMode)
        {
            accountBook = (AccountBookNode) intent.getSerializableExtra("object");
            fromAccount = (WalletAccountNode) intent.getSerializableExtra("from");
            toAccount = (WalletAccountNode) intent.getSerializableExtra("to");
        }
        else
        {
            WalletAccountNode walletAccountNode = (WalletAccountNode) intent.getSerializableExtra("object");
            // Account types 3 and 5 pin the account as the destination and change the title. Any
            // other type pins it as the source.
            if (walletAccountNode.getWalletAccountType() == 3)
            {
                // 信用卡还款,转入账户固定为信用卡
                toAccount = walletAccountNode;
                toEnabled = false;
                titleBar.setTitle(R.string.wallet_account_repayments);
            }
            else if (walletAccountNode.getWalletAccountType() == 5)
            {
                // 充值,转入账户固定
                toAccount = walletAccountNode;
                toEnabled = false;
                titleBar.setTitle(R.string.wallet_account_recharge);
            }
            else
            {
                // 资金转移,转出账户固定
                fromAccount = walletAccountNode;
                fromEnabled = false;
            }
        }

        // Also covers edit mode when no "object" entry was sent: a fresh entry is stamped with the
        // current time, so the date label always has a value.
        if (accountBook == null)
        {
            accountBook = new AccountBookNode();
            accountBook.getRecordNode().setYmd_hms(CalendarUtil.getNowTimeMillis());
        }
        accountBookCopy = (AccountBookNode) accountBook.copy();
    }

    @Override public void initView()
    {
        super.initView();

        fromLayout = (RelativeLayout) findViewById(R.id.fromRela);
        toLayout = (RelativeLayout) findViewById(R.id.toRela);

        toTypeIcon = (ImageView) findViewById(R.id.toType);
        toMoneyText = (TextView) findViewById(R.id.toMoneyTv);
        toNameText = (TextView) findViewById(R.id.toNameTv);
        toEmptyDesc = (TextView) findViewById(R.id.toEmptyDesc);


        fromTypeIcon = (ImageView) findViewById(R.id.fromType);
        fromNameText = (TextView) findViewById(R.id.fromNameTv);
        fromMoneyText = (TextView) findViewById(R.id.fromMoneyTv);
        fromEmptyDesc = (TextView) findViewById(R.id.fromEmptyDesc);

        transferTimeText = (TextView) findViewById(R.id.transfer_time);
        transferTimeText.setOnClickListener(this);

        fromLayout.setOnClickListener(this);
        toLayout.setOnClickListener(this);

        keyBoardView = (KeyBoardView) findViewById(R.id.keyBoardView);
        keyBoardView.setNumClickListener(this);
        // The value 2 is passed through as it stands; its meaning lies inside KeyBoardView.
        keyBoardView.updateModel(2);

        setDateText(accountBookCopy.getRecordNode().getYmd_hms());

        // Both amount labels always show the same figure. In edit mode they start from the stored
        // money; for a new transfer they start at "0", which okClick rejects until a positive
        // amount is typed.
        if (editMode)
        {
            fromMoneyText.setText(ArithUtil.showMoneyAdd(accountBookCopy.getMoney()));
            toMoneyText.setText(ArithUtil.showMoneyAdd(accountBookCopy.getMoney()));
        }
        else
        {
            fromMoneyText.setText("0");
            toMoneyText.setText("0");
        }

        addBottomLayout = (LinearLayout) findViewById(R.id.addBottomRela);

        noteInputLayout = (RelativeLayout) findViewById(R.id.noteInputRela);
        bottomNoteRoot = (RelativeLayout) findViewById(R.id.bottom_note_root);
        noteEdit = (EditText) findViewById(R.id.note_edit);
        writerNoteText = (TextView) findViewById(R.id.add_account_writer_note);
        writerNoteText.setOnClickListener(this);
        findViewById(R.id.note_down).setOnClickListener(this);
        skinNoteIcon = (ImageView) findViewById(R.id.add_bill_skin_note);
    }

    /**
     * Copies the note and the chosen accounts into the views. clickItem calls it again after every
     * pick. A side with no account keeps its empty description and default background; a chosen
     * side gets an 8dp rounded background, its type icon, and hides the hint.
     */
    @Override public void updateViewData()
    {
        super.updateViewData();

        // The note view is touched only when a note exists, so an empty note leaves the
        // placeholder icon showing.
        if (!TextUtils.isEmpty(accountBookCopy.getNote()))
        {
            noteEdit.setText(accountBookCopy.getNote());
            writerNoteText.setText(accountBookCopy.getNote());
            skinNoteIcon.setVisibility(View.GONE);
        }

        if (fromAccount != null)
        {
            // 转出账户
            fromNameText.setText(fromAccount.getName());
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(DensityUtils.dp2px(this, 8));
            drawable.setColor(getResources().getColor(R.color.color5));
            fromLayout.setBackgroundDrawable(drawable);
            fromTypeIcon.setImageResource(ImgColorResArray.getWalletAccountSelectIcon(fromAccount.getWalletAccountType()));
            fromEmptyDesc.setVisibility(View.GONE);
        }

        if (toAccount != null)
        {
            toNameText.setText(toAccount.getName());
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(DensityUtils.dp2px(this, 8));
            drawable.setColor(getResources().getColor(R.color.color5));
            toTypeIcon.setImageResource(ImgColorResArray.getWalletAccountSelectIcon(toAccount.getWalletAccountType()));
            toLayout.setBackgroundDrawable(drawable);
            toEmptyDesc.setVisibility(View.GONE);
        }
    }

    @Override public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.add_account_writer_note:
                //笔记
                openNoteInput();
                break;
            case R.id.fromRela:
                if (fromEnabled)
                {
                    selectedSide = 1;
                    WalletAccountDialog dialog = new WalletAccountDialog(this);
                    dialog.setModel(1);
                    dialog.setItemListener(this);
                    dialog.show();
                }
                break;
            case R.id.note_down:
                closeNoteInput();
                break;
            // The title confirm does not save directly; it hands off to the keypad's own confirm
            // path.
            case R.id.title_right:
                keyBoardView.successInput();
                break;
            case R.id.toRela:
                if (toEnabled)
                {
                    selectedSide = 2;
                    WalletAccountDialog dialog = new WalletAccountDialog(this);
                    dialog.setModel(1);
                    dialog.setItemListener(this);
                    dialog.show();
                }
                break;

            case R.id.transfer_time:
                selectDate(accountBookCopy);
                break;
        }
    }

    /**
     * Puts the picked account into the side recorded in selectedSide. If no picker has been opened
     * (side 0), neither field changes but the views still refresh.
     */
    @Override public void clickItem(WalletAccountNode account)
    {
        if (selectedSide == 1)
        {
            fromAccount = account;
        }
        else if (selectedSide == 2)
        {
            toAccount = account;
        }
        updateViewData();
    }

    @Override public void numClick(String num)
    {
        // Both labels mirror the keypad text; okClick later reads only the from-label.
        fromMoneyText.setText(num);
        toMoneyText.setText(num);
    }

    @Override public void okClick()
    {
        // Closing the note panel first commits the typed note into the copy before the save below.
        closeNoteInput();
        String s = fromMoneyText.getText().toString().trim();
        try
        {
            // Three cases shake the amounts and stop: empty input, input Float cannot parse, and
            // any value at or below zero. For example, "0" and "-5" fail the range check, and
            // "abc" fails the parse check.
            if (TextUtils.isEmpty(s))
            {
                shakeAmount();
                return;
            }
            else
            {
                if (Float.parseFloat(s) <= 0)
                {
                    shakeAmount();
                    return;
                }
            }
        }
        catch (NumberFormatException e)
        {
            shakeAmount();
            return;
        }
        if (fromAccount == null)
        {
            ToastUtil.makeToast(this, R.string.select_from_wallet_account);
        }
        else if (toAccount == null)
        {
            ToastUtil.makeToast(this, R.string.select_into_wallet_account);
        }
        else if (fromAccount.getWalletAccountUUID().equals(toAccount.getWalletAccountUUID()))
        {
            ToastUtil.makeToast(this, R.string.from_into_same);
        }
        else
        {
            //保存
            AccountBookStorage accountBookStorage = new AccountBookStorage(this);

            accountBookCopy.getRecordNode().setFromWalletAccountUUID(fromAccount.getWalletAccountUUID());
            accountBookCopy.getRecordNode().setToWalletAccountUUID(toAccount.getWalletAccountUUID());
            accountBookCopy.setNote(noteEdit.getText().toString().trim());
            // The amount is stored as the trimmed text as typed, not the parsed float.
            accountBookCopy.setMoney(s);

            if (editMode)
            {
                accountBookStorage.update(accountBookCopy);
                // The edit event carries the saved copy and both accounts; the create event below
                // carries only the id.
                RxBus.getDefault().send(new RxBusEvent(1039, accountBookCopy, fromAccount, toAccount));
            }
            else
            {
                // New transfers get these two record markers; edits keep whatever the stored entry
                // already had.
                accountBookCopy.getRecordNode().setWalletAccountType(4);
                accountBookCopy.getRecordNode().setWalletAccountInnerBill(1);
                accountBookStorage.create(accountBookCopy);
                RxBus.getDefault().send(new RxBusEvent(1039));
            }

            WalletAccountStorage walletAccountStorage = new WalletAccountStorage(this);
            // Each account's roles is set to "0" and saved only when it differs, which avoids a
            // needless write.
            if(!"0".equals(fromAccount.getRoles())){
                fromAccount.setRoles("0");
                walletAccountStorage.update(fromAccount);
            }
            if(!"0".equals(toAccount.getRoles())){
                toAccount.setRoles("0");
                walletAccountStorage.update(toAccount);
            }

            MobclickAgent.onEvent(this, "wa_transfer");

            // A sync starts after both storage writes, so it sees the new entry and the account
            // changes.
            SyncClient.getInstance().startSync();
            finish();
        }
    }

    /**
     * Rocks both amount labels through ±12 degrees at tenth-second keyframes for 1000 ms. With a
     * repeat count of 1 each animation plays twice, about 2 s in all. One PropertyValuesHolder
     * drives both labels.
     */
    private void shakeAmount()
    {
        Keyframe kf0 = Keyframe.ofFloat(0f, 0f);
        Keyframe kf1 = Keyframe.ofFloat(0.1f, -12f);
        Keyframe kf2 = Keyframe.ofFloat(0.2f, -12f);
        Keyframe kf3 = Keyframe.ofFloat(0.3f, 12f);
        Keyframe kf4 = Keyframe.ofFloat(0.4f, -12f);
        Keyframe kf5 = Keyframe.ofFloat(0.5f, 12f);
        Keyframe kf6 = Keyframe.ofFloat(0.6f, -12f);
        Keyframe kf7 = Keyframe.ofFloat(0.7f, 12f);
        Keyframe kf8 = Keyframe.ofFloat(0.8f, -12f);
        Keyframe kf9 = Keyframe.ofFloat(0.9f, 12f);
        Keyframe kf10 = Keyframe.ofFloat(1.0f, 0f);
        PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofKeyframe(View.ROTATION, kf0, kf1, kf2, kf3, kf4, kf5, kf6, kf7, kf8, kf9, kf10);
        ObjectAnimator animality = ObjectAnimator.ofPropertyValuesHolder(toMoneyText, pvhRotation).setDuration(1000);
        animality.setRepeatCount(1);
        animality.start();

        ObjectAnimator animality1 = ObjectAnimator.ofPropertyValuesHolder(fromMoneyText, pvhRotation).setDuration(1000);
        animality1.setRepeatCount(1);
        animality1.start();
    }

    /**
     * Opens the date dialog at the entry's current time. On confirm it writes the chosen time into
     * the given entry, which here is the working copy, and refreshes the label. The dialog goes to
     * PermissionUtil.getAlertPermission rather than being shown here.
     */
    public void selectDate(final AccountBookNode accountBook)
    {
        final CalendarDialog dialog = new CalendarDialog(this);
        dialog.setDate(accountBook.getRecordNode().getYmd_hms());
        dialog.setOnSelectDateListener(new CalendarDialog.OnSelectDateListener()
        {
            @Override public void okDate(long dateTime)
            {
                dialog.dismiss();
                accountBook.getRecordNode().setYmd_hms(dateTime);
                setDateText(dateTime);
            }
        });

        PermissionUtil.getAlertPermission(this, dialog);
    }

    public void setDateText(long dateTimeMillis)
    {
        // Shows the "today" string for the current day and the md_pattern date otherwise. Two
        // spaces and the hour-minute text follow only when that text is non-empty.
        String date = CalendarUtil.isToday(dateTimeMillis) ? getString(R.string.today) : CalendarUtil.format2String(dateTimeMillis, getString(R.string.md_pattern));
        String time = CalendarUtil.getDateHm(dateTimeMillis);

        transferTimeText.setText(date + (TextUtils.isEmpty(time) ? "" : "  " + time));
    }

    @Override public void call(RxBusEvent event)
    {
        super.call(event);
        switch (event.getId())
        {
            // An account chosen through bus event 1037 goes the same way as a dialog pick. It
            // lands on whichever side selectedSide last recorded.
            case 1037:
                clickItem((WalletAccountNode) event.getObject());
                break;
        }
    }

    private void openNoteInput()
    {
        noteState = 2;

        View transferImg = findViewById(R.id.transferImg);

        // Panel height reaches from the middle of transferImg down to the bottom of
        // addBottomLayout, plus 22dp. For example, a bottom layout at y=1000 with height 200, and
        // an image at y=300 with height 100, give 1200 − 350 + 22dp; at 2x density that is 1200 −
        // 350 + 44 = 894 px.
        int animOffsetY = (int) (addBottomLayout.getY() + addBottomLayout.getHeight() - transferImg.getY() - transferImg.getHeight() / 2 + DensityUtils.dp2px(this,
                22.0F));
        int kEY_HEIGHT = DensityUtils.dp2px(this, 56.0F);

        noteInputLayout.setVisibility(View.VISIBLE);
        // The final height is set before animating up from the 56dp start. The soft keyboard opens
        // only after the animation ends, so focus lands on a visible field.
        bottomNoteRoot.getLayoutParams().height = animOffsetY;
        AnimatorUtil.showNoteInputViewAnimator(kEY_HEIGHT, animOffsetY, bottomNoteRoot, new AnimatorUtil.AnimatorListener()
        {
            @Override public void onAnimationEnd()
            {
                KeyBoardUtils.openKeyboard(WalletAccountTransferActivity.this, noteEdit);
                noteEdit.requestFocus();
            }
        });
    }

    /**
     * Commits the trimmed note to the copy and to the label, and closes the keyboard. It then
     * shrinks the panel from its current height back to 56dp and hides it when the animation ends.
     * okClick also calls it, so it runs even when the panel was never opened.
     */
    private void closeNoteInput()
    {
        noteState = 3;
        String note = noteEdit.getText().toString().trim();
        accountBookCopy.setNote(note);
        writerNoteText.setText(note);
        updateNoteHint();
        final int animOffsetY = bottomNoteRoot.getHeight();

        int keyHeight = DensityUtils.dp2px(this, 56.0F);

        KeyBoardUtils.closeKeyboard(this, noteEdit);
        AnimatorUtil.successNoteInputAnimator(bottomNoteRoot, animOffsetY, keyHeight, bottomNoteRoot, new AnimatorUtil.AnimatorListener()
        {
            @Override public void onAnimationEnd()
            {
                noteInputLayout.setVisibility(View.GONE);
            }
        });
    }

    private void updateNoteHint()
    {
        if (TextUtils.isEmpty(accountBookCopy.getNote()))
        {
            skinNoteIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE keeps the icon's space in the layout, unlike the GONE used in
            // updateViewData.
            skinNoteIcon.setVisibility(View.INVISIBLE);
        }
    }
}
