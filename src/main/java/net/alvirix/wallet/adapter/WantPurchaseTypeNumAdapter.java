/*
 * Displays account types that the user toggles on and off. Each row shows the type's icon, its
 * name and a count looked up by type identifier. setParams supplies the rows and empties the
 * selection, and setTypeNum supplies the counts. getView draws each row and adds already-selected
 * types to the shared selection list. Clicks flip a row's flag, restyle the row in place and add
 * or remove its type from that list, which getSelectNodes hands to the caller.
 */
package net.alvirix.wallet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.node.SelectTypeNode;
import net.alvirix.wallet.node.db.AccountTypeNode;
import net.alvirix.wallet.util.AnimatorUtil;
import net.alvirix.wallet.util.type.ImgColorResArray;

public class WantPurchaseTypeNumAdapter extends BaseAdapter {

    private Context context;

    private List<SelectTypeNode> typeNodes;

    /**
     * Selected types. The list is filled as selected rows are drawn and changed by row clicks, so
     * it only reflects rows that getView has reached.
     */
    private List<AccountTypeNode> selectedNodes;

    /**
     * Keyed by AccountTypeNode identifier. It must be set before any row is drawn, because getView
     * reads it without a null check.
     */
    private HashMap<String, Integer> typeNums;

    public WantPurchaseTypeNumAdapter(Context context) {
        this.context = context;
        this.selectedNodes = new ArrayList<>();
    }

    public void setTypeNum(HashMap<String, Integer> typeNums) {
        this.typeNums = typeNums;
    }

    /**
     * Clearing the selection is needed because getView only ever adds to it. Without the clear,
     * types from the previous list would stay selected.
     */
    public void setParams(final List<SelectTypeNode> it) {

        this.typeNodes = it;
        this.selectedNodes.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list rather than a copy, so later clicks keep changing what the caller
     * holds.
     */
    public List<AccountTypeNode> getSelectNodes() {

        return selectedNodes;
    }

    @Override
    public int getCount() {
        return typeNodes == null ? 0 : typeNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return typeNodes == null ? null : typeNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final TypeNumViewHolder viewHolder;
        if (view == null) {

            viewHolder = new TypeNumViewHolder();
            view = View.inflate(context, R.layout.item_want_purchase_type_num, null);
            viewHolder.typeIcon = (ImageView) view.findViewById(R.id.typeIconImg);
            viewHolder.typeName = (TextView) view.findViewById(R.id.typeNameTv);
            viewHolder.typeNum = (TextView) view.findViewById(R.id.typeNumTv);
            viewHolder.root = (RelativeLayout) view.findViewById(R.id.root);
            view.setTag(viewHolder);
        } else {
            viewHolder = (TypeNumViewHolder) view.getTag();
        }

        final SelectTypeNode selectNode = typeNodes.get(i);
        final AccountTypeNode accountNode = typeNodes.get(i).typeNode;
        // The row's flag picks either the coloured icon and color2 text, or the grey icon and
        // color4 text. Both branches set every style, so a recycled view is fully restyled.
        int iconRes = typeNodes.get(i).isSelect ?
                ImgColorResArray.getResTypeIcon(accountNode.getMoneyType(), accountNode.getTypeIcon()) :
                ImgColorResArray.getResTypeGrayIcon(accountNode.getMoneyType(), accountNode.getTypeIcon());
        viewHolder.typeIcon.setImageResource(iconRes);
        viewHolder.typeName.setText(accountNode.getTypeName());
        viewHolder.typeName.setTextColor(typeNodes.get(i).isSelect
                        ? context.getResources().getColor(R.color.color2)
                        : context.getResources().getColor(R.color.color4)
        );

        // A type missing from the map shows zero. For example, with counts {"t1"→3}, row t1 shows
        // "3" followed by the unit string, and any other row shows "0" followed by it.
        if (typeNums.get(accountNode.getIdentifier()) == null) {
            viewHolder.typeNum.setText("0"+context.getString(R.string.want_type_num));
        }else {
            int typNum = typeNums.get(accountNode.getIdentifier());
            viewHolder.typeNum.setText(typNum+context.getString(R.string.want_type_num));
        }

        // The contains check, which uses List.contains equality, keeps repeated getView calls for
        // one row from adding its type twice.
        if (typeNodes.get(i).isSelect && !selectedNodes.contains(accountNode)) {
            selectedNodes.add(accountNode);
        }


        // The listener captures this row's nodes, so it is replaced on each bind to follow
        // whichever row a recycled view now shows.
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Relies on the layout placing the icon as the root's first child and the name as
                // its second.
                RelativeLayout root = (RelativeLayout) view;
                ImageView imageView = (ImageView) root.getChildAt(0);
                TextView typeName = (TextView) root.getChildAt(1);

                if (selectedNodes.contains(accountNode)) {
                    int iconRes = ImgColorResArray.getResTypeGrayIcon(accountNode.getMoneyType(), accountNode.getTypeIcon());
                    imageView.setImageResource(iconRes);
                    typeName.setTextColor(context.getResources().getColor(R.color.color4));
                    AnimatorUtil.clickTypeItemAnimator(imageView, null);

                    selectedNodes.remove(accountNode);
                    // Writing the flag back to the row node keeps the next getView for this
                    // position in step with the click.
                    selectNode.isSelect = false;
                } else {
                    int iconRes = ImgColorResArray.getResTypeIcon(accountNode.getMoneyType(), accountNode.getTypeIcon());
                    imageView.setImageResource(iconRes);
                    typeName.setTextColor(context.getResources().getColor(R.color.color2));
                    AnimatorUtil.clickTypeItemAnimator(imageView, null);

                    selectedNodes.add(accountNode);
                    selectNode.isSelect = true;
                }

            }
        });
        return view;
    }

    static class TypeNumViewHolder {
        ImageView typeIcon;
        TextView typeName;
        TextView typeNum;
        RelativeLayout root;
    }

}
