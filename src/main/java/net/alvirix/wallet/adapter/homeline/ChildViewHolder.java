/*
 * Holds the views of one timeline row, which can show a bill, an event-day card with submit and
 * phone charge buttons, a horizontal photo strip and a second card layout. Every click turns the
 * row's layout position into a data index by subtracting one when a header sits above, then
 * reports it to the shared listener. The phone charge pay button instead opens PhoneChargeActivity
 * directly. A photo tap packs the row's photo paths and each photo view's info into a Bundle and
 * posts it on RxBus as event 1061.
 */
package net.alvirix.wallet.adapter.homeline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.user.PhoneChargeActivity;
import net.alvirix.wallet.adapter.HomePhotoAdapter;
import net.alvirix.wallet.adapter.recyclerview.SpaceItemDecoration;
import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.intface.CommonListener;
import net.alvirix.wallet.listener.OnItemTouchListener;
import net.alvirix.wallet.node.HomeAccountNode;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.view.photoview.PhotoView;
import net.alvirix.wallet.view.wonderful.BillDetailWonderfulLayout;

public class ChildViewHolder extends RecyclerView.ViewHolder {

    protected ImageView typeIcon;
    protected TextView typeName;
    protected TextView money;
    protected TextView lbs;
    protected TextView typeNote;
    protected TextView transferHintTv;

    protected RelativeLayout contentBillRela;

    protected RelativeLayout contentEventDayRela;
    protected TextView eventTitleTv;
    protected TextView eventMoneyTv;
    protected ImageView eventDeleteTv;
    protected TextView eventSubmitTv;
    protected TextView phoneChargeSubmitTv;
    protected TextView phoneChargePayTv;
    protected ImageView eventDayTypeImg;

    protected RecyclerView photoRecycler;
    protected HomePhotoAdapter adapter;

    protected RelativeLayout wonderfulRela;
    protected BillDetailWonderfulLayout wonderfulLayout;
    protected TextView wonderfulNoteTv;
    protected ImageView wonderfulTypeImg;

    protected View lineView;

    public ChildViewHolder(final Context context, View view,
            final CommonListener.RecyclerViewClickListener listener,
            final boolean hasHeader, final List<HomeAccountNode> accountNodes) {
        super(view);
        typeIcon = (ImageView) view.findViewById(R.id.item_type_icon);
        typeName = (TextView) view.findViewById(R.id.item_type_name);
        money = (TextView) view.findViewById(R.id.item_money);
        // The typeface is applied here to money and eventMoneyTv, so it is set once per holder
        // rather than on every bind.
        FApplication.setTypeface(money);
        lbs = (TextView) view.findViewById(R.id.item_lbs);
        typeNote = (TextView) view.findViewById(R.id.item_type_note);
        transferHintTv = (TextView) view.findViewById(R.id.item_transfer_hint);

        contentBillRela = (RelativeLayout) view.findViewById(R.id.content_bill);

        contentEventDayRela = (RelativeLayout) view.findViewById(R.id.content_event_day);
        eventTitleTv = (TextView) view.findViewById(R.id.event_day_title);
        eventMoneyTv = (TextView) view.findViewById(R.id.event_day_money);
        eventDeleteTv = (ImageView) view.findViewById(R.id.event_day_delete);
        eventSubmitTv = (TextView) view.findViewById(R.id.event_day_submit);
        phoneChargeSubmitTv = (TextView) view.findViewById(R.id.phone_charge_submit);
        phoneChargePayTv = (TextView) view.findViewById(R.id.phone_charge_pay);
        eventDayTypeImg = (ImageView) view.findViewById(R.id.eventDayTypeImg);
        FApplication.setTypeface(eventMoneyTv);


        photoRecycler = (RecyclerView) view.findViewById(R.id.photoRecycler);

        // Each holder owns a horizontal photo list and an adapter created with no data, so a bind
        // only has to hand that adapter this row's photos.
        photoRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        photoRecycler.addItemDecoration(new SpaceItemDecoration(context,4, 0));
        adapter = new HomePhotoAdapter(context,null);
        photoRecycler.setAdapter(adapter);


        wonderfulRela = (RelativeLayout) view.findViewById(R.id.wonderfulRela);
        wonderfulLayout = (BillDetailWonderfulLayout) view.findViewById(R.id.wonderfulLayout);
        wonderfulNoteTv = (TextView) view.findViewById(R.id.wonderfulNoteTv);
        wonderfulTypeImg = (ImageView) view.findViewById(R.id.wonderfulTypeImg);

        // The photo tap listener is registered only when hasHeader is true.
        if (hasHeader) {
            photoRecycler.addOnItemTouchListener(new OnItemTouchListener(photoRecycler) {
                @Override
                public void onItemClick(RecyclerView.ViewHolder vh) {
                    // For example, with a header, the row at layout position 3 reads accountNodes
                    // index 2. vh is the tapped photo, and its own layout position becomes
                    // preImagePosition.
                    int position = ChildViewHolder.this.getLayoutPosition() - (hasHeader ? 1 : 0);
                    int p = vh.getLayoutPosition();
                    //传递过去
                    Bundle bundle = new Bundle();
                    List<String> photoPaths = accountNodes.get(position).bookNode.getPhotoPaths();
                    bundle.putStringArrayList("imageUrls", (ArrayList<String>) photoPaths);
                    PhotoView photoView = (PhotoView) vh.itemView;
                    bundle.putParcelable("clickImageInfo", photoView.getInfo());
                    bundle.putInt("preImagePosition", p);

                    ArrayList<Parcelable> infos = new ArrayList<>();
                    // Collects the info of the strip's child views from index 0 up to the photo
                    // count, in the same order as imageUrls.
                    for (int f = 0; f < photoPaths.size(); f++) {
                        ViewGroup parent = (ViewGroup) vh.itemView.getParent();
                        PhotoView pv = (PhotoView) parent.getChildAt(f );

                        infos.add(pv.getInfo());
                    }
                    bundle.putParcelableArrayList("imageInfos", infos);
                    // The event payload carries the keys imageUrls, clickImageInfo,
                    // preImagePosition and imageInfos.
                    RxBus.getDefault().send(new RxBusEvent(1061, bundle));
                }
            });
        }

        lineView = view.findViewById(R.id.lineView);

        // getLayoutPosition is read at click time rather than captured here, so the index follows
        // the row after items move.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onViewClicked(getLayoutPosition() - (hasHeader ? 1 : 0));
            }
        });

        typeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.typeIconClick(getLayoutPosition() - (hasHeader ? 1 : 0));
            }
        });
        wonderfulTypeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.typeIconClick(getLayoutPosition() - (hasHeader ? 1 : 0));
            }
        });

        eventDeleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.eventDayDeleteClick(getLayoutPosition() - (hasHeader ? 1 : 0));
            }
        });
        eventSubmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                listener.eventDayAddBill(getLayoutPosition() - (hasHeader ? 1 : 0));

            }
        });

        // Shares eventDayAddBill with the event-day submit button, so both buttons report the same
        // index to the listener.
        phoneChargeSubmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.eventDayAddBill(getLayoutPosition() - (hasHeader ? 1 : 0));
            }
        });

        phoneChargePayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, PhoneChargeActivity.class));
            }
        });
    }
}
