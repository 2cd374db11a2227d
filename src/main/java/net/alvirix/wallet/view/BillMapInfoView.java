/*
 * Shows a sliding panel for the bills grouped under one map marker. setParams stores the
 * MarkerBillNode and calls showInfo. showInfo sizes the bill area from the marker count, takes the
 * place name and address from the first bill's GeoNode and totals the bills' money. It then builds
 * a timeline of day-title rows and bill rows for AccountTimeLineAdapter, shows the panel and plays
 * a push-in animation, while dismiss plays the push-out. Row clicks index into homeAccountNodes,
 * the list handed to the adapter, and open BillDetailActivity for the chosen bill.
 */
package net.alvirix.wallet.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.account.BillDetailActivity;
import net.alvirix.wallet.adapter.AccountTimeLineAdapter;
import net.alvirix.wallet.intface.CommonListener;
import net.alvirix.wallet.node.GeoNode;
import net.alvirix.wallet.node.HomeAccountNode;
import net.alvirix.wallet.node.MarkerBillNode;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.util.AnimatorUtil;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.CalendarUtil;
import net.alvirix.wallet.util.DensityUtils;

public class BillMapInfoView extends RelativeLayout {

    private Context context;

    private View rootView;

    private TextView nameView;
    private TextView lbsView;
    private TextView moneyView;
    private TextView numView;
    private TextView peopleNumView;
    private RecyclerView recyclerView;
    private AccountTimeLineAdapter timeLineAdapter;
    private RelativeLayout billLayout;

    /**
     * Set only by setParams; showInfo reads its num and bookNodes on every call.
     */
    private MarkerBillNode markerBill;

    /**
     * Rebuilt by buildTimeLine and passed to the adapter, so a clicked adapter position is an
     * index into this list. Title rows hold totals and a date; bill rows hold a bookNode.
     */
    private List<HomeAccountNode> homeAccountNodes;

    public BillMapInfoView(Context context) {
        this(context, null);
    }

    public BillMapInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BillMapInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflated without a parent and attached by addView at the end of initViews, so every
        // lookup below searches the inflated tree.
        rootView = View.inflate(context, R.layout.view_bill_map_info, null);
        nameView = (TextView) rootView.findViewById(R.id.nameTv);
        lbsView = (TextView) rootView.findViewById(R.id.lbsTv);
        moneyView = (TextView) rootView.findViewById(R.id.moneyTv);
        numView = (TextView) rootView.findViewById(R.id.numTv);
        peopleNumView = (TextView) rootView.findViewById(R.id.peopleNumTv);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        timeLineAdapter = new AccountTimeLineAdapter(context, false);
        recyclerView.setAdapter(timeLineAdapter);

        timeLineAdapter.setRecyclerViewClickListener(new CommonListener.RecyclerViewClickListener() {
            @Override
            public void onViewClicked(int position) {
                // Takes the bill behind the clicked row. Records whose account book type is 1 do
                // not open the detail screen; all others are sent as the "object" extra.
                AccountBookNode accountBookNode = homeAccountNodes.get(position).bookNode;
                if (accountBookNode.getRecordNode().getAccountBookType() != 1) {
                    Intent intent = new Intent(context, BillDetailActivity.class);
                    intent.putExtra("object", accountBookNode);
                    context.startActivity(intent);
                }
            }

            @Override
            public void typeIconClick(int position) {
                // on map not needed
            }

            @Override
            public void eventDayDeleteClick(int position) {
                // on map not needed
            }

            @Override
            public void eventDayAddBill(int position) {
                // on map not needed
            }

        });

        billLayout = (RelativeLayout) rootView.findViewById(R.id.billRela);

        addView(rootView);
    }

    /**
     * Each call replaces the marker and re-renders the whole panel, which also replays the push-in
     * animation.
     */
    public void setParams(MarkerBillNode markerBillNode) {
        this.markerBill = markerBillNode;
        showInfo();
    }

    /**
     * Slides the panel out by its current height; visibility is left as it is.
     */
    public void dismiss() {
        AnimatorUtil.pushOutAnimator(BillMapInfoView.this, 0, getHeight());
    }

    private void showInfo() {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) billLayout.getLayoutParams();
        // A marker with more than one bill gets a 200dp bill area, and a single bill gets 150dp.
        if (markerBill.num > 1) {
            layoutParams.height = DensityUtils.dp2px(context, 200);
        } else {
            layoutParams.height = DensityUtils.dp2px(context, 150);
        }
        // TODO 只是模拟
        peopleNumView.setText(getResources().getString(R.string.bill_map_num_people, calcDisplayedPeople(markerBill.num)));
        // The params object is changed in place above; setting it again makes the new height take
        // effect.
        billLayout.setLayoutParams(layoutParams);

        // With no bills, the name, address, money, count and timeline keep the values from the
        // previous marker, but the panel is still shown below.
        if (markerBill.bookNodes != null && markerBill.bookNodes.size() > 0) {
            List<AccountBookNode> sameAddrBooks = markerBill.bookNodes;
            // Name and address come from the first bill only; the other bills in the list are not
            // checked for the same place.
            GeoNode geoNode = markerBill.bookNodes.get(0).getGeoNode();

            nameView.setText(geoNode.getName());
            lbsView.setText(geoNode.getAddress());

            // The total is kept as a string. Each pass feeds the running total and the next bill's
            // money to ArithUtil.add at scale 2, then turns the result back into a string.
            String spend = "0";
            for (AccountBookNode book : sameAddrBooks) {
                spend = "" + ArithUtil.add(spend, book.getMoney(), 2);
            }
            moneyView.setText(ArithUtil.showMoney(spend));
            // The count shown is markerBill.num, not the size of bookNodes.
            numView.setText(context.getResources().getString(R.string.bill_map_num, markerBill.num));

            buildTimeLine(sameAddrBooks);
        }
        setVisibility(VISIBLE);
        // Runs after setVisibility so the panel is already visible while it animates from a 200dp
        // offset to 0.
        AnimatorUtil.pushInAnimator(BillMapInfoView.this, DensityUtils.dp2px(context, 200), 0);
    }

    /**
     * Builds the flat row list in input order. A title row (type 1) is inserted each time the
     * calendar day changes from the previous bill, and each title gets the in and out totals of
     * the bills that follow it on that day.
     */
    private void buildTimeLine(List<AccountBookNode> bookNodes) {
        if (bookNodes == null || bookNodes.size() == 0) {
            return;
        }
        CalendarUtil.getYear();
        homeAccountNodes = new ArrayList<>();

        // Zero never matches a real date, so the first bill always opens a title row.
        int lastYear = 0;
        int lastMonth = 0;
        int lastDay = 0;
        HomeAccountNode lastTitleNode = null;
        String lastTitleOut = "0";
        String lastTitleIn = "0";
        for (AccountBookNode node : bookNodes) {
            int billTime = CalendarUtil.timeMilis2Ymd(node.getRecordNode().getYmd_hms());
            int billYear = CalendarUtil.getYear(billTime);
            int billMonth = CalendarUtil.getMonth(billTime);
            int billDay = CalendarUtil.getDay(billTime);
            // Only adjacent bills are grouped. Days 3, 3, 4, 3 in that order give three titles (3,
            // 4, 3), not two.
            if (lastYear != billYear || lastMonth != billMonth || lastDay != billDay) {
                // A title's totals are written only when the next day starts; the last title is
                // closed after the loop.
                if (lastTitleNode != null) {
                    lastTitleNode.in = lastTitleIn;
                    lastTitleNode.out = lastTitleOut;
                }

                lastTitleNode = new HomeAccountNode();
                lastTitleNode.type = 1;
                lastTitleNode.ymd = billTime;
                homeAccountNodes.add(lastTitleNode);

                lastTitleOut = "0";
                lastTitleIn = "0";

                lastYear = billYear;
                lastMonth = billMonth;
                lastDay = billDay;
            }

            // Only account book type 0 counts toward the day totals. A money_type of 0 adds to
            // out, and any other value adds to in.
            if (node.getRecordNode().getAccountBookType() == 0) {
                if (node.getMoney_type() == 0) {
                    lastTitleOut = "" + ArithUtil.add(lastTitleOut, node.getMoney(), 2);
                } else {
                    lastTitleIn = "" + ArithUtil.add(lastTitleIn, node.getMoney(), 2);
                }
            }

            HomeAccountNode homeAccountNode = new HomeAccountNode();
            homeAccountNode.bookNode = node;

            homeAccountNodes.add(homeAccountNode);
        }

        // Closes the final day group, which the loop never reaches on its own.
        if (lastTitleNode != null) {
            lastTitleNode.in = lastTitleIn;
            lastTitleNode.out = lastTitleOut;
        }
        timeLineAdapter.setParams(homeAccountNodes);
    }

    /**
     * Returns num times delivery plus the sum of (2i + base) for i from 0 to delivery. For
     * example, num 2, base 3 and delivery 2 give diff 3 + 5 + 7 = 15 and a result of 4 + 15 = 19.
     */
    private int calcDisplayedPeople(int num) {
        int base = PeopleNodeManager.getInstance().getUid() % 7;
        // Whole days between the current epoch second and the fixed value, divided by 5 with
        // integer division, so the result steps up once every five days.
        int delivery = Math.abs((int)((System.currentTimeMillis() / 1000 - 1506829910) / 86400)) / 5;
        int diff = 0;
        for (int i = 0; i <= delivery; i++) {
            diff += (i * 2 + base);
        }
        return num * delivery + diff;
    }
}
