/*
 * Pages monthly bill images in a ViewPager. A page indicator is shown only when there is more than
 * one page. An item with status -1 shows the user's sign-up date instead of an image. Tapping an
 * image opens its bill URL in the in-app web page, but only for status 0. A shared touch flag
 * separates real taps from swipes, so drags across an image do not count as clicks.
 */
package net.alvirix.wallet.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.web.PinkWebJSActivity;
import net.alvirix.wallet.multiimageselector.utils.ImageLoadUtil;
import net.alvirix.wallet.net.node.BillMessageNode;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.view.pageIndicator.RoundCornerIndicaor;

public class BillMonthAdapter extends PagerAdapter{

    private Activity activity;
    private List<BillMessageNode.ListBean> items;
    /**
     * Shared by all pages. It is reset on each touch-down and set on touch-up, and the click
     * listener reads it afterwards.
     */
    private boolean clicked = false;
    private RoundCornerIndicaor indicator;
    private ViewPager viewPager;

    public BillMonthAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * This must be called before setParams receives a non-null list, because setParams then calls
     * setVisibility on the indicator.
     */
    public void setIndicaor(RoundCornerIndicaor indicator, ViewPager viewPager) {
        this.indicator = indicator;
        this.viewPager = viewPager;
    }

    public void setParams(List<BillMessageNode.ListBean> items){
        this.items = items;
        notifyDataSetChanged();
        if (indicator != null) {
            // The indicator is re-bound after notifyDataSetChanged so it reads the new page count.
            indicator.setViewPager(viewPager);
        }
        if(items != null) {
            // An empty or single-item list hides the indicator. Two or more items show it.
            if (items.size() <= 1) {
                indicator.setVisibility(View.GONE);
            } else {
                indicator.setVisibility(View.VISIBLE);
            }
        }
    }

    public List<BillMessageNode.ListBean> getParams() {
        return items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager destroy and recreate every page on
        // notifyDataSetChanged, so setParams always refreshes pages already on screen.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = View.inflate(activity, R.layout.item_bill_month, null);
        //月账单的图片
        ImageView monthImg = (ImageView) view.findViewById(R.id.monthImg);
        // Status -1 marks the sign-up page. Its date comes from the logged-in user's creation
        // time, formatted with the year-month-day pattern.
        if(items.get(position).getStatus() == -1){//注册日期
            monthImg.setImageResource(R.drawable.bill_history_sign_bg);
            view.findViewById(R.id.signDateLin).setVisibility(View.VISIBLE);
            long signDate = PeopleNodeManager.getInstance().getUserNode().getCreated_time();
            TextView signDateTv = (TextView) view.findViewById(R.id.signDateTv);
            String sign_date = CalendarUtil.getStringDate(signDate, activity.getResources().getString(R.string.ymd_pattern));
            signDateTv.setText(sign_date);
        }else {
            view.findViewById(R.id.signDateLin).setVisibility(View.GONE);
            ImageLoadUtil.load(activity, items.get(position).getImage(), monthImg);
        }
        //防止触摸轮转
        monthImg.setOnTouchListener(new View.OnTouchListener() {

            // These hold the touch-down coordinates, one pair per page listener.
            float downX;
            float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        // The flag is cleared at each press, so an earlier tap cannot leak into a
                        // later swipe.
                        clicked = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        float xGap = Math.abs(downX - event.getX());
                        float yGap = Math.abs(downY - event.getY());
                        // A move under 5 px on both axes counts as a tap. A press at (100,50)
                        // released at (103,52) gives gaps of 3 and 2, which is a tap. A release at
                        // (110,50) gives a 10 px gap, which is not.
                        if(xGap < 5 && yGap < 5){
                            clicked = true;
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener still fires
                // and the pager can still swipe.
                return false;
            }
        });
        //点击图片
        monthImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clicked){
                    final BillMessageNode.ListBean item = items.get(position);
                    // Only status 0 opens a page. The title joins the item's month text with the
                    // month-bill label.
                    if(item.getStatus() == 0) {
                        Intent intent = new Intent(activity, PinkWebJSActivity.class);
                        intent.putExtra("title", CalendarUtil.timeMilis2Month(item.getDate())
                                + activity.getResources().getString(R.string.month_bill));
                        intent.putExtra("url", item.getUrl());
                        activity.startActivity(intent);
                    }
                }
            }
        });
        // Index 0 inserts the page view first among the container's children.
        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
