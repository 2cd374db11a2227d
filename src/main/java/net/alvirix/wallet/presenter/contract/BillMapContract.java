/*
 * Contract built on AMap marker types. The presenter queries located bills and manages the info
 * window and the clicked marker. The view receives a list of marker options to draw.
 */
package net.alvirix.wallet.presenter.contract;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;

import net.alvirix.wallet.view.BillMapInfoView;

/**
 * 地图
 */
public class BillMapContract {

    public interface IBillMapView {
        void updateMarker(ArrayList<MarkerOptions> optionses);
    }

    public interface IBillMapPresenter {
        void queryLbsBill();

        void updateInfoWindow(Marker marker, BillMapInfoView viewInfoWindow);

        void clearClickMarker(BillMapInfoView infoView);
    }

}
