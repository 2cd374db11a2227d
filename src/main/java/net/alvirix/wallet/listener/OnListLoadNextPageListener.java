/*
 * A single callback that asks for the next page of a list, given the view involved.
 */
package net.alvirix.wallet.listener;

import android.view.View;

/**
 * 加载下一页监听
 */

public interface OnListLoadNextPageListener {

    void onLoadNextPage(View view);

}
