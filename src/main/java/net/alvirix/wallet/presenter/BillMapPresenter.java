/*
 * Reads locally stored bills that have a location and groups them into map markers by rounding
 * their coordinates. Each marker shows a type icon, or a count when several bills share the spot.
 * markerNodes, keyed by a "lat,lng" string, is filled by queryLbsBill and read by updateInfoWindow
 * and the selection methods. Those methods swap marker icons between a normal and an enlarged
 * view. selectedMarker holds the one enlarged marker; clearClickMarker shrinks it again and
 * dismisses the info view.
 */
package net.alvirix.wallet.presenter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.ScaleAnimation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.alvirix.wallet.R;
import net.alvirix.wallet.node.GeoNode;
import net.alvirix.wallet.node.MarkerBillNode;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.presenter.contract.BillMapContract;
import net.alvirix.wallet.storage.AccountBookStorage;
import net.alvirix.wallet.util.ArithUtil;
import net.alvirix.wallet.util.type.ImgColorResArray;
import net.alvirix.wallet.view.BillMapInfoView;

public class BillMapPresenter implements BillMapContract.IBillMapPresenter {

    private Context context;
    private BillMapContract.IBillMapView mapView;
    private AccountBookStorage accountBookStorage;

    /**
     * Maps a "lat,lng" string of rounded coordinates to the group of bills at that spot.
     */
    private Map<String, MarkerBillNode> markerNodes = new HashMap<>();
    private Marker selectedMarker;
    /**
     * Number of decimal places coordinates are rounded to. Bills at 31.2341 and 31.2343 both round
     * to 31.234 and share a marker.
     */
    private int precision = 3;

    public BillMapPresenter(Context context, BillMapContract.IBillMapView mapView) {
        this.context = context;
        this.mapView = mapView;
        this.accountBookStorage = new AccountBookStorage(context);
    }

    @Override
    public void queryLbsBill() {
        List<AccountBookNode> accountBookNodes = accountBookStorage.queryForLbs();
        // With no located bills, this returns before clearing, so the previous groups and markers
        // stay as they were.
        if (accountBookNodes == null || accountBookNodes.size() == 0)
            return;

        ArrayList<MarkerOptions> markerOptions = new ArrayList<>();
        // Cleared before regrouping so that groups from an earlier query are not merged with new
        // ones.
        markerNodes.clear();

        for (AccountBookNode bill : accountBookNodes) {
            if (bill.getGeoNode() == null)
                continue;
            GeoNode geoNode = bill.getGeoNode();
            // A zero latitude or longitude is treated as having no location.
            if (geoNode.getLatitude() == 0 || geoNode.getLongitude() == 0)
                continue;

            String latitude = ArithUtil.rint(geoNode.getLatitude() + "", precision);
            String longitude = ArithUtil.rint(geoNode.getLongitude() + "", precision);
            String key = latitude + "," + longitude;
            MarkerBillNode node;
            if (markerNodes.get(key) == null) {
                // A new group takes its icon from its first bill's type; later bills in the group
                // do not change it.
                node = new MarkerBillNode();
                // The marker is placed at the rounded point, not at any single bill's exact
                // position.
                node.latitude = Double.valueOf(latitude);
                node.longitude = Double.valueOf(longitude);
                if (bill.getTypeNode() != null) {
                    node.typeIcon = bill.getTypeNode().getTypeIcon();
                }
                node.bookNodes = new ArrayList<>();
                markerNodes.put(key, node);
            } else {
                node = markerNodes.get(key);
            }
            node.bookNodes.add(bill);
            // num counts the bills in the group and decides whether createMarkerView shows a count
            // or an icon.
            node.num++;
        }

        for (Map.Entry<String, MarkerBillNode> entry : markerNodes.entrySet()) {
            MarkerBillNode node = entry.getValue();
            markerOptions.add(new MarkerOptions().position(new LatLng(node.latitude, node.longitude))
                    .icon(BitmapDescriptorFactory.fromView(createMarkerView(node, false))));
        }
        mapView.updateMarker(markerOptions);
    }

    /**
     * Builds the marker image. isChecked picks the larger layout and the full-size type icon,
     * otherwise the small layout and the small icon.
     */
    private View createMarkerView(MarkerBillNode node, boolean isChecked) {
        View contentView;
        if (isChecked) {
            contentView = View.inflate(context, R.layout.item_map_marker_big, null);
        } else {
            contentView = View.inflate(context, R.layout.item_map_marker, null);
        }
        ImageView typeImg = (ImageView) contentView.findViewById(R.id.typeImg);
        typeImg.setImageResource(isChecked
                ? ImgColorResArray.getResTypeIcon(0, node.typeIcon)
                : ImgColorResArray.getResTypeSmallIcon(0, node.typeIcon)
        );
        TextView numTv = (TextView) contentView.findViewById(R.id.numTv);
        numTv.setText(node.num + "");
        // A group with more than one bill shows its count and hides the icon; a single bill shows
        // only the icon.
        if (node.num > 1) {
            numTv.setVisibility(View.VISIBLE);
            typeImg.setVisibility(View.GONE);
        } else {
            numTv.setVisibility(View.GONE);
            typeImg.setVisibility(View.VISIBLE);
        }
        return contentView;
    }

    @Override
    public void updateInfoWindow(Marker marker, BillMapInfoView billMapInfoView) {
        // The selection is swapped before the info view is filled, so the enlarged marker and the
        // shown group change together.
        selectMarker(marker);
        LatLng latLng = marker.getPosition();
        // Rebuilds the key in the same rounded form that queryLbsBill used.
        String key = ArithUtil.rint(latLng.latitude + "", precision) + ","
                + ArithUtil.rint(latLng.longitude + "", precision);
        // If no group matches the key, the info view keeps its previous content.
        if (markerNodes.get(key) != null) {
            billMapInfoView.setParams(markerNodes.get(key));
        }
    }

    private void selectMarker(Marker marker) {
        // Returns the previously selected marker to its normal view before another is enlarged.
        if (selectedMarker != null) {//清除旧点击的marker
            MarkerBillNode cancelNode = markerNodes.get(selectedMarker.getPosition().latitude + "," + selectedMarker.getPosition().longitude);
            selectedMarker.setIcon(BitmapDescriptorFactory.fromView(createMarkerView(cancelNode, false)));
        }

        //放大新点击
        MarkerBillNode node = markerNodes.get(marker.getPosition().latitude + "," + marker.getPosition().longitude);
        // Only when a group is found is the marker enlarged and recorded as selected.
        if (node != null) {
            marker.setIcon(BitmapDescriptorFactory.fromView(createMarkerView(node, true)));
            selectedMarker = marker;
            // Scales the new icon from 0 to full size over 500 ms, so the enlarged marker pops in.
            ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1);
            animation.setDuration(500l);
            marker.setAnimation(animation);
            marker.startAnimation();
        }
    }

    @Override
    public void clearClickMarker(BillMapInfoView billMapInfoView) {
        // Does nothing when no marker is selected, and the info view is then not dismissed.
        if (selectedMarker != null) {
            MarkerBillNode node = markerNodes.get(selectedMarker.getPosition().latitude + "," + selectedMarker.getPosition().longitude);
            selectedMarker.setIcon(BitmapDescriptorFactory.fromView(createMarkerView(node, false)));
            // Cleared so that the next selectMarker does not try to restore this marker again.
            selectedMarker = null;
            billMapInfoView.dismiss();
        }
    }
}
