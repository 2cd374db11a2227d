/*
 * Shows a map centred on the device's position, with markers for bills that carry a location;
 * BillMapPresenter builds these from queryLbsBill and hands them back through updateMarker.
 * Tapping a marker lets the presenter fill BillMapInfoView, and tapping bare map asks it to clear
 * the clicked marker and that view. The activity forwards each of its create, resume, pause, save
 * and destroy callbacks to the MapView, which the map needs in order to run and release its
 * resources. Bus event 1010 repeats the bill query.
 */
package net.alvirix.wallet.activity.user;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.BaseActivity;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.presenter.BillMapPresenter;
import net.alvirix.wallet.presenter.contract.BillMapContract;
import net.alvirix.wallet.util.statusbar.StatusBarUtil;
import net.alvirix.wallet.view.BillMapInfoView;

public class BillMapActivity extends BaseActivity implements View.OnClickListener,
        AMap.OnMapClickListener, AMap.OnMarkerClickListener, BillMapContract.IBillMapView {

    private MapView mapView;
    private MyLocationStyle locationStyle;
    private AMap aMap;
    private BillMapInfoView infoView;

    private BillMapPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // initView must run first so mapView is set, and MapView.onCreate must run before initData
        // calls getMap.
        mapView.onCreate(savedInstanceState);
        initData();
        initPresenter();
        // Runs the first bill query, which needs the presenter created on the line before.
        initRMethod();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bill_map;
    }

    @Override
    public void initView() {
        super.initView();
        // The status bar is made translucent over the content, so the back button's top margin is
        // set to the status bar height to keep it below the bar; its parent must be a
        // RelativeLayout for this cast.
        StatusBarUtil.setTranslucentForImageView(this, null);
        RelativeLayout.LayoutParams parames = (RelativeLayout.LayoutParams) findViewById(R.id.title_left).getLayoutParams();
        parames.setMargins(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        mapView = (MapView) findViewById(R.id.mapView);
        infoView = (BillMapInfoView) findViewById(R.id.billMapInfoView);
    }

    @Override
    public void initData() {
        super.initData();
        aMap = mapView.getMap();
        //显示比例尺
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setScaleControlsEnabled(true);

        locationStyle = new MyLocationStyle();
        locationStyle.myLocationType(0);
        locationStyle.showMyLocation(true);
        locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_self));
        // 设置定位的精度圆的填充颜色
        locationStyle.radiusFillColor(getResources().getColor(R.color.color5_30));
        // 设置定位的精度圆边线颜色
        locationStyle.strokeColor(getResources().getColor(R.color.color5_30));
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationStyle(locationStyle);

        // Every location fix moves the camera back to the device at zoom 15, so a map the user has
        // panned snaps back on the next update.
        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15f));
            }
        });
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
        findViewById(R.id.title_left).setOnClickListener(this);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = new BillMapPresenter(this, this);
    }

    @Override
    public void initRMethod() {
        super.initRMethod();
        presenter.queryLbsBill();
    }

    @Override
    public void updateMarker(ArrayList<MarkerOptions> options) {
        // The false flag leaves the camera where it is instead of moving it to the new markers.
        aMap.addMarkers(options, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * marker点击事件
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        presenter.updateInfoWindow(marker, infoView);
        // Returning true consumes the tap so the map's default marker handling does not run, and
        // the presenter's info view is shown instead.
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Any tap on the map outside a marker hides the info for the clicked marker.
        presenter.clearClickMarker(infoView);
    }

    @Override
    public void call(RxBusEvent event) {
        super.call(event);
        // The base class handles the event first; 1010 then re-runs the bill query, whose markers
        // arrive through updateMarker.
        switch (event.getId()) {
            case 1010:
                presenter.queryLbsBill();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            default:
                break;
        }
    }

}
