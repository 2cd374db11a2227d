/*
 * Describes a place by name, address, latitude, longitude and city code. It can be empty, named
 * only, or built from an AMap location, a POI search item or an input tip. Each constructor copies
 * values once, so later changes to the source object do not show here. Coordinates stay 0.0 when
 * the source has no point.
 */
package net.alvirix.wallet.node;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Tip;

import java.io.Serializable;

public class GeoNode implements Serializable {
    private String name;
    private String address;
    private double latitude;
    private double longitude;
    private String cityCode;

    public GeoNode() {
    }

    public GeoNode(String name) {
        this.name = name;
    }

    /**
     * The location's POI name becomes the name, and all five fields come from this one location.
     */
    public GeoNode(AMapLocation location) {
        this.name = location.getPoiName();
        this.address = location.getAddress();
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.cityCode = location.getCityCode();
    }

    public GeoNode(PoiItem item) {
        this.name = item.getTitle();
        this.address = item.getSnippet();
        // Without a point, latitude and longitude stay 0.0, so a missing point cannot be told
        // apart from a real 0.0, 0.0 position.
        if (item.getLatLonPoint() != null) {
            this.latitude = item.getLatLonPoint().getLatitude();
            this.longitude = item.getLatLonPoint().getLongitude();
        }
        this.cityCode = item.getCityCode();
    }

    /**
     * The city code comes from the caller rather than from the tip; the coordinates are taken only
     * when the tip has a point.
     */
    public GeoNode(Tip tip, String cityCode) {
        this.name = tip.getName();
        this.address = tip.getAddress();
        if (tip.getPoint() != null) {
            this.latitude = tip.getPoint().getLatitude();
            this.longitude = tip.getPoint().getLongitude();
        }
        this.cityCode = cityCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
