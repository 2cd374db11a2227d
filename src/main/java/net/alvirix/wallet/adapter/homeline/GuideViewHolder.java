/*
 * Holds a guide row with a hint text and an icon. Tapping the row logs the "home_guide_add_bill"
 * analytics event and then opens AddAccountActivity to add a bill.
 */
package net.alvirix.wallet.adapter.homeline;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.account.AddAccountActivity;

public class GuideViewHolder extends RecyclerView.ViewHolder {

    protected TextView guideTv;
    protected ImageView iconImg;

    public GuideViewHolder(View view, final Context context) {
        super(view);

        guideTv = (TextView) view.findViewById(R.id.guideTv);
        iconImg = (ImageView) view.findViewById(R.id.guide_icon);

        // The whole row is the click target, not only the icon or the text.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MobclickAgent.onEvent(context, "home_guide_add_bill");
                context.startActivity(new Intent(context, AddAccountActivity.class));
            }
        });
    }
}
