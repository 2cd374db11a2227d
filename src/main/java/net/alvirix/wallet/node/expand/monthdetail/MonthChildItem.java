/*
 * Renders one bookkeeping entry (AccountBookNode) as a child row of the month detail expandable
 * list and opens BillDetailActivity for it when tapped. onBindViews looks up the views once per
 * inflated row. onUpdateViews fills them for each entry and stores that entry in accountNode so a
 * later click can pass it on. The row has two alternative content areas, chosen by the entry's
 * bill type: a note-and-photo-count area and a label-with-thumbnail area.
 */
package net.alvirix.wallet.node.expand.monthdetail;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.listener.expand.AbstractAdapterItem;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.account.BillDetailActivity;
import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.multiimageselector.utils.ImageLoadUtil;
import net.alvirix.wallet.node.LabelNode;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.type.ImgColorResArray;

public class MonthChildItem extends AbstractAdapterItem implements View.OnClickListener {

    private Context context;

    private RelativeLayout expertDataLayout;

    private TextView typeNameView;

    private ImageView typeIconView;

    private TextView moneyView;

    private TextView noteView, photoSizeView;

    private RelativeLayout wonderfulDataLayout;

    private TextView labelTitleView;

    private TextView wonderfulNoteView;

    private ImageView wonderfulImageView;


    /**
     * Replaced on every onUpdateViews; onClick reads it, so a tap always opens the entry most
     * recently bound to this row.
     */
    private AccountBookNode accountNode;

    public MonthChildItem(Context context) {
        this.context = context;
    }


    @Override
    public int getLayoutResId() {
        return R.layout.item_month_child;
    }

    @Override
    public void onBindViews(View root) {
        typeNameView = (TextView) root.findViewById(R.id.child_type_name);
        typeIconView = (ImageView) root.findViewById(R.id.child_type_icon);
        moneyView = (TextView) root.findViewById(R.id.child_money);
        // Applied during binding rather than on each update because the same view is reused for
        // every entry shown in this row.
        FApplication.setTypeface(moneyView);
        // The whole row is the tap target, not just one of its child views.
        root.setOnClickListener(this);
        noteView = (TextView) root.findViewById(R.id.child_type_note);
        expertDataLayout = (RelativeLayout) root.findViewById(R.id.expertData);
        photoSizeView = (TextView) root.findViewById(R.id.photoSizeTv);

        wonderfulDataLayout = (RelativeLayout) root.findViewById(R.id.wonderfulData);
        labelTitleView = (TextView) root.findViewById(R.id.item_wonderful_label);
        wonderfulNoteView = (TextView) root.findViewById(R.id.item_wonderful_note);
        wonderfulImageView = (ImageView) root.findViewById(R.id.item_wonderful_img);
    }

    @Override
    public void onSetViews() {

    }

    @Override
    public void onUpdateViews(Object model, int position) {
        onSetViews();
        accountNode = (AccountBookNode) model;
        // Money type 0 is shown with a leading minus and any other value with a plus, each
        // followed by ArithUtil.showMoney's text for the amount.
        int moneyType = accountNode.getMoney_type();
        if (moneyType == 0) {
            moneyView.setText("-" + ArithUtil.showMoney(accountNode.getMoney()));
        } else {
            moneyView.setText("+" + ArithUtil.showMoney(accountNode.getMoney()));
        }
        // Icon and name are only set when the entry has a type; otherwise these views keep
        // whatever they showed before.
        if (accountNode.getTypeNode() != null) {
            typeIconView.setImageResource(ImgColorResArray.getResTypeSmallIcon(moneyType, accountNode.getTypeNode().getTypeIcon()));
            typeNameView.setText(accountNode.getTypeNode().getTypeName());
        }
        // Bill type 0 uses the note/photo area and type 1 uses the label area. Each branch hides
        // the other area, and any other bill type leaves both visibilities as they were.
        if (accountNode.getBillType() == 0) {//经验之谈
            wonderfulDataLayout.setVisibility(View.GONE);
            // The note area appears when there is a note or a selected photo; a photo without a
            // note shows an empty note plus the count.
            if (!TextUtils.isEmpty(accountNode.getNote()) || accountNode.hasSelectPhoto()) {
                expertDataLayout.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(accountNode.getNote())) {
                    noteView.setText("");
                } else {
                    noteView.setText(accountNode.getNote());
                }

                //照片的张数
                if (accountNode.hasSelectPhoto()) {
                    photoSizeView.setVisibility(View.VISIBLE);
                    // The count is concatenated with an empty string because TextView.setText with
                    // an int would treat it as a string resource id.
                    photoSizeView.setText(accountNode.getPhotoPaths().size() + "");
                } else {
                    photoSizeView.setVisibility(View.GONE);
                }
            } else {
                expertDataLayout.setVisibility(View.GONE);
            }
        } else if (accountNode.getBillType() == 1) {//精彩生活
            expertDataLayout.setVisibility(View.GONE);
            wonderfulDataLayout.setVisibility(View.VISIBLE);
            LabelNode labelNode = accountNode.getLabelNode();
            if (labelNode != null) {
                labelTitleView.setText(labelNode.getLabelTitle());
                int wonderfulNoteType = labelNode.getWonderNoteType();
                // The thumbnail source depends on the label's note type: 0 takes the first photo
                // path and 1 takes the video cover URL. If neither applies or neither exists, url
                // keeps its initial value.
                String url = "";
                if (wonderfulNoteType == 0) {//图片
                    if (accountNode.getPhotoPaths() != null && accountNode.getPhotoPaths().size() != 0) {
                        url = accountNode.getPhotoPaths().get(0);
                    }
                } else if (wonderfulNoteType == 1) {//视频
                    if (accountNode.getVideoAtt() != null) {
                        url = accountNode.getVideoAtt().getCoverUrl();
                    }
                }
                // The image is only loaded when the entry has a label; the note text below is set
                // either way.
                ImageLoadUtil.load(context, url, wonderfulImageView);
            }
            if (TextUtils.isEmpty(accountNode.getNote())) {
                wonderfulNoteView.setText("");
            } else {
                wonderfulNoteView.setText(accountNode.getNote());
            }
        }
    }


    @Override
    public void onClick(View view) {
        // Sends the bound entry to the detail screen under the extra key "object".
        Intent intent = new Intent(context, BillDetailActivity.class);
        intent.putExtra("object", accountNode);
        context.startActivity(intent);
    }
}
