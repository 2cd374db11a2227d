/*
 * Supplies, for a list position, the name of its group and a View for that group.
 */
package net.alvirix.wallet.view.sticky;

import android.view.View;

public interface PowerGroupListener {
    public String getGroupName(int position);

    public View getGroupView(int position);
}
