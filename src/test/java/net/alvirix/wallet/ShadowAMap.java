/*
 * Replaces AMap in Robolectric with a map that ignores its delegate and the camera, location and
 * map-click calls. It hands out settings on which every call does nothing. It keeps the added
 * markers and the marker-click listener, so a test can tap a marker through tap.
 */
package net.alvirix.wallet;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.autonavi.amap.mapcore.interfaces.IAMap;
import com.autonavi.amap.mapcore.interfaces.IUiSettings;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric host: the plain map of ShadowMapView. It keeps the markers added (all of them in sight) and the click
 * listeners, and passes a tap on a marker to its listener; the map's controls, camera and own-location layer have
 * nothing to show.
 */
@Implements(className = "com.amap.api.maps.AMap")
public class ShadowAMap {
    private final ArrayList<Marker> markers = new ArrayList<>();
    private AMap.OnMarkerClickListener markerClickListener;

    @Implementation
    protected void __constructor__(IAMap delegate) {
    }

    @Implementation
    protected UiSettings getUiSettings() {
        // The proxy's handler ignores the method and arguments and returns null; each call to
        // getUiSettings wraps a new proxy.
        IUiSettings settings = (IUiSettings) Proxy.newProxyInstance(IUiSettings.class.getClassLoader(),
                new Class<?>[]{IUiSettings.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return null;
                    }
                });
        return ReflectionHelpers.callConstructor(UiSettings.class, ReflectionHelpers.ClassParameter.from(IUiSettings.class, settings));
    }

    @Implementation
    protected void setMyLocationEnabled(boolean enabled) {
    }

    @Implementation
    protected void setMyLocationStyle(MyLocationStyle style) {
    }

    @Implementation
    protected void setOnMyLocationChangeListener(AMap.OnMyLocationChangeListener listener) {
    }

    @Implementation
    protected void setOnMapClickListener(AMap.OnMapClickListener listener) {
    }

    @Implementation
    protected void moveCamera(CameraUpdate update) {
    }

    @Implementation
    protected void setOnMarkerClickListener(AMap.OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    @Implementation
    protected ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> added = new ArrayList<>();
        for (MarkerOptions option : options) {
            // Ids count across calls: two options added to an empty map get Marker0 and Marker1,
            // and the next call starts at Marker2.
            added.add(new Marker(null, option, "Marker" + (markers.size() + added.size())));
        }
        markers.addAll(added);
        return added;
    }

    @Implementation
    protected List<Marker> getMapScreenMarkers() {
        // The live list is returned, so later additions appear in it and a caller's changes alter
        // the map's own record.
        return markers;
    }

    /** A tap on a marker. */
    public boolean tap(Marker marker) {
        // Needs a listener to have been set first; the listener's answer is returned unchanged.
        return markerClickListener.onMarkerClick(marker);
    }
}
