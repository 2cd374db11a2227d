/*
 * Bare holder for the header row; it binds no views or listeners.
 */
package net.alvirix.wallet.adapter.homeline;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HeadViewHolder extends RecyclerView.ViewHolder {
    public HeadViewHolder(View view) {
        super(view);
    }
}
