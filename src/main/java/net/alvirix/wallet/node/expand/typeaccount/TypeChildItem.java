/*
 * Draws one bill row under a date group of a category breakdown list and opens the bill's detail
 * screen on tap. Unlike the query result row, the model here is the AccountBookNode itself, and
 * there is no date header. onBindViews caches the views. onUpdateViews stores the record in
 * bookNode and fills the amount, the type, and either the note and photo strip (bill type 0) or
 * the labelled card (bill type 1). onClick hands that stored record to the detail screen.
 */
package net.alvirix.wallet.node.expand.typeaccount;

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

public class TypeChildItem extends AbstractAdapterItem implements View.OnClickListener {
    private TextView typeNameView, moneyView, noteView;
    private ImageView typeIconView, wonderfulImageView;
    private TextView photoSizeView;
    private AccountBookNode bookNode;
    private Context context;

    private RelativeLayout expertLayout, wonderfulLayout;
    private TextView wonderfulLabelView, wonderfulNoteView;

    public TypeChildItem(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_pie_child;
    }

    @Override
    public void onBindViews(View root) {
        typeNameView = (TextView) root.findViewById(R.id.child_type_name);
        typeIconView = (ImageView) root.findViewById(R.id.child_type_icon);
        moneyView = (TextView) root.findViewById(R.id.child_money);
        // The amount view gets the application typeface once, when the views are bound.
        FApplication.setTypeface(moneyView);
        // The whole row is clickable, and onClick opens the bound record.
        root.setOnClickListener(this);
        noteView = (TextView) root.findViewById(R.id.child_type_note);
        expertLayout = (RelativeLayout) root.findViewById(R.id.expertData);
        photoSizeView = (TextView) root.findViewById(R.id.photoSizeTv);

        wonderfulLayout = (RelativeLayout) root.findViewById(R.id.wonderfulData);
        wonderfulLabelView = (TextView) root.findViewById(R.id.item_wonderful_label);
        wonderfulNoteView = (TextView) root.findViewById(R.id.item_wonderful_note);
        wonderfulImageView = (ImageView) root.findViewById(R.id.item_wonderful_img);
    }

    @Override
    public void onSetViews() {

    }

    @Override
    public void onUpdateViews(Object model, int position) {
        // onSetViews is empty, so this call has no effect yet.
        onSetViews();
        // The model must be an AccountBookNode; any other type throws ClassCastException here.
        bookNode = (AccountBookNode) model;
        int money_type = bookNode.getMoney_type();

        // Money type 0 is shown with a minus and any other value with a plus, whatever the sign of
        // the stored amount.
        if (money_type == 0) {
            moneyView.setText("-" + ArithUtil.showMoney(bookNode.getMoney()));
        } else
            moneyView.setText("+" + ArithUtil.showMoney(bookNode.getMoney()));


        // A missing type node leaves the icon and name showing their previous values.
        if (bookNode.getTypeNode() != null) {
            int typeIcon = bookNode.getTypeNode().getTypeIcon();
            typeIconView.setImageResource(ImgColorResArray.getResTypeIcon(money_type, typeIcon));
            typeNameView.setText(bookNode.getTypeNode().getTypeName());
        }


        // For a plain bill the strip appears if there is a note or a selected photo, and it is
        // hidden only when both are absent.
        if (bookNode.getBillType() == 0) {
            wonderfulLayout.setVisibility(View.GONE);

            if (TextUtils.isEmpty(bookNode.getNote()) && !bookNode.hasSelectPhoto()) {
                expertLayout.setVisibility(View.GONE);
            } else {
                expertLayout.setVisibility(View.VISIBLE);

                // The empty case is cleared explicitly so that an earlier bind's note does not
                // remain.
                if (TextUtils.isEmpty(bookNode.getNote())) {
                    noteView.setText("");
                } else {
                    noteView.setText(bookNode.getNote());
                }

                if (bookNode.hasSelectPhoto()) {
                    photoSizeView.setVisibility(View.VISIBLE);
                    // The badge shows the count of photo paths; for example, two paths give "2".
                    photoSizeView.setText("" + bookNode.getPhotoPaths().size());
                } else {
                    photoSizeView.setVisibility(View.GONE);
                }
            }


        } else if (bookNode.getBillType() == 1) {
            // Bill type 1 uses the labelled card instead of the strip; other bill types touch
            // neither layout.
            expertLayout.setVisibility(View.GONE);
            wonderfulLayout.setVisibility(View.VISIBLE);

            LabelNode labelNode = bookNode.getLabelNode();
            // Without a label node the card keeps its previous title and image, while the note is
            // still updated.
            if (labelNode != null) {
                wonderfulLabelView.setText(labelNode.getLabelTitle());
                String imagePath = "";
                // Wonder note type 0 uses the first photo path when one exists, and type 1 uses
                // the video cover URL; any other case leaves imagePath empty.
                if (labelNode.getWonderNoteType() == 0) {
                    if (bookNode.getPhotoPaths() != null && bookNode.getPhotoPaths().size() != 0)
                        imagePath = bookNode.getPhotoPaths().get(0);
                } else if (labelNode.getWonderNoteType() == 1) {
                    if (bookNode.getVideoAtt() != null)
                        imagePath = bookNode.getVideoAtt().getCoverUrl();
                }

                // The loader is called even when imagePath stayed empty.
                ImageLoadUtil.load(context,imagePath,wonderfulImageView);
            }
            if (TextUtils.isEmpty(bookNode.getNote())) {
                wonderfulNoteView.setText("");
            } else {
                wonderfulNoteView.setText(bookNode.getNote());
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, BillDetailActivity.class);
        // The record is passed as the "object" extra, which requires AccountBookNode to be
        // accepted as an Intent extra.
        intent.putExtra("object", bookNode);
        context.startActivity(intent);
    }
}
