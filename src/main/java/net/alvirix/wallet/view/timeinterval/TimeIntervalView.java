/*
 * Compound picker with week, month, year and custom tabs over a ViewPager fed by
 * TimeIntervalAdapter. A tab click sets type, moves the highlight and calls applyType, which
 * pushes the type to the adapter, rebuilds or reuses its data and jumps to the newest page. Grid
 * picks come back through onValueSelect and go to the listener set by setOnValueSelect. The custom
 * tab opens another Activity instead, and taps on the transparent area go to a TouchEmptyListener.
 */
package net.alvirix.wallet.view.timeinterval;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.account.QueryTimeActivity;

public class TimeIntervalView extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener, TimeIntervalListener {

    /**
     * Type codes shared with the adapter; 0–2 are also the tab indexes in tabs. Custom never
     * becomes the type.
     */
    public static final int Week = 0;
    public static final int Month = 1;
    public static final int Year = 2;
    public static final int Custom = 3;

    private Activity activity;

    private TextView weekTab;
    private TextView monthTab;
    private TextView yearTab;
    private TextView customTab;
    private ViewPager viewPager;

    private List<TextView> tabs;

    private TimeIntervalAdapter adapter;
    /**
     * Starts on month. selectedTab is the tab index and type is the adapter type, and the two are
     * kept equal for 0–2.
     */
    private int selectedTab = 1;
    private int type = 1; //默认月

    private TimeIntervalListener valueSelectListener;

    public TimeIntervalView(Activity context) {
        this(context, null);
    }

    public TimeIntervalView(Activity context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Takes an Activity, not a plain Context, because the custom tab calls startActivityForResult
     * on it.
     */
    public TimeIntervalView(Activity context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Activity activity) {
        this.activity = activity;
        View view = View.inflate(activity, R.layout.view_time_interval, null);

        // bindViews creates the adapter, so it must run before applyType; this first call builds
        // the month pages with no selection.
        bindViews(view);
        addView(view);
        applyType(false);
    }


    public void showCustomView(boolean isShow) {
        customTab.setVisibility(isShow ? VISIBLE : GONE);
    }

    private int initType;
    private int initStart;
    private int initEnd;

    /**
     * Custom is ignored. The switch maps 1 and 2 to themselves and anything else to tab 0, while
     * type keeps the raw value. The init values are stored for applyType(true), which forces the
     * adapter to rebuild and mark the cell matching start and end.
     */
    public void setInitTime(int type, int start, int end) {
        if (type == Custom)
            return;

        int index = 0;
        switch (type) {
            case 1:
                index = 1;
                break;
            case 2:
                index = 2;
                break;
        }
        this.type = type;
        initType = type;
        initStart = start;
        initEnd = end;
        selectedTab = index;

        clearTabHighlights();
        highlightTab(selectedTab);

        applyType(true);
    }

    private void bindViews(View view) {
        weekTab = (TextView) view.findViewById(R.id.time_week);
        monthTab = (TextView) view.findViewById(R.id.time_month);
        yearTab = (TextView) view.findViewById(R.id.time_year);
        customTab = (TextView) view.findViewById(R.id.time_custom);

        weekTab.setOnClickListener(this);
        monthTab.setOnClickListener(this);
        yearTab.setOnClickListener(this);
        customTab.setOnClickListener(this);

        // List order fixes the tab indexes used by selectTab and highlightTab: week 0, month 1,
        // year 2, custom 3.
        tabs = new ArrayList<>();
        tabs.add(weekTab);
        tabs.add(monthTab);
        tabs.add(yearTab);
        tabs.add(customTab);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        adapter = new TimeIntervalAdapter(activity);
        adapter.setTimeIntervalListener(this);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);

        view.findViewById(R.id.transparent).setOnClickListener(this);
    }

    /**
     * The page events are required by the interface, but nothing tracks them.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onValueSelect(int type, int position, TimeIntervalNode node) {
        if (valueSelectListener != null)
            valueSelectListener.onValueSelect(type, position, node);
    }

    public void setOnValueSelect(TimeIntervalListener valueSelectListener) {
        this.valueSelectListener = valueSelectListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.time_week:
                type = Week;
                selectTab(0);
                break;
            case R.id.time_month:
                type = Month;
                selectTab(1);
                break;
            case R.id.time_year:
                type = Year;
                selectTab(2);
                break;
            case R.id.time_custom:
                openCustomQuery();
                break;
            case R.id.transparent:
                if (touchEmptyListener != null)
                    touchEmptyListener.onTouchEmptyListener();
            default:
                break;
        }
    }

    private void selectTab(int position) {
        // Tapping the already selected tab does nothing, so the pager keeps its page.
        if (selectedTab != position) {
            selectedTab = position;
            clearTabHighlights();
            highlightTab(selectedTab);
            applyType(false);
        }
    }

    private void openCustomQuery() {
        Intent intent = new Intent(activity, QueryTimeActivity.class);
        // The result goes to the host Activity's onActivityResult under request code 5006, not to
        // this view.
        activity.startActivityForResult(intent, 5006);
    }

    private void applyType(boolean isInit) {
        // Set before setCustomTime so the adapter's isSelect checks use the new type. Without
        // isInit the bounds are 0 and cached week or month pages are reused.
        adapter.setType(type);

        if (isInit) {
            adapter.setCustomTime(true, initType, initStart, initEnd);
        } else {
            adapter.setCustomTime(false, type, 0, 0);
        }

        // Position 0 is the single year page. Position 9 maps to cache page 0, the newest year or
        // weeks.
        if (type == 2)
            viewPager.setCurrentItem(0, false);

        if (type == 1)
            viewPager.setCurrentItem(9, false);

        if (type == 0)
            viewPager.setCurrentItem(9, false);
    }

    private void highlightTab(int position) {
        TextView tv = tabs.get(position);
        tv.setBackgroundColor(getResources().getColor(R.color.color5));
    }

    private void clearTabHighlights() {
        for (TextView tv : tabs) {
            tv.setBackgroundDrawable(null);
        }
    }

    private TouchEmptyListener touchEmptyListener;

    public void setTouchEmptyListener(TouchEmptyListener listener) {
        this.touchEmptyListener = listener;
    }

    public interface TouchEmptyListener {
        public void onTouchEmptyListener();
    }
}
