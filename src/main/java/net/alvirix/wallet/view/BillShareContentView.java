/*
 * Renders one bill as a shareable card whose layout depends on gravity and whose colours depend on
 * a colour theme. Nothing is inflated in the constructor. setBillGravity, called with a value
 * other than the starting -1, inflates the left, right or centre layout and binds the stored bill,
 * so setBookNode must be called first. setBillColor and setShowMoney change the bound views
 * directly and so need setBillGravity to have run. The bill's attachments are passed on to
 * BillShareImageView.
 */
package net.alvirix.wallet.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.alvirix.wallet.R;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.CalendarUtil;

/**
 * 账单分享内容View
 */
public class BillShareContentView extends RelativeLayout {

    /**
     * Same values as BillShareImageView's constants; bindData passes gravity to it unchanged.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int CENTER = 2;

    /**
     * Theme selectors read by applyColorTheme.
     */
    public static final int color1 = 0;
    public static final int color2 = 1;
    public static final int color3 = 2;


    private Context context;

    private View contentView;

    private RelativeLayout rootLayout;
    private TextView typeNameView;
    private TextView moneyView;
    private ImageView leftImage;
    private ImageView rightImage;
    private TextView userNameView;
    private TextView dateView;
    private ImageView lineView;
    private RelativeLayout noteLayout;
    private ImageView noteImage;
    private TextView noteView;
    private RelativeLayout imageLayout;
    private BillShareImageView shareImages;

    private AccountBookNode bookNode;

    /**
     * -1 matches none of the gravity constants, so the first setBillGravity call always inflates.
     */
    private int gravity = -1;
    /**
     * Because color starts as color1, an early setBillColor(color1) does nothing; the theme is
     * applied from bindData instead.
     */
    private int color = color1;
    private boolean showMoney = true;

    public BillShareContentView(Context context) {
        this(context, null);
    }

    public BillShareContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BillShareContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setBillGravity(int gravity) {
        // Passing the current gravity again skips inflation and binding, so a bill set later is
        // not shown until the gravity changes.
        if (this.gravity != gravity) {
            this.gravity = gravity;
            initViews();
            bindData();
        }
    }

    public void setBillColor(int color) {
        if (this.color != color) {
            this.color = color;
            applyColorTheme();
        }
    }

    public void setShowMoney(boolean showMoney) {
        this.showMoney = showMoney;
        updateMoneyVisibility();
    }

    public void setBookNode(AccountBookNode node) {
        this.bookNode = node;
    }

    private void initViews() {
        // Any value other than LEFT or RIGHT, including CENTER, uses the centre layout.
        int layoutResId = R.layout.bill_share_center;
        if (gravity == LEFT) {
            layoutResId = R.layout.bill_share_left;
        } else if (gravity == RIGHT) {
            layoutResId = R.layout.bill_share_right;
        }
        contentView = View.inflate(context, layoutResId, null);

        rootLayout = (RelativeLayout) contentView.findViewById(R.id.root);
        typeNameView = (TextView) contentView.findViewById(R.id.typeNameTv);
        moneyView = (TextView) contentView.findViewById(R.id.moneyTv);
        leftImage = (ImageView) contentView.findViewById(R.id.leftImg);
        rightImage = (ImageView) contentView.findViewById(R.id.rightImg);
        userNameView = (TextView) contentView.findViewById(R.id.userNameTv);
        dateView = (TextView) contentView.findViewById(R.id.dateTv);
        lineView = (ImageView) contentView.findViewById(R.id.line);
        noteLayout = (RelativeLayout) contentView.findViewById(R.id.noteRela);
        noteImage = (ImageView) contentView.findViewById(R.id.noteImg);
        noteView = (TextView) contentView.findViewById(R.id.noteTv);
        imageLayout = (RelativeLayout) contentView.findViewById(R.id.imageRela);
        shareImages = (BillShareImageView) contentView.findViewById(R.id.shareImages);

        // Removes the previous layout so switching gravity leaves only one card inside this view.
        removeAllViews();
        addView(contentView);
    }

    private void bindData() {
        // With no bill, the new layout stays unbound and keeps the colours from its XML.
        if (bookNode != null) {
            // Type name and money are filled only when a type node exists; user name and date are
            // filled regardless.
            if (bookNode.getTypeNode() != null) {
                typeNameView.setText(bookNode.getTypeNode().getTypeName());
                // A money_type of 0 prefixes a minus sign, giving "￥-" before the formatted
                // amount; any other type shows no sign.
                moneyView.setText("￥" + (bookNode.getMoney_type() == 0 ? "-" : "") + ArithUtil.showMoney(bookNode.getMoney()));
            }
            userNameView.setText(PeopleNodeManager.getInstance().getUserNode().getUsername());
            dateView.setText(CalendarUtil.getStringDate(bookNode.getRecordNode().getYmd_hms(), context.getString(R.string.ymd_pattern)));
            // The line, note and image areas are hidden only when there is neither a note nor any
            // photo path. Otherwise the image area keeps the visibility set in its layout XML.
            if (TextUtils.isEmpty(bookNode.getNote()) && (bookNode.getPhotoPaths() == null || bookNode.getPhotoPaths().size() == 0)) {
                lineView.setVisibility(GONE);
                noteLayout.setVisibility(GONE);
                imageLayout.setVisibility(GONE);
            } else {
                if (TextUtils.isEmpty(bookNode.getNote())) {
                    noteLayout.setVisibility(GONE);
                } else {
                    noteLayout.setVisibility(VISIBLE);
                    noteView.setText(bookNode.getNote());
                }

                // Gravity is set before the bill because the image view reads it when it is
                // measured and laid out, after setBookNode has created its children.
                shareImages.setBillGravity(gravity);
                shareImages.setBookNode(bookNode);
            }

            // Applied after binding so the views just inflated get the current theme, not the XML
            // colours.
            applyColorTheme();

            updateMoneyVisibility();
        }
    }

    private void applyColorTheme() {
        // color1 and color2 set the same colours and drawables; only color3 switches to white text
        // and the type 3 drawables.
        if (color == color1) {
            typeNameView.setTextColor(getResources().getColor(R.color.bill_share_line1));
            moneyView.setTextColor(getResources().getColor(R.color.bill_share_line1));
            leftImage.setImageResource(R.drawable.bill_share_lingxing_1);
            rightImage.setImageResource(R.drawable.bill_share_lingxing_1);
            userNameView.setTextColor(getResources().getColor(R.color.bill_share_line1_66));
            dateView.setTextColor(getResources().getColor(R.color.bill_share_line1_66));
            lineView.setBackgroundResource(R.drawable.bill_share_line_type1);
            noteImage.setImageResource(R.drawable.bill_share_note1);
            noteView.setTextColor(getResources().getColor(R.color.bill_share_line1));
        } else if (color == color2) {
            typeNameView.setTextColor(getResources().getColor(R.color.bill_share_line1));
            moneyView.setTextColor(getResources().getColor(R.color.bill_share_line1));
            leftImage.setImageResource(R.drawable.bill_share_lingxing_1);
            rightImage.setImageResource(R.drawable.bill_share_lingxing_1);
            userNameView.setTextColor(getResources().getColor(R.color.bill_share_line1_66));
            dateView.setTextColor(getResources().getColor(R.color.bill_share_line1_66));
            lineView.setBackgroundResource(R.drawable.bill_share_line_type1);
            noteImage.setImageResource(R.drawable.bill_share_note1);
            noteView.setTextColor(getResources().getColor(R.color.bill_share_line1));
        } else if (color == color3) {
            typeNameView.setTextColor(getResources().getColor(R.color.white));
            moneyView.setTextColor(getResources().getColor(R.color.white));
            leftImage.setImageResource(R.drawable.bill_share_lingxing_3);
            rightImage.setImageResource(R.drawable.bill_share_lingxing_3);
            userNameView.setTextColor(getResources().getColor(R.color.white_50));
            dateView.setTextColor(getResources().getColor(R.color.white_50));
            lineView.setBackgroundResource(R.drawable.bill_share_line_type3);
            noteImage.setImageResource(R.drawable.bill_share_note3);
            noteView.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private void updateMoneyVisibility() {
        // GONE removes the amount from the card's layout instead of leaving a blank gap.
        moneyView.setVisibility(showMoney ? VISIBLE : GONE);
    }
}
