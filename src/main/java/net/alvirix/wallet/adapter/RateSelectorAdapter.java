/*
 * Lists exchange-rate currencies, each with a switch, and tracks which ones are on. The
 * constructor reads the stored selected symbols as one comma-joined string and appends the basic
 * symbol if it is absent. setParams turns that string into selectedNodes by a substring match on
 * each entry's name. The switches then add to or remove from selectedNodes, which getSelectNodes
 * returns.
 */
package net.alvirix.wallet.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.dialog.ToastDialog;
import net.alvirix.wallet.multiimageselector.utils.ImageLoadUtil;
import net.alvirix.wallet.net.node.ExchangeRateNode;
import net.alvirix.wallet.util.ExchangeRateUtil;
import net.alvirix.wallet.view.SwitchButton;

public class RateSelectorAdapter extends BaseQuickAdapter<ExchangeRateNode.ListsBean, BaseViewHolder> {

    private Context context;
    private String selectSymbols; //已选择的币种
    private List<ExchangeRateNode.ListsBean> selectedNodes;

    public RateSelectorAdapter(Context context, List<ExchangeRateNode.ListsBean> data) {
        super(R.layout.item_rate_selector, data);
        this.context = context;
        selectSymbols = ExchangeRateUtil.getSelectSymbol(context);
        String basic = ExchangeRateUtil.getBasicSymbol(context);
        // contains is a substring test on the whole string, so the basic symbol is appended with a
        // comma only when it appears nowhere in it.
        if(!selectSymbols.contains(basic)){
            selectSymbols +=  "," + basic;
        }
        selectedNodes = new ArrayList<>();

    }

    public void setParams(List<ExchangeRateNode.ListsBean> ratesData) {

        // Cleared first, so a new list does not keep nodes from an earlier call.
        selectedNodes.clear();

        for (ExchangeRateNode.ListsBean node :ratesData) {
            if(selectSymbols.contains(node.getName())){
                selectedNodes.add(node);
            }
        }

        setNewData(ratesData);
    }


    public List<ExchangeRateNode.ListsBean> getSelectNodes(){
        return selectedNodes;
    }


    @Override
    protected void convert(BaseViewHolder helper, final ExchangeRateNode.ListsBean item) {

        ImageLoadUtil.load(context, item.getIcon_url(), (ImageView) helper.getView(R.id.rate_icon));
        helper.setText(R.id.rate_name, item.getTitle());

        SwitchButton switchBtn = helper.getView(R.id.switch_button);
        // The switch is set without animation on bind, so a recycled switch snaps to this row's
        // state.
        if (selectedNodes.contains(item)) {
            switchBtn.setCheckedNotAnimate(true);
        } else {
            switchBtn.setCheckedNotAnimate(false);
        }
        // A new listener is attached on each bind and captures this row's item.
        switchBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    if (!selectedNodes.contains(item)) {
                        selectedNodes.add(item);
                    }
                } else {
                    // When two or fewer are selected, turning one off shows a minimum-count hint
                    // whose button switches it back on. The following lines remove the item from
                    // selectedNodes whether or not the hint was shown.
                    if (selectedNodes.size() <= 2) {

                        ToastDialog dialog = new ToastDialog(context);
                        dialog.setHintText(R.string.rate_size_min);
                        dialog.setOnclick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                view.setChecked(true);
                            }
                        });
                        dialog.show();
                    }
                    if (selectedNodes.contains(item)) {
                        selectedNodes.remove(item);
                    }
                }
            }
        });
    }
}
