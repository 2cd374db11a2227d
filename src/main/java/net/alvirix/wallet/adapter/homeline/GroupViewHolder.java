/*
 * Caches the views of a timeline date header: a year block, day, month and weekday labels, a
 * summary line and a divider. The fields are protected so that code in this package can fill them
 * on bind. The holder itself sets no text and no listeners.
 */
package net.alvirix.wallet.adapter.homeline;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;

import net.alvirix.wallet.R;

public class GroupViewHolder extends BaseViewHolder {

    protected RelativeLayout yearRoot;
    protected TextView yearText;
    protected TextView dayText;
    protected TextView monthText;
    protected TextView weekText;
    protected TextView dataText;
    protected View lineView;

    public GroupViewHolder(View view) {
        super(view);

        yearRoot = (RelativeLayout) view.findViewById(R.id.year_root);
        yearText = (TextView) view.findViewById(R.id.year);
        dayText = (TextView) view.findViewById(R.id.home_group_day);
        monthText = (TextView) view.findViewById(R.id.home_group_month);
        weekText = (TextView) view.findViewById(R.id.home_group_week);
        dataText = (TextView) view.findViewById(R.id.home_group_data);
        lineView = view.findViewById(R.id.lineView);
    }
}
