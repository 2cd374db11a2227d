/*
 * Lists pie-chart categories, each row showing an icon, name, entry count, amount, share and a
 * progress bar. setParams computes every node's percent from the sum of all totals once per data
 * change. getView only reads those stored values and reuses row views through a holder kept in the
 * view tag.
 */
package net.alvirix.wallet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.node.PieNode;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.type.ImgColorResArray;
import net.alvirix.wallet.view.SpringProgressView;

public class PieListAdapter extends BaseAdapter {

    private List<PieNode> pieNodes;
    private Context context;

    public PieListAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list clears the rows, and getCount then reports zero.
     */
    public void setParams(List<PieNode> list) {
        this.pieNodes = list;
        if (list != null) {
            //计算每项得占比。 每项总金额 / 总总金额
            String totalMoney = "0.00";

            for (PieNode node : list) {
                totalMoney = "" + ArithUtil.add(totalMoney, node.total);

            }

            for (PieNode node : list) {
                node.percent = ArithUtil.divFloat(node.total, totalMoney);

            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pieNodes != null ? pieNodes.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return pieNodes != null ? pieNodes.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        PieListViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_pie_list, null);
            holder = new PieListViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.type_icon);
            holder.typeName = (TextView) convertView.findViewById(R.id.type_name);
            holder.number = (TextView) convertView.findViewById(R.id.type_number);
            holder.money = (TextView) convertView.findViewById(R.id.type_money);
            // The typeface is set only when a row is inflated, and recycled rows keep it.
            FApplication.setTypeface(holder.money);
            holder.scale = (TextView) convertView.findViewById(R.id.type_scale);
            holder.springView = (SpringProgressView) convertView.findViewById(R.id.spring_view);
            convertView.setTag(holder);
        } else {
            holder = (PieListViewHolder) convertView.getTag();
        }

        PieNode node = pieNodes.get(i);
        holder.icon.setImageResource(ImgColorResArray.getResTypeIcon(node.moneyType, node.typeIcon));
        holder.typeName.setText(node.typeName);
        holder.number.setText(node.number + "笔");
        holder.money.setText(ArithUtil.showMoney(node.total));

        // A share below 0.001 shows as <0.1% rather than rounding to zero. Otherwise the fraction
        // is multiplied by 100 with one decimal place requested, so 0.3 becomes 30.
        if (node.percent < 0.001) {
            holder.scale.setText("<0.1%");
        } else {
            holder.scale.setText(ArithUtil.mul(node.percent, 100, 1) + "%");
        }
        holder.springView.setColor(ImgColorResArray.getResColor(context, node.moneyType, node.typeIcon));
        // The bar gets the same percentage as a float, for example 30 for a share of 0.3.
        holder.springView.setCurrentCount((float) ArithUtil.mulFloat(node.percent, 100, 1));
        return convertView;
    }

    /**
     * Caches a row's child views so that findViewById runs only when the row is first inflated.
     */
    static class PieListViewHolder {
        public ImageView icon;
        public TextView typeName;
        public TextView number;
        public TextView money;
        public TextView scale;
        public SpringProgressView springView;
    }

}
