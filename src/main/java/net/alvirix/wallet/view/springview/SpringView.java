/*
 * FrameLayout that lays out its children normally and never moves its content. setType,
 * setEnableHeader and setEnableFooter only store the value they are given, and
 * onFinishFreshAndLoad has an empty body. Two callback interfaces are declared for callers: one
 * for header and footer views, one for refresh and load events.
 */
package net.alvirix.wallet.view.springview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 下拉刷新/上拉加载容器：首页关掉了头部和尾部，内容不会被拖动，只作为内容的容器
 */
public class SpringView extends FrameLayout {

    public enum Type {
        OVERLAP, // 头部固定，内容盖在上面拉下
        FOLLOW   // 头部跟着内容一起拉下
    }

    private Type type = Type.OVERLAP;
    private boolean enableHeader = true;
    private boolean enableFooter = true;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setEnableHeader(boolean enableHeader) {
        this.enableHeader = enableHeader;
    }

    public void setEnableFooter(boolean enableFooter) {
        this.enableFooter = enableFooter;
    }

    /**
     * 刷新或加载结束：内容没有被拉动，无需收回
     */
    public void onFinishFreshAndLoad() {
    }

    /**
     * Contract for a header or footer view: it supplies the view and its drag heights, and
     * receives drag and animation events.
     */
    public interface DragHander {
        View getView(LayoutInflater inflater, ViewGroup viewGroup);

        int getDragLimitHeight(View rootView);

        int getDragMaxHeight(View rootView);

        int getDragSpringHeight(View rootView);

        void onPreDrag(View rootView);

        void onDropAnim(View rootView, int dy);

        void onLimitDes(View rootView, boolean upORdown);

        void onStartAnim();

        void onFinishAnim();
    }

    /**
     * Callbacks for a pull-down refresh and a pull-up load.
     */
    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }
}
