/*
 * Plain View with both standard constructors, so it can be created in code or inflated from layout
 * XML.
 */
package net.alvirix.wallet.util.statusbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 只为了设置statusBar背景
 */
public class StatusBarView extends View {
    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusBarView(Context context) {
        super(context);
    }
}
