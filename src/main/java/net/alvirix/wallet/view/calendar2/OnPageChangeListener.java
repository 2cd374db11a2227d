/*
 * Receives the selected day when a swipe ends or setDate runs.
 */
package net.alvirix.wallet.view.calendar2;

import java.util.Calendar;

public interface OnPageChangeListener {

    /**
     * 当页面切换了以后触发回调，不是滑动过程中，用户滑动的时候也要触发
     */
    void onPageChangeListener(Calendar date);

}
